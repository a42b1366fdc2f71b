package app.login.contract;

import app.login.AuthProvider;

public interface AuthView {

    void openTermsAndConditions();

    void openPrivacyPolicy();

    /**
     * Saves the user record; when alreadyExist is false the main screen opens after it.
     */
    void saveUser(final boolean alreadyExist, final AuthProvider provider);

    void signInWithFacebook();

    void signInWithGoogle();

    /**
     * Shows the message in the tooltip, on the error color when error is true.
     */
    void showMessage(final boolean error, final String message);

    void openEmailVerification();

    void openForgotPassword();

    void openEmailForm();

    void resumeSession();
}
