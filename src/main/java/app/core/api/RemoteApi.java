/*
 * Remote operations on groups, users, events, invitations and notifications. The add and listen
 * calls hand their outcome to a Result callback. The two join calls take only a success callback.
 * The remaining accept, add, remove and clear calls return nothing and take no callback, so the
 * caller gets no report of their outcome.
 */
package app.core.api;

import app.data.firestore.Result;
import app.event.Event;
import app.event.Group;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Remote calls deliver results through Kotlin callbacks; the add and listen callbacks take a Result of
 * untyped data.
 */
public interface RemoteApi {
    void addGroup(Group group, Function1<? super Result<? extends Object>, Unit> callback);
    void listenUser(String userId, Function1<? super Result<? extends Object>, Unit> callback);
    void listenGroupsAndCommunities(String userId, Function1<? super Result<? extends Object>, Unit> callback);
    void listenGroupInvitations(String userId, Function1<? super Result<? extends Object>, Unit> callback);

    /**
     * onSuccess is a Kotlin Function0 returning Unit, so a Java lambda passed here must return
     * Unit.INSTANCE.
     */
    void joinEventWithInvitation(String userId, String eventId, String message, Function0<Unit> onSuccess);
    void clearGroupNotification(String userId, String groupId);
    void acceptFriendRequest(String userId, String senderId);
    void joinEvent(String userId, Event event, String message, Function0<Unit> onSuccess);
    void removeGroupInvitation(String userId, String groupId);
    void acceptGroupInvitation(String userId, String groupId);
    void addUserToGroup(String userId, String groupId);
    void clearCommunityNotification(String userId, String communityId);
}
