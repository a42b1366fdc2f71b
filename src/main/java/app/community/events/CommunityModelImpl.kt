package app.community.events

import app.data.firestore.FirestoreRepository
import app.firestore.parser.FirestoreMapper
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import java.util.Date

/**
 * Holds the two Firestore registrations so stopListening can detach both; a second events listen
 * call removes the earlier registration, while a second community listen call overwrites it.
 */
class CommunityModelImpl : MessageActions {

    private var eventsListener: ListenerRegistration? = null
    private var communityListener: ListenerRegistration? = null

    // Removes the user from the private community
    override fun leaveCommunity(presenter: CommunityInfoPresenter, userId: String, communityId: String) {
        // onLeaveSucceeded runs right after the call is issued, not after the write completes.
        FirestoreRepository.removePrivateCommunityUser(userId, communityId)
        presenter.onLeaveSucceeded()
    }

    /**
     * Either listener may still be null if its listen was never started; the safe calls skip it.
     */
    override fun stopListening() {
        communityListener?.remove()
        eventsListener?.remove()
    }

    // Joins the event with the given message
    override fun joinEvent(
        presenter: CommunityInfoPresenter,
        eventId: String,
        userId: String,
        joinMessage: String
    ) {
        // The write result is ignored; failures are not reported to the presenter.
        FirestoreRepository.joinEventWithInvitation(
            eventId, userId, joinMessage, NoOpSuccessListener.instance
        )
    }

    // Listens to the private community document
    override fun listenCommunity(presenter: CommunityInfoPresenter, privateCommunityId: String) {
        val listener = CommunityListener(presenter)
        communityListener = FirestoreRepository.listenPrivateCommunity(privateCommunityId, listener)
    }

    // Listens to the community's events starting at the given date
    override fun listenCommunityEvents(
        presenter: CommunityInfoPresenter,
        communityId: String,
        actualDate: Date
    ) {
        val listener = EventsListener(presenter)
        eventsListener?.remove()
        eventsListener = FirestoreRepository.listenCommunityEvents(actualDate, communityId, listener)
    }

    /**
     * Forwards each document change to the presenter; documents FirestoreMapper cannot parse are
     * skipped, and errors produce no callbacks.
     */
    class EventsListener(private val presenter: CommunityInfoPresenter) : EventListener<QuerySnapshot> {
        override fun onEvent(snapshots: QuerySnapshot?, exception: FirebaseFirestoreException?) {
            if (exception != null) return

            // An empty snapshot is still processed, so REMOVED changes arriving in an empty result
            // are forwarded.
            if (snapshots == null) return

            snapshots.documentChanges.forEach { change ->
                val event = FirestoreMapper.parseEvent(change.document) ?: return@forEach
                when (change.type) {
                    DocumentChange.Type.ADDED -> presenter.onEventAdded(event)
                    DocumentChange.Type.MODIFIED -> presenter.onEventModified(event)
                    DocumentChange.Type.REMOVED -> presenter.onEventRemoved(event)
                }
            }
        }
    }

    /**
     * Documents that do not exist, and errors, are dropped, so loading stays shown in those cases.
     */
    class CommunityListener(private val presenter: CommunityInfoPresenter) : EventListener<DocumentSnapshot> {
        override fun onEvent(snapshot: DocumentSnapshot?, exception: FirebaseFirestoreException?) {
            if (exception != null) return

            if (snapshot != null && snapshot.exists()) {
                val community = FirestoreMapper.parsePrivateCommunity(snapshot)
                presenter.onPrivateCommunityReceived(community)
            }
        }
    }

    /**
     * Shared stateless listener for writes whose success needs no handling.
     */
    class NoOpSuccessListener : OnSuccessListener<Void> {
        override fun onSuccess(result: Void?) {
            // no-op
        }

        companion object {
            val instance = NoOpSuccessListener()
        }
    }

}
