package app.login.contract;

public interface InputView{

    void clear();

    void focus();

    void setText(final String value);

    /**
     * Validates the given text, returning true when acceptable.
     */
    boolean isValid(final CharSequence name);

    void showHint(final CharSequence hint);
}
