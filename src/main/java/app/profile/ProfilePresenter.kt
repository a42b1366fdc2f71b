/*
 * Drives the profile screen: loadProfile subscribes to a user's document through DownloadClient,
 * and each snapshot comes back through showUser, which fills the DownloadCallbacks view and picks
 * the friendship controls to show. The last shown user, the cached one-to-one group and the
 * blocked flag are kept as state that later actions act on, so request, conversation and friend
 * actions do nothing until a user has been shown. The model calls back into markAsBlocked and
 * markAsNotBlocked, and stopListening ends the subscription.
 */
package app.profile

import android.content.Context
import android.net.Uri
import app.base.BasePresenter
import app.data.firestore.FirestoreRepository
import app.data.firestore.Result
import app.event.Group
import app.event.User
import app.model.UserRole
import app.places.GPlacesUtils
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.dornetra.Utils.DateUtils2
import meetup.model.ConversationType
import meetup.model.Status

class ProfilePresenter(
    private val view: DownloadCallbacks,
    val model: DownloadClient,
    private val context: Context
) : BasePresenter(view) {

    /**
     * Set only when a photo or logo URL loads; a later failure shows no photo but keeps the
     * earlier value.
     */
    var photoUri: Uri? = null
        private set

    private var user: User? = null
    /**
     * The signed-in user's id, read once when the presenter is built.
     */
    private var currentUserId = FirestoreRepository.getCurrentUserId().orEmpty()
    /**
     * Cached one-to-one conversation with the viewed user, filled by showUser for friends or by
     * loadGroup.
     */
    private var group: Group? = null
    private var blocked: Boolean = false

    override fun getView(): DownloadCallbacks {
        return view
    }


    fun blockUser(userIDToBlock: String) {
        model.blockUser(currentUserId, userIDToBlock, this)
    }

    fun declineInvitation() {
        user?.let {
            // The viewed user is passed as sender and the current user as receiver;
            // cancelInvitation passes them the other way round.
            model.rejectFriendRequest(it.id, currentUserId)
        }
    }

    fun removeFriend() {
        val currentGroup = group ?: return
        if (currentGroup.type != ConversationType.ONE_TO_ONE) return
        // The group is deactivated only after the friendship is removed in both directions; the
        // deactivation result is ignored.
        model.removeFriendship(currentGroup) {
            model.deactivateGroup(currentGroup) { }
        }
    }

    fun cancelInvitation() {
        user?.let {
            model.rejectFriendRequest(currentUserId, it.id)
        }
    }


    /**
     * A resolved address is also saved with updatePlaceName, so the next snapshot carries a
     * placeName and showUser shows it directly without another Places lookup. Blank ids and lookup
     * failures show an empty location.
     */
    private fun fetchPlaceAddress(context: Context, placeId: String) {
        if (placeId.isBlank()) {
            view.showLocation("")
            return
        }

        GPlacesUtils.getPlaceById(
            context,
            placeId,
            OnSuccessListener<FetchPlaceResponse> { response ->
                val address = response.place.address
                if (address != null) {
                    val id = user?.id ?: ""
                    model.updatePlaceName(id, address)
                }
                view.showLocation(address ?: "")
            },
            OnFailureListener {
                view.showLocation("")
            },
            methodCaller = "ProfileNewPresenter:getLocation",
        )
    }

    fun loadGroup() {
        // Opens the cached group if there is one; otherwise looks up the first one-to-one group
        // shared with the viewed user, caches it and opens it, and an empty or failed result opens
        // nothing.
        group?.let {
            view.openGroup(it)
        } ?: run {
            user?.let {
                model.getOneToOneGroups(it.id, currentUserId) { result ->
                    if (result is Result.Success) {
                        group = (result.value as? List<*>)?.firstOrNull() as? Group
                        group?.let(view::openGroup)
                    }
                }
            }
        }
    }

    fun sendFriendRequest() {
        user?.let {
            model.sendFriendRequest(it.id, currentUserId)
        }
    }


    fun unblockUser(userIDToUnBlock: String) {
        model.unblockUser(currentUserId, userIDToUnBlock, this)
    }

    fun stopListening() {
        model.release()
    }

    val isBlocked: Boolean
        get() = blocked

    val userName: String
        get() = user?.name.orEmpty()

    fun showAppVersion() {
        view.showAppVersion("1.6.3")
    }

    fun isFriend(): Boolean {
        // False when no user has been shown or its friends list is null; otherwise true only when
        // the signed-in user is in that list.
        val user = user
        if (user == null) return false
        val friends = user.friends
        if (friends == null) return false
        return friends.contains(currentUserId)
    }


    fun showUser(newUser: User?) {
        newUser?.let {
            // Block status is checked only on other users' profiles; its result arrives later
            // through markAsBlocked or markAsNotBlocked.
            val isOwnProfile = currentUserId == newUser.id
            if (isOwnProfile == false) {
                model.checkBlocked(currentUserId, newUser.id, this)
            }
            if (currentUserId == newUser.id) {
                view.hideFriendsBlock()
            } else {
                view.hideFriendStates()
                // Branches are tried in order, so friendship wins over pending invitations. The
                // lists belong to the viewed user: the current user in groupsInvitationsReceived
                // means the current user sent a request (shown as sent), and in
                // groupsInvitationsSend means the viewed user sent one (shown as received).
                when {
                    newUser.friends.contains(currentUserId) -> {
                        view.showOpenConversation()
                        // Caches the conversation so loadGroup and removeFriend can use it without
                        // another lookup.
                        model.getOneToOneGroups(newUser.id, currentUserId) { result ->
                            if (result is Result.Success) {
                                group = (result.value as? List<*>)?.firstOrNull() as? Group
                            }
                        }
                    }

                    newUser.groupsInvitationsReceived.contains(currentUserId) -> {
                        view.showRequestSent()
                    }

                    newUser.groupsInvitationsSend.contains(currentUserId) -> {
                        view.showInvitationReceived()
                    }

                    else -> {
                        view.showSendRequest()
                    }
                }
            }
            view.setBusinessProfile(newUser.type == UserRole.BUSINESS)
            view.showName(newUser.name)
            view.showJoinedDate(DateUtils2.formatDate(newUser.joinedDate, "MMM yyyy"))
            // user still holds the previous snapshot here, so interests are redrawn on first load
            // or when their contents or order change; for example [a, b] to [b, a] redraws, [a, b]
            // to [a, b] does not.
            user?.let {
                if (!it.interests.toTypedArray().contentEquals(newUser.interests.toTypedArray())) {
                    view.showInterests(newUser.interests)
                }
            } ?: run {
                view.showInterests(newUser.interests)
            }
            if (newUser.placeName.isNotEmpty()) {
                view.showLocation(newUser.placeName)
            } else {
                fetchPlaceAddress(context, newUser.placeId)
            }
            if (newUser.bio.isNotEmpty()) {
                view.showBio(newUser.bio)
            } else {
                view.showEmptyBio()
            }

            val onPhotoSuccess = OnSuccessListener<Uri> { uri ->
                photoUri = uri
                view.showPhoto(uri)
            }
            val onPhotoFailure = OnFailureListener { view.showPhoto(null) }
            if (newUser.type == UserRole.BUSINESS) {
                model.getBusinessLogoUrl(newUser.id, onPhotoSuccess, onPhotoFailure)
            } else {
                model.getProfileImageUrl(newUser.id, onPhotoSuccess, onPhotoFailure)
            }
            user = newUser
            view.showContent()
        }

        // Runs even when the snapshot carried no user, so the loading indicator is hidden in both
        // cases.
        view.hideLoading()
    }


    fun markAsBlocked() {
        blocked = true
        view.showBlocked()
    }

    fun markAsNotBlocked() {
        blocked = false
        view.hideBlocked()
    }


    fun loadProfile(userId: String) {
        view.showLoading()
        model.listenUser(userId, this)
    }

    fun createOneToOneGroup() {
        // The viewed user becomes owner and first member, with its name as nameOwner, while the
        // signed-in user's name, read with getUserData, becomes nameUser. A failed or non-User
        // read stops there without creating a group.
        val u = user ?: return

        model.getUserData(currentUserId) { result ->
            val oneUser = (result as? Result.Success)?.value as? User ?: return@getUserData

            val name = u.name
            val anotherUserName = oneUser.name
            val newGroup = Group(
                id = "",
                ownerId = u.id,
                name = "",
                emoji = "😎",
                dynamicLink = "",
                users = listOf(u.id, currentUserId),
                status = Status.ACTIVE,
                type = ConversationType.ONE_TO_ONE,
                lastMessage = null,
                invitations = ArrayList(),
                oneToOneInfo = hashMapOf(
                    "nameOwner" to name,
                    "nameUser" to anotherUserName
                )
            )

            model.addGroup(newGroup) { createResult ->
                if (createResult is Result.Success) {
                    // The viewed user's invitation is accepted only after the group is created;
                    // creation failure leaves it pending.
                    model.acceptFriendRequest(currentUserId, u.id)
                }
            }
        }
    }
}
