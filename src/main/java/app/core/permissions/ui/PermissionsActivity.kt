/*
 * Holds no state: each call asks the Permissions library for both calendar permissions together,
 * with no rationale text or options, and the given handler receives the outcome of the request.
 */
package app.core.permissions.ui

import android.Manifest
import android.content.Context
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions

/**
 * Asks for the permissions of the app's features; the handler hears whether they were granted.
 */
object PermissionsActivity {

    /** Reading and writing the calendar, to add the plans the user joins. */
    fun requestCalendarPermission(context: Context, handler: PermissionHandler) {
        Permissions.check(
            context,
            arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
            null,
            null,
            handler
        )
    }
}
