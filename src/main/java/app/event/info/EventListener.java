package app.event.info;

import app.event.Event;

/**
 * Callback for event loads: either an event is selected or the screen closes.
 */
public interface EventListener {
    void close();

    void onEventSelected(Event event);
}
