package app.login.contract;

public interface ValidationView {

    void showHelp();

    void reset();

    void focus();

    void hide();

    /**
     * Shows the given error string on the validated field.
     */
    void setError(final String error);

}
