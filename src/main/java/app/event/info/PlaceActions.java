/*
 * Operations behind the detail screen; getToken is the only one that returns a value, and loads
 * report through an EventListener.
 */
package app.event.info;

import app.event.Event;

public interface PlaceActions {
    void clear();

    String getToken();

    void loadEvent(String id, EventListener eventListener);

    void loadPlace(String id, EventListener eventListener);

    void reportEvent(String id, String reason);

    void saveSelection(String first, String second, String third);

    void shareEvent(Event event, String first, String second, EventDetailPresenter eventDetailPresenter);
}
