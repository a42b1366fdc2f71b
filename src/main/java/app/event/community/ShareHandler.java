package app.event.community;

import android.content.Context;

import app.online.SessionViewModel;
import app.event.Event;

/**
 * Shares events on behalf of an {@link EventCreatePresenter}.
 */
public interface ShareHandler {

    /**
     * Shares the given event.
     *
     * @param presenter          The calling create presenter.
     * @param event              The event to be shared.
     * @param shouldShareApp     Whether to share to the community.
     * @param shouldShareGroup   Whether to share to a group.
     * @param groupId            The ID of the selected group.
     * @param context            Context for resource access.
     * @param isEventCreation    Whether this is an event creation.
     * @param updateNotification Notification text.
     */
    void shareEvent(EventCreatePresenter presenter,
                    Event event,
                    boolean shouldShareApp,
                    boolean shouldShareGroup,
                    String groupId,
                    Context context,
                    boolean isEventCreation,
                    String updateNotification);

    /**
     * Binds the session data to the event.
     *
     * @param session   The session data.
     * @param presenter The create presenter.
     */
    void bindEvent(SessionViewModel session, EventCreatePresenter presenter);
}
