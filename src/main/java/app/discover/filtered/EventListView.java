package app.discover.filtered;

import app.base.BaseView;
import app.search.intermediate.EventAndDateModel;

import java.util.List;

/**
 * View contract for a filtered event list; loading state is toggled by separate show and hide
 * calls.
 */
public interface EventListView extends BaseView {
    void hideLoading();

    void showError(String message);

    void showEvents(List<EventAndDateModel> list);

    void showLoading();

    void showMessage(String title, String message);
}
