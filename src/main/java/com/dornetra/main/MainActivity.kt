/*
 * Hosts the signed-in app. The bottom bar swaps section fragments into one container, and every
 * deeper screen is added to or replaces that same container on the back stack, so back returns
 * toward the section. Fragments call back through the many listener interfaces implemented here,
 * and each callback is routed to the next screen, to the bottom bar's visibility, to a message or
 * to a share. A notification payload in the launch intent is opened once, on first creation. While
 * resumed, the activity listens to the server config and may start the block screen; text typed
 * into a hidden emoji field goes to the one registered receiver.
 */
package com.dornetra.main

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.CalendarContract
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import app.base.BaseActivity
import app.communities.CommunitiesFragment
import app.community.conversation.CommunityConversationFragment
import app.community.events.CommunityInfoFragment
import app.feed.action.CommunityConversationLoadingFragment
import app.data.firestore.FirebaseFirestoreService
import app.data.firestore.FirestoreRepository
import app.event.Event
import app.event.PrivateCommunity
import app.event.PublicCommunity
import app.event.User
import app.addwhen.hour.SelectHourFragment
import app.event.Business
import app.event.category.CreateSharyplanFragment
import app.event.community.EventShareView
import app.event.info.EventDetailFragment
import app.events.viewmodel.PlansFragment
import com.dornetra.editSharyplan.EditActivity
import model.EventShareModel
import app.discover.DiscoverFragment
import app.discover.filtered.DiscoverWithFilterFragment
import app.discover.filtered.EventFilter
import app.search.intermediate.SearchIntermediateFragment
import app.myzone.MyZoneFragment
import app.event.community.InfoEventFragment
import app.event.create.InterestsFragment
import app.event.privacy.EventDetailsFragment
import app.api.search.LocationRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.dornetra.Utils.PrefsHelper
import com.dornetra.Utils.Language
import meetup.model.Category
import app.firestore.parser.FirestoreMapper
import app.data.firestore.Result
import app.model.Notification as NotificationPayload
import app.map.MapFragment
import com.dornetra.blockScreen.BlockScreenActivity
import com.dornetra.customViews.ShareLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.storage.FirebaseStorage
import com.dornetra.Utils.ShareHelper as ShareUtils
import app.share.ShareHelper
import com.nabinbhandari.android.permissions.Permissions
import com.rtchagas.pingplacepicker.PingPlacePicker
import es.melnevio.dornetra.R
import es.melnevio.dornetra.commons.InAppCustomPush
import kotlin.jvm.internal.Ref
import app.auth.phone.PhoneVerificationFragment
import app.api.GroupsFeedFragment
import app.chat.AddPeopleFragment
import app.model.PlaceAddress
import app.chat.CreateGroupFragment
import app.chat.GroupConversationFragment
import app.chat.InviteFragment
import app.chat.view.BusinessEventFragment
import app.model.UserRole
import app.event.Group
import app.firestore.listener.AddPeopleFragment2
import app.userlist.UserListFragment
import meetup.model.ConversationType
import meetup.model.Status
import app.firestore.listener.AddPeopleFragment as FriendSearchFragment
import app.core.ui.profile.edit.EditProfileFragment
import app.events.viewmodel.ProfileOptionsFragment
import app.imageupload.ImageViewerFragment
import app.location.choice.LocationChoiceFragment
import app.notifications.settings.NotificationsOptionsFragment
import app.profile.ProfileFragment
import app.termsprivacy.TermsPrivacyFragment
import app.velreza.VelreZaFragment
import com.dornetra.csv.CSVImporterActivity
import com.dornetra.login.newLogin.activity.LoginNewActivity
import com.dornetra.reportActivity.ModalActivity
import com.google.firebase.auth.FirebaseAuth
import com.nabinbhandari.android.permissions.PermissionHandler
import app.communities.PrivateCommunityAccessDialog
import com.dornetra.Utils.PasswordHasher

/**
 * The signed-in home: a bottom navigation between the main sections, and the host that their
 * fragments call for the bottom bar, messages, in-app pushes, sharing and the emoji keyboard.
 */
class MainActivity : BaseActivity(), MainEmojiKeyboardLisener.MainEmojiKeyboardRegistrationListener,
    PlansFragment.Callbacks, EventDetailFragment.Listener, SearchIntermediateFragment.SearchListener,
    DiscoverWithFilterFragment.Listener,
    InterestsFragment.ChipSelectionListener, EventDetailsFragment.EventDetailsListener,
    CreateGroupFragment.CreateGroupListener, AddPeopleFragment.GroupActionListener, AddPeopleFragment2.AddPeopleListener,
    InviteFragment.FriendSearchListener, FriendSearchFragment.Listener, GroupConversationFragment.ConversationListener,
    UserListFragment.Listener, GroupsFeedFragment.FeedListener,
    CommunityConversationFragment.CommunityConversationListener, CommunityInfoFragment.CommunityInfoListener,
    CommunityConversationLoadingFragment.CommunityConversationListener,
    ProfileFragment.ProfileListener, ProfileOptionsFragment.ProfileOptionsListener,
    ImageViewerFragment.ImageViewerListener, NotificationsOptionsFragment.PermissionRequester,
    TermsPrivacyFragment.Listener,
    CreateSharyplanFragment.Listener, SelectHourFragment.SelectHourListener, InfoEventFragment.InfoEventListener,
    BusinessEventFragment.BusinessEventListener {

    companion object {
        /** Plans a community may hold before creating another one is refused. */
        const val DEFAULT_EVENT_COUNT = 3

        /** People that one map invitation can be sent to. */
        const val MAX_INVITEES = 20

        /** The place picker of the create flow answers under this request code. */
        const val PLACE_PICKER_REQUEST = 132

        /**
         * onCreate reads the payload back under EXTRA_PAYLOAD with getSerializableExtra, so the
         * payload type has to stay Serializable.
         */
        const val EXTRA_PAYLOAD = "notification_payload"
        const val EXTRA_FROM_LAUNCH = "from_launch"

        /**
         * Request codes checked in onActivityResult, next to the literal 155 for the edit screen
         * and PLACE_PICKER_REQUEST. Gallery and camera results go to the profile; a report result
         * is not acted on.
         */
        const val REQUEST_GALLERY = 8000
        const val REQUEST_CAMERA = 8001
        const val REQUEST_REPORT = 8002

        /** Opens the home with the notification that launched the app, if any. */
        @JvmStatic
        @JvmOverloads
        fun createNotificationIntent(context: Context, payload: NotificationPayload, fromLaunch: Boolean = false): Intent =
            Intent(context, MainActivity::class.java)
                .putExtra(EXTRA_PAYLOAD, payload)
                .putExtra(EXTRA_FROM_LAUNCH, fromLaunch)

        /** Opens the home at the link that launched the app. */
        @JvmStatic
        fun createFromUri(context: Context, uri: Uri, fromLaunch: Boolean): Intent =
            Intent(context, MainActivity::class.java)
                .setData(uri)
                .putExtra(EXTRA_FROM_LAUNCH, fromLaunch)

        /**
         * Builds the same intent as createNotificationIntent, with the launch flag passed
         * explicitly.
         */
        @JvmStatic
        fun create(context: Context, payload: NotificationPayload, fromLaunch: Boolean): Intent =
            createNotificationIntent(context, payload, fromLaunch)

        @JvmStatic
        fun newNotificationIntent(context: Context, payload: NotificationPayload, fromLaunch: Boolean): Intent =
            createNotificationIntent(context, payload, fromLaunch)

        @JvmStatic
        fun newDeeplinkIntent(context: Context, uri: Uri, fromLaunch: Boolean): Intent =
            createFromUri(context, uri, fromLaunch)
    }

    /**
     * Bound in onCreate; reading any of them before setContentView and the lookups throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bottomNavigation: BottomNavigationView
    private lateinit var shareLayout: ShareLayout
    private lateinit var inAppPush: InAppCustomPush
    private lateinit var emojiInput: EditText

    /** Receives the emojis typed on the shared emoji keyboard; the fragment on screen sets it. */
    private var emojiReceiver: StringResultCallback? = null
    /**
     * Set in onResume and cleared in onPause; isReady reports it.
     */
    private var ready = false
    /**
     * A new registration is made in each onResume and removed in onPause, so at most one config
     * listener is active.
     */
    private var serverConfig: ListenerRegistration? = null
    private var showNudges = false

    /** The notification the home was opened with; empty when it was opened normally. */
    var payload = NotificationPayload()
        /**
         * Other classes can read it; only onCreate replaces it.
         */
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        bottomNavigation = findViewById(R.id.bottom_navigation)
        shareLayout = findViewById(R.id.share_layout)
        inAppPush = findViewById(R.id.in_app_push)
        emojiInput = findViewById(R.id.main_emoji_input)

        // A missing extra, or one of another type, gives a default payload instead of null.
        payload = intent.getSerializableExtra(EXTRA_PAYLOAD) as? NotificationPayload ?: NotificationPayload()

        // The listener is set before selectedItemId below, so that assignment already shows the
        // map section through it.
        bottomNavigation.setOnNavigationItemSelectedListener { item ->
            showSection(item.itemId)
            // Returning true marks the tapped item as selected.
            true
        }
        // Only on first creation: after a rotation the fragment manager restores the screens
        // itself, and opening the payload again would stack them twice.
        if (savedInstanceState == null) {
            bottomNavigation.selectedItemId = R.id.navigation_map
            // A plan's notification (a message, a join, an accepted invitation) opens that plan, a message on its chat.
            if (payload.eventId.isNotEmpty()) {
                // For example, a MESSAGE notification opens tab 1 (the plan's chat) and any other
                // type opens tab 0 (its info).
                val page = if (payload.notificationType == app.model.NotificationType.MESSAGE) 1 else 0
                openEventDetail(EventDetailFragment.newInstanceWithId(payload.eventId, page))
            }
            // This runs for every payload; a type with no case in openPayload does nothing, so a
            // normal launch shows only the map.
            openPayload(payload)
        }

        // Each change sends the field's whole text to the registered receiver; the empty text set
        // by showEmojiKeyboard is skipped.
        emojiInput.doAfterTextChanged { text ->
            if (!text.isNullOrEmpty()) {
                emojiReceiver?.onResult(text.toString())
            }
        }

        // The fetch does not hold up startup; only a failure is handled, by
        // RemoteConfigFailureListener.
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnFailureListener(RemoteConfigFailureListener)
    }

    override fun onResume() {
        super.onResume()
        // Set before the listener is registered, because the listener may start another activity.
        ready = true
        // A fresh registration on every resume; because onPause removes it, a paused home never
        // starts the block screen.
        serverConfig = FirestoreRepository.listenServerConfig(EventListener { snapshot, _ ->
            // While the server asks for maintenance or a newer version, the block screen shows instead.
            val status = FirestoreMapper.parseAppConfig(snapshot)
            // A config that does not parse (null) never blocks the app.
            if (status != null && ShareUtils.shouldShowUpdate(status)) {
                // The block screen's mode is 1 for an outdated version and 0 otherwise.
                startActivity(BlockScreenActivity.createIntent(this, if (ShareUtils.isVersionOutdated(status)) 1 else 0))
            }
        })
    }

    override fun onPause() {
        super.onPause()
        ready = false
        // Pairs with onResume; serverConfig still holds the removed registration until the next
        // resume replaces it.
        serverConfig?.remove()
    }

    /** Shows the section of a bottom bar item; a section not built into the app shows nothing. */
    private fun showSection(itemId: Int) {
        // replace without the back stack: switching sections drops the previous section's fragment
        // instead of stacking it.
        val fragment: Fragment = sectionFragment(itemId) ?: return
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_container, fragment)
            .commit()
    }

    /**
     * A new fragment is built each time, so a section starts fresh on every tap. The profile item
     * gives null while no user is signed in, which leaves the current screen in place.
     */
    private fun sectionFragment(itemId: Int): Fragment? = when (itemId) {
        R.id.navigation_my_zone -> MyZoneFragment()
        R.id.navigation_map -> MapFragment()
        R.id.navigation_communities -> CommunitiesFragment.newInstance(false)
        R.id.navigation_discover -> DiscoverFragment()
        R.id.navigation_settings_bottom -> FirebaseAuth.getInstance().uid?.let { profileScreen(it, false, false, null) }
        else -> null
    }

    /** The screen of a My zone tab: 0 the user's plans, 1 the groups feed. */
    fun myZoneTab(position: Int): Fragment? = when (position) {
        // Each tab's listener is wired to this activity here; a signed-out user is passed as "",
        // and any other position gives null.
        0 -> PlansFragment.newInstance(0, FirestoreRepository.getCurrentUserId() ?: "").also { it.setListener(this) }
        1 -> GroupsFeedFragment.newInstance(FirestoreRepository.getCurrentUserId().orEmpty())
            .also { it.setFeedListener(this) }
        else -> null
    }

    // My plans (PlansFragment.Callbacks)

    override fun openEvent(id: String, type: Int) {
        openEventDetail(EventDetailFragment.newInstanceWithId(id, 0))
    }

    override fun onViewProfile(uid: String) {
        // Selecting the item runs the bottom bar listener, which shows the signed-in user's
        // profile section.
        bottomNavigation.selectedItemId = R.id.navigation_settings_bottom
    }

    override fun onChangeInterest(uid: String) {
    }

    /** Discover's search over its home; a search opens the results. */
    fun openSearch(city: PlaceAddress?) {
        // Added over the current screen, so the discover home stays underneath.
        showOver(SearchIntermediateFragment.newInstance(0, city).also { it.setListener(this) })
    }

    override fun onSearch(query: String, city: PlaceAddress?) {
        showOver(DiscoverWithFilterFragment.createWithSearchText(query, city).also { it.setListener(this) })
    }

    /** The plans of a city, as discover's city suggestions open them. */
    fun openDiscoverResults(city: PlaceAddress) {
        // A home caller hands the results the filters it starts with, every key the results read.
        val filters = hashMapOf<String, Any>("dayFilter" to EventFilter.DAY_ALL, "hoursFilter" to EventFilter.HOUR_ALL,
            "publisherFilter" to EventFilter.PUBLISHER_ALL, "selectedDay" to "",
            "eventTypeFilters" to mutableListOf(EventFilter.EVENT_ALL), "travelTypeFilters" to mutableListOf(EventFilter.TRAVEL_LOCAL),
            "placeTypeFilters" to mutableListOf(EventFilter.OFFLINE, EventFilter.ONLINE), "selectedWeekend" to Pair("", ""))
        // restoreFilters is called right after the fragment is built and before the transaction is
        // queued, so the results start from these defaults.
        showOver(DiscoverWithFilterFragment.createWithLocation(city.lat, city.lon, city.locality, city, false)
            .also { it.setListener(this); it.restoreFilters(filters) })
    }

    // Discover's results (DiscoverWithFilterFragment.Listener)

    override fun openLocationPicker(fragment: LocationChoiceFragment) {
        showOver(fragment)
    }

    override fun onEventSaved(event: Event) {
    }

    override fun onBackRequested() {
        // Routes the results' back button through normal back handling, which pops the top
        // back-stack entry.
        onBackPressed()
    }

    /** A result's card (0) opens the plan, its chat button (1) the plan's chat. */
    override fun onEventAction(eventId: String, action: Int) {
        // The action number is passed straight on as the detail's tab index.
        openEventDetail(EventDetailFragment.newInstanceWithId(eventId, action))
    }

    override fun inviteUsers(userIds: List<String>, newInvited: Boolean, event: Event?) {
        onUsersSelected(userIds, newInvited, event)
    }

    override fun onShareTarget(target: Int, uuid: String) {
    }

    /** Opens a plan's detail (tabs: 0 info, 1 chat) over the section; back returns to it. */
    fun openEventDetail(detail: EventDetailFragment) {
        // The listener is set before the commit, so the detail can call back as soon as it starts.
        detail.setListener(this)
        // replace with the back stack: the section's fragment is removed, and back brings it back.
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_container, detail)
            .addToBackStack(null)
            .commit()
    }

    // The plan detail (EventDetailFragment.Listener)

    override fun onResumed() {
    }

    override fun onViewDestroyed() {
        // Shows the bar again when the detail's view goes away.
        showBottomNav()
    }

    /** The plan detail's join: the plan goes to the device's calendar when the user's settings ask for it. */
    override fun onEventLoaded(event: Event) {
        // Nothing happens when no user is signed in. The loaded user is also stored in
        // ComponentHolder, where getShareModel reads it; a failed load is ignored.
        FirestoreRepository.getUserData(FirebaseAuth.getInstance().uid ?: return, { user ->
            ComponentHolder.INSTANCE.component = user
            // Only a stored true asks for the calendar permission; a missing key or false skips
            // the calendar.
            if (user.settings[com.dornetra.Utils.PreferenceKey.SAVE_TO_CALENDAR.key] == true)
                app.core.permissions.ui.PermissionsActivity.requestCalendarPermission(this, CalendarPermissionHandler(this, event))
        }, {})
    }

    override fun onEditRequested(eventId: String) {
        // onActivityResult checks 155, and pops the detail when the result is 157.
        startActivityForResult(EditActivity.createIntent(this, eventId, false), 155)
    }

    override fun onEventShared(eventShareModel: EventShareModel) {
    }

    override fun onEventLeft(event: Event) {
        // The plan the user left is refreshed on every added screen that shows plans.
        updateEvent(event)
    }

    override fun onUsersReported(strings: List<String>, trigger: Boolean, reportBundle: Bundle, event: Event?) {
    }

    override fun onUserReported(s: String, trigger: Boolean, reportBundle: Bundle?) {
        reportUser(s, reportBundle)
    }

    /** Report the plan: the report screen, given the plan's id. */
    override fun reportEvent(key: String, bundle: Bundle) {
        // Uses the same report screen as for users, with the plan's key in the "userID" extra.
        reportUser(key, bundle)
    }

    override fun onCovidBadgeClicked() {
    }

    override fun onOptionSelected(option: Int, groupId: String) {
    }

    override fun onImageSelected(url: Uri) {
    }

    fun hideBottomNav() {
        bottomNavigation.visibility = View.GONE
    }

    fun showBottomNav() {
        bottomNavigation.visibility = View.VISIBLE
    }

    /** Closes every screen opened over the sections and shows the bottom bar again. */
    fun returnToMain() {
        // Popping with a null name and INCLUSIVE empties the whole back stack and leaves the
        // section fragment. The bar is shown again because the popped screens may have hidden it.
        supportFragmentManager.popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        showBottomNav()
    }

    /** Closes the phone verification screen opened over the current one. */
    fun hidePhoneVerification() {
        // Pops only the top entry, so it must be called while the verification screen is still on
        // top.
        supportFragmentManager.popBackStack()
    }

    /**
     * Shows a message at the bottom of the screen; an error shows on red, and a link, when given,
     * becomes the message's action.
     */
    override fun showMessage(message: String, type: Int, isError: Boolean?, link: String?) {
        // Type 0 gives a short message and any other type a long one; the snackbar is anchored on
        // the fragment container.
        val snackbar = Snackbar.make(findViewById(R.id.main_container), message,
            if (type == 0) Snackbar.LENGTH_SHORT else Snackbar.LENGTH_LONG)
        if (isError == true) {
            snackbar.view.setBackgroundColor(Color.parseColor("#C62828"))
        }
        if (!link.isNullOrEmpty()) {
            // The action opens the link through ShareUtils.openLink with this activity.
            snackbar.setAction(R.string.open) { ShareUtils.openLink(link, this) }
        }
        snackbar.show()
    }

    /** Shows the in-app push over the screen; its button runs onAccept, and either button closes it. */
    fun showInAppPush(title: String, text: String, buttonText: String, icon: Int, onAccept: () -> Unit) {
        // Both actions are set again on every call, so only the latest caller's onAccept runs.
        inAppPush.bind(title, text, buttonText, icon)
        inAppPush.setNextAction {
            // The push is hidden before onAccept runs, so onAccept can show another push.
            inAppPush.visibility = View.GONE
            onAccept()
        }
        inAppPush.setCloseAction { inAppPush.visibility = View.GONE }
        inAppPush.visibility = View.VISIBLE
    }

    /** True while the home is in the foreground. */
    fun isReady(): Boolean = ready

    fun setShowNudges(show: Boolean) {
        showNudges = show
    }

    /** Hands a changed plan to the screens that show plans. */
    fun updateEvent(event: Event) {
        // Only top-level fragments that are currently added are reached: screens stacked with
        // showOver are included, replaced ones and nested children are not.
        supportFragmentManager.fragments.filterIsInstance<EventShareView>().forEach { it.updateEvent(event) }
    }

    /** Fills the hidden share layout with the plan, ready to be drawn into the shared picture. */
    fun bindShareLayout(event: Event) {
        shareLayout.setEvent(event)
    }

    /**
     * Shares the plan: the share layout is drawn into a picture, saved and uploaded, and a link to
     * the plan goes out by mail, to the clipboard, as a direct message, as a story or through the
     * system's chooser. onDone runs when the share is finished or cannot go on.
     */
    fun shareEvent(
        event: Event,
        isCopy: Boolean = false,
        isFacebook: Boolean = false,
        isEmail: Boolean = false,
        isFullShare: Boolean = false,
        onDone: () -> Unit
    ) {
        // Bound before any branch, so captureView draws this plan and not the previously shared
        // one.
        bindShareLayout(event)
        // The title and the place name travel to the upload and share steps in this map; the title
        // is in the device language.
        val map = hashMapOf<String, Any?>("title" to event.getLocalizedTitle(Language.getCurrentLanguage()), "description" to event.placeName)
        if (isEmail) {
            // The email path makes no picture; it only builds a link and mails it.
            val link = ShareHelper.createDynamicLink(0, event.id, null)
            // With no link task there is nothing to send; onDone still runs, so callers waiting on
            // it are released.
            if (link == null) {
                onDone()
                return
            }
            link.addOnCompleteListener {
                // A failed link still sends the mail, with an empty URL in the message.
                val url = if (it.isSuccessful) it.result.shortLink.toString() else ""
                ShareUtils.sendEmail(this, map["title"] as String, String.format(getString(R.string.chat_share_message), url))
                onDone()
            }
            return
        }
        // The capture happens now, on the calling thread, from the layout bound above.
        val bitmap = ShareHelper.captureView(shareLayout)
        // onDone is handed on, so on this path the handler, not this method, ends the share.
        val saveImage = SaveImagePermissionHandler(Ref.ObjectRef(), bitmap, this, event, map,
            isFullShare, isFacebook, isCopy, false, onDone)
        // From Android Q the picture goes to MediaStore without a permission, as the plan detail saves it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) saveImage.onGranted()
        else Permissions.check(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), null, null, saveImage)
    }

    /** Uploads the saved share picture, then builds the plan's link and shares it. */
    fun uploadShareImage(
        uri: Uri?,
        event: Event,
        map: HashMap<String, Any?>,
        shareDirect: Boolean,
        shareInstagram: Boolean,
        copyToClipboard: Boolean,
        shareTwitter: Boolean,
        callback: () -> Unit
    ) {
        // A failed save gives no Uri; the callback still runs and nothing is uploaded.
        if (uri == null) {
            callback()
            return
        }
        // There is one file per plan, so sharing the same plan again overwrites share/<id>.png.
        val ref = FirebaseStorage.getInstance().getReference("share/" + event.id + ".png")
        // continueWithTask turns the finished upload into the download-URL task; the listener
        // receives that URL, or the failure of either step.
        ref.putFile(uri)
            .continueWithTask { ref.downloadUrl }
            .addOnCompleteListener(ShareImageUploadListener(uri, "png", this, event, map,
                shareDirect, shareInstagram, copyToClipboard, shareTwitter, callback))
    }

    /** The signed-in user, whose settings hold the calendar choice. */
    fun getShareModel(): User? = ComponentHolder.INSTANCE.component

    fun updateCalendarSetting(userId: String, settings: HashMap<String, Any?>) {
        FirestoreRepository.updateSettings(userId, settings)
    }

    /** Adds the plan to the device's first calendar. */
    fun addEventToCalendar(event: Event) {
        val values = ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, 1L)
            put(CalendarContract.Events.TITLE, event.getLocalizedTitle(Language.getCurrentLanguage()))
            put(CalendarContract.Events.EVENT_LOCATION, event.placeName)
            // Start and end are the plan's dates in epoch milliseconds, as the calendar provider
            // takes them; the time zone is the device's.
            put(CalendarContract.Events.DTSTART, event.dateFrom.time)
            put(CalendarContract.Events.DTEND, event.dateTo.time)
            put(CalendarContract.Events.EVENT_TIMEZONE, java.util.TimeZone.getDefault().id)
        }
        // Any failure of the provider, such as a missing calendar permission, becomes an error
        // message instead of a crash.
        try {
            contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)
        } catch (e: Exception) {
            showMessage(e.localizedMessage ?: "", 1, true, null)
        }
    }

    /** Runs after the calendar choice is saved: the plan's screen goes on from where it was, its bottom bar hidden. */
    fun triggerPostSave() {
    }

    /** Shows a screen over the current section; back returns to it. */
    fun showScreen(fragment: Fragment) {
        // replace: the screen below is removed and rebuilt on back, while showOver keeps it
        // attached.
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /** A user's profile: the own one (the profile section) or anyone else's, opened over the screen. */
    private fun profileScreen(userId: String, isFromMap: Boolean, forceBack: Boolean, reportBundle: Bundle?): ProfileFragment =
        ProfileFragment.create(0, userId, isFromMap, forceBack, reportBundle).also { it.setListener(this) }

    /**
     * Opens a user's profile over the screen: from a user row, a feed header, a map card or a push.
     * The screen below stays, as a map waiting for its view does.
     */
    fun openUserProfile(userId: String, isFromMap: Boolean = false, reportBundle: Bundle? = null) {
        // forceBack is true here, unlike the own profile that sectionFragment builds.
        showOver(profileScreen(userId, isFromMap, true, reportBundle))
    }

    /**
     * Opens the screen of the notification the home was opened with, by the cases of
     * NotificationTypeSwitchMap: a community's chat (2 COMMUNITY_MESSAGE, by communityId), a private
     * community's page (3 PRIVATE_COMMUNITY, by privateCommunityID), a group's
     * chat (9 GROUP_MESSAGE, 10 GROUP_INVITATION, 12 GROUP_INVITATION_ONE_TO_ONE_ACCEPTED, by groupId)
     * and the profile of the user who asks to be a friend or who joined (11 GROUP_INVITATION_ONE_TO_ONE,
     * 13 NEW_CONTACT, by userId).
     */
    private fun openPayload(payload: NotificationPayload) {
        // The case numbers come from NotificationTypeSwitchMap, looked up by the type's ordinal;
        // they are not the ordinals themselves, and a type with no case opens nothing.
        when (NotificationTypeSwitchMap.`$EnumSwitchMapping$0`[payload.notificationType.ordinal]) {
            // A blank or missing group id opens nothing, and so does a failed load or a document
            // that does not parse.
            9, 10, 12 -> payload.groupId?.takeIf { it.isNotBlank() }?.let { groupId ->
                FirestoreRepository.getGroup(groupId) { result ->
                    ((result as? Result.Success)?.value as? com.google.firebase.firestore.DocumentSnapshot)
                        ?.let { FirestoreMapper.parseChat(it) }?.let { showGroupChat(it) }
                }
            }
            11, 13 -> payload.userId?.takeIf { it.isNotBlank() }?.let { openUserProfile(it) }
            2 -> openCommunityConversation(payload.communityId)
            // No community object is passed, so the info screen gets only the id.
            3 -> openCommunityInfo(null, payload.privateCommunity.privateCommunityID)
        }
    }

    // The profile and what hangs off it.

    /** The camera writes its photo here; result 8001 carries no image. */
    private var cameraImageUri: Uri? = null

    override fun openLocationChoice(location: LocationChoiceFragment) = showScreen(location)

    /** The profile's open-chat button: the one-to-one chat with that friend. */
    override fun openChat(group: Group) = showGroupChat(group)

    override fun openSettings() = showScreen(ProfileOptionsFragment.newInstance(0).also { it.setListener(this) })

    override fun openInterests(choice: VelreZaFragment) = showScreen(choice)

    override fun reportUser(userId: String, reportBundle: Bundle?) {
        // The "userID" key carries either a user's id or a plan's key; the report bundle's extras
        // are merged into the intent.
        val intent = Intent(this, ModalActivity::class.java).putExtra("userID", userId)
        reportBundle?.let { intent.putExtras(it) }
        startActivityForResult(intent, REQUEST_REPORT)
    }

    override fun requestImageCrop(path: Uri, cameraOption: Int, isPending: Boolean) =
        showScreen(ImageViewerFragment.newInstance(0, path, cameraOption, isPending).also { it.setListener(this) })

    override fun openProfileEditor(fragment: EditProfileFragment) = showScreen(fragment)

    override fun onCameraImageUri(imageUri: Uri) {
        // Kept until the camera result arrives; onActivityResult reads it for REQUEST_CAMERA.
        cameraImageUri = imageUri
    }

    /** Another user's photo opens in the device's image viewer. */
    override fun viewProfilePhoto(photoUri: Uri?) {
        // A null Uri does nothing.
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(photoUri ?: return, "image/*")
        // When no app can show images nothing opens, which avoids an ActivityNotFoundException.
        if (intent.resolveActivity(packageManager) != null) startActivity(intent)
    }

    /** The photo picked in the gallery (8000) or taken with the camera (8001) goes to the profile's cropper. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // super runs first, so fragments that started requests through the activity also get their
        // results.
        super.onActivityResult(requestCode, resultCode, data)
        // A plan deleted from its detail's edit screen (157, "deleteEventId") leaves its detail.
        if (requestCode == 155 && resultCode == 157) supportFragmentManager.popBackStack()
        // Taken from the top of the container; only when the when step is on top does it receive
        // the place.
        val hours = supportFragmentManager.findFragmentById(R.id.main_container) as? SelectHourFragment
        if (requestCode == PLACE_PICKER_REQUEST && resultCode == RESULT_OK && data != null && hours != null) {
            PingPlacePicker.getPlace(data)?.let { hours.setPlace(it) }
        }
        // The newer flow's details take the place with the city the REST API finds for it.
        val details = supportFragmentManager.findFragmentById(R.id.main_container) as? EventDetailsFragment
        // The same place result is read again for the newer flow; only one of the two lookups can
        // match, because both read the fragment on top of the container.
        val place = if (requestCode == PLACE_PICKER_REQUEST && resultCode == RESULT_OK && data != null) PingPlacePicker.getPlace(data) else null
        // The details get the place only once the city lookup answers; the lookup runs on the io
        // scheduler and its answer arrives on the main thread.
        if (details != null && place?.latLng != null) {
            LocationRepository.NearbyPlacesApi.getCityData(place.latLng!!.latitude, place.latLng!!.longitude)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PlaceCityConsumer(details, place, this, place))
        }
        // From here on, only gallery and camera results with RESULT_OK continue; a cancelled pick
        // stops here.
        if (resultCode != RESULT_OK || (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA)) return
        // A gallery result carries the picked Uri in data; a camera result uses the Uri stored by
        // onCameraImageUri, and a missing one stops here.
        val uri = (if (requestCode == REQUEST_GALLERY) data?.data else cameraImageUri) ?: return
        // The first added ProfileFragment gets the image; with none added, the image is dropped.
        supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().firstOrNull()?.onImageSelected(uri, requestCode)
    }

    override fun onViewerReady() = hideBottomNav()

    // The settings rows, in the order of their labels.

    /** Log out, back to the login landing. */
    override fun onLogoutClicked() {
        // Signs out before login starts, so the login screen already sees no user.
        FirebaseAuth.getInstance().signOut()
        // NEW_TASK together with CLEAR_TASK removes every activity of the task, so back cannot
        // return here.
        startActivity(LoginNewActivity.createIntent(this).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    /** Edit profile: the name editor, with the name the user has now. */
    override fun onEditProfileClicked() {
        val uid = FirebaseAuth.getInstance().uid ?: return
        // The editor opens only after the user has loaded; a failed load opens nothing.
        FirestoreRepository.getUserData(uid, { showScreen(EditProfileFragment.create(1, uid, it.name, EditProfileFragment.TYPE_NAME)) }, {})
    }

    /**
     * A signed-out user is passed as an empty id.
     */
    override fun onInterestsClicked() = showScreen(VelreZaFragment.newInstance(0, FirebaseAuth.getInstance().uid.orEmpty()))

    override fun onNotificationsClicked() =
        showScreen(NotificationsOptionsFragment.newInstance(0).also { it.setPermissionRequester(this) })

    override fun onPrivacyClicked() = showScreen(TermsPrivacyFragment.newInstance(0).also { it.listener = this })

    /** Help: a mail to the team. */
    override fun onHelpClicked() = ShareUtils.sendFeedbackEmail(this, getString(R.string.fragment_profile_options_help))

    /** About: the terms of the app. */
    override fun onAboutClicked() = ShareUtils.openTermsAndConditions(resources, this)

    override fun onCsvImportClicked() = startActivity(CSVImporterActivity.createIntent(this))

    override fun requestPermissionsCalendar(listener: PermissionHandler, sendDoNotAskAgain: Boolean) {
        // Read and write calendar permissions are requested together, and the listener gets the
        // combined result.
        Permissions.check(this, arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR), null, null, listener)
    }

    /** Accept on the terms and privacy screen closes it. */
    override fun onLinkClicked() = onBackPressed()

    // The shared emoji keyboard: the fragment on screen registers to receive what is typed.

    override fun addEmojiReceiver(callback: StringResultCallback) {
        // There is one receiver at a time; registering replaces the previous one.
        emojiReceiver = callback
    }

    override fun removeEmojiReceiver(callback: StringResultCallback) {
        // An identity check, so a leaving fragment cannot unregister a newer receiver that
        // replaced it.
        if (emojiReceiver === callback) {
            emojiReceiver = null
        }
    }

    /** Opens the keyboard on an empty emoji field. */
    override fun showEmojiKeyboard() {
        // Clearing the field means the receiver gets only what is typed after the keyboard opens.
        // The text grows until the next call, and each change sends the whole text.
        emojiInput.setText("")
        // The field needs focus for showSoftInput to open the keyboard on it; isEmojiPickerOpen
        // reads that focus.
        emojiInput.requestFocus()
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(emojiInput, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Closes the keyboard. */
    override fun hideEmojiKeyboard() {
        // Losing focus is what isEmojiPickerOpen reads as closed.
        emojiInput.clearFocus()
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(emojiInput.windowToken, 0)
    }

    // Groups, chat, friends and user lists: the screens open over the sections, each on the back stack.

    private fun showOver(fragment: Fragment) {
        // add instead of replace: the screen below stays attached and keeps its state, and back
        // removes only the added screen.
        supportFragmentManager.beginTransaction()
            .add(R.id.main_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    // Creating a plan: its steps open one over another above the section, each answering here.

    /** The groups feed's add button: a new plan of the user's own, from its first step. */
    override fun onCreateEvent() {
        // Both conversation prefs are cleared so the new plan belongs to no chat; createGroupPlan
        // and onCreateEventRequested set them instead.
        PrefsHelper.getPrefs(this).edit()
            .putString("conversation_community_id", "").putString("conversation_group_id", "").apply()
        // This is the first step of the create flow; the later steps come back through
        // onOptionsChanged, onSelectionSaved and onOnlineSelectionSaved.
        val first = CreateSharyplanFragment.newInstance(0, false, false, false, false, "", "")
        first.setListener(this)
        showScreen(first)
    }

    /** Opens phone verification over the screen that needs a number; it closes through hidePhoneVerification. */
    private fun showPhoneVerification(listener: PhoneVerificationFragment.PhoneLinkedListener) {
        showOver(PhoneVerificationFragment.newInstance().apply { setCallback(listener) })
    }

    fun showGroupChat(group: Group) {
        showOver(GroupConversationFragment.newInstance(0, group).also { it.listener = this })
    }

    fun showInviteFriends(fromPush: Boolean = false) {
        showOver(InviteFragment.newInstance(0, fromPush).also { it.listener = this })
    }

    fun showCreateGroup() {
        showOver(CreateGroupFragment.newInstance().also { it.setListener(this) })
    }

    /**
     * Screens opened over a section call this when their view is ready; the bar stays hidden until
     * a callback such as onViewDestroyed, onFeedReady or onClose shows it again.
     */
    override fun onViewReady() {
        hideBottomNav()
    }

    /** The group screen's emoji button: the emoji keyboard opens, and what is typed goes to the registered screen. */
    override fun openEmojiPicker() {
        showEmojiKeyboard()
    }

    override fun onEmojiPickerClosed() {
        hideEmojiKeyboard()
    }

    /**
     * The picker counts as open while the hidden field has focus.
     */
    override fun isEmojiPickerOpen(): Boolean = emojiInput.hasFocus()

    /**
     * Uses the same single receiver slot as addEmojiReceiver.
     */
    override fun addListener(stringResultCallback: StringResultCallback) {
        addEmojiReceiver(stringResultCallback)
    }

    override fun removeListener(stringResultCallback: StringResultCallback) {
        removeEmojiReceiver(stringResultCallback)
    }

    override fun openSelectGroupUserFragment(g: Group, hide: Boolean) {
        showOver(AddPeopleFragment.newInstance(0, g).also { it.setListener(this) })
    }

    override fun onInviteRequested(group: Group, fromShare: Boolean, creatingGroup: Boolean) {
        showOver(AddPeopleFragment2.newInstance(0, group, fromShare, creatingGroup).also { it.listener = this })
    }

    override fun onContactsPermissionNeeded(listener: PhoneVerificationFragment.PhoneLinkedListener) {
        showPhoneVerification(listener)
    }

    override fun onGroupCreated(group: Group) {
        // Clears every stacked screen first, so the new chat opens straight over the section.
        returnToMain()
        showGroupChat(group)
    }

    override fun onGroupSelected(group: Group) {
        returnToMain()
        showGroupChat(group)
    }

    override fun onReady() {
        hideBottomNav()
    }

    override fun onViewInitialized() {
        hideBottomNav()
    }

    override fun openFriendSearch(fromPush: Boolean, fromContacts: Boolean, focusSearch: Boolean) {
        showOver(FriendSearchFragment.newInstance(0, false, fromContacts, fromContacts).also { it.setListener(this) })
    }

    override fun onAddFriendRequested(listener: PhoneVerificationFragment.PhoneLinkedListener) {
        showPhoneVerification(listener)
    }

    override fun onAddPeopleDone() {
        hideBottomNav()
    }

    /** The members of the group, and those invited to it. */
    override fun showGroupUsers(userIds: List<String>, memberIds: List<String>, bundle: Bundle, clearStack: Boolean) {
        showOver(UserListFragment.newInstance(0, userIds, false, false, bundle, null, true, memberIds).also { it.setListener(this) })
    }

    /** A group chat's create button: a plan for the group, posted to its chat (pref conversation_group_id). */
    override fun createGroupPlan(groupId: String) {
        // The community id is cleared and the group id is stored, for the later steps to read.
        PrefsHelper.getPrefs(this).edit()
            .putString("conversation_community_id", "").putString("conversation_group_id", groupId).apply()
        val first = CreateSharyplanFragment.newInstance(0, false, false, false, false, "", "", isFromGroup = true)
        first.setListener(this)
        showScreen(first)
    }

    override fun onEventReceived(event: Event) {
    }

    override fun onEventClicked(eventId: String, count: Int) {
    }

    override fun onShareGroup(group: Group) {
        showOver(AddPeopleFragment.newInstance(0, group, true).also { it.setListener(this) })
    }

    /** A one-to-one chat with the user, who invites you to it; its join button stores it. */
    override fun openPrivateChat(userId: String, addParticipantsToEvents: Boolean, bundle: Bundle) {
        // Opens nothing when no user is signed in.
        val me = FirestoreRepository.getCurrentUserId() ?: return
        // The group is built here with an empty id instead of being loaded.
        showGroupChat(Group("", userId, "", "\uD83D\uDE0E", "", listOf(userId), Status.ACTIVE,
            ConversationType.ONE_TO_ONE, null, listOf(me)))
    }

    override fun onUserSelected(userId: String, show: Boolean, reportBundle: Bundle?) = openUserProfile(userId, false, reportBundle)

    /** A feed card opens its plan (0 the info, 1 the chat). */
    override fun onEventAction(event: Event, state: Int) {
        // Unlike the id-based opens above, the whole plan is handed to the detail.
        openEventDetail(EventDetailFragment.newInstance(event, state))
    }

    override fun onCreateGroup(isManual: Boolean, address: PlaceAddress?) {
        showCreateGroup()
    }

    override fun onEventOpened(event: Event) {
    }

    override fun onFeedReady() {
        showBottomNav()
    }

    /** The in-app push about friends: adding friends, the contacts asked for once a number is linked. */
    override fun onCustomPushAccepted() {
        showInviteFriends(true)
    }

    /** The people of a plan. */
    override fun onUsersSelected(friendsId: List<String>, isManual: Boolean, event: Event?) {
        showOver(UserListFragment.newInstance(0, friendsId, false, false, null, event, false, emptyList()).also { it.setListener(this) })
    }

    override fun onPublicCommunitySelected(neighbourhood: PublicCommunity) {
        openCommunityConversation(neighbourhood)
    }

    /** The one-to-one option of the group type dialog: adding friends. */
    override fun openAddFriends() {
        showInviteFriends()
    }

    override fun onRefresh() {
    }

    override fun onBusinessSelected(businessId: String) {
        // An empty city is passed.
        showScreen(BusinessEventFragment.createForBusiness(0, businessId, "").also { it.setListener(this) })
    }

    // The page of a business, a venue or an agenda (BusinessEventFragment.BusinessEventListener); its
    // plans open through onEventAction, as discover's results do.

    /** The page of the business, the venue or the agenda that owns a plan, as its owner type says. */
    fun openOwnerPage(event: Event) {
        // An owner type other than business, third party or agenda opens nothing.
        val page = when (event.ownerType) {
            UserRole.BUSINESS -> BusinessEventFragment.createForBusiness(0, event.ownerId, event.city.orEmpty())
            UserRole.THIRD_PARTY -> BusinessEventFragment.createForThirdParty(event.provider, event.tiqetsVenueId)
            UserRole.AGENDA -> BusinessEventFragment.createForAgenda(event.ownerId, event.placeName, false)
            else -> return
        }
        // Replaces the current screen on the back stack, so back returns to the plan.
        showScreen(page.also { it.setListener(this) })
    }

    override fun showEventUsers(userIds: List<String>, isManual: Boolean, event: Event?) {
        onUsersSelected(userIds, isManual, event)
    }

    override fun onEventsListChanged(action: Int, todayList: MutableList<Event>) {
    }

    override fun onShareResult(shareResult: Int, groupId: String?) {
    }

    override fun onScreenReady() {
    }

    override fun onLogoClicked(logo: Uri?) {
    }

    override fun onRetryRequested() {
    }

    override fun onEventJoined(event: Event) {
    }

    fun openCommunityConversation(community: PublicCommunity) {
        showScreen(conversationScreen(community))
    }

    private fun conversationScreen(community: PublicCommunity) =
        CommunityConversationFragment.newInstance(0, community).apply { setListener(this@MainActivity) }

    fun openCommunityInfo(community: PrivateCommunity?, communityId: String? = null) {
        showScreen(CommunityInfoFragment.newInstance(0, community, communityId).apply { setListener(this@MainActivity) })
    }

    /**
     * Opens a public community's chat from its id, as a COMMUNITY_MESSAGE notification or a feed row
     * gives it, over the section on screen.
     */
    fun openCommunityConversation(communityId: String) {
        // The loading screen answers through onCommunityLoaded, which also handles a missing
        // community.
        showOver(CommunityConversationLoadingFragment.newInstance(0, communityId).apply { setListener(this@MainActivity) })
    }

    override fun onCommunityLoaded(community: PublicCommunity?) {
        if (community == null) {
            onCommunityMissing()
            return
        }
        // The loading screen is popped before the chat is added, so back from the chat skips it.
        supportFragmentManager.popBackStack()
        showOver(conversationScreen(community))
    }

    override fun onCommunityMissing() {
        // The loading screen is popped first, so the error shows over the screen below it.
        supportFragmentManager.popBackStack()
        showMessage(getString(R.string.communities_missing), 1, true, null)
    }

    override fun onClose() {
        // Closes the top screen and shows the bar that the screen may have hidden.
        supportFragmentManager.popBackStack()
        showBottomNav()
    }

    override fun onEventSelected(event: Event) {
        updateEvent(event)
    }

    override fun onEventAdded(event: Event) {
        updateEvent(event)
    }

    /** Joins the private community shown, after its password where it has one, as the list asks it; its info screen follows the change. */
    override fun onCommunityJoin(communityID: String, communityOwnerId: String) {
        // The join is held back: it runs at once for a community without a password, and only
        // after a matching password otherwise.
        val join = { FirestoreRepository.addPrivateCommunityUser(FirebaseFirestoreService.getFirebaseUser().uid, communityID) }
        // A failed read does nothing: there is no join and no dialog.
        com.google.firebase.firestore.FirebaseFirestore.getInstance().collection("communitiesPrivate").document(communityID).get()
            .addOnSuccessListener { document ->
                val community = FirestoreMapper.parsePrivateCommunity(document)
                // A blank stored password skips the dialog.
                if (community == null || community.password.isBlank()) return@addOnSuccessListener join()
                // lateinit lets the listener, which is built inside the constructor call, refer to
                // the dialog it belongs to.
                lateinit var dialog: PrivateCommunityAccessDialog
                dialog = PrivateCommunityAccessDialog(this, object : PrivateCommunityAccessDialog.AccessListener {
                    override fun onPasswordSubmitted(passwordInput: String) {
                        // The input is hashed with PasswordHasher.md5 and compared with the stored
                        // value; a mismatch keeps the dialog open and shows an error.
                        if (PasswordHasher.md5(passwordInput) != community.password) return dialog.showPasswordError()
                        dialog.dismiss()
                        join()
                    }
                })
                // The dialog shows the community's name.
                dialog.show(community.name)
            }
    }

    override fun onListenerResumed() {
        hideBottomNav()
    }

    override fun onListenerReady() = Unit

    // Screens of other sections that the community screens open: profiles and user lists; the plan
    // detail and the create flow are not in yet.

    override fun onEventOpened(eventId: String, position: Int) =
        openEventDetail(EventDetailFragment.newInstanceWithId(eventId, position))


    override fun onUserProfileOpened(userID: String, isCommunity: Boolean, bundle: Bundle?) = openUserProfile(userID)

    override fun onUserOpened(userID: String, isOwner: Boolean) = openUserProfile(userID)

    override fun onParticipantsOpened(userList: List<String>, bundle: Bundle?) = onUsersSelected(userList, false, null)

    override fun showUsers(userList: List<String>, isAskingFriends: Boolean, event: Event?) =
        onUsersSelected(userList, isAskingFriends, event)

    /** Only an edit hands the emoji and topic back; a new plan goes on through onOptionsChanged. */
    override fun onSubmitEvent(emoji: String, category: Category, topicID: String?) {
    }

    override fun onNavigateBack() {
        returnToMain()
    }

    override fun getCommunity(): Business? = null

    /** The emoji and topic are chosen: the plan's date and hours come next. */
    override fun onOptionsChanged(
        canWrite: Boolean,
        isAdmin: Boolean,
        isVerified: Boolean,
        privateCommunityId: String,
        userProId: String,
        isModerator: Boolean
    ) {
        // An invitation's first step hands its mode on to the when step.
        val invitation = (supportFragmentManager.findFragmentById(R.id.main_container) as? CreateSharyplanFragment)?.isInvitation() == true
        // The invitation flag is read from the first step, which is still on top of the container
        // when this runs.
        val hours = SelectHourFragment.newInstance(0, false, invitation, isAdmin, isVerified,
            privateCommunityId, userProId, isFromGroup = isModerator)
        hours.setListener(this)
        // Replaces the first step on the back stack, so back returns to it.
        showScreen(hours)
    }

    override fun onLimitReached() {
    }

    override fun getCommunityCount(): Int = 0

    override fun isPrivateCommunity(): Boolean = false

    /** The dates of a plan in a place are kept: the place is picked next. */
    override fun onSelectionSaved(updatePlan: Boolean, fullData: Boolean, isFromGroup: Boolean) {
        // The picked place comes back in onActivityResult under PLACE_PICKER_REQUEST, where the
        // when step takes it.
        startActivityForResult(PingPlacePicker.IntentBuilder().build(this), PLACE_PICKER_REQUEST)
    }

    override fun onCancelledByUser() {
        // Goes back one step.
        supportFragmentManager.popBackStack()
    }

    /** The when and where are kept: the description comes last. */
    override fun onOnlineSelectionSaved(
        updatePlan: Boolean,
        fullData: Boolean,
        shareOption: Boolean,
        privateCommunityId: String,
        userProId: String,
        isFromGroup: Boolean
    ) {
        val info = InfoEventFragment.newInstance(0, false, "", updatePlan, fullData, shareOption,
            privateCommunityId, userProId, isFromGroup)
        info.setListener(this)
        showScreen(info)
    }

    override fun onBack() {
        supportFragmentManager.popBackStack()
    }

    /**
     * Publishing, going on, cancelling and finishing all end the flow the same way: the back stack
     * is cleared and the section shows again.
     */
    override fun onPublish() {
        returnToMain()
    }

    override fun onNext() {
        returnToMain()
    }

    override fun onDescriptionSaved(description: String) {
    }

    override fun onEventCreated(event: Event) {
    }

    override fun onCancel() {
        returnToMain()
    }

    override fun onFinish() {
        returnToMain()
    }

    override fun onEventUpdated(event: Event) {
    }

    // The newer create flow, from a community's chat: the interests, then the plan's details.

    override fun onCreateEventRequested(communityID: String, placeId: String) {
        // Stores the community id and clears the group id, for the later steps of the newer flow
        // to read.
        PrefsHelper.getPrefs(this).edit()
            .putString("conversation_community_id", communityID).putString("conversation_group_id", "").apply()
        val interests = InterestsFragment.newInstance(isFromCommunity = true, communityId = communityID)
        interests.setChipListener(this)
        showScreen(interests)
    }

    override fun onChipSelected() {
        // A new details screen is built each time a chip is chosen, stacked over the interests.
        val details = EventDetailsFragment.newInstance()
        details.setListener(this)
        showScreen(details)
    }

    override fun onEventReady(event: Event) {
        returnToMain()
    }

    /** Closes the details, or the step that the details opened over them. */
    override fun onDetailsDismissed() {
        // Pops only the top entry.
        supportFragmentManager.popBackStack()
    }

    /** Not online: the place is picked next. */
    override fun onDialogCancelled() {
        // Uses the same picker and request code as the older flow; onActivityResult gives the
        // result to whichever step is on top.
        startActivityForResult(PingPlacePicker.IntentBuilder().build(this), PLACE_PICKER_REQUEST)
    }

    override fun onFragmentOpened(fragment: Fragment) {
        // Any screen a step asks for opens by replace on the back stack.
        showScreen(fragment)
    }
}
