/*
 * Routes the app from launch to either the login screen or the main screen, forwarding any
 * deep-link URI or push-notification extras that came with the launch intent. onCreate resets
 * saved map state, starts Remote Config, loads zones and bundled alert data, and asks Firestore
 * for the signed-in user's document. It then builds a default login intent and parses notification
 * extras into a payload. Both are held in Ref.ObjectRef holders shared with
 * AuthStateChangeListener. Once Firebase Auth reports the sign-in state, that listener picks the
 * destination and posts NavigateRunnable, which starts it and finishes this activity.
 */
package com.dornetra.splashActivity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.base.BaseActivity
import app.data.firestore.FirestoreRepository
import app.firestore.parser.FirestoreMapper
import app.model.ItemList
import app.model.Notification as NotificationPayload
import app.model.NotificationType
import app.model.ZoneRepository
import app.logging.Logger
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.dornetra.Utils.AssetReader
import com.dornetra.Utils.Language
import com.dornetra.Utils.PrefsHelper
import com.dornetra.login.newLogin.activity.LoginNewActivity
import com.dornetra.main.EventManager
import com.dornetra.main.ComponentHolder
import com.dornetra.main.MainActivity
import kotlin.jvm.internal.Ref

class SplashActivity : BaseActivity() {

    companion object

    // Remote Config instance
    private lateinit var firebaseRemoteConfig: FirebaseRemoteConfig

    /**
     * Initial values that serve as Remote Config defaults; nothing in this class reassigns them.
     */
    private var whiteLogin: Boolean = false
    private var imageLogin: Boolean = false
    private var allowLinksOnCreatePlan: Boolean = false

    private var auth: FirebaseAuth? = null
    private var authListener: FirebaseAuth.AuthStateListener? = null

    /**
     * Filled in initRemoteConfig and handed to setDefaultsAsync, so these values apply until
     * fetched ones are activated.
     */
    private val remoteConfigDefaults = HashMap<String, Any>()

    /**
     * Requests the Firestore user document only when Firebase already has a current user. The
     * result goes to the singleton listeners below, which hold no reference to this activity.
     */
    private fun loadUserData() {
        // Load user data
        val currentUser = auth?.currentUser

        if (currentUser != null) {
            FirestoreRepository.getUser(currentUser.uid, UserDataSuccessListener, UserRecoveryFailureListener)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        auth = FirebaseAuth.getInstance()

        // Set firebase auth language
        auth?.useAppLanguage()
        auth?.setLanguageCode(Language.getLanguageCode())

        // Clears the last opened event on every cold start of this screen.
        PrefsHelper.put(prefs, "lastEventOpened", "")

        // Reset persisted map state
        PrefsHelper.put(prefs, "last_position", LatLng(0.0, 0.0))
        // The position is reset to 0,0 above, and the zoom and seekbar values are zeroed here, so
        // the map does not restore an earlier session's view.
        PrefsHelper.put(prefs, "last_position_zoom", 0.0f)
        PrefsHelper.put(prefs, "last_positon_seekbar", 0)
        PrefsHelper.put(prefs, "last_position_seekbar_text", null)

        // Init remote configuration
        initRemoteConfig()


        // Load zones
        ZoneRepository.loadData()


        try {
            // Reads a bundled JSON asset and deserialises it with Gson into an ItemList, which
            // becomes EventManager's alert list.
            val json2 = AssetReader.readAssetText(this, "tiqets_countries.json")
            val alerts = Gson().fromJson(json2, ItemList::class.java)

            EventManager.setAlerts(alerts)

        } catch (ex: Exception) {
            // A missing or malformed asset is only logged, so startup continues without alerts.
            Logger.debug(ex.localizedMessage ?: "")
        }


        loadUserData()

        // Get received intent
        val receivedIntent = intent

        // Create empty payload for notifications
        val payload = Ref.ObjectRef<NotificationPayload?>()

        // This intent navigates to the Activity of the app that will be launched
        // Login or Main
        val intentToLaunch = Ref.ObjectRef<Intent>()
        // Login is the fallback destination; AuthStateChangeListener replaces this intent but
        // keeps its data and extras.
        intentToLaunch.element = Intent(this, LoginNewActivity::class.java)

        try {
            // Copy Received data to future intent
            intentToLaunch.element.data = receivedIntent.data

            // Notification extras are not forwarded as-is. They are parsed into payload instead,
            // while any other extras are copied whole onto the launch intent.
            receivedIntent.extras?.let {
                if (!it.containsKey("notification")) {
                    intentToLaunch.element.putExtras(it)
                } else {
                    // An unknown type name makes NotificationType.valueOf throw. The catch below
                    // absorbs that, leaving payload null.
                    payload.element = parseNotificationExtras(it)
                }
            }

            // TODO ESTO SIRVE PARA CUANDO SE HAGA UNA NOTIFICACION CON DEEPLINK
            // Deeplink from notification handling
            if (receivedIntent.data == null && payload.element == null && receivedIntent.extras != null
                && receivedIntent.extras!!.containsKey("notification") &&
                receivedIntent.extras!!.get("notification") == NotificationType.DEEPLINK.name &&
                receivedIntent.extras!!.containsKey("uri")
                ) {

                // Only reached when there is no intent data and no parsed payload, and the extras
                // carry notification == DEEPLINK plus a uri string.
                val uri = Uri.parse(receivedIntent.extras!!.get("uri") as String)
                intentToLaunch.element.data = uri
            }

        }
        catch (ex: Exception) {
            Logger.debug(ex.localizedMessage ?: "")
        }

        // The listener gets the same Ref holders, so it sees the intent and payload built above.
        // Firebase Auth also calls a listener as soon as it is registered.
        authListener = AuthStateChangeListener(this, intentToLaunch, payload, receivedIntent)
        auth?.addAuthStateListener(authListener!!)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the listener so auth events after destruction no longer reach this activity.
        if (authListener != null && auth != null) auth!!.removeAuthStateListener(authListener!!)
    }

    override fun onStart() {
        super.onStart()

        // Records the app-open time in milliseconds on every start, not only the first.
        PrefsHelper.put(prefs, "start_app_open", System.currentTimeMillis())

        // Default show_revel_button to false when not set yet
        val SHOW_REVEL_BUTTON = "show_revel_button"
        // Sets the flag only when the key is absent, so a stored true is never overwritten.
        if (!prefs.contains(SHOW_REVEL_BUTTON)) PrefsHelper.put(prefs, SHOW_REVEL_BUTTON, false)
    }



    /**
     * Returns null when the notification key is absent or its value is empty or not a string. For
     * example, notification = "JOIN" with dornetraID = "e1" yields type JOIN and eventId "e1".
     * Types without their own branch also read dornetraID into eventId.
     */
    private fun parseNotificationExtras(extras: Bundle): NotificationPayload? {
        val payload: NotificationPayload
        if (extras.containsKey("notification")) {
            payload = NotificationPayload()
            val notificationRaw: String = extras.getString("notification") ?: ""
            if (notificationRaw == "") return null
            payload.notificationType = NotificationType.valueOf(notificationRaw)

            // These three checks run before the when, so community and private-community IDs are
            // written twice; CITY_INTEREST gets both the date and an eventId.
            if (payload.notificationType === NotificationType.COMMUNITY_MESSAGE)
                payload.communityId = extras.getString("communityId") ?: ""

            if (payload.notificationType === NotificationType.PRIVATE_COMMUNITY)
                payload.privateCommunity.privateCommunityID = extras.getString("privateCommunityID") ?: ""

            if (payload.notificationType === NotificationType.CITY_INTEREST)
                payload.cityInterestDate = extras.getString("city-interests-notification") ?: ""

            when (payload.notificationType) {
                NotificationType.MESSAGE -> {
                    payload.eventId = extras.getString("dornetraID") ?: ""
                }

                NotificationType.JOIN -> {
                    payload.eventId = extras.getString("dornetraID") ?: ""
                }

                NotificationType.ACCEPT_INVITATION -> {
                    payload.eventId = extras.getString("dornetraID") ?: ""
                }

                NotificationType.PRIVATE_COMMUNITY -> {
                    payload.privateCommunity.privateCommunityID =
                        extras.getString("privateCommunityID") ?: ""
                }

                NotificationType.COMMUNITY_MESSAGE -> {
                    payload.communityId = extras.getString("communityId") ?: ""
                }

                NotificationType.CITY_INTEREST -> {
                    payload.eventId = extras.getString("dornetraID") ?: ""
                }

                NotificationType.GROUP_INVITATION -> {
                    payload.groupId = extras.getString("groupId") ?: ""
                }

                NotificationType.GROUP_MESSAGE -> {
                    payload.groupId = extras.getString("groupId") ?: ""
                }

                NotificationType.GROUP_INVITATION_ONE_TO_ONE -> {
                    payload.userId = extras.getString("userId") ?: ""
                }

                NotificationType.GROUP_INVITATION_ONE_TO_ONE_ACCEPTED -> {
                    payload.groupId = extras.getString("groupId") ?: ""
                }

                NotificationType.NEW_CONTACT -> {
                    payload.userId = extras.getString("userId") ?: ""
                    // Only NEW_CONTACT also puts the sender's name into the payload's extras map,
                    // defaulting to an empty string.
                    payload.extras.put("userName", extras.getString("userName") ?: "")
                }

                else -> {
                    payload.eventId = extras.getString("dornetraID") ?: ""
                }
            }

            return payload
        }
        return null
    }

    private fun storeAllowLinksOnCreatePlan(flag: Boolean) {
        PrefsHelper.put(prefs, "allowLinksOnCreatePlan", flag)
    }

    private fun storeNewMapButtons(flag: Boolean) {
        PrefsHelper.put(prefs, "android_new_map_buttons", flag)
    }

    /**
     * A minimum fetch interval of 0 lets every launch fetch fresh values. Defaults are registered
     * before fetchAndActivate, so getBoolean has a value even if the fetch fails.
     */
    private fun initRemoteConfig() {
        // Get remote config instance
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        // Remote Config - set the settings
        val settings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build()

        firebaseRemoteConfig.setConfigSettingsAsync(settings)

        remoteConfigDefaults.put("imageLogin", imageLogin)
        remoteConfigDefaults.put("whiteLogin", whiteLogin)
        remoteConfigDefaults.put("allowLinksOnCreatePlan", allowLinksOnCreatePlan)
        remoteConfigDefaults.put("android_new_map_buttons", false)

        // Stores the default in prefs right away, so the key exists even when the fetch fails or
        // the success handler throws.
        storeAllowLinksOnCreatePlan(allowLinksOnCreatePlan)

        firebaseRemoteConfig.setDefaultsAsync(remoteConfigDefaults)

        firebaseRemoteConfig.fetchAndActivate()
                .addOnSuccessListener(object : OnSuccessListener<Boolean> {
                    // The Boolean is the fetch-and-activate result. The values are read after
                    // activate, and any exception here is discarded, leaving the earlier prefs
                    // values in place.
                    override fun onSuccess(task: Boolean) {
                        try {
                            firebaseRemoteConfig.activate()
                            val allowLinks = firebaseRemoteConfig.getBoolean("allowLinksOnCreatePlan")
                            firebaseRemoteConfig.getBoolean("android_new_map_buttons")
                            storeAllowLinksOnCreatePlan(allowLinks)
                            // New map buttons stay disabled regardless of the remote value
                            storeNewMapButtons(false)
                        } catch (e: Exception) {

                        }
                    }
                }).addOnFailureListener(RemoteConfigFailureListener)
    }

    /**
     * Runs on the main thread to leave the splash screen. It uses whatever intent the holder
     * contains when it runs.
     */
    class NavigateRunnable internal constructor(
        private val activity: SplashActivity,
        private val intent: Ref.ObjectRef<Intent>,
        private val receivedIntent: Intent
    ) : Runnable {
        override fun run() { // Set received arguments
            // The received URI is copied again so the launched intent carries it after the auth
            // listener has set intentToLaunch.
            intent.element!!.data = receivedIntent.data
            // finish() removes the splash screen from the back stack after the next activity
            // starts.
            activity.startActivity(intent.element)
            activity.finish()
        }
    }

    /**
     * Chooses the destination once Firebase Auth reports the sign-in state, reusing the launch
     * intent and notification payload prepared in onCreate.
     */
    class AuthStateChangeListener internal constructor(
        private val activity: SplashActivity, private val intentToLaunch: Ref.ObjectRef<Intent>,
        private val payload: Ref.ObjectRef<NotificationPayload?>,
        private val receivedIntent: Intent
    ) : FirebaseAuth.AuthStateListener {
        override fun onAuthStateChanged(firebaseAuth: FirebaseAuth) {
            // Chosen at auth-callback time, not in onCreate, so the destination reflects the
            // resolved sign-in state; this replaces the LoginNewActivity intent built earlier and
            // carries over the extras and data copied onto it.
            val prepared = intentToLaunch.element
            // With a signed-in user, MainActivity builds the intent from the parsed payload, or
            // from an empty payload when none was parsed. Otherwise a fresh login intent is used.
            intentToLaunch.element =
                if (firebaseAuth.currentUser != null) MainActivity.createNotificationIntent(
                    activity,
                    payload.element ?: NotificationPayload(),
                    true
                )
                else Intent(activity, LoginNewActivity::class.java)
            prepared?.extras?.let { intentToLaunch.element.putExtras(it) }
            intentToLaunch.element.data = prepared?.data
            // Posting with a 1 ms delay defers navigation until after this callback returns, on
            // the main looper.
            Handler(Looper.getMainLooper())
                .postDelayed(NavigateRunnable(activity, intentToLaunch, receivedIntent), 1)
        }
    }

    /**
     * Logs Remote Config failures to Firestore under the current user ID, or "NO_ID" when none is
     * signed in; an error while logging is ignored.
     */
    private object RemoteConfigFailureListener : OnFailureListener {
        override fun onFailure(e: Exception) {
            try {

                FirestoreRepository.logError(
                    "LOGIN",
                    "REMOTE_CONFIG",
                    "error trying to retrieve remote config.",
                    e.message ?: "Error retrieving remote config.",
                    FirestoreRepository.getCurrentUserId() ?: "NO_ID"
                )
            }
            catch (ex: Exception) { }
        }
    }

    /**
     * Parses the user document and stores the result in ComponentHolder for the rest of the app.
     */
    private object UserDataSuccessListener : OnSuccessListener<DocumentSnapshot> {
        override fun onSuccess(document: DocumentSnapshot) {

            val user = FirestoreMapper.parseUser(document)
            ComponentHolder.INSTANCE.setComponent(user)
        }
    }

    /**
     * Logs a failed user fetch with its message and the current user ID, or "NO_ID" when none is
     * available.
     */
    private object UserRecoveryFailureListener : OnFailureListener {
        override fun onFailure(e: Exception) {
            val errorDescription = e.localizedMessage ?: ""
            FirestoreRepository.logError(
                    "SPLASH",
                    "user_logged",
                    "Can't recover user from database",
                    errorDescription,
                    FirestoreRepository.getCurrentUserId() ?: "NO_ID"
            )
        }
    }

}
