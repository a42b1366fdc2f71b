package app.login.contract;

import app.login.AuthProvider;

public interface ProfileView{

    /**
     * Shows the given error message.
     */
    void showError(final String message);

    void onEmailNotVerified();

    void clearNameError();

    void showEmailError();

    void hideAbout();

    void clearEmailError();

    void reset();

    void clearPasswordError();

    void hide();

    void onRegistered();

    void showPasswordError();

    void onSignedIn();

    /**
     * Saves the user record for the account registered with the given AuthProvider.
     */
    void saveUser(final AuthProvider provider);

    void onNameBlank();
}
