/*
 * Row of up to three circular user avatars plus a "+N" counter, filled from a list of image URLs
 * through setImages. setImages hands each of the first three entries to loadUserImage, which loads
 * the URL with Picasso into the matching slot, or the placeholder drawable when the string is
 * empty, and then makes that slot visible through setSlotVisibility. Entries past the third only
 * count toward the counter text built by showExtraCount. setImages only ever makes slots visible
 * and hides none.
 */
package com.dornetra.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.styles.ViewIds
import com.mikhaellopez.circularimageview.CircularImageView
import com.squareup.picasso.Picasso
import es.melnevio.dornetra.R

class ShariesViewListCustom @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {}

    init {
        LayoutInflater.from(context).inflate(
            R.layout.sharies_user_images_component,
            this,
            true
        )
    }

    /**
     * imagePosition picks the slot, and any value outside 0..2 falls back to the first slot. Both
     * branches pick the same view and differ only in loading the URL or the bundled placeholder
     * drawable.
     */
    private fun loadUserImage(imagePosition: Int, avatar: String) {

        // An empty avatar string still loads the placeholder drawable as the image, so the slot is
        // never left blank.
        if (avatar.isNotEmpty()) {
            when (imagePosition) {
                0 -> findViewById<CircularImageView>(ViewIds.sharies_user_img_1)
                1 -> findViewById<CircularImageView>(ViewIds.sharies_user_img_2)
                2 -> findViewById<CircularImageView>(ViewIds.sharies_user_img_3)
                else -> findViewById<CircularImageView>(ViewIds.sharies_user_img_1)
            }.let {
                if (it != null) {
                    Picasso.get().load(avatar)
                        .fit().centerCrop()
                        .placeholder(R.drawable.ic_img_profile_place_holder)
                        .into(it)
                }
            }
        } else {
            when (imagePosition) {
                0 -> findViewById<CircularImageView>(ViewIds.sharies_user_img_1)
                1 -> findViewById<CircularImageView>(ViewIds.sharies_user_img_2)
                2 -> findViewById<CircularImageView>(ViewIds.sharies_user_img_3)
                else -> findViewById<CircularImageView>(ViewIds.sharies_user_img_1)
            }.let {
                if (it != null) {
                    Picasso.get()
                        .load(R.drawable.ic_img_profile_place_holder)
                        .placeholder(R.drawable.ic_img_profile_place_holder)
                        .fit()
                        .centerCrop()
                        .into(it)
                }
            }
        }
        // Runs after either branch, so a slot becomes visible whether or not a URL was given.
        setSlotVisibility(imagePosition, View.VISIBLE)
    }

    /**
     * Positions 0, 1 and 2 map to one background and image pair each, and 4 maps to the counter
     * container and its text. Any other position, 3 included, ignores the visibility argument and
     * hides every slot and the counter.
     */
    private fun setSlotVisibility(position: Int, visibility: Int) {
        when (position) {
            0 -> {
                findViewById<View>(ViewIds.sharies_users_bg_1).visibility = visibility
                findViewById<CircularImageView>(ViewIds.sharies_user_img_1).visibility = visibility
            }
            1 -> {
                findViewById<View>(ViewIds.sharies_users_bg_2).visibility = visibility
                findViewById<CircularImageView>(ViewIds.sharies_user_img_2).visibility = visibility
            }
            2 -> {
                findViewById<View>(ViewIds.sharies_users_bg_3).visibility = visibility
                findViewById<CircularImageView>(ViewIds.sharies_user_img_3).visibility = visibility
            }
            4 -> {
                findViewById<ImageView>(ViewIds.sharies_users_number_container).visibility = visibility
                findViewById<TextView>(ViewIds.sharies_users_number).visibility = visibility
            }

            else -> {
                findViewById<View>(ViewIds.sharies_users_bg_1).visibility = View.GONE
                findViewById<CircularImageView>(ViewIds.sharies_user_img_1).visibility = View.GONE
                findViewById<View>(ViewIds.sharies_users_bg_2).visibility = View.GONE
                findViewById<CircularImageView>(ViewIds.sharies_user_img_2).visibility = View.GONE
                findViewById<View>(ViewIds.sharies_users_bg_3).visibility = View.GONE
                findViewById<CircularImageView>(ViewIds.sharies_user_img_3).visibility = View.GONE
                findViewById<ImageView>(ViewIds.sharies_users_number_container).visibility = View.GONE
                findViewById<TextView>(ViewIds.sharies_users_number).visibility = View.GONE
            }
        }
    }

    /**
     * Builds the counter label and appends " k" when thousands is set, so 2 with thousands gives
     * "+2 k". It then shows the counter views through position 4.
     */
    private fun showExtraCount(extraUsers: Int, thousands: Boolean) {
        val extraText = if (thousands) {
            "+$extraUsers k"
        } else {
            "+$extraUsers"
        }

        findViewById<TextView>(ViewIds.sharies_users_number).text = extraText
        setSlotVisibility(4, View.VISIBLE)
    }

    fun setImages(userImageList: List<String>) {
        // Only indices 0..2 load an image. return@forEachIndexed skips the remaining entries but
        // does not stop the loop.
        userImageList.forEachIndexed { index, text ->
            when {
                index < 3 -> loadUserImage(index, text)
                index >= 3 -> {
                    return@forEachIndexed
                }
            }
        }

        // Example: 1503 URLs leave 1500 extras, which is at least 1000, so the counter shows 1500
        // / 1000 = 1 with the k suffix, giving "+1 k". Ten URLs show "+7". Integer division drops
        // the remainder.
        if (userImageList.size > 3) {
            showExtraCount(
                if (((userImageList.size - 3) >= 1000)) {
                    (userImageList.size - 3) / 1000
                } else {
                    (userImageList.size - 3)
                },
                (userImageList.size - 3) >= 1000
            )
        }
        invalidate()
    }
}
