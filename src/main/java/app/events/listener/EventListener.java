package app.events.listener;

import app.event.Group;

/**
 * The actions of a group invitation's row: open the group, decline or accept the invitation.
 */
public interface EventListener {
    /**
     * Each callback receives the group of the invitation, so listeners need no further lookup to
     * react.
     */
    void openInvitedGroup(Group group);

    void declineGroupInvitation(Group group);

    void acceptGroupInvitation(Group group);
}
