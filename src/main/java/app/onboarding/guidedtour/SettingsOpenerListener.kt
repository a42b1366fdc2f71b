/*
 * Dialog button handler that opens the system app-details settings screen for the given activity's
 * own package, where the user can change its permissions.
 */
package app.onboarding.guidedtour

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity

internal class SettingsOpenerListener(private val activity: FragmentActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        // The package URI selects this app's own details page.
        val uri =
            Uri.fromParts(
                "package",
                activity.packageName,
                null,
            )
        intent.data = uri
        activity.startActivity(intent)
    }
}
