/*
 * Contract for the settings screen, whose presenter sets and unwires its switches.
 */
package app.notifications.settings

import app.base.BaseView

/** The notification settings screen: its three switches. */
interface NotificationsOptionsView : BaseView {
    fun clearSwitchListeners()
    fun setSwitchState(typeOfSwitch: String, isChecked: Boolean)
    fun initViews()
}
