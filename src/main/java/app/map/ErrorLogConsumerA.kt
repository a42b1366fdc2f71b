package app.map

import f.b.c0.e_2

/**
 * Logs a fixed message and drops the throwable's details.
 */
object ErrorLogConsumerA : e_2<Throwable> {
    override fun a(throwable: Throwable) {
        println("Consumer doesn't exist")
    }
}
