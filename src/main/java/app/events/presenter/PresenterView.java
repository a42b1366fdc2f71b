package app.events.presenter;

import app.event.Event;
import app.event.Group;
import app.event.PrivateCommunity;
import app.event.PublicCommunity;

/**
 * View contract for the event presenter.
 */
public interface PresenterView {
    /**
     * Lifecycle hooks bracket the display calls: onStart comes before content is shown and onStop
     * ends that span.
     */
    default void onInviteFriends() {
    }
    void showTitle(String newTitle);
    void showSubtitle(String newSubtitle);
    void showMessage(String s);
    void openDetails(String eventId);
    void showItems(PrivateCommunity privateCommunity);
    void showState(PublicCommunity publicCommunity);
    void hideProgress();
    void showEvent(Group group);
    void showWarning(String message);
    void showError(String message);
    void showInfo(String message);
    void showResult(Event event);
    /** The section title's link: My plans shows its past plans there. */
    default void onStop2() {
        showOlderPlans();
    }
    default void showOlderPlans() {
    }
    default void showEmptyState() {
    }
}
