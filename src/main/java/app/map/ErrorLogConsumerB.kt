package app.map

import f.b.c0.e_2

/**
 * Logs a fixed message; a null error is accepted.
 */
object ErrorLogConsumerB : e_2<Throwable> {
    override fun a(error: Throwable?) {
        println("Consumer doesn't exist")
    }
}
