/*
 * Fills a business row from a Business: its name and description come from the info map, and a
 * placeholder tint and drawable come from its category. A header image is then fetched through
 * FirestoreRepository and drawn by Picasso. bind records the business it shows, so the
 * asynchronous success and failure listeners drop results for a row that was recycled in the
 * meantime. Taps on the row and on the badge go to the optional ShareCallback, which is also told
 * about every bind.
 */
package com.dornetra.commonHolders

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.chat.member.ShareCallback
import app.data.firestore.FirestoreRepository
import app.event.Business
import meetup.model.Category
import app.styles.ViewIds
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.dornetra.Utils.Dimens
import com.dornetra.Utils.PlanStyles
import com.squareup.picasso.Picasso
import es.melnevio.dornetra.R
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

class CovidBusinessHolder(
        view: View,
        private val context: Context,
        val listener: ShareCallback?
) : RecyclerView.ViewHolder(view) {
    private val icon = view.findViewById<ImageView>(ViewIds.business_image)
    private val numberEventsContainer = view.findViewById<FrameLayout>(ViewIds.number_events_container)
    private val name = view.findViewById<TextView>(ViewIds.business_name)
    private val description = view.findViewById<TextView>(ViewIds.business_description)
    private val defaultBackground = view.findViewById<View>(ViewIds.default_background)
    private val defaultLogo = view.findViewById<View>(ViewIds.default_logo)

    private val covidBadge = view.findViewById<FrameLayout>(ViewIds.covid_badge)
    /**
     * Declared nullable so a badge layout without that text id is tolerated; bind then skips
     * setting the label.
     */
    private val covidBadgeText: TextView? = covidBadge.findViewById<TextView>(R.id.covid_badge_text)
    /**
     * The listeners compare by identity, so a different Business object with equal content still
     * counts as a new binding.
     */
    private var boundBusiness: Business? = null

    fun bind(business: Business) {
        boundBusiness = business
        name.text = business.name
        // A missing description key gives an empty description instead of leaving the previous
        // row's text.
        val desc = if (business.businessInfo.containsKey("description"))
            business.businessInfo["description"] as String else ""
        description.text = desc
        // A missing or empty category, or one that names no Category constant, falls back to
        // CUSTOM.
        val category: Category = if (business.businessInfo.containsKey("category")) {
            // Matching compares exact constant names, so a value that differs only in case falls
            // back to CUSTOM.
            if ((business.businessInfo["category"] as String).length != 0)
                Category.values().firstOrNull { it.name == business.businessInfo["category"] } ?: Category.CUSTOM
            else Category.CUSTOM
        } else Category.CUSTOM
        // Only the second of the returned plan colors is used here, as the tint of the placeholder
        // background.
        val colors = PlanStyles.helper.getPlanColors(category, context)
        defaultBackground.backgroundTintList = colors.second
        val headerDrawable = PlanStyles.helper.getEmptyDrawable(category)
        defaultLogo.background = ContextCompat.getDrawable(context, headerDrawable)

        // Hidden for every business; nothing in bind shows it again.
        numberEventsContainer.visibility = View.GONE
        // These callbacks fire after the Firestore lookup returns, possibly once the holder is
        // bound to another business, so a late result for an earlier business is ignored.
        val loadSuccess = OnSuccessListener<Uri> { result ->
            if (boundBusiness !== business) return@OnSuccessListener
            icon?.let {
                it.visibility = View.VISIBLE
                val imageUrl: Uri = result
                // Corner radius Dimens.dpToPx(8) with zero margin; fit and centerCrop scale the
                // image to the view's measured size and crop the overflow.
                val transform = RoundedCornersTransformation(Dimens.dpToPx(8), 0)
                Picasso.get().load(imageUrl).transform(transform).fit().centerCrop().into(icon)

            }
        }

        val loadFailed = OnFailureListener {
            if (boundBusiness !== business) return@OnFailureListener
            icon?.let { it.visibility = View.INVISIBLE }
        }
        FirestoreRepository.getBusinessHeaderUrl(business.id, loadSuccess, loadFailed)
        itemView.setOnClickListener {
            listener?.onBusinessClicked(business.id)
        }
        // Called on each bind, so a business rebound after scrolling is reported again.
        listener?.onBusinessBound(business)
        if (covidBadgeText != null) {
            covidBadgeText.text = context.getString(R.string.covid_label_plural)
        }
        covidBadge.setOnClickListener {
            listener?.onCovidBadgeClicked()
        }
    }
}
