package app.agenda.presenter;

/**
 * List-level actions for the agenda.
 */
public interface ListActions {

    void search(String str);

    void filterBy(String str);

    void refreshList();

    /**
     * Selection passes the EventDetailPresenter along with the item key.
     */
    void selectItem(EventDetailPresenter eventDetailPresenter, String str);

    void sortBy(String str);

}
