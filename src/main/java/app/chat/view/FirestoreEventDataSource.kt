/*
 * Implements ChatEvents on top of FirebaseFirestoreService. Each listen method registers a
 * Firestore listener wrapped in a private listener class, which parses documents with
 * FirestoreMapper and turns them into presenter calls. The query listeners map ADDED, MODIFIED and
 * REMOVED changes to addOrUpdateEvent, updateEvent and removeEvent. The document listener hands
 * parsed profiles to BusinessProfilePresenter.onBusinessLoaded. Only the latest business and
 * agenda registrations are held, and stopListening removes both; one-shot join and image calls
 * answer through success listeners.
 */
package app.chat.view

import android.net.Uri
import app.agenda.presenter.ItemActions
import app.data.firestore.FirebaseFirestoreService
import app.event.Event
import app.firestore.parser.FirestoreMapper
import app.logging.Logger
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import java.util.Calendar
import java.util.Date

class FirestoreEventDataSource : ChatEvents {

    private var businessListener: ListenerRegistration? = null
    private var agendaListener: ListenerRegistration? = null
    private var presenter: ItemActions? = null
    private var agendaId: String = ""


    override fun listenBusinessEvents(presenter: ItemActions, businessId: String, actualDate: Date) {

        // Overwrites agendaListener, so a registration made earlier by listenAgendaEvents can no longer be
        // removed through stopListening.
        agendaListener = FirebaseFirestoreService.listenBusinessEvents(businessId,
                actualDate, MessageEventListener(presenter))

    }

    override fun listenBusiness(presenter: BusinessProfilePresenter, businessId: String) {

        this.agendaId = agendaId
        this.presenter = presenter

        // Calling listenBusiness again replaces this reference, so stopListening can only remove
        // the newest business registration.
        businessListener = FirebaseFirestoreService.listenBusiness(businessId,
            BusinessSnapshotListener(presenter))
    }


    override fun listenAgendaEvents(presenter: ItemActions, agendaId: String, placeName: String) {

        this.agendaId = agendaId
        this.presenter = presenter

        agendaListener = FirebaseFirestoreService.listenAgendaEvents(agendaId, Calendar.getInstance().time,
            placeName, AgendaMessagesListener(presenter))


    }

    /**
     * NoOpSuccessListener discards the result and no failure listener is passed, so the presenter
     * hears nothing back about this join.
     */
    override fun joinEventWithInvitation(presenter: ItemActions, userId: String, eventId: String, joinMessage: String) {
        this.presenter = presenter
        FirebaseFirestoreService.joinEventWithInvitation(eventId, userId, joinMessage, NoOpSuccessListener)
    }

    override fun loadProfileImage(presenter: ItemActions, agendaId: String) {

        this.agendaId = agendaId
        this.presenter = presenter

        // On success the URL goes to presenter.showLogo. On failure it is only logged.
        FirebaseFirestoreService.getProfileImageUrl(agendaId, PhotoUrlListener(presenter), LogErrorListener)

    }

    /**
     * Does nothing for a slot that was never filled. The references are not cleared afterwards.
     */
    override fun stopListening() {
        businessListener?.remove()
        agendaListener?.remove()
    }


    /**
     * On success, replaceJoinedEvent receives the original event's id together with the event the
     * service returned.
     */
    override fun joinEvent(presenter: ItemActions, userId: String, event: Event, joinMessage: String) {

        FirebaseFirestoreService.joinEvent(event,
                userId, joinMessage, JoinSuccessListener(presenter, event))
    }


    private class PhotoUrlListener(val presenter: ItemActions): OnSuccessListener<Uri> {

        override fun onSuccess(uri: Uri) {
            presenter.showLogo(uri)
        }

    }

    private object NoOpSuccessListener: OnSuccessListener<Void> {
        override fun onSuccess(result: Void?) {


        }

    }

    private object LogErrorListener: OnFailureListener {
        override fun onFailure(exception: Exception) {

            val error = "error: " + exception.localizedMessage
            Logger.error(error)
        }

    }

    private class AgendaMessagesListener(val presenter: ItemActions): EventListener<QuerySnapshot> {
        /**
         * Differs from MessageEventListener in two ways. hideLoader runs after every delivery,
         * including errors and empty snapshots. Also, one event from the changes is passed to
         * showPlace.
         */
        override fun onEvent(snapshot: QuerySnapshot?, error: FirebaseFirestoreException?) {

            // On error the loading indicator is still cleared through hideLoader before returning.
            if (error != null) {

                presenter.hideLoader()
                return
            }

            // Ends up as the first successfully parsed event in documentChanges order, whatever
            // its change type, including REMOVED.
            var latestEvent: Event? = null

            if (snapshot != null && !snapshot.isEmpty) {

                for (messageSnapshot in snapshot.documentChanges) {

                    // When parseEvent returns null, the document is skipped without any report.
                    val event = FirestoreMapper.parseEvent(messageSnapshot.document)
                    if (event != null) {

                        if (latestEvent == null) {
                            latestEvent = event
                        }

                        when (messageSnapshot.type) {

                            DocumentChange.Type.ADDED -> {
                                presenter.addOrUpdateEvent(event)
                            }
                            DocumentChange.Type.MODIFIED -> {
                                presenter.updateEvent(event)
                            }
                            DocumentChange.Type.REMOVED -> {
                                presenter.removeEvent(event)
                            }
                        }

                    }

                }
            }

            if (latestEvent != null){

                presenter.showPlace(latestEvent)

            }

            presenter.hideLoader()
        }

    }

    private class MessageEventListener(val presenter: ItemActions): EventListener<QuerySnapshot> {
        override fun onEvent(snapshot: QuerySnapshot?, error: FirebaseFirestoreException?) {

            // Errors are dropped without calling hideLoader. The business screen relies on load
            // having already hidden it.
            if (error != null) { return }

            if (snapshot != null && !snapshot.isEmpty) {

                // documentChanges lists only what changed since the previous delivery, apart from
                // the first, which reports every matching document as ADDED. The presenter
                // therefore updates incrementally.
                for (messageSnapshot in snapshot.documentChanges) {

                    val event = FirestoreMapper.parseEvent(messageSnapshot.document)

                    if (event != null) {

                        when (messageSnapshot.type) {

                            DocumentChange.Type.ADDED -> {
                                presenter.addOrUpdateEvent(event)
                            }
                            DocumentChange.Type.MODIFIED -> {
                                presenter.updateEvent(event)
                            }
                            DocumentChange.Type.REMOVED -> {
                                presenter.removeEvent(event)
                            }
                        }

                    }

                }
            }

        }

    }

    private class JoinSuccessListener(val presenter: ItemActions,
                                      val event: Event) : OnSuccessListener<Event> {

        override fun onSuccess(newEvent: Event) {


            presenter.replaceJoinedEvent(event.getId(), newEvent)
        }

    }

    private class BusinessSnapshotListener(val presenter: BusinessProfilePresenter): EventListener<DocumentSnapshot> {
        override fun onEvent(snapshot: DocumentSnapshot?, error: FirebaseFirestoreException?) {


            // Errors and missing documents lead to no call, so the presenter keeps its last
            // profile.
            if (error != null) {
                // Errors are ignored

            } else if (snapshot != null && snapshot.exists()) {

                val profile = FirestoreMapper.parseProfile(snapshot)

                presenter.onBusinessLoaded(profile)
            }


        }

    }

}
