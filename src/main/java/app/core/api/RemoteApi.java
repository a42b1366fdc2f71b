package app.core.api;

import app.data.firestore.Result;
import app.event.Event;
import app.event.Group;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Remote calls deliver results through Kotlin callbacks; the fetch callbacks take a Result of
 * untyped data.
 */
public interface RemoteApi {
    void fetchEventsByType(Group type, Function1<? super Result<? extends Object>, Unit> callback);
    void fetchUserProfile(String userId, Function1<? super Result<? extends Object>, Unit> callback);
    void fetchEvent(String eventId, Function1<? super Result<? extends Object>, Unit> callback);
    void fetchCommunity(String communityId, Function1<? super Result<? extends Object>, Unit> callback);

    /**
     * onSuccess takes no arguments and runs only on success; no failure callback is passed.
     */
    void sendInvitation(String userId, String recipientUserId, String message, Function0<Unit> onSuccess);
    /**
     * These operations take no callback, so callers get no completion or error signal.
     */
    void acceptInvitation(String invitationId, String userId);
    void rejectInvitation(String invitationId, String userId);
    void sendMessage(String eventId, Event event, String message, Function0<Unit> onSuccess);
    void setUserRole(String userId, String role);
    void deleteEvent(String userId, String eventId);
    void leaveEvent(String userId, String eventId);
    void reportUser(String userId, String reason);
}
