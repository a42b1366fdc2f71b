/*
 * Drives a business profile screen. load records the id and starts a business listener on the
 * model, and each snapshot comes back through onBusinessLoaded to fill the title, subtitle,
 * description, images and coordinates, log a profile view and start listening for the business's
 * events. Event changes then arrive through addOrUpdateEvent, updateEvent and removeEvent, and
 * each is sent to the today or next list depending on EventOwnership.isEventToday. Separately, the
 * constructor fetches the signed-in user's record into businessInfo, which shareToGroup checks to
 * decide whether to post a text message before the event message. Joins, directions and profile
 * views are reported to SearchTracker.
 */
package app.chat.view

import android.content.Context
import android.net.Uri
import app.agenda.presenter.ItemActions
import app.base.BasePresenter
import app.data.firestore.FirebaseFirestoreService
import app.event.Business
import app.event.Event
import app.event.Group
import app.event.Message
import app.event.User
import app.firestore.parser.FirestoreMapper
import meetup.model.ItemType
import meetup.model.Status
import app.model.NotificationType
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.GeoPoint
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.EventOwnership
import com.dornetra.Utils.Language
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.ShareHelper
import com.dornetra.Utils.TextUtils
import es.melnevio.dornetra.R
import java.util.Calendar
import java.util.HashMap

/**
 * fromCity only matters to analytics: logDirections and logBusinessProfileView skip logging when
 * it is empty.
 */
class BusinessProfilePresenter(private val view: ChatView,
                               private val model: ChatEvents,
                               private val context: Context,
                               private val userId: String,
                               private val fromCity: String)
    : BasePresenter(view), ItemActions {

    /**
     * Assigned in load; reading it before load has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var businessId: String
    /**
     * Counts onDismiss calls and is never reset.
     */
    private var loadedCount: Int = 0
    /**
     * Holds the latest profile passed to onBusinessLoaded. It stays null until the first existing
     * snapshot arrives, so until then getName returns an empty string and the analytics methods
     * log nothing.
     */
    private var business: Business? = null
    private var businessInfo: User? = null
    private val currentUserId: String

    init {
        // Falls back to an empty string when nobody is signed in, and getUser is still called with
        // that id.
        currentUserId = FirebaseFirestoreService.getCurrentUserId() ?: ""

        // The fetch is asynchronous. IgnoreErrorListener swallows any failure, which leaves
        // businessInfo null for the presenter's whole life.
        FirebaseFirestoreService.getUser(currentUserId, OnSuccessListener<DocumentSnapshot> {

            val user = FirestoreMapper.parseUser(it)

            // Until this callback arrives, shareToGroup posts only the event message and skips
            // the text message.
            businessInfo = user

        }, IgnoreErrorListener)


    }

    /**
     * Collects event fields for the business_event_view_joins event. Free-text fields go through
     * TextUtils.truncate with a limit of 100, and the description is always taken in English,
     * whatever the current UI language is.
     */
    private fun logEventJoinAnalytics(event: Event) {

        val params: MutableList<Pair<String, Any?>> = mutableListOf()

        val description = TextUtils.truncate(event.getLocalizedDescription(Language.ENG.code), 100)
        params.add(Pair("business_event_description", description))

        val startDate = DateUtils2.formatDate(event.getDateFrom())
        params.add(Pair("business_event_init_date", startDate))

        val address = TextUtils.truncate(event.placeName, 100)
        params.add(Pair("business_event_place", address))

        val categories = TextUtils.truncate(event.getCategoriesSub(), 100)
        params.add(Pair("business_event_category", categories))

        params.add(Pair("business_event_emoji", event.getEmoji()))
        params.add(Pair("business_event_bus_owner_id", event.getOwnerId()))
        params.add(Pair("business_event_id", event.getId()))

        SearchTracker.helper.logStringEvent("business_event_view_joins", params)
    }

    /**
     * An event goes to the today list when isEventToday returns true and to the next list
     * otherwise. updateEvent and addOrUpdateEvent use the same split.
     */
    override fun removeEvent(event: Event) {

        if (EventOwnership.isEventToday(event)){
            getView().removeTodayEvent(event.getId())

        }else{
            getView().removeNextEvent(event.getId())
        }
    }

    override fun showPlace(event: Event) {}

    override fun stopListening() {
        model.stopListening()
    }

    override fun updateEvent(event: Event) {
        if (EventOwnership.isEventToday(event)) {
            // It's mine
            getView().updateTodayEvent(event)

        } else {
            getView().updateNextEvent(event)
        }
    }

    override fun hideLoader() {
        getView().hideLoader()
    }

    override fun replaceJoinedEvent(eventThirdPartyId: String, newEvent: Event) {
    }

    /**
     * Joins through the invitation path with a localized message. Analytics are logged right after
     * the request is issued, without waiting for it to succeed.
     */
    override fun joinEvent(userId: String, event: Event) {

        val eventId = event.getId()
        val joinMessage = context.getString(R.string.notification_joined_event)

        model.joinEventWithInvitation(this, userId, eventId, joinMessage)

        logEventJoinAnalytics(event)

    }

    /**
     * The loader is hidden at once rather than when the first snapshot arrives. The profile
     * content fills in later through onBusinessLoaded.
     */
    override fun load(businessID: String) {

        this.businessId = businessID

        // When the profile belongs to the caller's own userId, the view refreshes before
        // its loader ends and the profile listener starts.
        if (userId == businessID) {

            getView().hideOptionsButton()
        }

        getView().hideLoader()

        model.listenBusiness(this, businessId)

    }

    override fun getName(): String {
        return business?.name ?: ""
    }

    /**
     * Returns the latitude; the value is 0.0 until a business with coordinates
     * loads.
     */
    override fun getLatitude(): Double {
        return latitude
    }

    /**
     * Returns the longitude, also 0.0 until coordinates load.
     */
    override fun getLongitude(): Double {
        return longitude
    }

    override fun showLogo(uri: Uri) {}

    /**
     * Sends an email with an empty body. The subject is the localized report template formatted
     * with the business name, which is null if no profile has loaded yet.
     */
    override fun sendReport(context: Context) {
        // We send an email with subject
        val subject = String.format(context.getString(R.string.business_10_denunciar_subject), business?.name)
        ShareHelper.sendEmail(context, subject, "")
    }

    /**
     * Posts up to two group messages. It reads the signed-in id afresh instead of using the field.
     * With no signed-in user nothing is posted and callback never runs.
     */
    override fun shareToGroup(event: Event, group: Group, callback: () -> Unit) {

        val eventInfo = HashMap<String, String>()
        eventInfo.put("eventId", event.id)

        val currentUserId = FirebaseFirestoreService.getCurrentUserId()
        if (currentUserId != null) {

            // The field is copied to a local val so that the null check smart-casts, since the
            // field is a var.
            val businessInfo = businessInfo
            if (businessInfo != null) {
                val now = Calendar.getInstance().time
                val message = Message("",
                        now,
                        currentUserId,
                        businessInfo.name,
                        String.format(context.getString(R.string.share_event_text), businessInfo.name),
                        ItemType.TEXT,
                        Status.ACTIVE,
                        NotificationType.NONE,
                        HashMap()
                )

                // When businessInfo is loaded, this TEXT message is added before the EVENT
                // message.
                FirebaseFirestoreService.addGroupMessage(group.groupId, message)

            }

            val now = Calendar.getInstance().time
            // Carries the event id under the key eventId. Its sender name and text are empty
            // strings.
            val eventMessage = Message("",
                    now,
                    currentUserId,
                    "",
                    "",
                    ItemType.EVENT,
                    Status.ACTIVE,
                    NotificationType.MESSAGE,
                    eventInfo)

            FirebaseFirestoreService.addGroupMessage(group.groupId, eventMessage)

            // Runs as soon as the writes are issued. Nothing here waits for their result.
            callback()

        }

    }

    override fun addOrUpdateEvent(event: Event) {
        if (EventOwnership.isEventToday(event)) {
            // It's mine
            getView().addOrUpdateTodayEvent(event)

        } else {
            getView().addOrUpdateNextEvent(event)
        }
    }

    override fun getView(): ChatView {
        return view
    }

    /**
     * Logs only when a profile has loaded and both the business name and fromCity are non-empty.
     * Name and city are truncated to 100.
     */
    override fun logDirections(){

        val business = this.business

        if (business != null) {

            if (business.name.isNotEmpty() && fromCity.isNotEmpty()) {

                val params: MutableList<Pair<String, Any?>> = mutableListOf()

                val name = TextUtils.truncate(business.name, 100)
                params.add(Pair("business_global_name", name))

                val city = TextUtils.truncate(fromCity, 100)
                params.add(Pair("business_global_city", city))

                params.add(Pair("business_global_ID", business.id))

                SearchTracker.helper.logStringEvent("business_global_directions", params)
            }
        }

    }

    /**
     * Takes the same parameters as logDirections under a different event name. Because
     * onBusinessLoaded calls it, it logs once per profile snapshot.
     */
    private fun logBusinessProfileView() {

        val business = this.business

        if (business != null) {

            if (business.name.isNotEmpty() && fromCity.isNotEmpty()) {

                val params: MutableList<Pair<String, Any?>> = mutableListOf()

                val name = TextUtils.truncate(business.name, 100)
                params.add(Pair("business_global_name", name))

                val city = TextUtils.truncate(fromCity, 100)
                params.add(Pair("business_global_city", city))

                params.add(Pair("business_global_ID", business.id))

                SearchTracker.helper.logStringEvent("business_global_view_profile", params)
            }
        }

    }

    /**
     * Runs for every snapshot of the business document. Each update therefore repeats the image
     * requests and the profile-view log, and makes a new listenBusinessEvents call with the
     * current time. A null profile is ignored and the earlier state is kept.
     */
    fun onBusinessLoaded(business: Business?) {

        if (business != null) {

            this.business = business

            // Coordinate information
            if (business.businessInfo.containsKey("coordinates")) {

                // The stored value must be a GeoPoint, or this cast throws. When the key is
                // absent, latitude and longitude keep their previous values.
                val geoPoint = business.businessInfo.get("coordinates") as GeoPoint
                latitude = geoPoint.latitude
                longitude = geoPoint.longitude
            }

            val description = business.getLocalizedDescription(Language.getCurrentLanguage())
            view.showDescription(description)

            if (business.businessInfo.containsKey("address")) {

                // The address must be stored as a String, or this cast throws. When the key is
                // absent, the subtitle is left as it was.
                view.showSubtitle(business.businessInfo.get("address") as String)
            }
            view.showTitle(business.name)

            val avatarListener = object : OnSuccessListener<Uri> {
                override fun onSuccess(uri: Uri) {

                    view.showHeaderImage(uri)
                }
            }

            val imageListener = object : OnSuccessListener<Uri> {
                override fun onSuccess(uri: Uri) {

                    view.showLogo(uri)
                }
            }

            // Header and logo load independently. Failures are ignored, so the view keeps whatever
            // image it showed before.
            FirebaseFirestoreService.getBusinessHeaderUrl(business.id, avatarListener, IgnoreImageErrorListener)
            FirebaseFirestoreService.getBusinessLogoUrl(business.id, imageListener, IgnoreImageErrorListener)

            logBusinessProfileView()

            model.listenBusinessEvents(this, business.id, Calendar.getInstance().time)

        }

    }

    object IgnoreErrorListener: OnFailureListener {
        override fun onFailure(exception: Exception) {

        }

    }

    object IgnoreImageErrorListener: OnFailureListener {
        override fun onFailure(exception: Exception) {


        }

    }

    private var latitude: Double = 0.toDouble()
    private var longitude: Double = 0.toDouble()

    override fun onDismiss() {

        // The prefix increment counts this call first. Calls 1 to 12 leave the loader alone, and
        // the 13th call and every call after it hide it.
        if (++loadedCount >= 13) {
            view.hideLoader()
        }

    }


}
