/*
 * Chat operations keyed by user, group and event ids, whose outcomes arrive asynchronously.
 * Result<?> callbacks carry data or errors, Function0 callbacks are invoked with no value, and
 * several methods take no callback at all.
 */
package app.chat;

import app.data.firestore.Result;
import app.event.Event;
import app.event.Group;
import app.event.Message;
import app.event.User;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * isListeningToMessages is the only member that answers synchronously; the others report through callbacks.
 */
public interface FirestoreClient {
    boolean isListeningToMessages();
    /**
     * The Function0 callback receives no Result, so a caller cannot tell success from failure
     * through it.
     */
    void joinEvent(String userId,
                  Event event,
                  String message,
                  Function0<Unit> callback);
    void addGroup(Group group,
                       Function1<? super Result<?>, Unit> callback);
    void removeFriendship(Group group,
                       Function1<? super Result<?>, Unit> listener);
    /**
     * listenGroupMessages and listenGroup share the Result<?> callback type, so the caller must
     * cast the payload to the type it expects.
     */
    void listenGroupMessages(String groupId,
                      Function1<? super Result<?>, Unit> callback);
    void getUserData(String userId,
                       Function1<? super Result<?>, Unit> callback);
    /**
     * Takes the event id instead of an Event, unlike joinEvent.
     */
    void joinEventWithInvitation(String userId,
                        String eventId,
                        String message,
                        Function0<Unit> callback);
    /**
     * Takes no callback, so callers cannot learn when the write finishes or whether it failed.
     */
    void addToFriendsOf(String userId,
                        String ownerId);
    void deactivateGroup(Group group,
                        Function1<? super Result<?>, Unit> callback);
    void joinGroup(Group group,
                     User user,
                     Function1<? super Result<?>, Unit> callback);
    /**
     * addGroupMessage and clearGroupNotification return nothing and take no callback, so this
     * interface gives the caller no report of a failure.
     */
    void addGroupMessage(String groupId,
                    Message message);
    void clearGroupNotification(String userId,
                     String groupId);
    void removeUserFromGroup(Group group,
                          String userId,
                          Function1<? super Result<?>, Unit> callback);
    void listenGroup(String groupId,
                        Function1<? super Result<?>, Unit> callback);
}
