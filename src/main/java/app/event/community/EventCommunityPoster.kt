/*
 * Creates an event in Firestore and then posts messages about it to a community, a group or city
 * communities, depending on the share flags. shareEvent drives everything: once creation succeeds
 * it stores the new id on the event, tells the presenter, and picks the explicit share branch.
 * Public events that are not shared and not tied to a group also go through a city lookup: the
 * locality becomes an autocomplete place id, that place's communities are fetched, and
 * CommunityEventsListener posts to those whose categories match. The community user loaded in init
 * is the sender of the group intro text.
 */
package app.event.community

import android.content.Context
import app.data.firestore.FirebaseDataSource
import app.data.firestore.FirestoreRepository
import app.event.Event
import app.event.Message
import app.event.PublicCommunity
import app.event.User
import app.event.model.PrivacyLevel
import app.firestore.parser.FirestoreMapper
import app.model.NotificationType
import app.model.PlaceAddress
import app.online.SessionViewModel
import app.places.GPlacesUtils
import app.logging.Logger
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.dornetra.Utils.CityDefaults
import es.melnevio.dornetra.R
import meetup.model.ItemType
import meetup.model.Status
import java.util.Calendar
import java.util.HashMap

class EventCommunityPoster(private val repo: FirebaseDataSource) : ShareHandler {

    /**
     * Set by bindEvent or shareEvent; calling a presenter method before either of them throws
     * because the property is not initialised.
     */
    lateinit var presenter: EventCreatePresenter

    /**
     * Falls back to an empty string when no user id is available, so getUser in init is then
     * called with an empty id.
     */
    private val publicCommunityId: String = FirestoreRepository.getCurrentUserId() ?: ""
    /**
     * Stays null until the init lookup succeeds; while it is null, shareEvent skips the intro text
     * in the group branch.
     */
    private var community: User? = null

    /**
     * The fetch is asynchronous, so a shareEvent that completes before it returns sees community
     * as null.
     */
    init {
        FirestoreRepository.getUser(
                publicCommunityId,
                OnSuccessListener { document ->
                    community = FirestoreMapper.parseUser(document)
                },
                InitFailureListener
        )
    }

    /**
     * Any exception while building the address or starting the lookup is printed, and the event is
     * then not posted to city communities.
     */
    private fun checkIfEventMustBeInCommunity(event: Event, eventId: String, context: Context) {
        try {
            // The city, or an empty string when it is null, is passed in the fourth position; the
            // lookup below searches by address.locality.
            val address = PlaceAddress(
                    event.latLng.latitude,
                    event.latLng.longitude,
                    "",
                    event.city ?: "",
                    ""
            )

            lookupCityPlace(address,event, eventId,context)
        } catch (e: Exception) {
            println("checkIfEventMustBeInCommunity: trying to know if event can be send to public community")
        }
    }

    // Resolves the event's locality to a city place id before posting to that city's communities.
    private fun lookupCityPlace(address: PlaceAddress,event: Event,eventId: String, context: Context) {
        try {
            val onSuccessListener = OnSuccessListener { response: FindAutocompletePredictionsResponse ->

                if (response.autocompletePredictions.isNotEmpty()) {
                    // Only the first prediction is used; an empty prediction list means the event
                    // is posted to no city community.
                    val prediction = response.autocompletePredictions[0]
                    address.placeId = prediction.placeId
                    postToCommunities(event,eventId, address)
                }
            }

            // The search is limited to the default city bounds and to city-type results; failures
            // go to CityLookupFailureListener.
            GPlacesUtils.getAutoCompletePredictions(
                context,
                address.locality,
                CityDefaults.helper.getBounds(),
                TypeFilter.CITIES,
                onSuccessListener,
                CityLookupFailureListener,
                "InfoEventModelImpl:getCityPlaceInformation"
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Requires address.placeId, which lookupCityPlace sets just before the call.
     */
    private fun postToCommunities(event: Event,eventId: String, address: PlaceAddress) {
        FirestoreRepository.getCommunitiesByPlace(
                address.placeId,
                CommunityEventsListener(event,eventId),
                CommunityFetchFailureListener
        )
    }

    /**
     * Only stores the presenter and refreshes its view; the view model argument is not read.
     */
    override fun bindEvent(invitationViewModel: SessionViewModel, infoEventPresenter: EventCreatePresenter) {
        presenter = infoEventPresenter
        presenter.refreshView()
    }

    /**
     * The publicCommunityId parameter shadows the field of the same name; inside, the bare name
     * means the parameter, and this.publicCommunityId means the current user id.
     */
    override fun shareEvent(infoEventPresenter: EventCreatePresenter,
                            event: Event,
                            sharing: Boolean,
                            relatedToGroup: Boolean,
                            publicCommunityId: String,
                            context: Context,
                            shareToGroup: Boolean,
                            groupId: String) {

        presenter = infoEventPresenter

        FirestoreRepository.createEvent(
                event,
                OnSuccessListener {
                    val eventId = it.id
                    Logger.debug("EVENT CREATED : $eventId")
                    // The id is written onto the event before sendEvent, so the presenter receives
                    // an event that carries its Firestore id.
                    event.id = eventId
                    presenter.sendEvent(event)

                    // For example, sharing=true, relatedToGroup=false and a non-blank id post one
                    // EVENT message to that community, and the group branch is skipped even when
                    // shareToGroup is true.
                    if (sharing && !relatedToGroup && publicCommunityId.isNotBlank()) {
                        val params = HashMap<String, String>()
                        params["eventId"] = eventId

                        FirestoreRepository.addCommunityMessage(publicCommunityId, Message(
                                "",
                                Calendar.getInstance().time,
                                event.ownerId,
                                "",
                                "",
                                ItemType.EVENT,
                                Status.ACTIVE,
                                NotificationType.MESSAGE,
                                params
                        ))

                    } else if(shareToGroup && groupId.isNotBlank()) {
                            // This branch runs whenever the first condition fails, so it can run
                            // alongside the city posting below; sharing=false,
                            // relatedToGroup=false and shareToGroup=true on a public event posts
                            // to the group and also starts the city lookup.
                            val params = HashMap<String, String>()
                            params["eventId"] = eventId

                            // A local copy of the mutable property allows the null check to
                            // smart-cast it.
                            val community = community
                            if(community != null) {
                                // The intro text is sent as the community user, with its name
                                // filled into the share_event_text format, before the event
                                // message itself.
                                FirestoreRepository.addGroupMessage(groupId, Message(
                                        "",
                                        Calendar.getInstance().time,
                                        this.publicCommunityId,
                                        community.name,
                                        String.format(context.getString(R.string.share_event_text), community.name),
                                        ItemType.TEXT,
                                        Status.ACTIVE,
                                        NotificationType.NONE,
                                        HashMap<String, String>()
                                ))
                            }

                            // Unlike the intro text, this event message is posted even when the
                            // community user has not loaded.
                            FirestoreRepository.addGroupMessage(groupId, Message(
                                    "",
                                    Calendar.getInstance().time,
                                    event.ownerId,
                                    "",
                                    "",
                                    ItemType.EVENT,
                                    Status.ACTIVE,
                                    NotificationType.MESSAGE,
                                    params
                            ))
                        }

                    // City-community posting runs only for a public event that is neither shared
                    // nor tied to a group, and only after the explicit share branches above.
                    if(!sharing && !relatedToGroup && event.privacy == PrivacyLevel.PUBLIC) {
                        checkIfEventMustBeInCommunity(
                                event,
                                eventId,
                                context
                        )
                    }

                    // Runs after the message posts have been started, not after they finish,
                    // because those writes are not awaited here.
                    presenter.displayEvent(it)
                },
                EventCreateFailureListener
        )
    }

    /**
     * The four failure listeners have empty bodies, so a failed fetch, lookup or creation produces
     * no callback to the presenter.
     */
    private object InitFailureListener: OnFailureListener {
        override fun onFailure(error: Exception) { }
    }

    private object CommunityFetchFailureListener: OnFailureListener {
        override fun onFailure(error: Exception) { }
    }

    private object EventCreateFailureListener: OnFailureListener {
        override fun onFailure(error: Exception) { }
    }

    private object CityLookupFailureListener: OnFailureListener {
        override fun onFailure(error: Exception) { }
    }

    /**
     * Carries the event and its id into the community callback, because the listener is built
     * before the communities arrive.
     */
    private class CommunityEventsListener(private val event: Event,
                                          private val eventId: String):
            OnSuccessListener<List<PublicCommunity>> {
        override fun onSuccess(communitiesList: List<PublicCommunity>) {
            for(publicCommunity in communitiesList) {
                // The event's categoriesSub must be one element of the community's categories;
                // every matching community gets its own EVENT message, and a community list with
                // no match sends nothing.
                if(publicCommunity.categories.contains(event.categoriesSub)){
                    val params = HashMap<String, String>()
                    params["eventId"] = eventId

                    FirestoreRepository.addCommunityMessage(publicCommunity.id, Message(
                            "",
                            Calendar.getInstance().time,
                            event.ownerId,
                            "",
                            "",
                            ItemType.EVENT,
                            Status.ACTIVE,
                            NotificationType.MESSAGE,
                            params
                    ))
                }
            }
        }
    }
}
