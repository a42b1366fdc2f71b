/*
 * Loads a fetched profile image URI into a circular view, scaled and cropped to fill it, with a
 * placeholder shown until it arrives.
 */
package com.dornetra.commonHolders

import android.net.Uri
import com.mikhaellopez.circularimageview.CircularImageView
import com.squareup.picasso.Picasso
import es.melnevio.dornetra.R
import io.reactivex.functions.Consumer

internal class ProfileImageSuccessListener(private val view: CircularImageView?) : Consumer<Uri> {
    override fun accept(uri: Uri) {
        view?.let {
            Picasso.get()
                .load(uri)
                .fit()
                .centerCrop()
                .placeholder(R.drawable.ic_img_profile_place_holder)
                .into(view)
        }
    }
}
