/*
 * Drives the community-picking screen. It settles on a city in one of three ways: from the
 * device's last location matched against city autocomplete results, from a default city, or from
 * setCity. It then asks the model to load public communities and businesses for that city, and the
 * model answers through setPublicCommunities and setBusinesses, which push the lists to the view.
 * Private communities load only after a business is picked in onBusinessSelected. Picks are
 * toggled into selectedCommunities and sent to the model in a single joinCommunities call by
 * submitSelections, which also logs analytics for each pick. selectedCity must be set before
 * loaded results arrive, because several callbacks dereference it.
 */
package app.communities

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Location
import androidx.core.content.ContextCompat
import app.base.BasePresenter
import app.event.Business
import app.event.PrivateCommunity
import app.event.PublicCommunity
import app.data.firestore.FirebaseFirestoreService
import app.model.PlaceAddress
import app.places.GPlacesUtils
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dornetra.Utils.CityDefaults
import com.dornetra.Utils.NetworkUtils
import com.dornetra.Utils.PasswordHasher
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.ShareHelper
import com.dornetra.Utils.TextUtils
import com.dornetra.Utils.Language
import es.melnevio.dornetra.R

class CommunitiesPresenter(
    private val view: CommunityView,
    val model: CommunityController,
    private var hideJoined: Boolean,
    private val context: Context,
    private val activity: Activity,
) : BasePresenter(view) {

    /**
     * Holds the value of Language.getCurrentLanguage(). TieBreakingComparator passes it to
     * getLocalizedName, so communities with equal dates are ordered by the name in that language.
     */
    private val sessionId: String = Language.getCurrentLanguage()
    /**
     * Read once at construction. Every membership check and join here uses it, except
     * onCommunityClicked, which takes the user id as a parameter.
     */
    private var userUid: String = FirebaseFirestoreService.getFirebaseUser().uid
    /**
     * These three lists are replaced wholesale by the matching set methods. submitSelections looks
     * up selected ids in the two community lists to find what to log.
     */
    private var publicCommunities: MutableList<PublicCommunity> = mutableListOf()
    private var privateCommunities: MutableList<PrivateCommunity> = mutableListOf()
    private var businesses: MutableList<Business> = mutableListOf()
    private var mFusedLocationClient: FusedLocationProviderClient? =
        LocationServices.getFusedLocationProviderClient(activity)

    // Selected community ids mapped to their type: 0 = public, 1 = private
    private var selectedCommunities: HashMap<String, Int> = HashMap()
    /**
     * Null until a location lookup, the default city or setCity fills it. loadCommunities treats
     * null as the signal to resolve a location first, while getCity, setPublicCommunities and
     * trackGlobalJoins expect it to be set.
     */
    private var selectedCity: PlaceAddress? = null
    /**
     * Kept from onBusinessSelected so setPrivateCommunities can label the private list with the
     * business name.
     */
    private var selectedBusiness: Business? = null


    private fun putSelection(communityID: String, type: Int) {
        selectedCommunities[communityID] = type
    }

    /**
     * Adds the id when absent and removes it when present, then shows the new count. For example,
     * picking A, then B, then A again shows 1, 2, then 1.
     */
    private fun toggleSelection(communityID: String, type: Int) {
        if (isSelected(communityID)) {
            removeSelection(communityID)
        } else {
            putSelection(communityID, type)
        }
        updateSelectedCount(selectedCommunities.size)
    }

    /**
     * Searches city predictions for the address locality, bounded by CityDefaults' bounds. Only a
     * prediction whose primary text equals the locality exactly is accepted, and its placeId
     * becomes part of selectedCity before public communities and businesses are loaded.
     */
    private fun findCityFromAddress(address: Address) {
        val cityBounds = CityDefaults.helper.getBounds()
        GPlacesUtils.getAutoCompletePredictions(context,
            address.locality,
            cityBounds,
            TypeFilter.CITIES,
            { response ->
                val predictionGot =
                    response.autocompletePredictions.find { prediction -> prediction.getPrimaryText(null).toString() == address.locality }

                predictionGot?.let { prediction ->
                    selectedCity = PlaceAddress(
                        address.latitude, address.longitude,
                        address.countryCode,
                        address.locality,
                        prediction.placeId
                    )
                    model.loadPublicCommunities(selectedCity!!, this)
                    model.loadBusinesses(selectedCity!!, this)
                }
                // Having no exact match, or a failed request, both fall back to the default city,
                // so a load is always started either way.
                if (predictionGot == null) {
                    useDefaultCity()
                }
            },
            OnFailureListener { useDefaultCity() }, "CommunitiesPresenter:findAllDataLocalization"
        )
    }

    /**
     * Both fine and coarse permission must be granted before the last known location is read. The
     * success listener is tied to the activity, so Play Services drops it when the activity stops.
     */
    private fun requestLocation() {
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            &&
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            this.mFusedLocationClient!!.lastLocation.addOnSuccessListener(
                activity,
                OnSuccessListener { location -> processLocation(location) })
        } else if (!NetworkUtils.helper.isLocationAvailable(context, activity)) {
            // With no location available, the default city is set first, so the nested
            // loadCommunities call takes its non-null branch and starts loading.
            setCity(CityDefaults.helper.getDefaultCity())
            loadCommunities()
        }
    }

    private fun removeSelection(communityID: String) {
        selectedCommunities.remove(communityID)
    }

    private fun useDefaultCity() {
        selectedCity = CityDefaults.helper.getDefaultCity()
        model.loadPublicCommunities(selectedCity!!, this)
        model.loadBusinesses(selectedCity!!, this)
    }


    /**
     * Only the first geocoded address is used. A null location or an empty geocoder result loads
     * the default city instead. Any exception is recorded to Crashlytics rather than thrown.
     */
    private fun processLocation(location: Location?) {
        try {
            if (location != null) {
                val address = GPlacesUtils.getAddressFromLocation(
                    this.context,
                    LatLng(location.latitude, location.longitude),
                    tag = "CommunitiesPresenter:setUserLocation")
                if (address.isNotEmpty()) {
                    findCityFromAddress(address[0])
                } else {
                    selectedCity = CityDefaults.helper.getDefaultCity()
                    model.loadPublicCommunities(selectedCity!!, this)
                    model.loadBusinesses(selectedCity!!, this)
                }
            } else {
                selectedCity = CityDefaults.helper.getDefaultCity()
                model.loadPublicCommunities(selectedCity!!, this)
                model.loadBusinesses(selectedCity!!, this)
            }
        } catch (exc: Exception) {
            FirebaseCrashlytics.getInstance().recordException(exc)
        }
    }

    /**
     * Name and city are cut to at most 100 characters before logging, but the id is sent as is.
     * The city comes from selectedCity, so it must already be set.
     */
    private fun trackGlobalJoins(privateCommunity: PrivateCommunity) {
        val data = arrayListOf<Pair<String, String?>>()
        data.add(
            Pair(
                "community_global_name",
                TextUtils.truncate(privateCommunity.name, 100)
            )
        )
        data.add(
            Pair(
                "community_global_city",
                TextUtils.truncate(selectedCity!!.locality, 100)
            )
        )
        data.add(
            Pair(
                "community_global_ID",
                privateCommunity.id
            )
        )
        SearchTracker.helper.logStringEvent("community_global_joins", data)
    }


    private fun updateSelectedCount(count: Int) {
        view.showSelectedCount(count)
    }

    /**
     * True when the id is present with either type, public or private.
     */
    fun isSelected(communityID: String): Boolean {

        val selected = selectedCommunities[communityID]

        if (selected == null) {
            return false
        } else {
            return true
        }
    }

    override fun getView(): CommunityView {
        return view
    }

    /**
     * Throws NullPointerException if no city has been resolved or set yet.
     */
    fun getCity(): PlaceAddress {
        return selectedCity!!
    }

    fun selectPrivateCommunity(privateCommunity: PrivateCommunity) {
        toggleSelection(privateCommunity.id, 1)
    }

    fun selectPublicCommunity(community: PublicCommunity) {
        toggleSelection(community.id, 0)
    }

    fun contactUs(isPublic: Boolean, context: Context) {
        val title: String =
            context.getString(R.string.communities_contact_us_subject)

        ShareHelper.sendFeedbackEmail(context, title)
    }

    /**
     * Members go straight to the conversation. Anyone else triggers a join through the model,
     * which receives the adapter.
     */
    fun onCommunityClicked(
        community: PublicCommunity,
        userID: String,
        adapter: CommunityListAdapter,
    ) {
        if (community.usersList.contains(userID)) {
            view.openConversation(community)
        } else {
            model.joinPublicCommunity(this, community.id, userID, adapter)
        }
    }

    fun hasSelections(): Boolean {
        return selectedCommunities.size > 0
    }

    /**
     * The first call with no city resolves a location, and the loads start once that finishes.
     * Later calls reload for the stored city and show the loading state.
     */
    fun loadCommunities() {
        if (selectedCity == null) {
            requestLocation()
        } else {
            view.setLoading(true)
            model.loadPublicCommunities(selectedCity!!, this)
            model.loadBusinesses(selectedCity!!, this)
        }
    }

    /**
     * Splits picks by their stored type, 0 for public and 1 for private, and ignores any other
     * value. Analytics are logged only for ids found in the currently loaded lists, but every
     * picked id is sent to joinCommunities.
     */
    fun submitSelections() {
        val publicCommunitiesSelected = ArrayList<String>()
        val privateCommunitiesSelected = ArrayList<String>()

        // For example, {a=0, b=1, c=0} gives public [a, c] and private [b]. The order follows
        // HashMap iteration, not pick order.
        selectedCommunities.entries.forEach { selection ->
            when (selection.value) {
                0 -> {
                    publicCommunitiesSelected.add(selection.key)
                    val community =
                        publicCommunities.firstOrNull { community -> community.id == selection.key }
                    community?.let {
                        trackCommunityJoin(community)
                    }
                }
                1 -> {
                    privateCommunitiesSelected.add(selection.key)
                    val community =
                        privateCommunities.firstOrNull { community -> community.id == selection.key }
                    community?.let {
                        trackGlobalJoins(community)
                    }
                }
            }
        }
        model.joinCommunities(
            this,
            publicCommunitiesSelected,
            privateCommunitiesSelected,
            userUid
        )
    }

    /**
     * Members open the community. Anyone else is joined through the model, which can later call
     * onPrivateCommunityJoined with the same adapter.
     */
    fun onPrivateCommunityClicked(
        privateCommunity: PrivateCommunity,
        privateCommunityAdapter: PrivateCommunityAdapter,
    ) {

        if (privateCommunity.usersList.contains(userUid)) {
            view.openPrivateCommunity(privateCommunity)
        } else {
            model.joinPrivateCommunity(userUid, this, privateCommunity, privateCommunityAdapter)
        }

    }

    /**
     * Selections are cleared before navigating back, so none survive. The view count is not
     * updated here.
     */
    fun clearAndGoBack() {
        selectedCommunities.clear()
        activity.onBackPressed()
    }

    /**
     * Swaps in the updated community by matching id and redraws the list. An unknown id changes
     * nothing and triggers no redraw.
     */
    fun updatePublicCommunity(publicCommunity: PublicCommunity) {
        val index =
            publicCommunities.indexOfFirst { community -> community.id == publicCommunity.id }
        if (index != -1) {
            publicCommunities[index] = publicCommunity
            view.showPublicCommunities(publicCommunities)
        }
    }

    fun clearSelections() {
        selectedCommunities.clear()
        updateSelectedCount(selectedCommunities.size)
    }

    /**
     * Sorts by newest last-message date, breaking ties by localized name, before filtering, so the
     * shown list keeps that order.
     */
    fun setPublicCommunities(communitiesList: List<PublicCommunity>) {
        publicCommunities.clear()

        val filtered = mutableListOf<PublicCommunity>()
        val filteredAndSorted =
            communitiesList.sortedWith(
                TieBreakingComparator(
                    DescendingCommunityComparator()
                    , this))
        // With hideJoined set, communities whose usersList already contains the current user are
        // dropped.
        if (hideJoined) {
            for (remote: PublicCommunity in (filteredAndSorted)) {
                if (!remote.usersList.contains(userUid)) {
                    filtered.add(remote)
                }
            }

            publicCommunities.addAll(filtered)
        } else {
            publicCommunities.addAll(filteredAndSorted)
        }

        // Both this method and setBusinesses turn off loading, so the indicator stops when the
        // first of the two responses arrives.
        view.showHeader(selectedCity!!.locality)
        view.showPublicCommunities(publicCommunities)
        view.setLoading(false)
    }

    /**
     * Keeps the order the model supplied, with no sorting. The label is the selected business
     * name, or empty when none is selected.
     */
    fun setPrivateCommunities(privateCommunitiesList: List<PrivateCommunity>) {
        if (hideJoined) {
            privateCommunities.clear()

            val filtered = mutableListOf<PrivateCommunity>()
            for (remote: PrivateCommunity in privateCommunitiesList) {
                if (!remote.usersList.contains(userUid)) {
                    filtered.add(remote)
                }
            }
            privateCommunities.addAll(filtered)
        } else {
            privateCommunities.clear()
            privateCommunities.addAll(privateCommunitiesList)
        }
        view.showPrivateCommunities(privateCommunities, selectedBusiness?.name ?: "")
    }

    /**
     * Replaces the stored list with the given businesses and shows them.
     */
    fun setBusinesses(communityBusinessList: List<Business>) {
        businesses.clear()
        businesses.addAll(communityBusinessList)
        view.showBusinesses(businesses)
        view.setLoading(false)
    }

    fun setCity(citySelected: PlaceAddress) {
        selectedCity = citySelected
    }


    fun refreshView() {
        view.refreshTabs()
    }

    /**
     * With no city set, an empty place id is passed. The business is stored before loading so its
     * name is ready when setPrivateCommunities runs.
     */
    fun onBusinessSelected(communityBusiness: Business) {
        val placeID: String = selectedCity?.placeId ?: ""
        selectedBusiness = communityBusiness
        model.loadPrivateCommunities(this, communityBusiness, placeID)
    }

    /**
     * Both id and name are cut to at most 100 characters for the "community_join" event.
     */
    fun trackCommunityJoin(community: PublicCommunity) {
        val data = arrayListOf<Pair<String, String?>>()
        data.add(
            Pair(
                "id",
                TextUtils.truncate(community.id, 100)
            )
        )
        data.add(
            Pair(
                "name",
                TextUtils.truncate(community.name, 100)
            )
        )
        SearchTracker.helper.logStringEvent("community_join", data)
    }

    /**
     * Adding the uid locally makes the next click in onPrivateCommunityClicked open the community
     * instead of joining again. It then redraws the adapter and logs the join.
     */
    fun onPrivateCommunityJoined(
        privateCommunity: PrivateCommunity,
        privateCommunityAdapter: PrivateCommunityAdapter,
    ) {
        privateCommunity.usersList.add(userUid)
        privateCommunityAdapter.notifyDataSetChanged()
        trackGlobalJoins(privateCommunity)
    }

    /**
     * Hashes the input with PasswordHasher.md5 and compares it to the stored value, reporting true
     * or false to the view. A blank stored password produces no view call at all.
     */
    fun checkPassword(privateCommunity: PrivateCommunity, passwordByUser: String) {
        if (privateCommunity.password.isNotBlank()) {
            val hashedPassword = PasswordHasher.md5(passwordByUser)
            if (privateCommunity.password == hashedPassword) {
                view.onPasswordChecked(true)
            } else {
                view.onPasswordChecked(false)
            }

        }
    }

    /**
     * Compares rhs against lhs, so later dates sort first. For example, dates 9 and 5 give 9
     * before 5. Because compareValues ranks null below any value, communities with no date sort
     * last. It casts both sides to PublicCommunity whatever T is.
     */
    class DescendingCommunityComparator<T> : Comparator<T> {
        override fun compare(lhs: T, rhs: T): Int {
            val dateRHS = (rhs as PublicCommunity).getLastMessageDate()
            val dateLHS = (lhs as PublicCommunity).getLastMessageDate()
            return compareValues(dateRHS, dateLHS)
        }
    }

    /**
     * Uses the wrapped comparator's result unless it is 0. In that case it orders by localized
     * name ascending, in the presenter's language.
     */
    class TieBreakingComparator<T>(
        private val comparator: Comparator<T>,
        private val presenter: CommunitiesPresenter,
    ) : Comparator<T> {
        override fun compare(lhs: T, rhs: T): Int {
            val result = comparator.compare(lhs, rhs)

            return if (result == 0) {
                val nameLHS =
                    (lhs as PublicCommunity).getLocalizedName(presenter.sessionId)
                val nameRHS =
                    (rhs as PublicCommunity).getLocalizedName(presenter.sessionId)
                compareValues(nameLHS, nameRHS)
            } else {
                result
            }
        }
    }

    private object IgnoringFailureListener : OnFailureListener {
        override fun onFailure(exception: Exception) {

        }
    }

    companion object
}
