/*
 * A shared dialog button listener whose onClick does nothing, reused through the static instance
 * field.
 */
package app.onboarding.guidedtour;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {

    public static final DismissListener instance = new DismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
