package app.chat.member;

import app.event.Event;

import java.util.List;

/**
 * The actions of a plan's card: open, join, share, show its people, and the view analytics by owner type.
 */
public interface MemberActions {

    void joinEvent(Event event);

    void openEventChat(Event event);

    void showEventUsers(List<String> list, Event event);

    void trackAgendaEventView(Event event);

    /**
     * trackUserEventView takes no Event, unlike the other card actions.
     */
    void trackUserEventView();

    void onCovidBadgeClicked();

    void shareEvent(Event event);

    void trackCommunityEventView(Event event);

    void openEvent(Event event);

    void trackBusinessEventView(Event event);

    void openPlan(Event event);
}
