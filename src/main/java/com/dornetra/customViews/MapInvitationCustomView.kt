/*
 * Drives a two-sheet invitation flow over a map. The first bottom sheet lists the users to invite.
 * The second collects category, time, place and description, then sends the invitation as an Event
 * saved to Firestore. All form data lives in the UserRecord passed to setPresenter, under string
 * keys such as placeName, placeCoordinates, initialDate and finalHour; picker fragments write back
 * into it through the callbacks this view implements. Until setListener and setPresenter are
 * called, the null-safe calls make most steps do nothing.
 */
package com.dornetra.customViews

import android.content.Context
import android.content.SharedPreferences
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import app.model.UserRole
import app.model.ZoneRepository
import app.data.firestore.FirestoreRepository
import app.api.search.LocationRepository
import app.data.city.CityDataResponse
import app.event.Business
import app.event.Event
import meetup.model.Category
import meetup.model.Status
import app.places.GPlacesUtils
import app.online.ActionListener
import app.online.MapCallback
import app.online.NavigationListener
import app.event.category.VelreZaFragment
import app.event.community.DescriptionFragment
import app.addwhen.hour.SelectHourFragment2
import app.event.model.PrivacyLevel

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.model.Place
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dornetra.Utils.BusinessValidator
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.PrefsHelper
import com.dornetra.Utils.ShareHelper
import com.dornetra.Utils.TopicUtils
import com.dornetra.main.MainActivity

import es.melnevio.dornetra.R

import app.styles.ViewIds

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Implements the user list's ClickListener so taps there reach onClick, and the three listener
 * interfaces so picker fragments given this view can store their results in the presenter.
 */
class MapInvitationCustomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), HorizontalUserListCustomView.ClickListener, ActionListener, MapCallback, NavigationListener {

    /**
     * Host callbacks. Each call goes through a nullable reference, so with no listener set, taps
     * that rely on it have no effect.
     */
    interface InvitationListener {
        fun onInvitationSent()
        fun inviteUsers(uptos: List<String>, event: Event?)
        fun showInvitationWait(minutes: Int)
        fun openPlacePicker()
        fun onEventSelected(event: Event)
        fun showFragment(fragment: Fragment)
        fun prepareUpdate()
        /**
         * Compared with MainActivity.MAX_INVITEES before the send sheet opens; a null listener
         * counts as 0.
         */
        val userCount: Int
        fun showMessage(message: String, duration: Int, isError: Boolean?, action: String?)
        /**
         * Business checked by BusinessValidator.isComplete in isProfileIncomplete.
         */
        val eventFilter: Business?
        fun showMaxInvitationsReached()
        fun hasCompleteInfo(): Boolean
        fun trackScreen(screen: String)
    }

    /**
     * Key-value store behind the form; resetSteps clears it and sets its zone index.
     */
    private var presenter: UserRecord? = null
    private var listener: InvitationListener? = null

    //step1: user list
    private val invitedUsers = mutableListOf<String>()

    //step2: send event
    private var remainingMinutes: Int = 0
    /**
     * Set only by refreshSendButton: true while the last invitation is under 30 minutes old, which
     * turns the send button into a wait report.
     */
    private var invitationSent: Boolean = false

    /**
     * Only used to store the from_created_event flag when the send button is tapped.
     */
    private var prefs: SharedPreferences? = null

    /**
     * Assigned in init from the sheets inflated there, before any public method can run.
     */
    private lateinit var step1Behavior: BottomSheetBehavior<View>
    private lateinit var step2Behavior: BottomSheetBehavior<View>

    /**
     * Set by setUpLocation or, lazily, from presenter.getLocation(); the category picker opens
     * only once this is non-null.
     */
    private var location: LatLng? = null

    /**
     * Memoises findViewById results by id for getCachedView.
     */
    private val viewCache = HashMap<Int, View>()

    init {
        val inflater = LayoutInflater.from(context)
        // Inflation must come first, since every getCachedView call below looks up views from this
        // layout.
        inflater.inflate(R.layout.map_invitation_component, this, true)

        step1Behavior = BottomSheetBehavior.from(getCachedView(ViewIds.step1))
        step2Behavior = BottomSheetBehavior.from(getCachedView(ViewIds.step2))

        getCachedView(ViewIds.step1).findViewById<ButtonDouble>(ViewIds.invitation_step1_button).setTextLine2("")

        //Set listeners
        ///step1: listener to open invitation sheet
        getCachedView(ViewIds.step1).findViewById<ButtonDouble>(ViewIds.invitation_step1_button).setOnClickListener {

            //too many invitations already: let the listener report it
            if ((listener?.userCount?:0) >= MainActivity.MAX_INVITEES) {
                // Returning here keeps the profile check and the send sheet from running once the
                // limit is reached.
                listener?.showMaxInvitationsReached()
                return@setOnClickListener
            }

            // An incomplete business profile blocks the send sheet and shows a message instead.
            if (isProfileIncomplete()) {
                listener?.showMessage(context.getString(R.string.addwhat_business_missing), 1, null, null)
            } else {
                showSendStep()
            }
        }

        ///step2: listener to go back to the user list
        getCachedView(ViewIds.step2).findViewById<View>(ViewIds.invitation_step2_back).setOnClickListener { collapseAndShowUsers() }

        ///step2: listener to send the invitation or show the remaining wait
        getCachedView(ViewIds.step2).findViewById<ButtonDouble>(ViewIds.invitation_step2_button).setOnClickListener {
            // The device vibrates on every tap, including taps that only report the
            // remaining wait.
            ShareHelper.vibrate(context)

            // Written before the branch, so the flag is set even when the tap only reports the
            // wait.
            prefs?.let { PrefsHelper.put(it, "from_created_event", true) }

            if (invitationSent) {
                // The wait shown is never below one minute; for example, 0 is shown as 1.
                val timeRemaining = if (remainingMinutes == 0) remainingMinutes + 1 else remainingMinutes
                listener?.showInvitationWait(timeRemaining)
            } else {
                sendInvitation()
            }
        }

        //Set default values (call to action)
        val cta = context.getString(R.string.invitation_cta)

        getCachedView(ViewIds.step1).findViewById<ButtonDouble>(ViewIds.invitation_step1_button).setTextLine1(cta)
        getCachedView(ViewIds.step1).findViewById<ButtonDouble>(ViewIds.invitation_step1_button).setTextLine2("")

        getCachedView(ViewIds.step2).findViewById<ButtonDouble>(ViewIds.invitation_step2_button).setTextLine1(cta)
        getCachedView(ViewIds.step2).findViewById<ButtonDouble>(ViewIds.invitation_step2_button).setTextLine2("")

        if (invitedUsers.isEmpty()) {
            presenter?.getUptosInZone()?.let { invitedUsers.addAll(it) }
        }

        // Wires the four step-2 options with their default texts and click handlers.
        setupStep2Options()
    }

    /**
     * Reverse-geocodes latLng and stores the first address line as both placeName and
     * placeAddress; with no result both become an empty string. The coordinates are stored either
     * way.
     */
    private fun updateAddress(latLng:LatLng, isUpdateZone:Boolean){
        val addresses = GPlacesUtils.getAddressFromLocation(context, latLng, tag = "MapInvitationCustomView:updateLocation")
        val address = if (addresses.isNotEmpty()) addresses[0] else null
        val placeName = address?.getAddressLine(0)?:""
        presenter?.putData("placeName", placeName)
        presenter?.putData("placeAddress", placeName)
        presenter?.putData("placeCoordinates", latLng)

        // Only callers passing true refresh the "where" option's text.
        if (isUpdateZone) {
            val dataOption = getCachedView(ViewIds.step2).findViewById<InvitationOptionCustomView>(ViewIds.invitation_step2_where)
            dataOption?.setDescription(placeName)
        }

    }

    /**
     * Matches degree-minute-second pairs once spaces are removed and commas turned into spaces.
     * For example, 41°23'10.5"N, 2°10'30"E becomes 41°23'10.5"N 2°10'30"E, which matches the whole
     * pattern.
     */
    private val COORDINATES_PATTERN = Regex("([0-9]{1,2})[:|°]([0-9]{1,2})[:|'|′]?([0-9]{1,2}(?:\\.[0-9]+){0,1})?[\"|″]([N|S]) ([0-9]{1,3})[:|°]([0-9]{1,2})[:|'|′]?([0-9]{1,2}(?:\\.[0-9]+){0,1})?[\"|″]([E|W])")

    /**
     * Stores a picked Place as the invitation's place. Both place.name and place.latLng must be
     * non-null, because they are unwrapped with !!.
     */
    private fun updateFromPlace(place:Place){
        val addresses = GPlacesUtils.getAddressFromLocation(context, place.latLng, tag = "MapInvitationCustomView:updateLocation")
        val address = if (addresses.isNotEmpty()) addresses[0] else null
        val name = place.name!!
        // Normalises the name so a coordinate label with a comma after the latitude gets exactly
        // one space before the longitude.
        val name2 = name.replace(" ","").replace(",", " ")

        //a place named by its coordinates is shown by its address instead
        val placeName = if(COORDINATES_PATTERN.matches(name2) && address != null){
            address.getAddressLine(0)
        }else {
             name
        }

        presenter?.putData("placeName", placeName)
        presenter?.putData("placeAddress", placeName)

        // A fresh LatLng is stored, copied from the place's latitude and longitude.
        presenter?.putData("placeCoordinates", LatLng(place.latLng!!.latitude, place.latLng!!.longitude))

        val dataOption = getCachedView(ViewIds.step2).findViewById<InvitationOptionCustomView>(ViewIds.invitation_step2_where)
        dataOption?.setDescription(placeName)
    }

    /**
     * Returns true only when the listener exists, hasCompleteInfo() is true, and its eventFilter
     * is null or fails BusinessValidator.isComplete. In every other case, including no listener,
     * it returns false.
     */
    private fun isProfileIncomplete(): Boolean {
        var isMissing = false

        if (listener != null && listener?.hasCompleteInfo() == true) {
            val currentBusiness = listener?.eventFilter
            isMissing = currentBusiness == null || !BusinessValidator.isComplete(currentBusiness)
        }
        return isMissing
    }

    /**
     * Sets the send button from the presenter's last-invitation timestamp. A null or non-positive
     * timestamp leaves the button and both fields unchanged.
     */
    private fun refreshSendButton() {
        val lastInvitationTime = presenter?.getTimestamp()
        if (lastInvitationTime != null && lastInvitationTime > 0) {
            val currentTime = DateUtils2.getCurrentTimeMillis()
            val elapsedTime = currentTime - lastInvitationTime
            //a new invitation can be sent 30 minutes after the last one
            if (elapsedTime >= 1800000) {
                this.invitationSent = false
                remainingMinutes = 0

                val invitationButton = getCachedView(ViewIds.step2).findViewById<ButtonDouble>(ViewIds.invitation_step2_button)
                invitationButton.setYellowTint()
                invitationButton.setTextLine1(context.getString(R.string.invitation_cta))
                invitationButton.setTextLine2("")

            } else {
                val invitationButton = getCachedView(ViewIds.step2).findViewById<ButtonDouble>(ViewIds.invitation_step2_button)
                invitationButton.setGreyTint()
                invitationButton.setTextLine1(context.getString(R.string.user_sent))
                invitationButton.setTextLine2(context.getString(R.string.user_text_sent))
                this.invitationSent = true
                // Elapsed minutes are subtracted from 30. For example, 600000 ms gives 10 minutes,
                // so 20 remain; 1799999 ms gives 29, so 1 remains.
                remainingMinutes = 30 - (elapsedTime / 60000 % 60000).toInt()
            }
        }
    }

    /**
     * Collapses only the send sheet; the users sheet keeps its state.
     */
    private fun hideStep2() {
        step2Behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Used by the back control on the send sheet.
     */
    private fun collapseAndShowUsers() {
        hideStep2()
        showUsersStep()
    }

    /**
     * Writes the social-beers category and the default schedule only when the presenter holds no
     * data, so nothing already chosen is overwritten.
     */
    private fun applySocialBeerCategory() {
        presenter?.let { presenter ->
            if (presenter.isDataEmpty) {
                if (presenter.isDataEmpty) {
                    presenter.putData("emoji", context.getString(R.string.beer_emoji))
                    presenter.putData("eventType", "category_00_social_beers")
                    presenter.putData("category", Category.SOCIAL)
                    presenter.putData("subCategoryText", TopicUtils.getTopicDescription("category_00_social_beers"))

                    saveScheduleToPresenter()
                }
            }
        }
    }

    //STEP 1
    private fun refreshUserList() {
        // Falls back to the presenter's users in the zone only when the list is empty; a list
        // given to setUpUptosInZone2 is kept.
        if (invitedUsers.isEmpty()) {
            presenter?.getUptosInZone()?.let { invitedUsers.addAll(it) }

        }

        // Above 99 the count is capped: 150 users shows "+" plus the plural text formatted with
        // 99. Exactly 1 uses the singular text, and 0 uses the plural text.
        val numberPersons:String = if(invitedUsers.size > 99){
            val placeholder = context.getString(R.string.invitation_people)
            val count= String.format(placeholder, 99)
            "+$count"
        }else if(invitedUsers.size == 1){
            val placeholder = context.getString(R.string.invitation_people_sing)
            String.format(placeholder, invitedUsers.size)
        }else{
            val placeholder = context.getString(R.string.invitation_people)
            String.format(placeholder, invitedUsers.size)
        }

        val subtitleWord = context.getString(R.string.invitation_amount, numberPersons)

        val subtitle = String.format(subtitleWord)
        getCachedView(ViewIds.step1).findViewById<TextView>(ViewIds.invitation_step1_title).text = subtitle

        // Passes a copy of the list, plus the current user id or an empty string when none is
        // signed in.
        getCachedView(ViewIds.step1).findViewById<HorizontalUserListCustomView>(ViewIds.invitation_step1_users)?.setUsers(invitedUsers.toList(), UserRole.USER, FirestoreRepository.getCurrentUserId()?:"")
    }

    //STEP 2
    private fun sendInvitation() {
        // Builds the place map from presenter data. A LatLng must already be stored under
        // placeCoordinates by updateAddress or updateFromPlace, because the cast below has no
        // fallback.
        val invitation = HashMap<String, Any>()
        invitation.put("address", presenter?.getData("placeAddress") ?: "")
        invitation.put("name", presenter?.getData("placeName") ?: "")
        val latLng = presenter?.getData("placeCoordinates") as LatLng
        invitation.put("latitude", latLng.latitude)
        invitation.put("longitude", latLng.longitude)
        // Zones come from ZoneRepository for the chosen coordinates.
        invitation.put("mapZones", ZoneRepository.getZonesByLocation(latLng))

        val description = HashMap<String, String>()
        description.put("CAT", "")
        // Only the ENG description is filled, from the user's text or the default info string; CAT
        // and ESP stay empty, as do all three name entries.
        description["ENG"] = presenter?.getData("description") as? String ?: context.getString(R.string.user_info)
        description.put("ESP", "")


        val nameMap = HashMap<String, String>()
        nameMap.put("CAT", "")
        nameMap.put("ENG", "")
        nameMap.put("ESP", "")

        // Schedule keys are written from the default time range only when no start date is
        // stored yet, so a schedule picked by the user is kept.
        if ((presenter?.getData("initialDate") as? String).isNullOrBlank()) {
            saveScheduleToPresenter()
        }

        var initialDate = presenter?.getData("initialDate") as? String
        var initialHour = presenter?.getData("initialHour") as? String
        var endDate = presenter?.getData("finalDate") as? String
        var endHour = presenter?.getData("finalHour") as? String

        if(initialDate.isNullOrBlank()) {
            saveScheduleToPresenter()
             initialDate = presenter?.getData("initialDate") as? String
             initialHour = presenter?.getData("initialHour") as? String
             endDate = presenter?.getData("finalDate") as? String
             endHour = presenter?.getData("finalHour") as? String
        }

        // Date and hour are joined with " - " to match the pattern below. For example, an hour of
        // 21:30 follows the yyyy-MM-dd date after " - ".
        val initDate = "$initialDate - $initialHour"
        val finalDate = "$endDate - $endHour"

        val format = SimpleDateFormat("yyyy-MM-dd - HH:mm", Locale.getDefault())
        val startEventDate = format.parse(initDate)
        val endEventDate = format.parse(finalDate)

        // Assembled from presenter data with fallbacks: the beer emoji, Category.SOCIAL and an
        // empty event type. The status is Status.INVITATION, the privacy is PUBLIC, and a list
        // holding only the current user's id is included.
        val event = Event(
                "",
                invitation,
                description,
                nameMap,
                presenter?.getData("emoji") as? String ?: context.getString(R.string.beer_emoji),
                "",
                "",
                HashMap<String, String>(),
                endEventDate,
                startEventDate,
                UserRole.USER,
                presenter?.userId?:"",
                "",
                Status.INVITATION,
                presenter?.getData("category") as? Category ?: Category.SOCIAL,
                presenter?.getData("eventType") as? String ?: "",
                ArrayList(),
                mutableListOf(FirestoreRepository.getCurrentUserId()?:""),
                "",
                rank = 0L,
                rankHistory = HashMap<String, List<Long>>(),
                privacy = PrivacyLevel.PUBLIC)

        // The city is looked up before saving, so event.city is filled in when the event reaches
        // Firestore. The listeners fire only after a successful save; a failed lookup or save is
        // reported through showMessage.
        LocationRepository.getCity(event.latLng.latitude, event.latLng.longitude)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : io.reactivex.functions.Consumer<CityDataResponse> {
            // Runs on the main thread because of observeOn, so the listener callbacks below touch
            // the UI there.
            override fun accept(cityDataResponse: CityDataResponse) {
                with(cityDataResponse) {
                    event.city = city
                }
                FirestoreRepository.saveEvent(
                    event,
                    OnSuccessListener {
                        // Logs the id of the saved event and hands that event, not the local one,
                        // to onEventSelected.
                        com.orhanobut.logger.Logger.d("Invitation Sent: " + it.id)
                        listener?.onEventSelected(it)
                        listener?.onInvitationSent()
                    },
                    OnFailureListener { e ->
                        listener?.showMessage(e.localizedMessage ?: e.toString(), 1, true, null)
                    }
                )
            }
        }, object : io.reactivex.functions.Consumer<Throwable> {
            override fun accept(throwable: Throwable) {
                listener?.showMessage(throwable.localizedMessage ?: throwable.toString(), 1, true, null)
            }
        })
    }

    /**
     * Configures each option's emoji, title, default text and click action. Every call also resets
     * the stored schedule to the default range through saveScheduleToPresenter.
     */
    private fun setupStep2Options() {

        getCachedView(ViewIds.step2).findViewById<InvitationOptionCustomView>(ViewIds.invitation_step2_category).configure(
            context.getString(R.string.beer_emoji),
            context.getString(R.string.invitation_category),
            TopicUtils.getTopicDescription("category_00_social_beers")) {

            // The location is resolved lazily on first tap; if it is still null, the category
            // picker is not shown.
            if(location == null){
                location = presenter?.getLocation()
            }

            location?.let {
                val fragment = VelreZaFragment.newInstance("", true)
                fragment.setListener(this)
                listener?.showFragment(fragment)
            }

        }

        val defaultHours = DateUtils2.getDefaultTimeRange()

        saveScheduleToPresenter()


        // The default label is built from the same default range as the stored schedule, so the
        // two agree until a time is picked.
        getCachedView(ViewIds.step2).findViewById<InvitationOptionCustomView>(ViewIds.invitation_step2_when).configure(
            context.getString(R.string.hour_clock_emoji) ,
            context.getString(R.string.invitation_when) ,
            "${defaultHours.initHour}:${defaultHours.initMins}h - ${defaultHours.endHour}:${defaultHours.endMins}h"
        ) {
            val fragment = SelectHourFragment2.newInstance("", null, true)
            fragment.setListener(this)
            listener?.showFragment(fragment )
        }

        // The place picker is opened by the host; its result comes back through setPresenter or
        // setUpLocation.
        getCachedView(ViewIds.step2).findViewById<InvitationOptionCustomView>(ViewIds.invitation_step2_where)
                .configure(context.getString(R.string.localization_emoji), context.getString(R.string.invitation_where), context.getString(R.string.invitation_where_default))
            {
                listener?.openPlacePicker()
            }

        getCachedView(ViewIds.step2).findViewById<InvitationOptionCustomView>(ViewIds.invitation_step2_description).configure( context.getString(R.string.write_hand_emoji) ,  context.getString(R.string.invitation_description), context.getString(R.string.user_info)) {
            val fragment = DescriptionFragment.newInstance("", true)
            fragment.setListener(this)
            listener?.showFragment(fragment)
        }

    }

    /**
     * Stores the default time range as today's start and an end date. The end date moves to
     * tomorrow when the end hour is below the start hour; for example, 22:00 to 01:00 compares 1 <
     * 22, so the end falls tomorrow.
     */
    private fun saveScheduleToPresenter(){
        val timeRange = DateUtils2.getDefaultTimeRange()
        val todayDate = DateUtils2.getTodayString()
        //a range ending before it starts finishes the next day
        val tomorrowDate =
            if (timeRange.endHour.toInt() < timeRange.initHour.toInt()) DateUtils2.getTomorrowDate() else DateUtils2.getTodayString()

        // Hours are stored as "hour:mins" strings, which sendInvitation parses with HH:mm.
        presenter?.putData("initialDate", todayDate)
        presenter?.putData("initialHour", "${timeRange.initHour}:${timeRange.initMins}")
        presenter?.putData("finalDate", tomorrowDate)
        presenter?.putData("finalHour", "${timeRange.endHour}:${timeRange.endMins}")
    }

    /**
     * Closing a picker asks the host to refresh.
     */
    override fun onDismiss() {
        listener?.prepareUpdate()
    }

    /**
     * Stored under description, which sendInvitation reads for the ENG text and setPresenter
     * shows.
     */
    override fun onDescriptionSaved(description: String) {
        presenter?.putData("description", description)
        listener?.prepareUpdate()
    }

    /**
     * Stores the picked category under the same four keys applySocialBeerCategory fills. Unlike
     * the other callbacks, it does not call prepareUpdate.
     */
    override fun onActionSelected(emoji: String, category: Category, eventType: String, subCategoryText: String) {
        presenter?.putData("emoji", emoji)
        presenter?.putData("eventType", eventType)
        presenter?.putData("category", category)
        presenter?.putData("subCategoryText", subCategoryText)

    }

    /**
     * Merges the fragment's result map into the presenter, overwriting keys already present, then
     * asks the host to refresh.
     */
    override fun onResultReady(dataMap: HashMap<String, Any>) {
        presenter?.putAllData(dataMap)
        listener?.prepareUpdate()
    }

    ///user step listener: invite view (step1)
    override fun onClick() {
        // Hands a copy of the invited list to the host, with no event.
        listener?.inviteUsers(invitedUsers.toList(), null)
    }

    /**
     * Collapses both sheets, wipes all form data and returns the zone index to 0.
     */
    fun resetSteps() {
        step1Behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        step2Behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        presenter?.clearData()
        presenter?.setZoneIndex(0)
    }

    /**
     * Removing the handler keeps taps on the invite view from reaching onClick while the send
     * sheet is shown.
     */
    fun disableStep1(){
        //step1: stop listening for invite clicks
        getCachedView(ViewIds.step1).findViewById<View>(ViewIds.invitation_step1_invite).setOnClickListener(null)

        step1Behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * True only when both sheets are collapsed; isSending is true when either is expanded.
     */
    fun isCollapsed(): Boolean {
        return step1Behavior.state == BottomSheetBehavior.STATE_COLLAPSED && step2Behavior.state == BottomSheetBehavior.STATE_COLLAPSED
    }

    fun setListener(listener: InvitationListener?) {
        this.listener = listener
    }

    fun setPrefs(preferences: SharedPreferences) {
        this.prefs = preferences
    }

    /**
     * Fills default data when the presenter is empty, then refreshes every option's text from the
     * stored keys with fallbacks.
     */
    fun setPresenter(presenter: UserRecord) {
        this.presenter = presenter
        applySocialBeerCategory()

        getCachedView(ViewIds.step2).findViewById<InvitationOptionCustomView>(ViewIds.invitation_step2_category).setEmoji(presenter.getData("emoji") as? String ?: context.getString(R.string.beer_emoji))
        getCachedView(ViewIds.step2).findViewById<InvitationOptionCustomView>(ViewIds.invitation_step2_category).setDescription(presenter.getData("subCategoryText") as? String ?: TopicUtils.getTopicDescription("category_00_social_beers"))


        val defaultHours = DateUtils2.getDefaultTimeRange()
        val placeholderDefault:String = "${defaultHours.initHour}:${defaultHours.initMins}"
        val placeholderDefaultEnd:String = "${defaultHours.endHour}:${defaultHours.endMins}"

        val defaultDate = context.getString(R.string.invitation_when_default)
        // Formats the "when" text from the stored hours, falling back per value to the default
        // range.
        val activityTime = String.format(
            defaultDate,
            presenter.getData("initialHour") as? String ?: placeholderDefault,
            presenter.getData("finalHour") as? String ?: placeholderDefaultEnd
        )

        getCachedView(ViewIds.step2).findViewById<InvitationOptionCustomView>(ViewIds.invitation_step2_when).setDescription(activityTime)

        getCachedView(ViewIds.step2).findViewById<InvitationOptionCustomView>(ViewIds.invitation_step2_description).setDescription(presenter.getData("description") as? String ?: resources.getString(R.string.invitation_description))

        // A stored Place takes precedence and is shown through updateFromPlace; a non-Place value
        // under "place" updates nothing.
        if(presenter.getData("place") != null){
            val place = presenter.getData("place") as? Place
            place?.let { updateFromPlace(it) }
        }else{
            getCachedView(ViewIds.step2).findViewById<InvitationOptionCustomView>(ViewIds.invitation_step2_where).setDescription(presenter.getData("placeName") as? String ?: context.getString(R.string.invitation_where_default))
        }
    }

    /**
     * Keeps the location for the category picker and shows its geocoded address in the "where"
     * option.
     */
    fun setUpLocation(latLng: LatLng) {
        this.location = latLng
        updateAddress(latLng, true)
    }

    ///update step2: main users list
    fun setUpUptosInZone2(uptosInZone: MutableList<String>) {
        // Replaces the list rather than appending, so the sheet shows exactly the given users.
        invitedUsers.clear()
        invitedUsers.addAll(uptosInZone)
        this.refreshUserList()
    }

    /**
     * Rewires the step-2 options first, which also resets the stored schedule to the default
     * range.
     */
    fun showUsersStep() {
        setupStep2Options()

        // Re-attaches the invite handler that disableStep1 removes.
        getCachedView(ViewIds.step1).findViewById<View>(ViewIds.invitation_step1_invite).setOnClickListener {
            onClick()
        }

        //show users instead send step
        step1Behavior.state = BottomSheetBehavior.STATE_EXPANDED

        listener?.trackScreen("s_1_2_users")

        // Zone index 1 marks the users step, 2 the send step and 0 a reset.
        presenter?.setZoneIndex(1)
        this.refreshUserList()
    }

    /**
     * Disables and collapses the users sheet before expanding the send sheet, so only one is open.
     */
    fun showSendStep() {
        disableStep1()

        // Refreshing the send button here recomputes the 30-minute wait every time the send sheet
        // opens.
        refreshUserList()
        applySocialBeerCategory()

        presenter?.setZoneIndex(2)
        this.refreshSendButton()
        this.listener?.trackScreen("s_1_3_send")
        this.step2Behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun isSending() = this.step1Behavior.state == BottomSheetBehavior.STATE_EXPANDED || this.step2Behavior.state == BottomSheetBehavior.STATE_EXPANDED

    /**
     * Looks up each id only on first use and returns the cached view afterwards.
     */
    fun getCachedView(id: Int): View {
        return viewCache.getOrPut(id) { findViewById(id) }
    }
}
