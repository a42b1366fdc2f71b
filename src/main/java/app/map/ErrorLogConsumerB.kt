/*
 * Error consumer that discards the error and prints a fixed line.
 */
package app.map

import io.reactivex.functions.Consumer

object ErrorLogConsumerB : Consumer<Throwable> {
    override fun accept(error: Throwable?) {
        println("Consumer doesn't exist")
    }
}
