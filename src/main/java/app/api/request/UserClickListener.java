package app.api.request;

/**
 * Receives the id of the user whose feed row header was clicked.
 */
public interface UserClickListener {
    void onUserClicked(final String userId);
}
