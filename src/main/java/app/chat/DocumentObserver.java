package app.chat;

import app.data.firestore.Result;
import app.event.Group;
import app.event.User;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface DocumentObserver {
    void updateGroup(Group group,
               Function1<? super Result<?>, Unit> callback);

    void sendEmptyUserSearch();
    /**
     * The listener receives a Result wrapping the User for userId.
     */
    void getUser(String userId,
                 Function1<? super Result<User>, Unit> listener);
}
