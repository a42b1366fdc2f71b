/*
 * Links a FeedView to a FeedActions model for a community conversation: view-facing methods pass
 * the signed-in user's id and the presenter itself to the model, and the model calls back the
 * on-prefixed methods, which update the view. Most user-dependent actions quietly do nothing when
 * no user is signed in.
 */
package app.community.conversation

import app.base.BasePresenter
import app.event.Event
import app.event.Message
import app.event.PublicCommunity
import meetup.model.ItemType
import meetup.model.Status
import app.model.NotificationType
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.TextUtils
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class ConversationPresenter(private val view: FeedView, private val model: FeedActions) : BasePresenter(view) {

    /**
     * Read once when the presenter is built, so a later sign-in or sign-out is not seen; null when
     * no one is signed in.
     */
    private val firebaseUser: FirebaseUser? = FirebaseAuth.getInstance().currentUser

    override fun getView(): FeedView {
        return view
    }

    fun sendJoinMessage(event: Event, joinMessage: String) {
        // The !! makes this throw when no user is signed in.
        val userId = firebaseUser!!.uid
        model.joinEvent(this, event, userId, joinMessage)
    }

    fun joinCommunity(userID: String, communityId: String) {
        model.joinCommunity(this, userID, communityId)
    }

    fun leaveCommunity(publicCommunity: PublicCommunity) {
        // The view is hidden even when no user is signed in and nothing is sent to the model.
        getView().hide()
        firebaseUser?.let {
            val userId = it.uid
            model.leaveCommunity(this, userId, publicCommunity.id)
        }
    }

    fun loadConversation(communityId: String) {
        getView().hide()
        model.listenMessages(this, communityId)
    }

    fun onMessageAdded(message: Message) {
        getView().addMessage(message)
    }

    fun onLoadStarted() {
        // Called once per non-empty snapshot, before that snapshot's changes are applied.
        getView().setFlags(true,true)
    }

    fun onMessageChanged(message: Message) {
        getView().updateMessage(message)
    }

    fun onMessageRemoved(message: Message) {
        getView().removeMessage(message)
    }

    /**
     * Runs for a null or empty snapshot: resets the view, drops the shown messages and sets the
     * second flag to false.
     */
    fun onConversationEmpty() {
        getView().reset()
        getView().clearMessages()
        getView().setFlags(true,false)
    }

    fun onLeaveSucceeded() {
        getView().onCommunityLeft()
    }

    fun showCommunity(community: PublicCommunity) {
        getView().showCommunity(community)
    }

    fun stopListening() {
        model.stopListening(this)
    }

    fun sendMessage(community: PublicCommunity, messageContent: String) {
        firebaseUser?.let {
            // The timestamp comes from the device clock at send time; a Calendar's time is an
            // absolute instant, so the time zone passed does not change it.
            val messageTime: Date = Calendar.getInstance(TimeZone.getDefault()).time

            val userId = it.uid
            val userName = it.displayName ?: ""
            // The message goes out as an active text message of the MESSAGE notification type,
            // under the user's uid and display name.
            val message = Message("", messageTime, userId, userName, messageContent, ItemType.TEXT,
                    Status.ACTIVE, NotificationType.MESSAGE, HashMap<String, String>())
            model.sendMessage(this, community.id, message)
        }
    }

    fun logCommunityJoin(community: PublicCommunity) {
        val params: ArrayList<Pair<String, String>> = ArrayList()
        // Both values pass through TextUtils.truncate with a limit of 100 before being logged as
        // community_join.
        params.add(Pair("id", TextUtils.truncate(community.id, 100)))
        params.add(Pair("name", TextUtils.truncate(community.name, 100)))
        SearchTracker.logStringEvent("community_join", params)
    }

    fun joinChat(userId: String, communityId: String, communityName: String) {
        model.joinChat(this, userId, communityId, communityName)
    }

    fun clearCommunityNotification(publicCommunityId: String) {
        firebaseUser?.let {
            val userId = it.uid
            model.clearNotification(this, publicCommunityId, userId)
        }
    }
}
