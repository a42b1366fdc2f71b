/*
 * Handles a community conversation screen's Firestore work for ConversationPresenter: each
 * FeedActions call goes to FirestoreRepository, and results come back as presenter callbacks.
 * Message loading registers a snapshot listener and keeps its handle so stopListening can detach
 * it. MessagesListener turns each snapshot's document changes into onMessageAdded,
 * onMessageChanged or onMessageRemoved calls, after onLoadStarted. Several methods store the given
 * presenter in the presenter field, but the callbacks shown use the presenter passed to them
 * directly. joinChat reads the user first and creates the conversation only once that user
 * document parses.
 */
package app.community.conversation

import app.data.firestore.FirebaseDataSource
import app.data.firestore.FirestoreRepository
import app.event.Event
import app.event.Message
import app.event.PublicCommunity
import app.firestore.parser.FirestoreMapper
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot

class ConversationModel(private val repository: FirebaseDataSource) : FeedActions {

    lateinit var presenter: ConversationPresenter

    /**
     * Handle of the most recent message listener, which stopListening removes; each listenMessages
     * call overwrites it.
     */
    private var listenerRegistration: ListenerRegistration? = null

    companion object {}

    override fun leaveCommunity(presenter: ConversationPresenter, userId: String, publicCommunityId: String) {
        this.presenter = presenter
        // The view is told the leave succeeded right after the write is issued; the outcome of the
        // write is not awaited.
        FirestoreRepository.removePublicCommunityUser(userId, publicCommunityId)
        presenter.onLeaveSucceeded()
    }

    override fun listenMessages(presenter: ConversationPresenter, communityId: String) {
        val listener = MessagesListener(communityId, presenter)
        listenerRegistration = FirestoreRepository.listenCommunityMessages(communityId, listener, 100L)
    }

    override fun sendMessage(presenter: ConversationPresenter, communityID: String, message: Message) {
        FirestoreRepository.addCommunityMessage(communityID, message)
    }

    override fun joinEvent(presenter: ConversationPresenter, event: Event, userId: String, joinMessage: String) {
        this.presenter = presenter
        // Both calls are issued back to back and neither reports an outcome to the presenter,
        // since SendSuccessListener does nothing and acceptInvitation gets null.
        FirestoreRepository.joinEventWithInvitation(event.id, userId, joinMessage, SendSuccessListener)
        FirestoreRepository.acceptInvitation(userId, event.id, null)
    }

    override fun stopListening(presenter: ConversationPresenter) {
        this.presenter = presenter
        // If no listener has been registered yet, this does nothing.
        listenerRegistration?.remove()
    }

    override fun joinCommunity(communityConversationPresenter: ConversationPresenter, userID: String, communityId: String) {
        FirestoreRepository.addPublicCommunityUser(userID, communityId)
        // After the user is added, the community is fetched so the view can show it and the join
        // can be logged; a null community or a failed fetch leaves the view unchanged, as
        // LoadFailureListener is empty.
        FirestoreRepository.getCommunity(communityId, object : OnSuccessListener<PublicCommunity> {
            override fun onSuccess(community: PublicCommunity?) {
                if (community != null) {
                    communityConversationPresenter.showCommunity(community)
                    communityConversationPresenter.logCommunityJoin(community)
                }
            }
        }, LoadFailureListener)
    }

    override fun joinChat(presenter: ConversationPresenter, userId: String, communityId: String, communityName: String) {
        this.presenter = presenter
        // The user document is read first because the conversation needs that user's language and
        // FCM tokens; a failed read goes to JoinFailureListener, which does nothing.
        FirestoreRepository.getUser(userId, JoinSuccessListener(userId, communityId, communityName), JoinFailureListener)
    }

    override fun clearNotification(presenter: ConversationPresenter, communityId: String, userId: String) {
        this.presenter = presenter
        FirestoreRepository.removeCommunityNotification(communityId, userId)
    }

    private object LoadFailureListener : OnFailureListener {
        override fun onFailure(it: Exception) {

        }
    }

    private object SendSuccessListener : OnSuccessListener<Void> {
        override fun onSuccess(v: Void?) {

        }
    }

    /**
     * Receives every snapshot of one community's message query, keeping the community id for error
     * logs and the presenter to report to.
     */
    private class MessagesListener(private val communityId: String, private val presenter: ConversationPresenter) : EventListener<QuerySnapshot> {
        override fun onEvent(snapshot: QuerySnapshot?, error: FirebaseFirestoreException?) {
            // On a listener error, the failure is logged with the community id and the current
            // user id, using placeholders when either is missing, and the snapshot is ignored.
            error?.let {
                val errorMessage = it.localizedMessage ?: "No exception error"
                val currentUserId = FirestoreRepository.currentUserId ?: "NO_ID"
                FirestoreRepository.logError("Conversation", "CONVERSATION_COMMUNITY",
                        "loading conversation from community:$communityId", errorMessage, currentUserId)
                return
            }

            // A null or empty snapshot clears the view instead of applying changes.
            if ((snapshot == null || snapshot.isEmpty)) {
                presenter.onConversationEmpty()
            } else {
                presenter.onLoadStarted()
                // Forward each changed message to the presenter according to its change type
                for (dc in snapshot.documentChanges) {
                    val document = dc.document
                    val rawMessage = FirestoreMapper.parseMessage(document)
                    // A document that does not parse into a Message is skipped, and nothing is
                    // reported for it.
                    if (rawMessage != null) {
                        val message: Message = rawMessage
                        when (dc.type) {
                            DocumentChange.Type.ADDED -> presenter.onMessageAdded(message)
                            DocumentChange.Type.MODIFIED -> presenter.onMessageChanged(message)
                            DocumentChange.Type.REMOVED -> presenter.onMessageRemoved(message)
                        }
                    }
                }
            }
        }

    }

    private object JoinFailureListener : OnFailureListener {
        override fun onFailure(it: Exception) {

        }
    }

    /**
     * Creates the conversation only when the user snapshot parses; otherwise nothing happens and
     * nothing is reported.
     */
    private class JoinSuccessListener(private val userId: String, private val communityId: String, private val communityName: String) : OnSuccessListener<DocumentSnapshot> {
        override fun onSuccess(snapshot: DocumentSnapshot) {
            FirestoreMapper.parseUser(snapshot)?.let {
                FirestoreRepository.createConversation(userId, it.language, communityId, communityName, it.fcmTokens)
            }
        }
    }
}
