package app.addwhen.hour;

import app.base.BaseView;

import java.util.HashMap;

/**
 * View contract for the event list screen; showEmpty and hideEmpty toggle the empty state.
 */
public interface EventView extends BaseView {

    void showEmpty();

    void hideEmpty();

    void showEvents(HashMap<String, Object> events);

    void refresh();

    void showShareDialog(boolean isOnline, String whoAdded, String when);


}
