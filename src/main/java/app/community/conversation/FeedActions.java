package app.community.conversation;

import app.event.Event;
import app.event.Message;

/**
 * Feed event callbacks; each receives the ConversationPresenter it belongs to as its first
 * argument.
 */
public interface FeedActions {

    /**
     * A photo arrives as a Message, not as a Uri.
     */
    void onPhotoAdded(ConversationPresenter conversationPresenter, String str, Message message);

    void onReplyAdded(ConversationPresenter conversationPresenter, String str, String str2);

    void onFeedRefreshed(ConversationPresenter conversationPresenter);

    /**
     * Comments carry the Event they belong to plus two strings.
     */
    void onCommentAdded(ConversationPresenter conversationPresenter, Event event, String str, String str2);

    void onPostCreated(ConversationPresenter conversationPresenter, String str, String str2);

    void onShareSent(ConversationPresenter conversationPresenter, String str, String str2, String str3);

    void onLikeToggled(ConversationPresenter conversationPresenter, String str, String str2);

    void onPostDeleted(ConversationPresenter conversationPresenter, String str);
}
