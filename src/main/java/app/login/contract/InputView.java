/*
 * Declares an email input view that validates input, sends recovery email and reports the outcome.
 */
package app.login.contract;

public interface InputView{

    void clear();

    void onEmailSent();

    void onSendFailed(final String message);

    boolean isValid(final CharSequence email);

    void sendRecoveryEmail(final CharSequence email);
}
