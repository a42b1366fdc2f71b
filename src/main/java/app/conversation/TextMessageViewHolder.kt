/*
 * Draws a text message with its sender's name, image, text and timestamp, loading the image
 * through a shared cache and showing the full date only on a day's first message.
 */
package app.conversation

import android.net.Uri
import app.data.firestore.FirestoreRepository
import app.event.Message
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.UserUriCache
import app.ui.binding.ConversationMessageTextBinding

class TextMessageViewHolder(
    private val binding: ConversationMessageTextBinding,
    private val listener: SyncListener?
) : MessageViewHolder(binding) {

    override fun bind(message: Message, position: Int, totalDateList: List<String>) {

        // owner profile image load if not in cache
        binding.userImage.tag = message.id
        // The view's tag holds this message id so the async callbacks draw only while the view
        // still shows it; the fetched URL is cached either way, and a failed fetch shows the
        // name-only profile.
        UserUriCache.instance.getUri(message.ownerId)?.let {

            binding.userImage.showProfile(message.ownerName, "", it)

        } ?: FirestoreRepository.getProfileImageUrl(message.ownerId, OnSuccessListener<Uri> {
            UserUriCache.instance.setUri(message.ownerId, it)
            if (binding.userImage.tag == message.id) binding.userImage.showProfile(message.ownerName, "", it)
        }, OnFailureListener {
            if (binding.userImage.tag == message.id) binding.userImage.showProfile(message.ownerName)
        })

        binding.userName.text = message.ownerName

        binding.userImage.setOnClickListener { listener?.onFieldChanged(message.ownerId, message.id) }

        binding.message.text = message.text

        val date = DateUtils2.formatIsoDate(message.date)

        // indexOf gives the first position with the same day, so with days [A, A, B] positions 0
        // and 2 show date and time while position 1 shows only the time.
        binding.dateText.text = if (position == totalDateList.indexOf(date)) DateUtils2.formatShortDateTime(message.date) else DateUtils2.formatTime(message.date)
    }
}
