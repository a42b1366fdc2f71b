/*
 * Declares the loads and joins behind the community screen: public communities and businesses per
 * city PlaceAddress, private communities per business and place id, and joins one at a time or in
 * bulk. Each call is handed a CommunitiesPresenter, and the single joins also take a list adapter.
 */
package app.communities;

import app.event.Business;
import app.event.PrivateCommunity;
import app.model.PlaceAddress;

import java.util.List;

public interface CommunityController {

    /**
     * The public and the private communities chosen are joined by the user, as two lists.
     */
    void joinCommunities(CommunitiesPresenter communitiesPresenter, List<String> publicCommunityIds, List<String> privateCommunityIds, String userId);

    void joinPrivateCommunity(String userId, CommunitiesPresenter communitiesPresenter, PrivateCommunity privateCommunity, PrivateCommunityAdapter privateCommunityAdapter);

    void loadPrivateCommunities(CommunitiesPresenter communitiesPresenter, Business business, String placeId);

    void loadBusinesses(PlaceAddress city, CommunitiesPresenter communitiesPresenter);

    void loadPublicCommunities(PlaceAddress city, CommunitiesPresenter communitiesPresenter);

    void joinPublicCommunity(CommunitiesPresenter communitiesPresenter, String communityId, String userId, CommunityListAdapter communityListAdapter);
}
