package app.userlist;

import app.base.BaseView;
import app.event.User;

import java.util.List;

/**
 * User list screen with members, permissions, refresh state and submit enabling.
 */
public interface UserListView extends BaseView {

    void setRefreshing(boolean refreshing);

    void  showMembers(List<User> list);

    void  showPermissions(List<String> list);

    void  setSubmitEnabled(boolean enabled);
}
