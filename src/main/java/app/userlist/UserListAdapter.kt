/*
 * Shows a list of users in RecyclerView rows, each with an avatar, a name and a pending badge.
 * Binding a row first shows a placeholder avatar. It then takes the image URI from UserUriCache,
 * or on a miss asks FirestoreRepository for a business logo or a profile image. A fetched URI is
 * cached in every case but shown only if the row is still bound to the same user. Row clicks go to
 * the adapter's listener, which must be set before any view holder is created.
 */
package app.userlist

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.BasePresenter
import app.event.User
import app.data.firestore.FirestoreRepository
import app.model.UserRole
import app.styles.ViewIds
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.mikhaellopez.circularimageview.CircularImageView
import com.dornetra.Utils.UserUriCache
import com.squareup.picasso.Picasso
import es.melnevio.dornetra.R

class UserListAdapter(private val usersList: List<User>, private val usersInvitedGroup: List<String>, private val context: Context, private val presenter: BasePresenter) :
        RecyclerView.Adapter<UserListAdapter.UserViewHolder>() {

    /**
     * Read in onCreateViewHolder and copied into each holder, so assigning a new listener later
     * does not reach holders that already exist.
     */
    lateinit var listener:UserClickListener

    class UserViewHolder(itemView: View, var listener:UserClickListener, private val context: Context) : RecyclerView.ViewHolder(itemView) {

        /**
         * Id of the user most recently bound to this row; the async image callback compares
         * against it to drop results for a row that has since been recycled.
         */
        private var boundUserId: String? = null

        init {
            itemView.findViewById<CircularImageView>(ViewIds.profile_image)?.let {
                Picasso.get()
                    .load(R.drawable.ic_img_profile_place_holder)
                    .placeholder(R.drawable.ic_img_profile_place_holder)
                    .fit()
                    .centerCrop()
                    .into(itemView.findViewById<CircularImageView>(ViewIds.profile_image))
            }
        }

        object IgnoreFailureListener : OnFailureListener {
            override fun onFailure(p0: Exception) {
                //No-op
            }
        }

        /**
         * The avatar is reset to the placeholder first, so a recycled row never shows the previous
         * user's picture while the new lookup is pending.
         */
        fun bind(user: User, waitingToConfirm: Boolean, presenter: BasePresenter) {
            boundUserId = user.id
            itemView.findViewById<CircularImageView>(ViewIds.profile_image)?.let {
                Picasso.get()
                    .load(R.drawable.ic_img_profile_place_holder)
                    .placeholder(R.drawable.ic_img_profile_place_holder)
                    .fit()
                    .centerCrop()
                    .into(it)
            }

            // The URI is cached before the staleness check, so a later bind of the same user is
            // served from the cache even if this row has moved on.
            val onSuccessListener = OnSuccessListener<Uri> {
                UserUriCache.setUri(user.id, it)
                // The row may have been rebound to another user while the lookup ran.
                if (boundUserId != user.id) return@OnSuccessListener
                itemView.findViewById<CircularImageView>(ViewIds.profile_image)?.let { imageView ->
                    Picasso.get().load(it)
                        .fit()
                        .placeholder(R.drawable.ic_img_profile_place_holder)
                        .centerCrop().into(imageView)
                }
            }

            // Failures are ignored, so the row keeps the placeholder avatar.
            val ignoreFailureListener = IgnoreFailureListener

            // On a cache hit no remote lookup is made; on a miss the user's role decides whether
            // the business logo or the profile image is requested.
            val uri = UserUriCache.getUri(user.id)
            if(uri == null){
                if(user.type == UserRole.BUSINESS){
                    FirestoreRepository.getBusinessLogoUrl(user.id, onSuccessListener, ignoreFailureListener)
                }else{
                    FirestoreRepository.getProfileImageUrl(user.id, onSuccessListener, ignoreFailureListener)
                }
            } else{
                itemView.findViewById<CircularImageView>(ViewIds.profile_image)?.let { imageView ->
                    Picasso.get().load(uri)
                        .fit()
                        .placeholder(R.drawable.ic_img_profile_place_holder)
                        .centerCrop().into(imageView)
                }
            }

            itemView.findViewById<TextView>(ViewIds.user_name).text = user.name
            // The click handler is set again on every bind, so it always acts on the user
            // currently shown and picks the business or user callback by role.
            itemView.rootView.setOnClickListener {
                if(user.type == UserRole.BUSINESS) {
                    listener.onBusinessSelected(user.id )
                }else{
                    listener.onUserSelected(user.id )
                }
            }

            itemView.findViewById<TextView>(ViewIds.pending).visibility = if (waitingToConfirm) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): UserViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.user_list_adapter, parent, false)
        return UserViewHolder(v, listener, context)
    }

    override fun onBindViewHolder(holder: UserViewHolder, i: Int) {
        // A row is marked pending when the user's id appears in usersInvitedGroup; contains scans
        // that list on every bind.
        holder.bind(usersList[i], usersInvitedGroup.contains(usersList[i].id), presenter)
    }

    override fun getItemCount(): Int {
        return usersList.size
    }

    interface UserClickListener {
        fun onUserSelected(invitedUserId: String)
        fun onBusinessSelected(invitedUserId: String)
    }
}
