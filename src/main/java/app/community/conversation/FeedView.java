package app.community.conversation;

import app.base.BaseView;
import app.event.Message;
import app.event.PublicCommunity;

/**
 * A community's chat: its messages added, changed and removed, the community shown, and the
 * screen closed once the user has left.
 */
public interface FeedView extends BaseView {

    void addMessage(Message message);

    void onCommunityLeft();

    void removeMessage(Message message);

    void updateMessage(Message message);

    void showCommunity(PublicCommunity data);

    void clearMessages();

    /**
     * Two flags whose meaning this interface does not state.
     */
    void setFlags(boolean b1, boolean b2);
}
