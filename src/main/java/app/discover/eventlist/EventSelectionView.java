/*
 * View contract that receives the list of selected events to display.
 */
package app.discover.eventlist;

import app.base.BaseView;
import app.event.Event;

import java.util.List;

public interface EventSelectionView extends BaseView {
    void showSelectedEvents(List<Event> list);
}
