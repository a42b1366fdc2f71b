/*
 * Error consumer that discards the throwable and prints a fixed line.
 */
package app.map

import io.reactivex.functions.Consumer

object ErrorLogConsumerA : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        println("Consumer doesn't exist")
    }
}
