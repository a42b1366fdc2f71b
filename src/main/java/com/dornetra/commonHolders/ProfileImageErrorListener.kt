/*
 * Handles a failed profile image load by putting the placeholder drawable into the view.
 */
package com.dornetra.commonHolders

import com.mikhaellopez.circularimageview.CircularImageView
import com.squareup.picasso.Picasso
import es.melnevio.dornetra.R
import io.reactivex.functions.Consumer

internal class ProfileImageErrorListener(private val view: CircularImageView?) : Consumer<Throwable> {
    /**
     * The throwable is ignored, and a null view means nothing happens.
     */
    override fun accept(e: Throwable) {
        view?.let {
            Picasso.get()
                .load(R.drawable.ic_img_profile_place_holder)
                .placeholder(R.drawable.ic_img_profile_place_holder)
                .into(view)
        }
    }
}
