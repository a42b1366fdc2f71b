/*
 * Saving and creating a group report through Result callbacks, and even the current user id is
 * handed to a callback instead of being returned.
 */
package app.chat;

import app.data.firestore.Result;
import app.event.Group;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface DocumentSyncCallbacks {
    void saveGroup(Group group,
                          Function1<? super Result<?>, Unit> callback);

    void createGroup(String userId,
                           String emoji,
                           String name,
                           Function1<? super Result<?>, Unit> callback);

    void getCurrentUserId(Function1<? super String, Unit> callback);
}
