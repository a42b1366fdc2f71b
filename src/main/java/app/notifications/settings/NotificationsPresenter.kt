/*
 * Turns stored user settings into switch states and turns switch changes into saved settings and
 * topic subscriptions, with storage done through SettingsInteractor. Loading calls saveSettings
 * back, which fills in defaults, sets the switches, writes the result back and re-enables the
 * switch listeners.
 */
package app.notifications.settings

import app.base.BasePresenter
import app.model.UpFor
import com.dornetra.Utils.PreferenceKey

class NotificationsPresenter(private val view: NotificationsOptionsView) : BasePresenter(view), NotificationsOptionsPresenter {

    private val interactor: SettingsInteractor = SettingsInteractor(this)
    private var currentUserId:String = ""
    override fun getView(): NotificationsOptionsView {
        return view
    }

    override fun saveUpFor(upFor: UpFor) {
        interactor.saveUpFor(upFor)
    }

    override fun loadUserSettings(userId:String) {

        // An empty id is ignored, and currentUserId keeps its previous value.
        if(userId.isNotEmpty() && userId.length > 0){
            currentUserId = userId
            interactor.loadUserSettings(userId)
        }

    }

    override fun saveSettings(settings: HashMap<String, Any?>) {
        // Listeners are detached first so that setting switches below does not call updateSetting.
        view.clearSwitchListeners()

        val sanitizedSettings = HashMap<String,Any?>()
        sanitizedSettings.putAll(settings)

        // Missing push settings default to enabled, a missing calendar setting to disabled
        if (!settings.containsKey(PreferenceKey.PUSHES_EVENTS.key)) {
            sanitizedSettings[PreferenceKey.PUSHES_EVENTS.key] = true
        }

        if (!settings.containsKey(PreferenceKey.PUSHES_UPTO.key)) {
            sanitizedSettings[PreferenceKey.PUSHES_UPTO.key] = true
        }

        // An empty map gives events on, interest on and calendar off; a stored calendar value of
        // true is used as it is.
        val isCalendarEnable = if(!settings.containsKey(PreferenceKey.SAVE_TO_CALENDAR.key)) false else sanitizedSettings[PreferenceKey.SAVE_TO_CALENDAR.key] as Boolean

        view.setSwitchState("user_interest_official_events", sanitizedSettings[PreferenceKey.PUSHES_EVENTS.key] as Boolean)
        view.setSwitchState("user_interest_upto", sanitizedSettings[PreferenceKey.PUSHES_UPTO.key] as Boolean)
        view.setSwitchState("user_save_to_calendar", isCalendarEnable)


        // Persists the defaults that were filled in, then initViews attaches the listeners again.
        interactor.saveUserSettings(sanitizedSettings)
        view.initViews()
    }

    override fun resetState() {
        interactor.resetState()
    }

    /**
     * The first argument is any of the three setting keys, mapped to its PreferenceKey. An unknown
     * key updates nothing but still triggers a reload.
     */
    override fun updateSetting(userInterestOfficialEvents: String, enabled: Boolean) {
        when (userInterestOfficialEvents) {
            "user_interest_official_events" -> {

                interactor.updateTopicSubscription(PreferenceKey.PUSHES_EVENTS.key, enabled)
                interactor.updateUserSetting(PreferenceKey.PUSHES_EVENTS.key, enabled)
            }
            "user_save_to_calendar" -> {
                interactor.updateTopicSubscription(PreferenceKey.SAVE_TO_CALENDAR.key, enabled)
                interactor.updateUserSetting(PreferenceKey.SAVE_TO_CALENDAR.key, enabled)
            }
            "user_interest_upto" -> {
                interactor.updateTopicSubscription(PreferenceKey.PUSHES_UPTO.key, enabled)
                interactor.updateUserSetting(PreferenceKey.PUSHES_UPTO.key, enabled)
            }
        }

        // The reload sets every switch from stored data again.
        loadUserSettings(currentUserId)
    }
}
