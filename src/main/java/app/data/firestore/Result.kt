package app.data.firestore

/**
 * Outcome of a Firestore operation, as delivered to the callbacks of the repositories: [Loading],
 * [Success] or [ErrorResult]. Not sealed, so a caller may handle only the cases it cares about.
 */
abstract class Result<out T : Any> {

    /**
     * The operation has started and no answer has arrived yet.
     */
    object Loading : Result<Nothing>()

    /**
     * The operation succeeded with [value], which some operations leave null.
     */
    data class Success<out T : Any>(val value: T?) : Result<T>() {

        /** The same [value], under the name most callers read it by. */
        val data: T?
            get() = value
    }

    /**
     * The operation failed; [error] is the message of the exception, when it had one.
     */
    data class ErrorResult(val error: String?) : Result<Nothing>() {

        /** The same [error], under the name some callers read it by. */
        val message: String?
            get() = error
    }
}
