package app.chat.member;

import app.model.EventEntry;

/**
 * The actions of a community plan's card: open it, join it, its join button when joined, log its view, and open a joined user's profile.
 */
public interface FileActions {

    void joinPlan(EventEntry plan);

    void openUserProfile(String userId);

    void onJoinedButtonClicked(EventEntry plan);

    void trackPlanView(EventEntry plan);

    void onPlanClicked(EventEntry plan);
}
