/*
 * Keeps the current user's friend-search results in a working list and publishes copies of it
 * through LiveData. Results come from a user search in repository or, when awaitingSearch is true,
 * from contactRepository. Each result is checked against the connected, incoming and outgoing
 * lists that refreshFriends fills: connected users are dropped, and users with a pending request
 * are attached to the result. Until refreshFriends has completed, those lists are empty and
 * nothing is filtered. Accepting, sending and rejecting all end the same way: reload plugins, call
 * refreshFriends, then repeat the last search with searchWord.
 */
package app.firestore.listener

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.api.model.shard.UserSearchElasticModel
import app.contacts.data.ContactRepository
import app.contacts.data.PluginRegistry
import app.data.firestore.FirestoreRepository
import app.data.firestore.Result
import app.event.ContactWithUserAssociatedModel
import app.event.Group
import app.event.User
import app.event.UserWithFriendSelection
import app.share.ShareHelper
import com.google.firebase.functions.FirebaseFunctions
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.UserUriCache
import meetup.model.ConversationType
import meetup.model.Status

class FriendsViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: ListenerRegistry = GroupRepositoryImpl()
    private val functions = FirebaseFunctions.getInstance()
    private val contactRepository: PluginRegistry = ContactRepository()

    /**
     * Working list that each successful search rewrites; observers only ever receive copies of it,
     * never this list itself.
     */
    private val allContacts = mutableListOf<UserWithFriendSelection>()
    private val appContext: Context get() = getApplication<Application>().applicationContext

    private val myUserId: String = FirestoreRepository.getCurrentUserId() ?: ""
    /**
     * The last term passed to searchContacts, which the accept, send and reject chains replay.
     * notifyFriendsOfContacts resets it to the empty term.
     */
    private var searchWord = ""
    private var awaitingSearch = false

    private var profileLink: Uri? = null
    private var loading = false
    private val _filteredContacts = MutableLiveData<List<UserWithFriendSelection>>(emptyList())
    /**
     * Exposes the mutable LiveData itself, so an observer with this reference can also write to
     * it.
     */
    val filteredContactsLiveData: MutableLiveData<List<UserWithFriendSelection>> get() = _filteredContacts
    /**
     * Stays null until the getUser callback in init succeeds. While it is null, acceptRequest,
     * rejectRequest and the push in notifyFriendsOfContacts do nothing.
     */
    private var currentUser: User? = null

    /**
     * These three lists are rebuilt by refreshFriends from users whose friends,
     * groupsInvitationsReceived or groupsInvitationsSend list contains myUserId. Searches read
     * them as they are at that moment.
     */
    private var connectedUsers: MutableList<User> = mutableListOf()
    private var incomingRequests: MutableList<User> = mutableListOf()
    private var outgoingRequests: MutableList<User> = mutableListOf()
    /**
     * Set from outside through setPendingSend. It is consumed by notifyFriendsOfContacts, which
     * sends the push once and then clears it.
     */
    private var pendingSend: Boolean = false

    init {

        // The profile link is built only after the current user loads successfully, and only if no
        // link exists yet.
        repository.getUser(
            myUserId,
        ) { result ->
            if (result is Result.Success) {
                currentUser = result.data as? User
                if (profileLink == null) {
                    loadProfileLink(myUserId)
                }
            }
        }
        // This publishes a copy of the initially empty allContacts. Later updates go through
        // updateFilteredList.
        _filteredContacts.value = allContacts.toList()
    }

    /**
     * If createDynamicLink returns no task, nothing happens and profileLink keeps its old value.
     */
    private fun loadProfileLink(userId: String) {
        val task = ShareHelper.createDynamicLink(
            3,
            userId
        )
        // profileLink is reset before the result is checked, so a failed or empty result leaves it
        // null instead of holding an earlier link.
        task?.addOnCompleteListener() { task ->
            profileLink = null
            if (task.isSuccessful && task.result.shortLink != null) {
                profileLink = task.result.shortLink
            }
        }
    }

    /** The link to the user's profile, once it is built. */
    fun getProfileLink(): Uri? = profileLink

    /**
     * The filter drops entries with neither a user, a contact nor a userHit. An entry with only a
     * userHit, such as a search hit with no pending request, is kept.
     */
    private fun updateFilteredList() {
        val filtered = allContacts.filter { item ->
            item.contactWithUser.user != null
                    || item.contactWithUser.contact != null
                    || item.contactWithUser.userHit != null
        }
        // Only items with a user, contact or userHit survive. allContacts is rewritten in place
        // and a fresh copy of it is published, so observers receive a new list object each time.
        allContacts.clear()
        allContacts.addAll(filtered)
        _filteredContacts.value = allContacts.toList()
    }

    /**
     * Each branch handles Loading, error and Success the same way: only Success touches
     * allContacts, and it clears the list first. A search with zero hits therefore still publishes
     * an empty list.
     */
    fun searchContacts(word: String) {
        searchWord = word
        // awaitingSearch picks the source. When false, the search goes through repository; when
        // true, it goes through contactRepository. setSearchInProgress is the only place that flips it.
        if (!awaitingSearch) {
            // Buscar en elasticsearch
            repository.searchUsers(
                word,
            ) { result ->
                if (result is Result.Loading) {
                    loading = true
                } else if (result is Result.ErrorResult) {
                    loading = false
                } else if (result is Result.Success) {
                    allContacts.clear()
                    val response = result.data as? UserSearchElasticModel
                    // A missing total counts as zero, so the hits are not read and the cleared
                    // list is published.
                    if (response != null &&
                        (response.hits?.total?.value ?: 0) > 0
                    ) {
                        // Hits without a source are dropped before the connected-user check.
                        val source = response.hits?.hits.orEmpty().mapNotNull { it.source }
                        val filter = source.filter { source ->
                            //Devolver en la búsqueda unicamente si no es ya un usuario conectado
                            connectedUsers.find { connected ->
                                connected.id == source.userId
                            } == null
                        }
                        // The second argument is the matching user from incomingRequests, else
                        // from outgoingRequests, else null. For example, a hit with userId "u7"
                        // that appears in both lists gets the incoming user.
                        val sources = filter.map {
                            ContactWithUserAssociatedModel(
                                it.userId.orEmpty(),
                                incomingRequests.find { incoming ->
                                    //Prevalecerán los incoming request a los send
                                    incoming.id == it.userId
                                } ?: outgoingRequests.find { sent ->
                                    sent.id == it.userId
                                },
                                it,
                                null
                            )
                        }
                        val mapped = sources.map { user ->
                            UserWithFriendSelection(
                                id = user.id,
                                contactWithUser = user
                            )
                        }
                        // Image loading runs as fire-and-forget for ids not yet cached, and
                        // failures are ignored. The list is published before any image arrives.
                        mapped.forEach() { userWithFriendSelection ->
                            //Cargamos imágenes en caché
                            if (!UserUriCache.instance.hasUri(userWithFriendSelection.id)) {
                                FirestoreRepository.getProfileImageWithId(
                                    userWithFriendSelection.id,
                                    { pair ->
                                        val cachedId = pair.first
                                        val imageUrl = pair.second
                                        UserUriCache.instance.setUri(
                                            cachedId,
                                            imageUrl
                                        )
                                    },
                                    { _ ->

                                    }
                                )
                            }
                        }
                        allContacts.addAll(mapped)
                    }
                    updateFilteredList()
                    loading = false
                }
            }
        } else {
            // Buscar contactos en función de un listado previo
            contactRepository.registerPlugin(
                word,
            ) { result ->
                if (result is Result.ErrorResult) {
                    loading = false
                } else if (result == Result.Loading) {
                    loading = true
                } else if (result is Result.Success) {
                    allContacts.clear()
                    val contacts = result.data as List<ContactWithUserAssociatedModel>

                    //Devolver en la búsqueda unicamente si no es ya un usuario conectado
                    val filter = contacts.filter { contactUser ->
                        connectedUsers.find { connected ->
                            connected.id == contactUser.id
                        } == null
                    }
                    val aux = filter.map {
                        UserWithFriendSelection(
                            id = it.id,
                            contactWithUser = it
                        )
                    }
                    // Unlike the search branch, the cache is keyed by the linked user's id, and
                    // entries with no linked user fetch no image.
                    aux.forEach() { userWithFriendSelection ->
                        val user = userWithFriendSelection.contactWithUser.user
                        //Cargamos imágenes en caché
                        if (user != null && !UserUriCache.instance.hasUri(user.id)) {
                            FirestoreRepository.getProfileImageWithId(
                                user.id,
                                { pair ->
                                    val cachedId = pair.first
                                    val imageUrl = pair.second
                                    UserUriCache.instance.setUri(
                                        cachedId,
                                        imageUrl
                                    )
                                },
                                { _ ->

                                }
                            )
                        }
                    }
                    allContacts.addAll(aux)
                    updateFilteredList()
                    loading = false
                }

            }
        }
    }

    /**
     * Does nothing unless the entry has a non-blank name, currentUser is loaded and the entry
     * carries a user.
     */
    fun acceptRequest(contactWithUser: UserWithFriendSelection) {
        val name = contactWithUser.name
        if (!name.isNullOrBlank()) {
            val userOwner = currentUser
            if (userOwner != null) {
                val userSender = contactWithUser.contactWithUser.user
                if (userSender != null) {
                    val userId1 = userOwner.id
                    val userId2 = userSender.id
                    val users = listOf(userId1, userId2)
                    // The one-to-one group lists the owner and the sender as its two members. The
                    // map stores the sender's name under nameOwner and the owner's name under
                    // nameUser.
                    val group = Group(
                        "",
                        userId2,
                        "",
                        "\uD83D\uDE0E",
                        "",
                        users,
                        Status.ACTIVE,
                        ConversationType.ONE_TO_ONE,
                        null,
                        arrayListOf(),
                        hashMapOf(
                            "nameOwner" to userSender.name,
                            "nameUser" to userOwner.name,
                        )
                    )
                    // These steps run in a fixed chain: create the group, then acceptFriendRequest
                    // with the sender and owner ids, then reload plugins, refresh friends and
                    // finally repeat the last search. Each step runs only after the one before it
                    // calls back.
                    repository.addGroup(
                        group
                    ) { result ->
                        if (result is Result.Success) {
                            // If addGroup fails, nothing after it runs: the request is not
                            // accepted and the list is not refreshed.
                            repository.acceptFriendRequest(userId2, userId1) {
                                contactRepository.loadPlugins(appContext) {
                                    refreshFriends {
                                        searchContacts(searchWord)
                                        SearchTracker.helper.logStringEvent("accept_friend_request", null)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only notifyFriendsOfContacts reads this flag.
     */
    fun setPendingSend(pending: Boolean) {
        pendingSend = pending
    }

    /**
     * The request is sent with the entry's name, not its id. A blank name skips the request and
     * the refresh chain.
     */
    fun sendRequest(
        contactWithUser: UserWithFriendSelection
    ) {
        val name = contactWithUser.name
        if (!name.isNullOrBlank()) {
            FirestoreRepository.sendFriendRequest(
                name,
                myUserId,
                callback = {
                    contactRepository.loadPlugins(appContext) {
                        // The refresh and the repeated search run only once FirestoreRepository
                        // calls back.
                        refreshFriends {
                            searchContacts(searchWord)
                            SearchTracker.helper.logStringEvent("send_friend_request", null)
                        }
                    }
                }
            )
        }
    }

    /**
     * This changes which source the next searchContacts call uses. The results already published
     * stay as they are.
     */
    fun setSearchInProgress(inProgress: Boolean) {
        awaitingSearch = inProgress
    }

    /**
     * After the plugins reload, the push goes out only when pendingSend is set and currentUser is
     * loaded. With no user, pendingSend stays set, so a later call can still send it. The method
     * always ends by searching with the empty term.
     */
    fun notifyFriendsOfContacts() {
        contactRepository.loadPlugins(appContext) {
            if (pendingSend) {
                val u = currentUser
                if (u != null) {
                    val plugins = contactRepository.listPlugins()
                    if (plugins.size > 0) {
                        // Holds the user ids of plugins that have a linked user; plugins without
                        // one are skipped.
                        val contactNames = plugins.mapNotNull { it.user?.id }


                        val data: MutableMap<String, Any> = hashMapOf(
                            "userId" to u.id,
                            "userName" to u.name,
                            "contacts" to contactNames
                        )
                        // The call's outcome is ignored. pendingSend is cleared whether the
                        // function succeeds or not, and also when the plugin list is empty.
                        functions.getHttpsCallable("sendPushToFriendsFromUserContact")
                            .call(data)
                            .addOnCompleteListener { _ -> }
                    }
                    pendingSend = false
                }
            }
            searchContacts("")
        }
    }

    /**
     * callback runs after every result the repository delivers, success or not. On a non-success
     * result the three lists keep their previous contents.
     */
    fun refreshFriends(
        callback: () -> Unit = {}
    ) {
        repository.getFriends(
            myUserId
        ) { result ->
            if (result is Result.Success) {
                // A user can fall into more than one of the three lists if several of its fields
                // contain myUserId.
                val users = result.data as MutableList<User>

                connectedUsers.clear()
                connectedUsers.addAll(users.filter { user ->
                    user.friends.contains(myUserId)
                })

                incomingRequests.clear()
                incomingRequests.addAll(users.filter { user ->
                    user.groupsInvitationsReceived.contains(myUserId)
                })

                outgoingRequests.clear()
                outgoingRequests.addAll(users.filter { user ->
                    user.groupsInvitationsSend.contains(myUserId)
                })

            }
            callback()
        }
    }

    /**
     * Unlike acceptRequest and sendRequest, this does not check the entry's name. It needs only
     * currentUser and the entry's user.
     */
    fun rejectRequest(contactWithUser: UserWithFriendSelection) {
        val userOwner = currentUser
        if (userOwner != null) {
            val userSender = contactWithUser.contactWithUser.user
            if (userSender != null) {
                FirestoreRepository.rejectFriendRequest(
                    userOwner.id,
                    userSender.id,
                    callback = {
                        contactRepository.loadPlugins(appContext) {
                            refreshFriends {
                                searchContacts(searchWord)
                                SearchTracker.helper.logStringEvent("reject_friend_request", null)
                            }
                        }
                    }
                )
            }
        }
    }
}
