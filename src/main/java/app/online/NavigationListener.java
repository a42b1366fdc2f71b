package app.online;

/**
 * Receives the description written, or the dismissal of the description screen.
 */
public interface NavigationListener {

    void onDescriptionSaved(String description);
    void onDismiss();
}
