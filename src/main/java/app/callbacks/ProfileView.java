package app.callbacks;

import app.base.BaseView;
import app.event.Event;

import meetup.listener.ItemListener;

/**
 View contract for a plan's conversation.
 */
public interface ProfileView extends BaseView, ItemListener {

    /**
     Called when the plan is ready to be displayed.

     @param event    the plan to show.
     */
    void showEvent(Event event);

    /**
     Called when loading begins or ends.

     @param isLoading  true for loading, false otherwise.
     */
    void setLoading(boolean isLoading);

    /**
     Called to close the conversation.
     */
    void closeConversation();

    /**
     Called to show how many users joined the plan.
     @param count number of joined users
     */
    void showJoinedCount(int count);
}
