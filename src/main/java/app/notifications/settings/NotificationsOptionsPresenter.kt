/*
 * Contract for the notification settings presenter: settings load by user id, and each switch
 * change is written by name.
 */
package app.notifications.settings

import app.model.UpFor

/** Loads the user's notification settings and writes each change. */
interface NotificationsOptionsPresenter {
    fun saveUpFor(upFor: UpFor)
    fun loadUserSettings(userId: String)
    fun saveSettings(settings: HashMap<String, Any?>)
    fun resetState()
    fun updateSetting(userInterestOfficialEvents: String, enabled: Boolean)
}
