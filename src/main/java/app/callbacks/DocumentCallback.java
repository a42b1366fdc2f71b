package app.callbacks;

import app.event.Message;

/**
 * The Firestore calls of a plan's conversation: listen to the plan and its messages, clear its
 * notification, send a message, leave the plan, and stop listening.
 */
public interface DocumentCallback {

    void stopListening();
    void listenMessages(ConversationPresenter presenter, String eventId);
    void leaveEvent(String eventId, String userId);
    void sendMessage( Message message, String eventId);
    void clearEventNotification(String eventId, String userId);
    void listenEvent(ConversationPresenter presenter, String eventId);
}
