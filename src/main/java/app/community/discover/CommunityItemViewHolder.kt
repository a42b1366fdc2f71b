/*
 * Fills one discover card from a PublicCommunity: the localized name, the emoji, a member-count
 * label and a join button. The button's state shows whether userID is among the community's users.
 * bind works out membership once, and both the button callback and the row click capture that
 * value. So they act on membership as it was at the last bind, not after a join in this row.
 */
package app.community.discover

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.event.PublicCommunity
import app.ui.binding.CommunityItemDiscoverBinding
import com.dornetra.Utils.Language
import es.melnevio.dornetra.R
import meetup.listener.SelectListener

class CommunityItemViewHolder(
    private val viewCommunity: CommunityItemDiscoverBinding,
    val listener: SelectListener?,
    private val userID: String,
    private val context: Context
) : RecyclerView.ViewHolder(viewCommunity.root) {

    private val currentUserId: String = Language.getCurrentLanguage()

    /**
     * Integer division rounds down, so 1500 users gives 1 for the thousand_users format, and 999
     * is the largest count shown exactly. A count of 0 gives an empty string.
     */
    private fun formatUserCount(userCount: Int, context: Context): String {
        return when {
            userCount == 0 -> ""
            userCount < 1000 -> String.format(context.getString(R.string.under_thousand_users), userCount)
            else -> {
                val thousands = userCount / 1000
                String.format(context.getString(R.string.thousand_users), thousands)
            }
        }
    }

    fun bind( publicCommunity: PublicCommunity) {
        // Set community name using the localized version
        viewCommunity.communityName.text = publicCommunity.getLocalizedName(currentUserId)
        
        // Set community emoji
        viewCommunity.emoji.text = publicCommunity.emoji
        
        // Set user count with formatted text
        if (publicCommunity.usersList.isEmpty()){
            viewCommunity.communityUsers.visibility = View.GONE
        }else {
            viewCommunity.communityUsers.visibility = View.VISIBLE
            viewCommunity.communityUsers.text =
                formatUserCount(publicCommunity.usersList.count(), context)
        }
        
        // Set join button state based on user membership
        val isMember = userID.let { publicCommunity.usersList.contains(it) }

        if (isMember){
            viewCommunity.joinButton.disableActions()
            viewCommunity.joinButton.showSaved()
        }else{
            viewCommunity.joinButton.enableActions()
            viewCommunity.joinButton.showUnsaved()
        }

        // Only status 1 reacts. A non-member's button switches to saved at once, and then the
        // listener is notified whatever the membership.
        viewCommunity.joinButton.actions = { statu ->
            if (statu == 1){
                if (!isMember){
                    viewCommunity.joinButton.showSaved()
                }
                listener?.onSelect(publicCommunity)
            }
        }
        // Set click listener on the whole item
        viewCommunity.root.setOnClickListener {
            if (isMember){
                listener?.onSelect(publicCommunity)
            }
        }
    }
}
