package app.community.conversation;

import app.event.Event;
import app.event.Message;

/**
 * What a community's chat does in Firestore; each call receives the ConversationPresenter it
 * belongs to as its first argument.
 */
public interface FeedActions {

    void sendMessage(ConversationPresenter conversationPresenter, String str, Message message);

    void clearNotification(ConversationPresenter conversationPresenter, String str, String str2);

    void stopListening(ConversationPresenter conversationPresenter);

    void joinEvent(ConversationPresenter conversationPresenter, Event event, String str, String str2);

    void leaveCommunity(ConversationPresenter conversationPresenter, String str, String str2);

    void joinChat(ConversationPresenter conversationPresenter, String str, String str2, String str3);

    void joinCommunity(ConversationPresenter conversationPresenter, String str, String str2);

    void listenMessages(ConversationPresenter conversationPresenter, String str);
}
