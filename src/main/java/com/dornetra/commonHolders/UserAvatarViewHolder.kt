/*
 * Shows one user's avatar in a RecyclerView row, fetching the image URL through
 * FirestoreRepository callbacks. loadAvatar first resets the view to the placeholder and records
 * the user id. It then asks for either a business logo or a profile image. Both callbacks compare
 * against the recorded id, so results for an earlier bind are dropped.
 */
package com.dornetra.commonHolders

import android.content.Context
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.data.firestore.FirestoreRepository
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.mikhaellopez.circularimageview.CircularImageView
import com.squareup.picasso.Picasso
import es.melnevio.dornetra.R
import app.styles.ViewIds

class UserAvatarViewHolder(view: View, private val context: Context) : RecyclerView.ViewHolder(view) {
    val avatarView: CircularImageView = view.findViewById(
        ViewIds.discoverImageViewProfile,
    )
    /**
     * Holds the last id passed to loadAvatar. If the holder is rebound with the same id, results
     * from both calls get through.
     */
    private var boundUserId: String? = null

    fun loadAvatar(
        userId: String,
        ownerId: String,
        isLoggedIn: Boolean,
    ) {
        boundUserId = userId
        // The placeholder goes in first, so a recycled row never shows the previous user's image
        // while the URL is being fetched.
        avatarView?.let {
            Picasso.get()
                .load(R.drawable.ic_img_profile_place_holder)
                .placeholder(R.drawable.ic_img_profile_place_holder)
                .into(avatarView)
        }

        val uriSuccessListener = OnSuccessListener<Uri> {
            // If Picasso then fails to load the URL, the error drawable is the same placeholder.
            if (boundUserId == userId) avatarView?.let { avatar ->
                Picasso.get()
                    .load(it)
                    .placeholder(R.drawable.ic_img_profile_place_holder)
                    .error(R.drawable.ic_img_profile_place_holder)
                    .into(avatarView)
            }
        }

        val uriFailureListener = OnFailureListener {
            if (boundUserId == userId) avatarView?.let { avatar ->
                Picasso.get()
                    .load(R.drawable.ic_img_profile_place_holder)
                    .placeholder(R.drawable.ic_img_profile_place_holder)
                    .into(avatarView)
            }
        }

        // For example, when userId equals ownerId and the user is signed in, the business logo is
        // fetched. The same ids while signed out, or any differing ids, fetch the profile image.
        if (isLoggedIn && userId == ownerId) {
            FirestoreRepository.getBusinessLogoUrl(userId, uriSuccessListener, uriFailureListener)
        } else {
            FirestoreRepository.getProfileImageUrl(userId, uriSuccessListener, uriFailureListener)
        }
    }
}
