/*
 * Implements DownloadClient for the profile screen by forwarding each request to
 * FirestoreRepository, and turns Firestore callbacks into ProfilePresenter calls or Result
 * callbacks. listenUser opens a live subscription whose registration is kept in the one field and
 * removed by release, so release should follow listenUser when the screen stops. Block checks
 * parse the blocker's document into a list of blocked ids. Friendship removal chains two
 * repository calls, so its callback fires only once both directions are gone.
 */
package app.profile

import android.net.Uri
import app.data.firestore.FirestoreRepository
import app.data.firestore.Result
import app.event.Group
import app.event.User
import app.firestore.parser.FirestoreMapper
import app.model.BlockedUsers
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration

class FirebaseProfileModel : DownloadClient {

    /**
     * Holds the handle of the latest listenUser subscription; a second listenUser call overwrites
     * it, so only the newest subscription is reachable by release.
     */
    private var listenerRegistration: ListenerRegistration? = null

    /**
     * Reads userID's blocked-users document and marks the presenter blocked or not blocked
     * depending on whether userIDToCheck is listed; a failed read makes no presenter call, so the
     * earlier blocked state stays.
     */
    override fun checkBlocked(userID: String, userIDToCheck: String, presenter: ProfilePresenter) {
        FirestoreRepository.getBlockedUser(
            userID,
            BlockCheckListener(userIDToCheck, presenter),
            NoOpFailureListener
        )
    }

    override fun release() {
        // Safe to call before listenUser or more than once; the registration is not cleared,
        // so a second call removes the same listener again.
        listenerRegistration?.remove()
    }

    override fun removeFriendship(group: Group, callback: (Result<*>) -> Unit) {
        val users = group.users
        // Only a two-member group is treated as a friendship; any other size returns without ever
        // calling the callback.
        if (users.size != 2) {
            return
        }

        val firstUser = users[0]
        val secondUser = users[1]

        // Removes the friendship in both directions; the callback runs only when both succeed.
        FirestoreRepository.removeFriend(firstUser, secondUser) { firstUserResult ->
            if (firstUserResult is Result.Success && firstUserResult.value as Boolean) {
                // Runs only after the first direction succeeds with true, so a failure there never
                // removes the reverse friendship.
                FirestoreRepository.removeFriend(secondUser, firstUser) { secondUserResult ->
                    if (secondUserResult is Result.Success && secondUserResult.value as Boolean) {
                        callback.invoke(secondUserResult)
                    }
                }
            }
        }
    }


    /**
     * The presenter is marked blocked as soon as the write is started, without waiting for its
     * outcome.
     */
    override fun blockUser(userIDBlocker: String, userIDToBlock: String, presenter: ProfilePresenter) {
        FirestoreRepository.blockUser(userIDBlocker, userIDToBlock)
        presenter.markAsBlocked()
    }

    override fun getBusinessLogoUrl(
        userId: String,
        onSuccessListener: OnSuccessListener<Uri>,
        onFailureListener: OnFailureListener
    ) {
        FirestoreRepository.getBusinessLogoUrl(userId, onSuccessListener, onFailureListener)
    }

    override fun sendFriendRequest(userToInviteId: String, userWhoInvitesId: String) {
        FirestoreRepository.sendFriendRequest(userToInviteId, userWhoInvitesId)
    }

    override fun getProfileImageUrl(
        userId: String,
        onSuccessListener: OnSuccessListener<Uri>,
        onFailureListener: OnFailureListener
    ) {
        FirestoreRepository.getProfileImageUrl(userId, onSuccessListener, onFailureListener)
    }

    override fun getOneToOneGroups(userId: String, ownUserId: String, callback: (Result<*>) -> Unit) {
        FirestoreRepository.getOneToOneGroups(userId, ownUserId, callback)
    }

    override fun rejectFriendRequest(userWhoSendInvitationId: String, userWhoReceivedInvitationId: String) {
        FirestoreRepository.rejectFriendRequest(
            userWhoSendInvitationId,
            userWhoReceivedInvitationId
        )
    }

    /**
     * As with blockUser, the presenter's state changes without waiting for the repository.
     */
    override fun unblockUser(uid: String, userIDToUnBlock: String, presenter: ProfilePresenter) {
        FirestoreRepository.unblockUser(uid, userIDToUnBlock)
        presenter.markAsNotBlocked()
    }

    override fun listenUser(userID: String, presenter: ProfilePresenter) {
        val listener = ProfileDocumentListener(presenter)
        listenerRegistration = FirestoreRepository.listenUser(userID, listener)
    }

    override fun deactivateGroup(group: Group, callback: (Result<*>) -> Unit) {
        FirestoreRepository.deactivateGroup(group, callback)
    }

    /**
     * The repository takes the sender first, so the two ids are passed in the opposite order from
     * this method's parameters.
     */
    override fun acceptFriendRequest(userWhoReceivedInvitationId: String, userWhoSendInvitationId: String) {
        FirestoreRepository.acceptFriendRequest(
            userWhoSendInvitationId,
            userWhoReceivedInvitationId
        )
    }

    /**
     * Both outcomes reach the same callback: success wraps the user, possibly null, in
     * Result.Success, and failure wraps the message in Result.ErrorResult.
     */
    override fun getUserData(ownUserId: String, callback: (Result<*>) -> Unit) {
        FirestoreRepository.getUserData(
            ownUserId,
            GetUserSuccessListener(callback),
            GetUserFailureListener(callback)
        )
    }

    override fun addGroup(group: Group, callback: (Result<*>) -> Unit) {
        FirestoreRepository.addGroup(group, callback)
    }

    override fun updatePlaceName(userId: String, placeName: String) {
        FirestoreRepository.updatePlaceName(userId, placeName)
    }

    /**
     * An event carrying an exception is dropped with no presenter call, while a missing or deleted
     * document is reported as showUser(null).
     */
    class ProfileDocumentListener(private val presenter: ProfilePresenter) : EventListener<DocumentSnapshot> {
        override fun onEvent(snapshot: DocumentSnapshot?, firebaseFirestoreException: FirebaseFirestoreException?) {
            if (firebaseFirestoreException != null) {
                return
            }

            if (snapshot != null && snapshot.exists()) {
                val user = FirestoreMapper.parseUser(snapshot)
                presenter.showUser(user)
            } else {
                presenter.showUser(null)
            }
        }
    }

    /**
     * The document id is taken as the blocker's id and its usersBlocked field as the blocked list;
     * non-string entries are dropped and a missing field gives an empty list. For example
     * usersBlocked = ["a", 5, "b"] becomes ["a", "b"], so checking "b" marks blocked and checking
     * "c" marks not blocked. A nonexistent document counts as not blocked.
     */
    class BlockCheckListener(private val userIdToCheck: String, private val presenter: ProfilePresenter) : OnSuccessListener<DocumentSnapshot> {
        override fun onSuccess(snapshot: DocumentSnapshot) {
            if (snapshot.exists()) {
                val blockerId = snapshot.id
                val usersBlockedRaw = (snapshot.get("usersBlocked") as? List<*>)
                val usersBlocked = mutableListOf<String>()
                usersBlockedRaw?.forEach { item ->
                    val itemString = item as? String
                    if (itemString != null) {
                        usersBlocked.add(itemString)
                    }
                }

                val blockedUserRecord = BlockedUsers(blockerId, usersBlocked)
                val isBlocked = blockedUserRecord.blockedUsers.contains(userIdToCheck)
                if (isBlocked) {
                    presenter.markAsBlocked()
                } else {
                    presenter.markAsNotBlocked()
                }
            } else {
                presenter.markAsNotBlocked()
            }
        }
    }

    /**
     * Swallows the exception, so a failed block check leads to no presenter call.
     */
    object NoOpFailureListener : OnFailureListener {
        override fun onFailure(e: Exception) {
            return
        }
    }

    class GetUserSuccessListener(private val callback: (Result<*>) -> Unit) : OnSuccessListener<User> {
        override fun onSuccess(user: User?) {
            callback.invoke(Result.Success(user))
        }
    }

    class GetUserFailureListener(private val callback: (Result<*>) -> Unit) : OnFailureListener {
        override fun onFailure(e: Exception) {
            // A null localized message becomes an empty string, so ErrorResult always receives
            // non-null text.
            callback.invoke(Result.ErrorResult(e.localizedMessage ?: ""))
        }
    }
}
