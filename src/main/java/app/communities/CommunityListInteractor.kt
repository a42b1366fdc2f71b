package app.communities

import app.data.firestore.FirestoreRepository
import app.event.Business
import app.event.PrivateCommunity
import app.event.PublicCommunity
import app.event.PublicCommunityBuilder
import meetup.model.Status
import app.model.PlaceAddress
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

/**
 * Callbacks carry the presenter and report failures by handing it an empty list, so the view
 * always receives a result.
 */
class CommunityListInteractor : CommunityController {

    /**
     * If the city already has communities they are shown; an empty result triggers copying the
     * common templates for this city, which then calls back here to reload.
     */
    override fun loadPublicCommunities(city: PlaceAddress, presenter: CommunitiesPresenter) {
        val logFailureListener = LogFailureListener(presenter)
        //Check if Cities Common list has been set up
        val successListener = OnSuccessListener { publicCommunityList: List<PublicCommunity> ->
            if (publicCommunityList.isNotEmpty()) {
                //Set the list and update view
                presenter.setPublicCommunities(publicCommunityList)
            } else {
                //Load Communities for City
                queryCityCommunities(presenter, city)
            }
        }
        // Query firestore for the communities of this city
        FirestoreRepository.getCommunitiesByPlace(
            city.placeId, successListener,
            logFailureListener
        )
    }

    /**
     * Logs the failure and shows an empty public list instead of leaving the view waiting.
     */
    private class LogFailureListener(private val presenter: CommunitiesPresenter) : OnFailureListener {
        override fun onFailure(e: Exception) {
            print("LINK -> $e")
            presenter.setPublicCommunities(ArrayList())
        }
    }

    override fun joinCommunities(
        presenter: CommunitiesPresenter,
        selectedPublicCommunitiesToJoin: List<String>,
        privateCommunitiesToJoin: List<String>,
        userId: String
    ) {
        // Both loops issue independent writes without waiting; refreshView and clearAndGoBack run
        // before any of them complete.
        for (communityId in selectedPublicCommunitiesToJoin) {
            //Add userId from array list of communityIds that are selected
            FirestoreRepository.addPublicCommunityUser(userId, communityId)
        }
        for (communityId in privateCommunitiesToJoin) {
            //Add userId from array list of communityIds that are selected
            FirestoreRepository.addPrivateCommunityUser(userId, communityId)
        }
        //Update the view/reload the communities list
        presenter.refreshView()
        //Go back to communities
        presenter.clearAndGoBack()
    }

    /**
     * Loads private communities for one business in one place; failure yields an empty list.
     */
    override fun loadPrivateCommunities(
        presenter: CommunitiesPresenter, communityBusiness: Business,
        placeId: String
    ) {
        val privateListSuccessListener = PrivateListSuccessListener(presenter)
        val emptyPrivateFailureListener = EmptyPrivateFailureListener(presenter)
        FirestoreRepository.getPrivateCommunitiesByPlace(
            communityBusiness.id,
            placeId, privateListSuccessListener, emptyPrivateFailureListener
        )
    }

    private class PrivateListSuccessListener(
        private val presenter: CommunitiesPresenter
    ) : OnSuccessListener<List<PrivateCommunity>> {
        override fun onSuccess(privateCommunityList: List<PrivateCommunity>) {
            presenter.setPrivateCommunities(privateCommunityList)
        }
    }

    private class EmptyPrivateFailureListener(
        private val presenter: CommunitiesPresenter
    ) : OnFailureListener {
        override fun onFailure(e: Exception) {
            presenter.setPrivateCommunities(ArrayList<PrivateCommunity>())
        }
    }

    /**
     * Fetches businesses for the city's placeId; failure yields an empty list.
     */
    override fun loadBusinesses(citySelected: PlaceAddress, presenter: CommunitiesPresenter) {
        val successListener = BusinessListSuccessListener(presenter)
        val failureListener = EmptyBusinessFailureListener(presenter)
        FirestoreRepository.getBusinessesByCity(citySelected.placeId, successListener, failureListener)
    }

    private class BusinessListSuccessListener(private val presenter: CommunitiesPresenter) :
        OnSuccessListener<List<Business>> {
        override fun onSuccess(communityBusinessList: List<Business>) {
            presenter.setBusinesses(communityBusinessList)
        }
    }

    private class EmptyBusinessFailureListener(private val presenter: CommunitiesPresenter) : OnFailureListener {
        override fun onFailure(e: Exception) {
            presenter.setBusinesses(ArrayList<Business>())
        }
    }

    override fun joinPublicCommunity(
        presenter: CommunitiesPresenter, communityId: String,
        userID: String, adapter: CommunityListAdapter
    ) {
        // The write is not awaited, so the refresh and the fetch below may see state from before
        // it.
        FirestoreRepository.addPublicCommunityUser(userID, communityId)
        presenter.refreshView()
        FirestoreRepository.getCommunity(communityId, CommunitySuccessListener(presenter), NoOpFailureListener)
    }

    /**
     * A failed re-fetch is ignored; the view keeps whatever refreshView showed.
     */
    private object NoOpFailureListener : OnFailureListener {
        override fun onFailure(e: Exception) {
            //Do nothing here
        }
    }

    private class CommunitySuccessListener(private val presenter: CommunitiesPresenter) :
        OnSuccessListener<PublicCommunity?> {
        /**
         * A null result (no such community) leaves the view and tracking untouched.
         */
        override fun onSuccess(publicCommunity: PublicCommunity?) {
            if (publicCommunity != null) {
                presenter.updatePublicCommunity(publicCommunity)
                presenter.trackCommunityJoin(publicCommunity)
            }
        }
    }

    override fun joinPrivateCommunity(
        userId: String,
        presenter: CommunitiesPresenter,
        privateCommunity: PrivateCommunity,
        privateCommunityAdapter: PrivateCommunityAdapter
    ) {
        // The presenter is told immediately, without waiting for the write to finish.
        FirestoreRepository.addPrivateCommunityUser(userId, privateCommunity.id)
        presenter.onPrivateCommunityJoined(privateCommunity, privateCommunityAdapter)
    }

    private fun queryCityCommunities(presenter: CommunitiesPresenter, city: PlaceAddress) {
        val emptyFailureListener = EmptyListFailureListener(presenter)
        //Copy the Common Communities collection for this city,
        //then reload them in loadPublicCommunities
        val successListener = CityCommunitiesSuccessListener(city, presenter)
        FirestoreRepository.getCommonCommunities(successListener, emptyFailureListener)
    }

    private class EmptyListFailureListener(private val presenter: CommunitiesPresenter) : OnFailureListener {
        override fun onFailure(e: Exception) {
            //Set up an empty list
            presenter.setPublicCommunities(ArrayList<PublicCommunity>())
        }
    }

    /**
     * Inner class so the write listeners can call loadPublicCommunities on the enclosing interactor.
     */
    private inner class CityCommunitiesSuccessListener(
        private val city: PlaceAddress,
        private val presenter: CommunitiesPresenter
    ) : OnSuccessListener<List<PublicCommunityBuilder>> {
        /**
         * Each template becomes an active community tied to city.placeId with empty member list
         * and map. Example: "Runners of %CITY_NAME%" with locality "Lyon" gives "Runners of Lyon".
         */
        override fun onSuccess(publicCommunityBuilderList: List<PublicCommunityBuilder>) {
            val publicCommunities: MutableList<PublicCommunity> = ArrayList<PublicCommunity>()
            for (pc in publicCommunityBuilderList) {
                //Replace the placeholder with the name of the city
                val newName = pc.name.replace("%CITY_NAME%", city.locality)
                val newLocNames: MutableMap<String, String> = HashMap<String, String>()
                //Loop through nameLoc map and replace placeholders
                pc.nameLoc?.let {
                    if (it.isNotEmpty()) {
                        for (ln in it.entries) {
                            newLocNames[ln.key] = ln.value.replace("%CITY_NAME%", city.locality)
                        }
                    }
                }
                //Create a new PublicCommunity object and add to list
                val publicCommunity: PublicCommunity = PublicCommunity(
                    pc.id,
                    newName,
                    newLocNames,
                    city.placeId,
                    pc.emoji,
                    Status.ACTIVE,
                    pc.categories,
                    ArrayList(),
                    HashMap()
                )
                publicCommunities.add(publicCommunity)
            }
            // A failed or false batch write shows an empty list, which ends the loop; otherwise
            // loadPublicCommunities reloads and should now find the created communities.
            val failureListener = CommunityWriteFailureListener()
            val onSuccessListener = CommunityWriteResultListener()
            //Now create the public communities for this city
            FirestoreRepository.batchCreateCommunities(onSuccessListener, failureListener, publicCommunities)
        }

        private inner class CommunityWriteResultListener : OnSuccessListener<Boolean> {
            override fun onSuccess(successfulWrite: Boolean) {
                // After a successful write, loadPublicCommunities runs again; if the reload still comes back
                // empty, it would copy the templates once more.
                if (successfulWrite) {
                    loadPublicCommunities(city, presenter)
                } else {
                    //Set up an empty list
                    presenter.setPublicCommunities(ArrayList<PublicCommunity>())
                }
            }
        }

        private inner class CommunityWriteFailureListener : OnFailureListener {
            override fun onFailure(e: Exception) {
                //Set up an empty list
                presenter.setPublicCommunities(ArrayList<PublicCommunity>())
            }
        }
    }
}
