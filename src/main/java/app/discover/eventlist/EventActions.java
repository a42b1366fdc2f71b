package app.discover.eventlist;

import java.util.List;

/**
 * Actions take the presenter as an argument rather than holding it.
 */
public interface EventActions {
    void addToCalendar(EventJoinPresenter eventJoinPresenter, List<String> list);

    void dismiss();

    void shareEvent(EventJoinPresenter eventJoinPresenter, String first, String second, String third);
}
