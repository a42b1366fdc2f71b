/*
 * Loads the users for the given uid list and reports the results to the presenter.
 */
package app.userlist;

import java.util.List;

public interface UserListModel {
    void loadUsers(List<String> uidList,  UserListPresenter userListPresenter);
}
