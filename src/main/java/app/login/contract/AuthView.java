package app.login.contract;

import app.login.AuthProvider;

public interface AuthView {

    void showLoading();

    void hideLoading();

    /**
     * Reports the chosen provider together with the loading flag.
     */
    void onProviderResult(final boolean loading, final AuthProvider provider);

    void showEmpty();

    void showError();

    /**
     * Displays the message, passing the encrypted flag along.
     */
    void showMessage(final boolean encrypted, final String message);

    void onBack();

    void onNext();

    void showSuccess();

    void showProgress();
}
