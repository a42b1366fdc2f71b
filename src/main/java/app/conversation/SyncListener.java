/*
 * Receives field changes, an event's total count and its loaded Event.
 */
package app.conversation;

import app.event.Event;

public interface SyncListener {
    void onFieldChanged(String tag, String message);
    void onCountChanged(String eventId, int totalCount);
    void onProfileLoaded(String eventId, Event response);
}
