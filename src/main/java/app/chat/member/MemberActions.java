package app.chat.member;

import app.event.Event;

import java.util.List;

/**
 * Member and chat actions, most applied to a given Event.
 */
public interface MemberActions {

    void reportMember(Event event);

    void transfer(Event event);

    void addMembers(List<String> list, Event event);

    void blockMember(Event event);

    /**
     * kickAll takes no Event, unlike the other member actions.
     */
    void kickAll();

    void onShared();

    void unarchiveChat(Event event);

    void leaveChat(Event event);

    void openProfile(Event event);

    void archiveChat(Event event);

    void muteMember(Event event);
}
