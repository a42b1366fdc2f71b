package app.callbacks;

import app.base.BaseView;
import app.event.Event;

import meetup.listener.ItemListener;

/**
 View contract for displaying a user's profile.
 */
public interface ProfileView extends BaseView, ItemListener {

    /**
     Called when the profile data is ready to be displayed.

     @param event    the profile to show.
     */
    void showProfile(Event event);

    /**
     Called when loading begins or ends.

     @param isLoading  true for loading, false otherwise.
     */
    void setLoading(boolean isLoading);

    /**
     Called to retry loading.
     */
    void onRetry();

    /**
     Called when a tab is selected.
     @param position index of the selected tab
     */
    void onTabSelected(int position);
}
