/*
 * Drives the community info screen. loadCommunity shows loading and asks the model to listen to
 * one community, and each non-null community that comes back through onPrivateCommunityReceived
 * fills the view. That callback also starts asynchronous header-image and city-name lookups, hides
 * loading and asks the model for the community's events from the current moment. Event changes
 * return through onEventAdded, onEventModified and onEventRemoved, which pick view methods by the
 * event owner's role. Join and leave requests go through the model, and cancelObservers asks it to
 * stop listening.
 */
package app.community.events

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.base.BasePresenter
import app.data.firestore.FirestoreRepository
import app.event.Event
import app.event.PrivateCommunity
import app.model.UserRole
import app.places.GPlacesUtils
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.dornetra.Utils.ShareHelper
import es.melnevio.dornetra.R
import java.util.Calendar

/**
 * privateCommunity is set only by onPrivateCommunityReceived; memberIds, leaveCommunity, getName and
 * shareCommunity throw if called before the first non-null community arrives.
 */
class CommunityInfoPresenter(
    private val view: PostActions,
    private val context: Context,
    private val activity: Activity,
    private var model: MessageActions
) : BasePresenter(view) {

    /**
     * Replaced on every non-null delivery, so later calls always read the most recent community.
     */
    private lateinit var privateCommunity: PrivateCommunity

    /**
     * Only the city lookup's success callback writes this. It stays "" until a lookup succeeds,
     * and a failed lookup leaves the earlier value in place.
     */
    var cityName = ""
        private set

    val memberIds: List<String>
        get() = privateCommunity.usersList

    override fun getView(): PostActions {
        return view
    }

    /**
     * Requests only the ID and NAME fields, and a null placeId is sent as an empty string. On
     * success the name is stored, with null becoming "", and then reported through trackReadMore.
     * The failure listener does nothing, so a failed lookup never reaches trackReadMore.
     */
    private fun fetchCityName(placeId: String?) {
        val placeFields = listOf(Place.Field.ID, Place.Field.NAME)

        val success = OnSuccessListener<FetchPlaceResponse> { response ->
            val place = response.place
            cityName = place.name ?: ""
            // privateCommunity is read when the callback runs, not when the lookup started. If a
            // newer community arrived in between, its id and name are paired with this city name.
            getView().trackReadMore(privateCommunity.id, privateCommunity.name, cityName)
        }

        GPlacesUtils.getPlaceById(
            context, placeId ?: "", success, CityFailureListener.instance,
            placeFields, "CommunityInfoPresenter:getCityName"
        )
    }

    fun joinEvent(userId: String, eventId: String, joinMessage: String) {
        model.joinEvent(this, eventId, userId, joinMessage)
        // Tracked as soon as model.joinEvent returns. No completion result reaches this method.
        getView().trackEventJoin()
    }

    fun loadCommunity(communityId: String) {
        // Only a non-null community in onPrivateCommunityReceived hides this again. A null
        // delivery, or none at all, leaves loading shown.
        getView().showLoading()
        model.listenCommunity(this, communityId)
    }

    fun cancelObservers() {
        model.stopListening()
    }

    /**
     * A null community is ignored, leaving the view and privateCommunity unchanged. Each non-null
     * delivery repeats every step below: view updates, image and city lookups, and the events
     * request.
     */
    fun onPrivateCommunityReceived(community: PrivateCommunity?) {
        if (community != null) {
            privateCommunity = community
            getView().showName(privateCommunity.name)
            getView().setEmptyEventsText(privateCommunity.name)
            // The member count is the size of usersList as text, so three user ids show "3".
            getView().showMemberCount(privateCommunity.usersList.size.toString())
            getView().showDescription(privateCommunity.description)

            FirestoreRepository.getPrivateCommunityImageUrl(
                community.id,
                object : OnSuccessListener<Uri> {
                    override fun onSuccess(uri: Uri) {
                        getView().showHeaderImage(uri)
                    }
                },
                PhotoFailureListener.instance
            )

            // The lookup is asynchronous; trackReadMore is called with the looked-up name once it
            // succeeds.
            fetchCityName(privateCommunity.placeId)
            getView().setOwnerId(privateCommunity.ownerId)
            getView().hideLoading()

            val communityId = privateCommunity.id
            // The start time is taken on each delivery, so events before the moment the community
            // arrived are not requested.
            val calendar = Calendar.getInstance()
            val time = calendar.time
            model.listenCommunityEvents(this@CommunityInfoPresenter, communityId, time)
        }
    }

    fun onLeaveSucceeded() {
        getView().onCommunityLeft()
    }

    fun leaveCommunity(userId: String) {
        model.leaveCommunity(this, userId, privateCommunity.id)
    }

    fun getName(): String {
        return privateCommunity.name
    }

    fun onEventModified(event: Event) {
        val isCommunityEvent =
            event.ownerType == UserRole.COMMUNITY || event.ownerType == UserRole.BUSINESS

        when {
            isCommunityEvent -> getView().updateUserEvent(event)
            else -> getView().updateCommunityEvent(event)
        }
    }

    /**
     * Events owned by COMMUNITY or BUSINESS are removed by id from the community list, and all
     * other roles from the user list.
     */
    fun onEventRemoved(event: Event) {
        val isCommunityEvent =
            event.ownerType == UserRole.COMMUNITY || event.ownerType == UserRole.BUSINESS

        when {
            isCommunityEvent -> getView().removeCommunityEvent(event.id)
            else -> getView().removeUserEvent(event.id)
        }
    }

    /**
     * A BUSINESS-owned event goes to addCommunityEvent, the same as a COMMUNITY-owned one. Any
     * other owner role goes to addUserEvent.
     */
    fun onEventAdded(event: Event) {
        val isCommunityEvent =
            event.ownerType == UserRole.COMMUNITY || event.ownerType == UserRole.BUSINESS

        when {
            isCommunityEvent -> getView().addCommunityEvent(event)
            else -> getView().addUserEvent(event)
        }
    }

    fun shareCommunity(context: Context) {
        val shareText = context.getString(R.string.myplans_communities_chat_option_3_share)
        // String.format fills the share text's placeholder with the community name before it is
        // handed to ShareHelper.
        val content = String.format(shareText, privateCommunity.name)
        ShareHelper.shareText(content, context)
    }

    /** The community's link, the public form that the app's links take. */
    fun getShareLink(): String = "https://eventapp.example/?c=" + privateCommunity.id

    /** Opens the report screen for this community. */
    fun reportCommunity(context: Context) {
        context.startActivity(Intent().setClassName(context, "com.dornetra.reportActivity.ModalActivity")
            .putExtra("communityID", privateCommunity.id))
    }

    /** The community's plans from now on, delivered again to the view. */
    fun loadAllCommunityEvents() {
        // Asks again from the time of this call, so events that started before now are left out.
        model.listenCommunityEvents(this, privateCommunity.id, Calendar.getInstance().time)
    }

    fun loadAllUserEvents() {
        loadAllCommunityEvents()
    }

    fun onResume() {
        // no-op
    }


    fun onPause() {
        // no-op
    }

    /**
     * One shared, stateless instance. Failures are ignored, so cityName keeps its value and
     * trackReadMore is skipped.
     */
    class CityFailureListener : OnFailureListener {
        override fun onFailure(exception: Exception) {
            // no-op
        }

        companion object {
            val instance = CityFailureListener()
        }
    }

    /**
     * Without an image URL, showHeaderImage is never called and the view keeps its current image.
     */
    class PhotoFailureListener : OnFailureListener {
        override fun onFailure(exception: Exception) {
            // no-op
        }

        companion object {
            /**
             * A single instance is reused for every header-image request.
             */
            val instance = PhotoFailureListener()
        }
    }

}
