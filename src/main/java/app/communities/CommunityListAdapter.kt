/*
 * Feeds a RecyclerView with one row per public community followed by a single trailing row that
 * holds an ask button. onCreateViewHolder picks the holder from the view type, and for community
 * rows the showPlusButton flag chooses between a plain layout and a plus layout. Plain rows decide
 * joined state from whether the community's usersList contains userId, while plus rows ask the
 * parent CommunityPagerAdapter through isCommunityMember. Both community holders format the member
 * count the same way, and every click is passed to the optional listener, which may be null.
 */
package app.communities

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.event.PublicCommunity
import app.styles.ViewIds
import com.dornetra.Utils.Language
import com.dornetra.customViews.MatButton
import es.melnevio.dornetra.R
import java.math.RoundingMode

/**
 * showPlusButton is read only when a holder is created, so changing it affects only holders
 * created afterwards, not rows already on screen.
 */
class CommunityListAdapter(
        private val communities: List<PublicCommunity>,
        private val context: Context,
        private val listener: CommunityListener?,
        private val userId: String,
        private var showPlusButton:Boolean,
        private val parentAdapter:CommunityPagerAdapter) : RecyclerView.Adapter<RecyclerView.ViewHolder?>(){

    companion object

    /**
     * Views are looked up once in init, and bind sets every view again because RecyclerView reuses
     * holders for different communities.
     */
    class CommunityViewHolder(
            viewCommunity: View,
            val listener: CommunityListener?, private val context: Context, private val userId: String

    ) : RecyclerView.ViewHolder(viewCommunity) {
        private val communityName: TextView
        private val emoji: TextView
        private val joinButton: MatButton
        private val numberUsers: TextView

        fun bind(community: PublicCommunity) {

            val userLang= Language.getCurrentLanguage()
            emoji.text = community.emoji
            communityName.text = community.getLocalizedName(userLang)

            // Joined state here comes from the community's own member list, not from the parent
            // adapter as in CommunityPlusViewHolder.
            val isUserJoined = community.usersList.contains(userId)
            joinButton.setAppearance(null, R.color.generic_black_text, null, null, null, null)
            joinButton.setUpButton(isUserJoined)

            // The click only notifies the listener; the button's joined look changes only when
            // this row is bound again.
            joinButton.setOnClickListener{
                listener?.onCommunityClick(community)
            }

            // With 1 member the singular string is used, with 2 to 999 the plural string, and from
            // 1000 up a thousands value with one decimal rounded up. With 0 members the view is
            // hidden and given empty text, since a list size cannot be negative.
            val numberUsersText =
                    if (community.usersList.size == 1) {
                        numberUsers.visibility = View.VISIBLE
                        String.format(context.getString(R.string.communities_num_users_one_user), community.usersList.size)
                    } else if (community.usersList.size in 2..999) {
                        numberUsers.visibility = View.VISIBLE
                        String.format(context.getString(R.string.communities_num_users_more_users), community.usersList.size)
                    } else if (community.usersList.size >= 1000) {
                        numberUsers.visibility = View.VISIBLE
                        // Going through the string form keeps the decimal value as printed, so
                        // 1100 gives 1.1 and stays 1.1. Building the BigDecimal from the raw
                        // double would carry binary digits just above 1.1, which RoundingMode.UP
                        // would push to 1.2. Other examples: 1001 gives 1.001, which becomes 1.1;
                        // 2000 gives 2.0.
                        val numberUsersInThousands : Double =(community.usersList.size/1000.0).toString().toBigDecimal().setScale(1, RoundingMode.UP).toDouble()
                        String.format(context.getString(R.string.communities_num_users_thousand_users), numberUsersInThousands)
                    } else{
                        numberUsers.visibility = View.GONE
                        ""
                    }


            // Each branch sets visibility itself, so a recycled row that was hidden for an empty
            // community is shown again.
            numberUsers.text = numberUsersText

        }

        init {
            communityName = viewCommunity.findViewById(ViewIds.communityName)
            emoji = viewCommunity.findViewById(ViewIds.communityEmoji)
            joinButton = viewCommunity.findViewById(ViewIds.communityJoinButton)
            numberUsers = viewCommunity.findViewById(ViewIds.communityNumberUsers)
        }
    }

    /**
     * Row used when showPlusButton is true. Membership is read from parentAdapter each time
     * instead of from the community's usersList.
     */
    class CommunityPlusViewHolder(
        viewCommunity: View,
        val listener: CommunityListener?, private val userId: String, val context: Context, val parentAdapter: CommunityPagerAdapter

    ) : RecyclerView.ViewHolder(viewCommunity) {
        /**
         * Cached membership, refreshed on every bind and again after every click.
         */
        var joined = false
        private val communityName: TextView = viewCommunity.findViewById(ViewIds.plusCommunityName)
        private val emoji: TextView = viewCommunity.findViewById(ViewIds.plusCommunityEmoji)
        private val container: ConstraintLayout = viewCommunity.findViewById(ViewIds.plusCommunityContainer)
        private val joinButton: View  = viewCommunity.findViewById(ViewIds.plusJoinButton)
        private val numberUsers: TextView = viewCommunity.findViewById(ViewIds.plusNumberUsers)
        private val border: View = viewCommunity.findViewById(ViewIds.plusCommunityBorder)

        fun bind(community: PublicCommunity) {

            val userLang= Language.getCurrentLanguage()

            joined= parentAdapter.isCommunityMember(community.id)

            emoji.text = community.emoji
            communityName.text = community.getLocalizedName(userLang)

            if (joined){
                border.background = ContextCompat.getDrawable(context, R.drawable.discover_community_bg_border_yellow)
                joinButton.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.yellow_base_dornetra))
            } else{
                border.background = ContextCompat.getDrawable(context, R.drawable.discover_community_bg)
                joinButton.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey_material))
            }

            // The listener runs before membership is queried again. If it updates the parent
            // adapter before returning, the border and tint switch at once; otherwise they change
            // on the next bind.
            container.setOnClickListener{
                listener?.onCommunityClick(community)

                joined= parentAdapter.isCommunityMember(community.id)

                if (joined){
                    border.background = ContextCompat.getDrawable(context, R.drawable.discover_community_bg_border_yellow)
                    joinButton.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.yellow_base_dornetra))
                } else{
                    border.background = ContextCompat.getDrawable(context, R.drawable.discover_community_bg)
                    joinButton.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey_material))
                }
            }

            // Same count rules as in CommunityViewHolder: singular for 1, plural for 2 to 999,
            // thousands rounded up to one decimal from 1000, and hidden for 0.
            val numberUsersText =
                if (community.usersList.size == 1) {
                    numberUsers.visibility = View.VISIBLE
                    String.format(context.getString(R.string.communities_num_users_one_user), community.usersList.size)
                } else if (community.usersList.size in 2..999) {
                    numberUsers.visibility = View.VISIBLE
                    String.format(context.getString(R.string.communities_num_users_more_users), community.usersList.size)
                } else if (community.usersList.size >= 1000) {
                    numberUsers.visibility = View.VISIBLE
                    val numberUsersInThousands : Double =(community.usersList.size/1000.0).toString().toBigDecimal().setScale(1, RoundingMode.UP).toDouble()
                    String.format(context.getString(R.string.communities_num_users_thousand_users), numberUsersInThousands)
                } else{
                    numberUsers.visibility = View.GONE
                    ""
                }

            numberUsers.text = numberUsersText

        }
    }

    /**
     * Holder for the single trailing row that asks for a new community.
     */
    class AskViewHolder(
        buttonView: View,
        val listener: CommunityListener?, private val context: Context
    ) : RecyclerView.ViewHolder(buttonView) {
        private val buttonView: View = buttonView

        /**
         * The button is found again on each bind and its click handler replaced, so a reused
         * holder keeps only one handler.
         */
        fun bindButton() {
            val askNewCommunityButton = buttonView.findViewById<Button>(ViewIds.askNewCommunityButton)
            askNewCommunityButton.setOnClickListener { listener?.onAskClicked(true) }
        }

    }
    override fun getItemCount(): Int {
        // An empty community list still yields one row, the ask button.
        return communities.size + 1 /* extra slot for the ask button */
    }

    /**
     * Only the position just past the last community gets type 0. For example, with 3 communities,
     * positions 0 to 2 are type 1 and position 3 is type 0.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == communities.size) 0 else 1
    }

    override fun onBindViewHolder(holder:RecyclerView.ViewHolder, position: Int){
        // The ask holder is checked first, so communities is never indexed at position ==
        // communities.size.
        if (holder is AskViewHolder) {
            holder.bindButton()
        } else{
            val community = communities[position]
            if (holder is CommunityPlusViewHolder){
                holder.bind(community)
            }else if (holder is CommunityViewHolder) {
                holder.bind(community)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        // Type 0 always produces the ask row. Every other type becomes a community row whose
        // layout depends on showPlusButton.
        if (viewType == 0){
            val buttonView = LayoutInflater.from(context)
                    .inflate(R.layout.ask_new_community_layout, parent, false)
            viewHolder = AskViewHolder(buttonView,listener, context)
        }else {

            // Plus rows get parentAdapter for membership lookups; plain rows get userId instead.
            if (showPlusButton) {
                val viewC = LayoutInflater.from(context)
                    .inflate(R.layout.communities_public_community_item_view_with_plus_but, parent, false)
                viewHolder = CommunityPlusViewHolder(viewC, listener, userId, context, parentAdapter)
            }else{
                val viewC = LayoutInflater.from(context)
                    .inflate(R.layout.communities_public_community_item_view, parent, false)
                viewHolder = CommunityViewHolder(viewC, listener, context, userId)
            }

        }
        return viewHolder
    }

    /**
     * Callbacks from the rows. onCommunityClick receives the tapped community, and onAskClicked is
     * always called with true.
     */
    interface CommunityListener {
        fun onCommunityClick(community: PublicCommunity)
        fun onAskClicked(clicked: Boolean)
    }




}
