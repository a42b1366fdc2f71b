/*
 * Shows a message that points to an event: the sender's cached image appears at once, then the
 * event named in the message's media map is fetched and its title, place, times, category colours
 * and join state are filled in. Fetch results for a holder re-bound in the meantime are dropped,
 * and a failed fetch shows the loader. Taps go to the SyncListener.
 */
package app.conversation

import android.view.View
import app.data.firestore.FirestoreRepository
import app.event.Event
import app.event.Message
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.PlanStyles
import com.dornetra.Utils.Language
import com.dornetra.Utils.UserUriCache
import app.ui.binding.ConversationMessageEventBinding

class EventMessageViewHolder(
    private val binding: ConversationMessageEventBinding,
    private val listener: SyncListener?
) : MessageViewHolder(binding) {

    private var message: Message? = null
    /**
     * Both values are read once per holder, so every bind reuses them; with no signed-in user the
     * id is an empty string.
     */
    private val sessionToken = Language.getCurrentLanguage()
    private val currentUserId = FirestoreRepository.getCurrentUserId() ?: ""

    override fun bind(message: Message, position: Int, totalDateList: List<String>) {

        this.message = message

        binding.eventUserImage.showProfile(message.ownerName, "", UserUriCache.instance.getUri(message.ownerId))
        binding.eventUserImage.setOnClickListener { listener?.onFieldChanged(message.ownerId, message.id) }

        // A message without an eventId entry is fetched with an empty id.
        val eventId = message.media["eventId"] as String? ?: ""

        // The callback can fire after this holder has been recycled for another message, so it is
        // ignored unless this holder is still bound to the same message.
        FirestoreRepository.getEvent(eventId, OnSuccessListener<Event> { event ->
            if (this@EventMessageViewHolder.message !== message) return@OnSuccessListener

            var joined = event.usersList.contains(currentUserId)

            binding.eventDescription.text = event.getLocalizedTitle(sessionToken)
            binding.eventInfoLocal.text = event.placeName
            binding.eventInfoFirstLine.text = "${DateUtils2.formatIsoDate(event.dateFrom).replace("-","/")}, " +
                "${DateUtils2.formatTime(event.dateFrom)} h - ${DateUtils2.formatTime(event.dateTo)} h"

            val colors = PlanStyles.helper.getPlanColors(event.category, itemView.context)
            binding.eventHeader.backgroundTintList = colors.first
            binding.eventEmojiBackground.backgroundTintList = colors.second
            binding.eventEmoji.text = event.emoji

            val expired = DateUtils2.isExpired(event.dateTo)

            binding.eventCard.setOnClickListener { listener?.onCountChanged(event.id, 0) }

            // Each branch sets every property the other one changes, since a recycled holder would
            // otherwise keep the join button or expired marker from its previous event.
            if(expired) {
                binding.eventInfoJoin.visibility = View.INVISIBLE
                binding.eventInfoJoin.isClickable = false
                binding.eventOld.visibility = View.VISIBLE
            } else {
                binding.eventInfoJoin.visibility = View.VISIBLE
                binding.eventInfoJoin.isClickable = true
                binding.eventInfoJoin.setStatusButton(joined)
                binding.eventOld.visibility = View.GONE
            }

            // A joined user's tap sends onCountChanged with 1 (the card sends 0). Otherwise the
            // user is added to the fetched Event's in-memory list, joined flips so the next tap
            // takes the first path, and onProfileLoaded receives the id and that event.
            binding.eventInfoJoin.setOnClickListener {
                if (joined) {
                    listener?.onCountChanged(event.id, 1)
                } else {
                    event.usersList.add(currentUserId)
                    joined = true
                    binding.eventInfoJoin.setStatusButton(joined)
                    listener?.onProfileLoaded(currentUserId, event)
                }
            }

            // Uses the message currently bound to this holder
            binding.eventUserImage.setOnClickListener { this@EventMessageViewHolder.message?.let { message -> listener?.onFieldChanged(message.ownerId, message.id) } }

        }, OnFailureListener { showLoading() })
    }

    /**
     * Called when the fetch fails; it shows the loader and stops the join button from taking
     * clicks, leaving the other views as they were.
     */
    fun showLoading() {

        binding.eventLoader.visibility = View.VISIBLE
        binding.eventInfoJoin.isClickable = false
    }
}
