/*
 * Holds the title and join button of one list row, looks them up once at construction, and fills
 * them from a PublicCommunity in bind.
 */
package app.community.discover

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.event.PublicCommunity
import app.styles.ViewIds
import com.dornetra.Utils.Language
import com.dornetra.customViews.MatButton
import meetup.listener.SelectListener

class CommunityViewHolder(
    viewCommunity: View,
    val listener: SelectListener?,
    private val userID: String,
) : RecyclerView.ViewHolder(viewCommunity) {
    private val joinButton: MatButton
    private val communityName: TextView
    /**
     * Passed to getLocalizedName on every bind, but read only once, when the holder is created.
     */
    private val sessionKey: String = Language.getCurrentLanguage()

    init {
        this.communityName = viewCommunity.findViewById(ViewIds.discoverCommunityItemTitle)
        this.joinButton = viewCommunity.findViewById(ViewIds.discoverCommunityItemButton)
    }

    fun bind( publicCommunity: PublicCommunity) {
        this.communityName.text = publicCommunity.emoji + " " +  publicCommunity.getLocalizedName(sessionKey)
        // True when userID is in usersList. The button setup receives this value, but the click
        // handler below notifies the listener regardless of it.
        val clickable = this.userID.let { publicCommunity.usersList.contains(it) }
        joinButton.setUpButton(clickable)


        this.joinButton.setOnClickListener {
            if (this.listener != null) {

                this.listener.onSelect(publicCommunity)
            }
        }
    }
}
