/*
 * Contract for a user list screen: it shows the loading state, receives loaded users and filtered
 * ids, and tracks whether more pages remain.
 */
package app.userlist;

import app.base.BaseView;
import app.event.User;

import java.util.List;

public interface UserListView extends BaseView {

    void setLoading(boolean loading);

    void  onUsersRetrieved(List<User> list);

    void  onUsersIdsFiltered(List<String> list);

    void  setHasMorePages(boolean hasMore);
}
