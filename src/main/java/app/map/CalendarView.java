package app.map;

import app.api.model2.UtpClusterDto;
import app.base.BaseView;
import app.event.Event;
import app.model.UpForUser;

import java.util.List;

public interface CalendarView extends BaseView {

    void showTitle(final String name);

    void showUptoActive(final UpForUser value);

    /**
     * Receives both the new and old Event to show the change.
     */
    void showKindChange(final Event newObject, final Event oldObject);

    void showPointCount(final int novel);

    void showClusterUsers(final List<String> fields);

    void showUptoInactive(final UpForUser value);

    /**
     * Receives the list of UtpClusterDto items to display.
     */
    void showClusters(final List<UtpClusterDto> value);

    /**
     * Receives the plans to show on the map.
     */
    void showEvents(final List<Event> events);

    void hideProgress();

    /**
     * Shows the emoji of your own upto (empty for none).
     */
    void showOwnEmoji(final String emoji);

    /** The minutes left before another invitation can be sent. */
    void showMinutesLeft(final int minutes);

}
