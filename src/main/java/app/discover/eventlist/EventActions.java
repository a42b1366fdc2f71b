/*
 * Event loading and joining operations that take the presenter as an argument instead of holding
 * one.
 */
package app.discover.eventlist;

import java.util.List;

public interface EventActions {
    void loadEventsByIds(EventJoinPresenter eventJoinPresenter, List<String> list);

    void stopListening();

    void joinEvent(EventJoinPresenter eventJoinPresenter, String first, String second, String third);
}
