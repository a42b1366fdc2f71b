/*
 * Loads and stores the user's settings document and location entry through FirestoreRepository,
 * and changes topic subscriptions through TopicSubscriptions. It keeps the last loaded user so
 * that later setting changes can be written to it.
 */
package app.notifications.settings

import app.data.firestore.FirestoreRepository
import app.event.User
import app.firestore.parser.FirestoreMapper
import app.model.UpFor
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentSnapshot
import com.dornetra.Utils.TopicSubscriptions

class SettingsInteractor(val presenter: NotificationsOptionsPresenter) {
    /**
     * Set only by a successful load that parses a user; both update methods do nothing while it is
     * null.
     */
    private var userDocument: User? = null


    fun saveUpFor(upFor: UpFor){
        FirestoreRepository.saveUpFor(upFor)
    }

    fun loadUserSettings(userId:String) {
        FirestoreRepository.getUser(userId,
            OnSuccessListener<DocumentSnapshot> {
                val user = FirestoreMapper.parseUser(it)
                if(user != null){
                    userDocument = user
                    val settings = userDocument!!.settings
                    presenter.saveSettings(settings)
                } else {
                    // An unparsable document or a failed load sends an empty map, so the presenter
                    // applies its defaults.
                    presenter.saveSettings(hashMapOf())
                }
            },
            OnFailureListener {
                presenter.saveSettings(hashMapOf())
            })
    }

    fun resetState() {
        FirestoreRepository.deleteUpto()
    }


    fun updateTopicSubscription(tag:String, enabled: Boolean){
        TopicSubscriptions.setTopicSubscription(tag, enabled)
    }

    fun updateUserSetting(userSetting:String, enabled: Boolean){
        userDocument?.apply {
            // Changes the cached settings map in place, then writes the whole user document.
            this.settings[userSetting] = enabled
            FirestoreRepository.updateUser( this, null, null)
        }
    }

    fun saveUserSettings(userSettings: HashMap<String, Any?>) {
        userDocument?.apply {
            this.settings = userSettings
            FirestoreRepository.updateUser( userDocument!!, null, null)
        }
    }

}
