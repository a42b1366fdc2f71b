/*
 * Lists private communities in one of two row styles, picked by plusMode when rows are created: a
 * standard card with a join button, or a selectable card with a plus button and a border. Both
 * holders show a placeholder background, fill in the name and member count, then request the
 * community image URL and load it only if the holder is still bound to a community with the same
 * id. Join state comes from the user's membership in the standard row and from the presenter's
 * selection in the plus row. Both row types report binds and taps to the optional listener.
 */
package app.communities

import android.content.Context
import android.content.res.ColorStateList
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.data.firestore.FirestoreRepository
import app.event.PrivateCommunity
import app.styles.ViewIds
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.dornetra.Utils.Dimens
import com.dornetra.customViews.MatButton
import com.squareup.picasso.Picasso
import es.melnevio.dornetra.R
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

class PrivateCommunityAdapter(
    private var communities: List<PrivateCommunity>,
    private val context: Context,
    private var plusMode: Boolean,
    private var listener: PrivateCommunityListener?,
    private val presenter: CommunitiesPresenter,
    private var userId: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One row per community with no extra rows, so an empty list shows nothing.
     */
    override fun getItemCount(): Int {
        return communities.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Both branches bind the same community; the check only picks which holder's bind runs.
        if (holder is PlusViewHolder) {
            holder.bind(communities[position])
        } else if (holder is StandardViewHolder) {
            holder.bind(communities[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // getItemViewType is not overridden, so every row shares one view type and the style is
        // fixed by plusMode at the moment each holder is created.
        if (plusMode) {
            val communityPrivateView =
                LayoutInflater.from(context).inflate(R.layout.private_business_community_item_layout_plus, parent, false)
            return PlusViewHolder(communityPrivateView, context, listener, presenter)
        } else {
            val communityPrivateView =
                LayoutInflater.from(context).inflate(R.layout.private_business_community_item_layout, parent, false)
            return StandardViewHolder(communityPrivateView, context, listener, presenter, userId)
        }
    }

    /**
     * Callbacks to the owner; onCommunityBound fires at the end of each bind, so it runs again
     * whenever a row is rebound while scrolling.
     */
    interface PrivateCommunityListener {
        fun onCommunityClick(privateCommunity: PrivateCommunity)

        fun onCommunityBound(privateCommunity: PrivateCommunity)
    }

    class StandardViewHolder(
        communityPrivateView: View,
        private val context: Context,
        private var listener: PrivateCommunityListener?,
        private val presenter: CommunitiesPresenter,
        private val userId: String
    ) : RecyclerView.ViewHolder(communityPrivateView) {

        private val backgroundImage = communityPrivateView.findViewById<ImageView>(ViewIds.communityBackgroundImage)
        private val joinButton = communityPrivateView.findViewById<MatButton>(ViewIds.communityJoinButton)
        private val titleView = communityPrivateView.findViewById<TextView>(ViewIds.communityTitle)
        private val subtitleView = communityPrivateView.findViewById<TextView>(ViewIds.communitySubtitle)
        /**
         * Community from the latest bind; the image callback compares its id with the id that was
         * requested.
         */
        private var boundCommunity: PrivateCommunity? = null

        fun bind(privateCommunity: PrivateCommunity) {
            boundCommunity = privateCommunity
            // Placeholder first, so a recycled holder does not show the previous community's image
            // while the new URL loads.
            if (backgroundImage != null) {
                Picasso.get().load(R.drawable.black_bg).transform(RoundedCornersTransformation(Dimens.dpToPx(16), 0))
                    .placeholder(R.drawable.black_bg).fit().centerCrop().into(backgroundImage)
            }
            // Restyles the button here, before setUpButton applies the joined state further down.
            joinButton.setAppearance(null, R.color.generic_black_text, null, null, null, null)
            titleView.text = privateCommunity.name
            // Member count is the size of usersList: exactly 1 uses the singular string, while 0
            // and anything above 1 use the plural, e.g. 3 members gives the plural text with 3.
            subtitleView.text =
                if (privateCommunity.usersList.size == 1) String.format(
                    context.getString(R.string.people_sing),
                    privateCommunity.usersList.size
                )
                else String.format(context.getString(R.string.people), privateCommunity.usersList.size)
            // The URL arrives asynchronously, so a reply is applied only if the holder is still
            // bound to the same community.
            FirestoreRepository.getPrivateCommunityImageUrl(
                privateCommunity.id,
                OnSuccessListener<Uri> { uri ->
                    if (backgroundImage != null && boundCommunity?.id == privateCommunity.id) {
                        Picasso.get().load(uri).transform(RoundedCornersTransformation(Dimens.dpToPx(16), 0))
                            .placeholder(R.drawable.black_bg).fit()
                            .centerCrop().into(backgroundImage)
                    }
                },
                StandardFailureListener
            )
            // Joined means this user's id appears in the member list; the button reflects that
            // list as of this bind, since the click handler does not re-read it.
            val joined = privateCommunity.usersList.contains(userId)
            joinButton.setUpButton(joined)
            joinButton.setOnClickListener {
                listener?.onCommunityClick(privateCommunity)
            }
            // Reported only after the row is fully set up.
            listener?.onCommunityBound(privateCommunity)
        }

        companion object StandardFailureListener : OnFailureListener {
            // A failed download keeps the placeholder image.
            override fun onFailure(exception: Exception) {
            }
        }
    }

    class PlusViewHolder(
        communityPrivateView: View,
        private val context: Context,
        private var listener: PrivateCommunityListener?,
        private val presenter: CommunitiesPresenter
    ) : RecyclerView.ViewHolder(communityPrivateView) {

        private val container = communityPrivateView.findViewById<ConstraintLayout>(ViewIds.communityContainerPlus)
        private val backgroundImage = communityPrivateView.findViewById<ImageView>(ViewIds.communityBackgroundImagePlus)
        private val border = communityPrivateView.findViewById<View>(ViewIds.communityBorderPlus)
        private val plusButton = communityPrivateView.findViewById<View>(ViewIds.communityPlusButton)
        private val titleView = communityPrivateView.findViewById<TextView>(ViewIds.communityTitlePlus)
        private val subtitleView = communityPrivateView.findViewById<TextView>(ViewIds.communitySubtitlePlus)

        /**
         * Selection shown by the tint; copied from the presenter on bind and again after each tap,
         * never changed on its own.
         */
        private var joined = false

        private var boundCommunity: PrivateCommunity? = null

        fun bind(privateCommunity: PrivateCommunity) {
            boundCommunity = privateCommunity
            if (backgroundImage != null) {
                Picasso.get().load(R.drawable.black_bg).transform(RoundedCornersTransformation(Dimens.dpToPx(16), 0))
                    .placeholder(R.drawable.black_bg).fit().centerCrop().into(backgroundImage)
            }
            titleView.text = privateCommunity.name
            subtitleView.text =
                if (privateCommunity.usersList.size == 1) String.format(
                    context.getString(R.string.people_sing),
                    privateCommunity.usersList.size
                )
                else String.format(context.getString(R.string.people), privateCommunity.usersList.size)
            // Same stale-reply guard as the standard row; matching by id means a rebind with
            // another object for the same community still accepts the reply.
            FirestoreRepository.getPrivateCommunityImageUrl(
                privateCommunity.id,
                OnSuccessListener<Uri> { uri ->
                    if (backgroundImage != null && boundCommunity?.id == privateCommunity.id) {
                        Picasso.get().load(uri).transform(RoundedCornersTransformation(Dimens.dpToPx(16), 0))
                            .placeholder(R.drawable.black_bg).fit()
                            .centerCrop().into(backgroundImage)
                    }
                },
                PlusFailureListener
            )
            // Selection comes from the presenter by community id rather than from the member list.
            joined = presenter.isSelected(privateCommunity.id)
            updateTint()
            listener?.onCommunityBound(privateCommunity)
            // The whole card is the tap target.
            container.setOnClickListener {
                listener?.onCommunityClick(privateCommunity)
                // Read again after the listener runs, so any selection change the listener makes
                // in the presenter shows at once; reading it before the listener call would show
                // the old state.
                joined = presenter.isSelected(privateCommunity.id)
                updateTint()
            }
        }

        /**
         * Selected gives a visible yellow border and a yellow plus button; unselected hides the
         * border and tints both white, so a recycled row loses any earlier highlight.
         */
        private fun updateTint() {
            if (joined) {
                border.backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.yellow_base_dornetra))
                border.visibility = View.VISIBLE
                plusButton.backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.yellow_base_dornetra))
            } else {
                border.backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
                border.visibility = View.GONE
                plusButton.backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
            }
        }

        /**
         * One stateless handler is shared by the image request of every plus row.
         */
        companion object PlusFailureListener : OnFailureListener {
            // A failed download keeps the placeholder image.
            override fun onFailure(exception: Exception) {
            }
        }
    }
}
