package app.login.contract;

public interface FormView {

    /**
     * Checks the name, email and password fields, returning true when they are valid.
     */
    boolean areFieldsValid(CharSequence name, CharSequence email, CharSequence password);

    /**
     * Signs in or registers with the name, email and password.
     */
    void submit(CharSequence name, CharSequence email, CharSequence password);

    void onEmailNotVerified();

    void onNameSaved();

    void restart();

    void onWrongPassword();

    void onRequestFinished();

    void onRegistered();

    void onSignedIn();

}
