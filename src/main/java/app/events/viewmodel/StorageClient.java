package app.events.viewmodel;

import app.data.firestore.Result;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface StorageClient {
    /**
     * Operations with a callback report through Result; removeEventNotification, acceptInvitation
     * and removeInvitation give no completion signal.
     */
    void getProfileImageUrl(String userId,
                    Function1<? super Result<?>, Unit> callback);
    void listenUserEvents(String userId,
                   Function1<? super Result<?>, Unit> callback);
    void getUserEvents(String userId,
                        Function1<? super Result<?>, Unit> callback);
    void listenUser(String userId,
                     Function1<? super Result<?>, Unit> callback);
    void removeEventNotification(String planId, String userId);
    void acceptInvitation(String userId, String invitationId, String message);
    void removeInvitation(String userId, String invitationId);
    /**
     * isListeningEvents and isListeningInvitations can be polled synchronously to check whether a listener is
     * registered.
     */
    boolean isListeningEvents();
    void listenUserInvitations(String userId,
                      Function1<? super Result<?>, Unit> callback);
    boolean isListeningInvitations();
}
