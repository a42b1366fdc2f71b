package app.callbacks

import app.base.BasePresenter
import app.event.Event
import app.event.Message
import app.data.firestore.FirebaseFirestoreService
import meetup.model.ItemType
import meetup.model.Status
import app.model.NotificationType
import app.model.UserRole
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.dornetra.Utils.Language
import java.util.Calendar
import java.util.HashMap
import java.util.TimeZone

/**
 * Drives one event conversation: the event document, its message stream, sending and leaving.
 */
class ConversationPresenter(
    private val view: ProfileView,
    private val model: DocumentCallback
) : BasePresenter(view) {

    private var event: Event? = null
    private var currentUser: FirebaseUser? = null

    init {
        // The user is read once here; signing in or out later is not seen by this presenter.
        currentUser = FirebaseAuth.getInstance().currentUser
    }

    /**
     * Get view.
     * @return ProfileView.
     */
    override fun getView(): ProfileView {
        return view
    }

    /**
     * Get Event.
     * @return Event
     */
    fun getEvent(): Event? {
        return event
    }

    /**
     * Get Event location.
     * @return LatLng
     */
    fun getEventLocation(): LatLng? {
        return if (event != null) {
            event!!.latLng
        } else null
    }

    /**
     * Check if user is participant at this event.
     */
    fun isUserParticipant(): Boolean {
        if (event != null && event!!.usersList != null) {
            // Throws if the event is loaded but no user was signed in when this presenter was
            // built.
            return event!!.usersList.contains(currentUser!!.uid)
        }
        return false
    }

    /**
     * Leave this event.
     */
    fun leaveEvent() {
        if (event == null) return
        val eventId = event!!.id
        // Unlike the rest of this class, the user comes from the service, not from the cached
        // currentUser.
        val userId = FirebaseFirestoreService.getFirebaseUser().uid
        model.leaveEvent(eventId, userId)
        closeConversation()
    }

    // Message callbacks

    /**
     * Execute when message was added.
     */
    fun onMessageAdded(message: Message) {
        view.onUpdate(message)
        // Remove notification
        if (event != null && currentUser != null) {
            // Every incoming message, including each one in the first snapshot, clears the current
            // user's notification for this event.
            model.clearEventNotification(event!!.id, currentUser!!.uid)
        }
    }

    /**
     * Execute when message was changed.
     */
    fun onMessageChanged(message: Message) {
        view.onJoin(message)
    }

    /**
     * Execute when message was removed.
     */
    fun onMessageRemoved(message: Message) {
        view.onLeave(message)
    }

    /**
     * Execute when message was obtained
     */
    fun showMessages() {
        view.setLoading(false)
        view.reset()
    }

    /**
     * Execute when messages are empty
     */
    fun showEmptyMessages() {
        // Loading is set to true here, so an empty conversation is shown in its loading state.
        view.setLoading(true)
        view.reset()
    }

    /**
     * Call this method to load this conversation.
     * @param eventId String
     */
    fun loadConversation(eventId: String) {
        // A blank id starts nothing, so the view is not hidden.
        if (eventId.isBlank()) return
        view.hide()
        model.listenEvent(this, eventId)
        model.listenMessages(this, eventId)
    }

    /**
     * Send message to the specified event.
     * @param eventId id
     * @param messageContent text
     */
    fun sendTextMessage(eventId: String, messageContent: String) {
        currentUser?.also {
            val messageDate = Calendar.getInstance(TimeZone.getDefault()).time
            val ownerId = it.uid
            // An empty name is used for a user with no display name.
            val ownerName = it.displayName ?: ""
            val metadata = HashMap<String, String>()
            // Create message
            val message = Message(
                "",
                messageDate,
                ownerId,
                ownerName,
                messageContent,
                ItemType.TEXT,
                Status.ACTIVE,
                NotificationType.MESSAGE,
                metadata
            )
            // Send message
            model.sendMessage(message, eventId)
        }

    }

    /**
     * Remove listeners.
     */
    fun stopListening() {
        model.stopListening()
    }

    fun showEvent(event: Event) {
        this.event = event
        // An inactive event is shown through the same closeConversation path as loading.
        if (event.status == Status.INACTIVE) {
            view.closeConversation()
        } else {
            Language.getCurrentLanguage()
            if (event.ownerType == UserRole.USER) {
                view
                    .showJoinedCount(event.usersList.size)
            }
            // Show content to user
            view.showEvent(event)
        }
    }

    /***
     * Mark notification as read.
     * @param eventId id
     * @param userId  id
     */
    fun markAsRead(eventId: String, userId: String) {
        model.clearEventNotification(eventId, userId)
    }

    fun closeConversation() {
        view.closeConversation()
    }
}
