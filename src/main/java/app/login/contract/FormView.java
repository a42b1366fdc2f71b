package app.login.contract;

public interface FormView {

    /**
     * Compares three values with the currently held ones.
     */
    boolean isSame(CharSequence em0, CharSequence pw0, CharSequence av0);

    /**
     * Replaces the three held values with the new ones.
     */
    void update(CharSequence em1, CharSequence pw1, CharSequence av1);

    void start();

    void stop();

    void restart();

    void close();

    void open();

    void submit();

    void validate();

}
