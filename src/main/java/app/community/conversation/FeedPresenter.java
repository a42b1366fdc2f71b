package app.community.conversation;

import app.base.BaseView;
import app.event.Event;

/**
 * A plan's card in a community's chat: the plan shown once loaded, or the load failed.
 */
public interface FeedPresenter extends BaseView {

    void onEventLoadFailed(String str);

    void showEvent(Event event);
}
