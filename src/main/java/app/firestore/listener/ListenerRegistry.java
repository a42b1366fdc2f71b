/*
 * Callers pass Kotlin functions and receive outcomes asynchronously; no method returns a value.
 */
package app.firestore.listener;

import app.data.firestore.Result;
import app.event.Group;
import app.event.User;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Group saving, user search, user and friends loading and friend requests, each reported through a callback.
 */
public interface ListenerRegistry {
    void addGroup(Group group,
                         Function1<? super Result<?>, Unit> callback);

     /**
      * The sender id comes before the receiver id, and the Function0 callback carries no result,
      * so failures are not visible through it.
      */
     void acceptFriendRequest(String senderId,
                         String receiverId,
                         Function0<Unit> callback);
     /**
      * Only getFriends types its Result, as a list of User; the other callbacks take Result<?>.
      */
     void getFriends(String userId,
                         Function1<? super Result<? extends List<User>>, Unit> callback);
    void searchUsers(String word,
                              Function1<? super Result<?>, Unit> callback);
    void updateGroup(Group group,
                            Function1<? super Result<?>, Unit> callback);
    void getUser(String userId,
                                 Function1<? super Result<?>, Unit> callback);
}
