package app.api.request;

/**
 * Receives the id of the user whose feed row header was clicked.
 */
public interface ErrorCallback {
    void onUserClicked(final String userId);
}
