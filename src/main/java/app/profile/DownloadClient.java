/*
 * Profile-screen operations keyed by user ids: friend requests, blocking, groups, image URLs and
 * user data. Outcomes come back in three ways: Result<?> callbacks, a ProfilePresenter, or Tasks
 * success and failure listeners. rejectFriendRequest, sendFriendRequest, updatePlaceName and
 * release take none of these, so their results are not reported to the caller.
 */
package app.profile;

import android.net.Uri;

import app.data.firestore.Result;
import app.event.Group;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * listenUser, blockUser, unblockUser and checkBlocked report to a ProfilePresenter, not to a callback.
 */
public interface DownloadClient {

    void listenUser(String userId,
                       ProfilePresenter presenter);
    void blockUser(String userIdBlocker,
                        String userIdToBlock,
                        ProfilePresenter presenter);

    void addGroup(Group group,
                   Function1<? super Result<?>, Unit> callback);

    void unblockUser(String userId,
                    String userIdToUnblock,
                    ProfilePresenter presenter);
    void deactivateGroup(Group group,
                  Function1<? super Result<?>, Unit> callback);

    void release();
    /**
     * Argument orders differ between the friend-request methods. rejectFriendRequest takes sender
     * then receiver, sendFriendRequest takes the invitee then the inviter, and acceptFriendRequest
     * takes receiver then sender, so swapped ids compile without error.
     */
    void rejectFriendRequest(String senderId, String receiverId);
    void sendFriendRequest(String userToInviteId, String userWhoInvitesId);
    /**
     * Success and failure go to separate listeners, and the success listener receives a Uri.
     */
    void getBusinessLogoUrl(String userId,
                 OnSuccessListener<Uri> onSuccess,
                 OnFailureListener onFailure);

    void updatePlaceName(String userId, String placeName);

    void removeFriendship(Group group,
                       Function1<? super Result<?>, Unit> callback);

    void getProfileImageUrl(String userId,
                    OnSuccessListener<Uri> onSuccess,
                    OnFailureListener onFailure);
    /**
     * Takes the receiver of the request first, then its sender.
     */
    void acceptFriendRequest(String receiverId,
                        String senderId);
    void checkBlocked(String userId,
                       String userIdToCheck,
                       ProfilePresenter presenter);
    void getOneToOneGroups(String userId,
                       String ownUserId,
                       Function1<? super Result<?>, Unit> listener);
    void getUserData(String userId,
                        Function1<? super Result<?>, Unit> callback);
}
