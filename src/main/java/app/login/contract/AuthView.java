package app.login.contract;

import app.login.AuthProvider;

public interface AuthView {

    void openTermsAndConditions();

    void openPrivacyPolicy();

    /**
     * Reports the chosen provider together with the loading flag.
     */
    void onProviderResult(final boolean loading, final AuthProvider provider);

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
