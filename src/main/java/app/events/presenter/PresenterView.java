package app.events.presenter;

import app.event.Event;
import app.event.Group;
import app.event.PrivateCommunity;
import app.event.PublicCommunity;

/**
 * View contract for the event presenter.
 */
public interface PresenterView {
    /** The share button: invites friends with the user's profile link. */
    default void onInviteFriends() {
    }
    void onInvitationOwnerClicked(String ownerId);
    void clearCommunityNotification(String communityId);
    void declineInvitation(String invitationId);
    void openInvitation(String invitationId);
    void openPrivateCommunity(PrivateCommunity privateCommunity);
    void openPublicCommunity(PublicCommunity publicCommunity);
    void showGroupTypeDialog();
    void openGroup(Group group);
    void clearGroupNotification(String groupId);
    void clearEventNotification(String planId);
    void acceptInvitation(String invitationId);
    void openEvent(Event event);
    /** The section title's link: My plans shows its past plans there. */
    default void onSectionLinkClicked() {
        showOlderPlans();
    }
    default void showOlderPlans() {
    }
    default void showEmptyState() {
    }
}
