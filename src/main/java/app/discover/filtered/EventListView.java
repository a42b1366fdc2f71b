package app.discover.filtered;

import app.base.BaseView;
import app.search.intermediate.EventAndDateModel;

import java.util.List;

/**
 * View contract for a filtered event list: the results, the city, a join counted on its row and
 * tracked.
 */
public interface EventListView extends BaseView {
    void hideLoading();

    void showCityName(String message);

    void showEvents(List<EventAndDateModel> list);

    void trackJoin();

    void addJoinedUser(String title, String message);
}
