/*
 * Fills one private-community row with its name, a member-count label and an avatar that
 * FirestoreRepository looks up asynchronously and Picasso draws. The holder records the community
 * id it is bound to. The image callback checks that id so a recycled row does not show another
 * community's picture. A tap anywhere on the row goes to the presenter, which may be null.
 */
package app.events.listener

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.model.zone.ZoneSectionModel
import app.event.PrivateCommunity
import app.events.presenter.PresenterView
import app.data.firestore.FirestoreRepository
import app.styles.ViewIds
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.dornetra.Utils.Dimens
import com.dornetra.customViews.MatButton
import com.squareup.picasso.Picasso
import es.melnevio.dornetra.R
import android.net.Uri
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

class CommunityViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {

    private val avatarView: ImageView = rootView.findViewById(ViewIds.communityAvatar)
    private val plusButton: MatButton = rootView.findViewById(ViewIds.communityPlusButton)
    private val communityName: TextView = rootView.findViewById(ViewIds.communityName)
    private val communityInfo: TextView = rootView.findViewById(ViewIds.communityInfo)
    /**
     * Set on every bind. The async image callback compares its own community id with this to tell
     * whether the row was rebound while the URL was loading.
     */
    private var boundCommunityId: String? = null

    fun bind(context: Context, data: ZoneSectionModel, presenter: PresenterView?) {
        val community = data.sectionModel
        boundCommunityId = community.id
        communityName.text = community.name
        // A list of exactly one user selects the singular string. Any other size, including zero,
        // uses the plural one. Both resources are format strings that receive the size, so 4 users
        // formats the plural resource with 4.
        communityInfo.text = if (community.usersList.size==1){
            String.format(context.getString(R.string.people_sing),(community.usersList.size))
        }else{
            String.format(context.getString(R.string.people),(community.usersList.size))
        }
        // INVISIBLE hides the button but keeps its space in the layout, so the row's geometry does
        // not shift.
        plusButton.visibility = View.INVISIBLE
        FirestoreRepository.getPrivateCommunityImageUrl(community.id,   OnSuccessListener<Uri> { uri ->
            if (avatarView != null && boundCommunityId == community.id) {
                Picasso.get()
                    .load(uri)
                    .transform(RoundedCornersTransformation(Dimens.dpToPx(16),0))
                    .fit()
                    .error(R.drawable.black_bg)
                    .centerCrop()
                    .into(avatarView)
            }

        }, OnFailureListener { })
        // Each bind installs a new listener that captures the current community, which replaces
        // the one left from the row's previous use.
        rootView.setOnClickListener(CommunityClickListener(presenter, community))
    }

    private class CommunityClickListener(private val presenter: PresenterView?, private val community: PrivateCommunity) : View.OnClickListener {
        override fun onClick(view: View?) {
            presenter?.openPrivateCommunity(community)
        }
    }
}
