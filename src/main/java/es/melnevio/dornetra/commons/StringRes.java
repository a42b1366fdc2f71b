/*
 * Maps the commons chip and toggle texts to string resource ids, some borrowed from generic_ and
 * onboard_ resources. Resolve them with getString before display.
 */
package es.melnevio.dornetra.commons;

/** Texts of the commons views. */
public final class StringRes {
    public static final int chipInvite = R.string.commons_chip_invite;
    public static final int chipRequested = R.string.commons_chip_requested;
    public static final int chipBlocked = R.string.commons_chip_blocked;
    public static final int chipAccept = R.string.generic_accept;
    public static final int chipSuggested = R.string.commons_chip_suggested;
    public static final int checkedTitle = R.string.onboard_upto_social_status_on;
    public static final int uncheckedTitle = R.string.onboard_upto_social_status_off;

    /**
     * Not instantiable; constants only.
     */
    private StringRes() {
    }
}
