package app.data.firestore

// Action that does nothing
object NoOpAction : () -> Unit {
    /**
     * Used where a callback is required but no action is needed.
     */
    override fun invoke() {}
}
