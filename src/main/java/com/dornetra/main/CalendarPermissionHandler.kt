/*
 * Reacts to the result of the calendar permission request by recording the save-to-calendar
 * preference on the activity's share model and then continuing the save flow. Every outcome writes
 * the flag into the model's settings map and passes that map to updateCalendarSetting, but only a
 * grant also adds the event to the calendar. triggerPostSave runs in all four callbacks, even when
 * getShareModel returns null and the settings are left untouched.
 */
package com.dornetra.main

import android.content.Context
import app.event.Event
import com.nabinbhandari.android.permissions.PermissionHandler
import com.dornetra.Utils.PreferenceKey

class CalendarPermissionHandler(
    private val activity: MainActivity,
    private val event: Event
) : PermissionHandler()
{
    override fun onBlocked(context: Context, list: ArrayList<String>): Boolean
    {
        activity.getShareModel()?.also {
            val settings = it.settings
            // The model's settings map is changed in place and then handed back together with the
            // model id.
            settings[PreferenceKey.SAVE_TO_CALENDAR.key] = false
            activity.updateCalendarSetting(it.id, settings)
        }
        activity.triggerPostSave()
        return true
    }

    override fun onDenied(context: Context, list: ArrayList<String>)
    {
        super.onDenied(context, list)
        activity.getShareModel()?.also {
            val settings = it.settings
            settings[PreferenceKey.SAVE_TO_CALENDAR.key] = false
            activity.updateCalendarSetting(it.id, settings)
        }
        activity.triggerPostSave()
    }

    override fun onGranted()
    {
        activity.getShareModel()?.also {
            val settings = it.settings
            settings[PreferenceKey.SAVE_TO_CALENDAR.key] = true
            activity.updateCalendarSetting(it.id, settings)
            // The event is added only after the preference is stored, and only when a share model
            // exists.
            activity.addEventToCalendar(event)
        }
        activity.triggerPostSave()
    }

    override fun onJustBlocked(context: Context, list: ArrayList<String>, list1: ArrayList<String>)
    {
        super.onJustBlocked(context, list, list1)
        activity.getShareModel()?.also {
            val settings = it.settings
            settings[PreferenceKey.SAVE_TO_CALENDAR.key] = false
            activity.updateCalendarSetting(it.id, settings)
        }
        activity.triggerPostSave()
    }

}
