/*
 * Declares view callbacks for email errors, sent notices, resets and hiding.
 */
package app.login.contract;

public interface ValidationView {

    void showEmailError();

    void reset();

    void showEmailSent();

    void hide();

    void setError(final String error);

}
