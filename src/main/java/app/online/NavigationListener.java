package app.online;

/**
 * Either navigates to the given id or dismisses the view.
 */
public interface NavigationListener {

    void onNavigate(String socialId);
    void onDismiss();
}
