package app.event.community;

import app.base.BaseView;
import app.event.Event;

/**
 * View interface for sharing an event.
 */
public interface EventShareView extends BaseView {

    /**
     * Shows a loading indicator.
     */
    void showLoading();

    /**
     * Hides the loading indicator.
     */
    void hideLoading();

    /**
     * Displays an error message.
     */
    void showError();

    /**
     * Updates the view with the event details.
     *
     * @param event The event to show.
     */
    void showEventDetails(Event event);

    /**
     * Dismisses the view.
     */
    void dismiss();

    /**
     * Passes the updated event back.
     *
     * @param event The event.
     */
    void updateEvent(Event event);
}
