package app.community.conversation;

import app.base.BaseView;
import app.event.Event;

/**
 * Feed presenter contract; it also extends BaseView.
 */
public interface FeedPresenter extends BaseView {

    void setFilter(String str);

    void selectConversation(Event event);
}
