package app.communities;

import app.event.Business;
import app.event.PrivateCommunity;
import app.model.PlaceAddress;

import java.util.List;

/**
 * Community operations; each receives the CommunitiesPresenter it works for.
 */
public interface CommunityController {

    /**
     * removeList and addList are passed as separate lists, with a reason string.
     */
    void updateMembers(CommunitiesPresenter communitiesPresenter, List<String> removeList, List<String> addList, String reason);

    /**
     * Some calls also pass the adapter that displays the affected list.
     */
    void postToThread(String name, CommunitiesPresenter communitiesPresenter, PrivateCommunity privateCommunity, PrivateCommunityAdapter privateCommunityAdapter);

    void attach(CommunitiesPresenter communitiesPresenter, Business share, String title);

    /**
     * Takes a PlaceAddress rather than a member id.
     */
    void removeMember(PlaceAddress exceptions, CommunitiesPresenter communitiesPresenter);

    void addMember(PlaceAddress membership, CommunitiesPresenter communitiesPresenter);

    void sendInvitation(CommunitiesPresenter communitiesPresenter, String email, String message, CommunityListAdapter communityListAdapter);
}
