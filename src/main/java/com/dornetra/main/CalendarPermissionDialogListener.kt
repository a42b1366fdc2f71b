/*
 * Dialog click listener that, for whichever button it is attached to, asks PermissionsActivity to
 * request calendar permission and passes the requester that will receive the grant or denial.
 */
package com.dornetra.main

import android.content.DialogInterface
import app.event.Event
import app.core.permissions.ui.PermissionsActivity

class CalendarPermissionDialogListener(
    private val requester: CalendarPermissionHandler,
    private val activity: MainActivity,
    private val event: Event
) : DialogInterface.OnClickListener
{
    override fun onClick(di: DialogInterface, i: Int)
    {
        PermissionsActivity.requestCalendarPermission(activity, requester)
    }
}
