/*
 * Holds the state of an event being filled in on a creation form, publishes its display text
 * through LiveData, and on submit builds an Event and saves it through FirestoreRepository.
 * Construction starts a location lookup (permission check, last known location, reverse geocoding,
 * or a default city as fallback), fills default dates and loads the current user's record. Each
 * setter writes a private field and the matching LiveData, so observers always see what the next
 * submit will use. After a save, messages are posted to the community or group set by id, and a
 * public event outside a community is also posted to public communities of its city whose
 * categories include its subcategory.
 */
package app.event.create

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Address
import android.location.Location
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.firestore.FirestoreRepository
import app.event.Event
import app.event.Message
import app.event.PublicCommunity
import app.event.User
import app.event.model.PrivacyLevel
import app.firestore.parser.FirestoreMapper
import app.model.NotificationType
import app.model.PlaceAddress
import app.model.UserRole
import app.model.ZoneRepository
import app.places.GPlacesUtils
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import com.dornetra.Utils.CityDefaults
import com.dornetra.Utils.DateUtils2
import com.orhanobut.logger.Logger
import meetup.model.Category
import meetup.model.ItemType
import meetup.model.Status
import es.melnevio.dornetra.R
import java.util.Calendar
import java.util.Date

/**
 * All context use goes through getAppContext, which returns the application context, so strings,
 * permission checks and geocoding do not depend on an Activity.
 */
class EventInfoViewModel(application: Application) : AndroidViewModel(application) {
    // Event data - based on EVENT CREATION
    private var emoji: String? = null
    /**
     * Set only together with emoji and subCategory by setCategory; buildEvent returns null while
     * any of them is null.
     */
    private var category: Category? = null
    private var subCategory: String? = null
    private var description: String? = null
    private var startDate: Date? = null
    private var endDate: Date? = null
    /**
     * A picked place is used by buildPlaceData ahead of the geocoded address, but only when the
     * event is not online.
     */
    private var place: Place? = null
    private var privacy: PrivacyLevel? = null
    /**
     * Empty until setPlace or a successful reverse geocoding fills it; reset restores it from the
     * cached geocoded address.
     */
    private var cityName: String = ""
    private var online: Boolean = false
    /**
     * Cleared by every call to setOnline, so a link has to be set after switching to online, not
     * before.
     */
    private var link: String? = null
    /**
     * First reverse-geocoding result; once set, requestCurrentLocation skips the permission and
     * location lookup and reuses its thoroughfare as the label.
     */
    private var geocodedAddress: Address? = null
    /**
     * Kept in step with submitEnabledData by setSubmitEnabled.
     */
    private var submitEnabled: Boolean = false
    /**
     * Holds the current user's record parsed in init, not a community; it stays null until that
     * load succeeds, and createEvent then skips the text message.
     */
    private var community: User? = null
    private var communityId: String = ""
    private var groupId: String = ""
    /**
     * Empty when there is no signed-in user; it becomes both the owner id and the only attendee of
     * the built event.
     */
    private val userId: String = FirestoreRepository.getCurrentUserId() ?: ""

    // Observables - based on EVENT CREATION
    private val privacyText = MutableLiveData<String>()
    private val descriptionText = MutableLiveData<String>()
    private val descriptionError = MutableLiveData<Boolean>(false)
    private val categoryPair = MutableLiveData<Pair<String, String>>()
    private val dateText = MutableLiveData<String>()
    private val locationText = MutableLiveData<String>()
    /**
     * Starts as true; only setSubmitEnabled, directly or through reset, changes it.
     */
    private val submitEnabledData = MutableLiveData<Boolean>(true)

    /**
     * Dates are filled synchronously so dateText has a value for the first observer, while the
     * location and user lookups finish later through their listeners; a failed user load is
     * ignored.
     */
    init {
        requestCurrentLocation()
        setDefaultDates()

        FirestoreRepository.getUser(userId,
            OnSuccessListener { documentSnapshot ->
                community = FirestoreMapper.parseUser(documentSnapshot)
            },
            InitFailureListener)
    }

    // Setters - externally based on EVENT CREATION
    fun setCommunityId(communityId: String) {
        this.communityId = communityId
    }

    fun setGroupId(groupId: String) {
        this.groupId = groupId
    }

    fun setSubmitEnabled(enabled: Boolean) {
        this.submitEnabled = enabled
        // LiveData.setValue must run on the main thread, so this setter, like the others here,
        // must be called from it.
        this.submitEnabledData.value = enabled
    }

    fun setCategory(emoji: String, category: Category, subCategory: String, subCategoryName: String) {
        this.emoji = emoji
        this.category = category
        this.subCategory = subCategory

        // Observers get the emoji with the display name, while the field keeps the subCategory
        // value that goes into the event.
        this.categoryPair.value = Pair(emoji, subCategoryName)
    }

    fun setDescription(description: String) {
        this.description = description

        this.descriptionText.value = description
        // Editing the description clears the error flag that submit raises when no description was
        // given.
        this.descriptionError.value = false
    }

    fun setPrivacy(privacy: PrivacyLevel) {
        this.privacy = privacy

        // The when covers every PrivacyLevel; GROUP shows the same text as PRIVATE.
        val privacyText = when (privacy) {
            PrivacyLevel.PUBLIC -> getAppContext().getString(R.string.details_privacy_public)
            PrivacyLevel.PRIVATE -> getAppContext().getString(R.string.details_privacy_private)
            PrivacyLevel.FRIENDS -> getAppContext().getString(R.string.details_privacy_friends)
            PrivacyLevel.GROUP ->  getAppContext().getString(R.string.details_privacy_private)
        }

        this.privacyText.value = privacyText
    }

    /**
     * Each side is joined as date, a space, then hour; a missing key becomes the text null inside
     * the string handed to updateDateRange.
     */
    fun setDatesFromMap(date: HashMap<String, Any>) {
        updateDateRange(
            "${date["initialDate"]} ${date["initialHour"]}",
            "${date["finalDate"]} ${date["finalHour"]}"
        )
    }

    fun setPlace(place: Place, cityName: String) {
        Logger.d(place)

        this.place = place
        // Label is the place name when it is non-blank, else its address, else an empty string.
        val locationLabel = place.name.takeIf { it != null && it.isNotBlank() } ?: place.address ?: ""

        // The city comes from the caller, not from the Place, and is what buildPlaceData writes as
        // the event city.
        this.cityName = cityName

        this.locationText.value = locationLabel
    }

    fun setOnline(isOnline: Boolean) {
        this.online = isOnline
        // Switching either way drops the link, so a link never survives a change of mode.
        this.link = null

        if (!isOnline) {
            // Refresh location label when coming back from online
            if (place != null) {
                setPlace(place!!, cityName)
            } else {
                // With no picked place the label falls back to fixed text rather than the geocoded
                // street.
                this.locationText.value = "In this area"
            }
        }
    }

    fun setLink(link: String) {
        this.link = link
        // The link replaces the location label while the event is online.
        this.locationText.value = link
    }

    // Getters - externally based on EVENT CREATION
    fun hasPrivacy(): Boolean = privacyText.value != null

    fun hasCommunity(): Boolean = communityId.isNotBlank()

    fun hasGroup(): Boolean = groupId.isNotBlank()

    fun getCategoryPair(): LiveData<Pair<String, String>> = categoryPair

    fun getDescriptionText(): LiveData<String> = descriptionText

    fun getDescriptionError(): LiveData<Boolean> = descriptionError

    fun getSubmitEnabled(): LiveData<Boolean> = submitEnabledData

    fun getPrivacyText(): LiveData<String> = privacyText

    fun getDateText(): LiveData<String> = dateText

    fun getLocationText(): LiveData<String> = locationText

    // Methods - internal based on EVENT CREATION
    private fun updateDateRange(initialDate: String, finalDate: String) {
        // Both strings come from setDatesFromMap or setDefaultDates; a string that does not parse
        // leaves the date null.
        this.startDate = DateUtils2.parseDateTime(initialDate)
        this.endDate = DateUtils2.parseDateTime(finalDate)

        if (this.startDate != null && this.endDate != null) {
            // An end earlier than the start is read as the next day: start 22:00 and end 01:00 on
            // the same date give an end of 01:00 on the following day. Only one day is added.
            if (this.endDate!!.before(this.startDate)) {
                val calendar = Calendar.getInstance()
                calendar.time = this.endDate!!

                calendar.add(Calendar.DAY_OF_MONTH, 1)

                this.endDate = calendar.time
            }
        }

        // Requires both strings to have parsed; a null date throws here.
        this.dateText.value = DateUtils2.formatTimeRange(this.startDate!!, this.endDate!!, this.getAppContext())
    }

    private fun setDefaultDates() {
        val defaultDates = DateUtils2.getDefaultTimeRange()
        val todayDate = DateUtils2.getTodayString()

        // Builds today plus the default start and end times and passes them through
        // updateDateRange, so a default range crossing midnight is wrapped in the same way.
        this.updateDateRange("$todayDate ${defaultDates.initHour}:${defaultDates.initMins}", "$todayDate ${defaultDates.endHour}:${defaultDates.endMins}")
    }

    private fun requestCurrentLocation() {
        // A cached address means the lookup already succeeded once, so only the label is
        // refreshed.
        if (geocodedAddress == null) {
            val locationService = LocationServices.getFusedLocationProviderClient(getAppContext())

            if (locationService != null) {
                    try {
                        val locationPermissions = arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        )

                        // getAppContext returns a non-null Context, so this block always runs.
                        getAppContext()?.let {
                            // No rationale or options are passed; each outcome, granted or
                            // refused, arrives at LocationPermissionListener.
                            Permissions.check(it, locationPermissions, null, null,
                                LocationPermissionListener(permissions = locationPermissions, client = locationService, viewModel = this))
                        }

                    } catch (ex: Exception) {
                        val defaultLocation = CityDefaults.getDefaultCity()
                        this.updateAddressFromCoordinates(defaultLocation.lat, defaultLocation.lon)
                    }
            }
        } else {
            this.locationText.value = geocodedAddress!!.thoroughfare ?: ""
        }
    }

    private fun updateAddressFromCoordinates(latitude: Double, longitude: Double) {
        val appContext = getAppContext()
        // Reverse-geocodes the coordinates; only the first result is used.
        val geocodedAddresses: List<Address?> = GPlacesUtils.getAddressFromLocation(appContext, LatLng(latitude, longitude), tag = "")

        // An empty result leaves the previous address, label and city unchanged.
        if (geocodedAddresses.size > 0) {
            this.geocodedAddress = geocodedAddresses[0]
            this.locationText.value = geocodedAddress?.thoroughfare ?: ""
            this.cityName = geocodedAddress?.locality ?: ""
        }
    }

    private fun buildDescriptionTranslations(): HashMap<String, String> {
        val description: HashMap<String, String> = HashMap<String, String>()
        // Falls back to a default string, although submit only calls buildEvent once a description
        // has been set.
        val descriptionFinal: String = if (this.description == null) {
            getAppContext().getString(R.string.wanna_add_some_info)
        } else {
            this.description!!
        }

        // Only ENG carries text; ESP and CAT are present as empty strings so all three keys always
        // exist.
        description["ESP"] = ""
        description["CAT"] = ""
        description["ENG"] = descriptionFinal

        return description
    }

    /**
     * Used as the event title map, so a new event's title is empty in every language.
     */
    private fun buildEmptyTranslations(): HashMap<String, String> {
        val description: HashMap<String, String> = HashMap<String, String>()

        description["ESP"] = ""
        description["CAT"] = ""
        description["ENG"] = ""

        return description
    }

    private fun buildSubCategoryTranslations(): HashMap<String, String> {
        val subCategories: HashMap<String, String> = HashMap<String, String>()

        // Without a link the map is empty, rather than holding three empty keys.
        if (this.link != null) {
            subCategories["CAT"] = ""
            subCategories["ESP"] = ""
            subCategories["ENG"] = this.link!!
        }

        return subCategories
    }

    private fun buildPlaceData(): HashMap<String, Any> {
        val place = HashMap<String, Any>()

        // Priority is online, then a picked place, then the geocoded address; with none of them
        // the map is returned empty.
        if (online) {
            val appLatitude = geocodedAddress?.latitude ?: CityDefaults.getDefaultLocation().latitude
            val appLongitude = geocodedAddress?.longitude ?: CityDefaults.getDefaultLocation().longitude
            // A blank city falls back to a fixed city name.
            val appCity = cityName.takeIf { it.isNotBlank() } ?: "Barcelona"
            place["name"] = "Online"
            place["latitude"] = appLatitude
            place["longitude"] = appLongitude
            place["address"] = "Online"
            place["city"] = appCity
            // The zones of the coordinates are kept and the online tag is added to them.
            place["mapZones"] = ZoneRepository.getZonesByLocation(LatLng(appLatitude, appLongitude)).toMutableList().apply { add("online") }
        } else if (this.place != null) {
            val rawName = this.place!!.name
            val placeName = if (rawName.isNullOrBlank()) this.place!!.address ?: "" else rawName

            place["name"] = placeName
            // The picked place must carry coordinates; latLng is asserted non-null.
            place["latitude"] = this.place!!.latLng!!.latitude
            place["longitude"] = this.place!!.latLng!!.longitude
            place["address"] = this.place!!.address ?: ""
            place["mapZones"] = ZoneRepository.getZonesByLocation(this.place!!.latLng!!)
            place["city"] = cityName
        } else if (geocodedAddress != null) {
            place["name"] = geocodedAddress!!.thoroughfare
            place["latitude"] = geocodedAddress!!.latitude
            place["longitude"] = geocodedAddress!!.longitude
            place["address"] = geocodedAddress!!.thoroughfare
            place["city"] = geocodedAddress!!.locality ?: ""
            place["mapZones"] = ZoneRepository.getZonesByLocation(LatLng(geocodedAddress!!.latitude, geocodedAddress!!.longitude))
        }

        return place
    }

    private fun buildEvent(): Event? {
        // Restores dates left null, so only a failed parse can still block the build.
        if (this.startDate == null || this.endDate == null) {
            setDefaultDates()
        }

        // Any missing field returns null, and submit then does nothing: no save, no callback, no
        // error.
        if (this.emoji != null && this.startDate != null && this.endDate != null && this.category != null && this.subCategory != null && this.privacy != null) {
            val location = buildPlaceData()
            val titles = buildDescriptionTranslations()
            // The description map goes to description and the empty map to title.
            val subCategories = buildEmptyTranslations()

            // The owner starts as the only attendee; invitations start empty.
            val attendees = mutableListOf<String>(this.userId)
            val event = Event(
                id = "",
                emoji = this.emoji!!,
                infoUrl = this.link ?: "",
                infoUrlLoc = buildSubCategoryTranslations(),
                dateTo = this.endDate!!,
                ownerId = this.userId,
                status = Status.ACTIVE,
                category = category!!,
                categoriesSub = this.subCategory!!,
                dateFrom = this.startDate!!,
                description = titles,
                title = subCategories,
                ownerCommunityId = this.communityId,
                image = "",
                invitations = ArrayList<String>(),
                ownerType = UserRole.USER,
                usersList = attendees,
                place = location,
                isTouristic = false,
                privacy = this.privacy!!,
                isOnline = this.online,
                rank = 0,
                rankHistory = HashMap(),
            )

            return event
        } else {
            return null
        }
    }

    /**
     * Clears the form for a new event; community and group ids survive only when their flag is
     * true, and submit is enabled only in those cases.
     */
    fun reset(communityCreation: Boolean, groupCreation: Boolean) {
        // Setting the texts to null makes observers see an empty form, and hasPrivacy false.
        this.privacyText.value = null
        this.descriptionText.value = null
        this.categoryPair.value = null
        this.dateText.value = null
        this.locationText.value = null

        this.privacy = PrivacyLevel.PUBLIC
        this.emoji = null
        this.category = null
        this.subCategory = null
        this.description = null
        this.startDate = null
        this.endDate = null
        this.place = null
        // City falls back to the cached geocoded locality, since no place is picked any more.
        this.cityName = geocodedAddress?.locality ?: ""
        this.online = false
        this.communityId = if (communityCreation) this.communityId else ""
        this.groupId = if (groupCreation) this.groupId else ""

        this.setSubmitEnabled(communityCreation || groupCreation)

        // With a cached address this only relabels; otherwise it runs the whole permission and
        // location lookup again.
        this.requestCurrentLocation()
        this.setDefaultDates()
    }

    fun submit(callback: (Event) -> Unit, onError: (Exception) -> Unit) {
        // Only a null description is refused; an empty string passes.
        if (this.description == null) {
            this.descriptionError.value = true
        } else {
            this.descriptionError.value = false

            val event = this.buildEvent()

            if (event != null) {
                // A null event means required fields are missing, and neither callback nor onError
                // is called.
                createEvent(event, callback, onError)
            }
        }
    }

    private fun createEvent(event: Event, callback: (Event) -> Unit, onError: (Exception) -> Unit) {
        FirestoreRepository.createEvent(
            event,
            OnSuccessListener<Event> { eventCreated: Event? ->
                val eventId = eventCreated!!.id
                Logger.d("EVENT CREATED : $eventId")
                event.id = eventId

                // A community id takes precedence: when both ids are set, only community messages
                // are posted.
                if (this.communityId.isNotBlank()) {
                    val eventCreatedtId = HashMap<String, String>()
                    eventCreatedtId["eventId"] = eventId
                    // The EVENT message carries the new event id in its map; the text message,
                    // when there is one, is posted before it.
                    val createdAt = Message("", Calendar.getInstance().time, event.ownerId, "", "", ItemType.EVENT, Status.ACTIVE, NotificationType.MESSAGE, eventCreatedtId)
                    val user = community
                    if (user != null) {
                        val textUser = String.format(getAppContext().getString(R.string.user_created_event), user.name)
                        // In the community branch the text message has an empty sender id, whereas
                        // the group branch uses the owner id.
                        val message = Message("", Calendar.getInstance().time, "", user.name, textUser, ItemType.TEXT, Status.ACTIVE, NotificationType.NONE, HashMap<String, String>())

                        FirestoreRepository.addCommunityMessage(this.communityId, message)
                    }
                    FirestoreRepository.addCommunityMessage(this.communityId, createdAt)
                } else if (this.groupId.isNotBlank()) {
                    val eventCreatedtId = HashMap<String, String>()
                    eventCreatedtId["eventId"] = eventId
                    val createdAt = Message("", Calendar.getInstance().time, event.ownerId, "", "", ItemType.EVENT, Status.ACTIVE, NotificationType.MESSAGE, eventCreatedtId)
                    val user = community
                    if (user != null) {
                        val textUser = String.format(getAppContext().getString(R.string.user_created_event), user.name)
                        val message = Message("", Calendar.getInstance().time, event!!.ownerId, user.name, textUser, ItemType.TEXT, Status.ACTIVE, NotificationType.NONE, HashMap<String, String>())

                        FirestoreRepository.addGroupMessage(this.groupId, message)
                    }
                    FirestoreRepository.addGroupMessage(this.groupId, createdAt)
                }

                // Public events created outside a community are offered to the communities of their city
                if (eventCreated.privacy == PrivacyLevel.PUBLIC && communityId.isBlank()) {
                    checkIfEventMustBeInCommunity(event = event, eventId = eventId, appContext = getAppContext())
                }

                // The callback gets the event returned by the save and does not wait for the city
                // lookup.
                callback(eventCreated)
            },
            CreateEventFailureListener(onError)
        )
    }

    /**
     * Builds a PlaceAddress from the event coordinates and city; its locality is later the query
     * text for the city lookup. Any exception is only printed, so the event stays saved without
     * being offered to public communities.
     */
    private fun checkIfEventMustBeInCommunity(event: Event, eventId: String, appContext: Context) {
        try {
            val city = event.city ?: ""
            val cityPlace = PlaceAddress(
                event.latLng.latitude,
                event.latLng.longitude,
                "",
                city,
                ""
            )

            resolveCityPlaceId(cityPlace, event, eventId, appContext)
        } catch (e: Exception) {
            println("checkIfEventMustBeInCommunity: trying to know if event can be send to public community")
        }
    }

    private fun resolveCityPlaceId(cityPlace: PlaceAddress, event: Event, eventId: String, appContext: Context) {
        try {
            val predictionsListener: OnSuccessListener<FindAutocompletePredictionsResponse> =
                object : OnSuccessListener<FindAutocompletePredictionsResponse> {

                    override fun onSuccess(autocompletePredictions: FindAutocompletePredictionsResponse?) {
                        // Takes the place id of the first prediction only; with no predictions
                        // nothing more happens.
                        if (autocompletePredictions!!.autocompletePredictions.isNotEmpty()) {
                            val prediction = autocompletePredictions!!.autocompletePredictions[0]
                            val placeId = prediction.getPlaceId()
                            cityPlace.placeId = placeId
                            addEventToPlaceCommunities(event, eventId, cityPlace)
                        }
                    }
                }

            // Searches the city name inside the default bounds, limited to cities; a failure goes
            // to CityLookupFailureListener and is ignored.
            GPlacesUtils.getAutoCompletePredictions(
                appContext, cityPlace.locality,
                CityDefaults.getBounds(), TypeFilter.CITIES,
                predictionsListener, CityLookupFailureListener,
                "InfoEventModelImpl:getCityPlaceInformation")

        } catch (ex: java.lang.Exception) {
            return
        }
    }

    private fun addEventToPlaceCommunities(event: Event, eventId: String, placeAddress: PlaceAddress) {
        // The listener compares each returned community's categories with the event's subcategory.
        val communitiesListener = CommunityEventListener(event, eventId)

        FirestoreRepository.getCommunitiesByPlace(placeAddress.placeId, communitiesListener, PlaceIdFailureListener)
    }

    /**
     * The lookup listeners ignore failures, so a failed lookup gives no feedback; a failed save is
     * handed to submit's error block, and its callback is not run.
     */
    private object InitFailureListener : OnFailureListener {
        override fun onFailure(ex: kotlin.Exception) {}
    }

    private class CreateEventFailureListener(private val onError: (Exception) -> Unit) : OnFailureListener {
        override fun onFailure(ex: kotlin.Exception) = onError(ex)
    }

    private object PlaceIdFailureListener : OnFailureListener {
        override fun onFailure(ex: kotlin.Exception) {}
    }

    private object CityLookupFailureListener : OnFailureListener {
        override fun onFailure(ex: kotlin.Exception) {}
    }

    /**
     * Every refusal path (blocked, denied, just blocked) geocodes the default city; only a grant
     * reads the device's last known location.
     */
    private class LocationPermissionListener(private val permissions: Array<String>,
                                             private val client: FusedLocationProviderClient,
                                             private val viewModel: EventInfoViewModel) : PermissionHandler() {
        override fun onBlocked(context: Context?, deniedPermissions: ArrayList<String>?): Boolean {
            val defaultLocation = CityDefaults.getDefaultCity()

            viewModel.updateAddressFromCoordinates(defaultLocation.lat, defaultLocation.lon)
            return super.onBlocked(context, deniedPermissions)
        }

        override fun onDenied(context: Context?, allPermissionsDenied: ArrayList<String>?) {
            super.onDenied(context, allPermissionsDenied)

            val defaultLocation = CityDefaults.getDefaultCity()
            viewModel.updateAddressFromCoordinates(defaultLocation.lat, defaultLocation.lon)
        }

        override fun onGranted() {
            // PERMISSIONS GRANTED LETS REQUEST THE LOCATION
            this.client.lastLocation
                .addOnSuccessListener(object : OnSuccessListener<Location> {
                    override fun onSuccess(location: Location?) {
                        // A null last known location, for example when none has been recorded yet,
                        // falls back to the default city.
                        var latitude = 0.0
                        var longitude = 0.0

                        if (location == null) {
                            val defaultLocation = CityDefaults.getDefaultCity()
                            latitude = defaultLocation.lat
                            longitude = defaultLocation.lon
                        } else {
                            latitude = location!!.latitude
                            longitude = location!!.longitude
                        }

                        viewModel.updateAddressFromCoordinates(latitude!!, longitude!!)
                    }
                })
        }

        override fun onJustBlocked(context: Context?, permanentlyDeniedPermissions: ArrayList<String>?, allPermissionsDenied: ArrayList<String>?) {
            super.onJustBlocked(context, permanentlyDeniedPermissions, allPermissionsDenied)

            val defaultLocation = CityDefaults.getDefaultCity()
            viewModel.updateAddressFromCoordinates(defaultLocation.lat, defaultLocation.lon)
        }
    }

    private class CommunityEventListener(private val event: Event, private val eventId: String) : OnSuccessListener<MutableList<PublicCommunity>> {
        override fun onSuccess(communitiesList: MutableList<PublicCommunity>?) {
            // Each community whose categories contain the event's subcategory gets one EVENT
            // message with the event id; the others are skipped.
            for (community in communitiesList!!) {
                var categories: List<String> = community.categories
                var eventSubCategory: String = event.categoriesSub

                if (categories.contains(eventSubCategory)) {
                    // ADD EVENT TO THE community
                    val eventCreatedtId = HashMap<String, String>()
                    eventCreatedtId["eventId"] = eventId
                    val createdAt = Message("", Calendar.getInstance().time, event.ownerId, "", "", ItemType.EVENT, Status.ACTIVE, NotificationType.MESSAGE, eventCreatedtId)

                    FirestoreRepository.addCommunityMessage(community.id, createdAt)
                }
            }
        }
    }

    private fun getAppContext(): Context {
        // Returns the application context rather than an Activity, matching the lifetime of an
        // AndroidViewModel.
        return getApplication<Application>().applicationContext
    }
}
