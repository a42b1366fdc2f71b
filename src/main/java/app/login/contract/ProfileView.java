package app.login.contract;

import app.login.AuthProvider;

public interface ProfileView{

    /**
     * Displays the given name string.
     */
    void showName(final String ui);

    void showAvatar();

    void hideAvatar();

    void showAbout();

    void hideAbout();

    void showPhoto();

    void reset();

    void showLocation();

    void hide();

    void showSettings();

    void hideMenu();

    void showDetails();

    /**
     * Receives the AuthProvider the profile was signed in with.
     */
    void setProvider(final AuthProvider provider);

    void dismiss();
}
