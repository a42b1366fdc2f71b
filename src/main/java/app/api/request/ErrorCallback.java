package app.api.request;

/**
 * Receives a failure described as a string.
 */
public interface ErrorCallback {
    void onError(final String error);
}
