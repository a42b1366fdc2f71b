/*
 * Shows a list of businesses followed by one extra row that asks for a new community. The adapter
 * reports one more item than the business list and maps the final position to that ask row, so
 * business rows always sit at positions 0 to size−1. Each business row shows placeholder images at
 * once, then requests header and logo URLs from the repository and loads each one only if the row
 * is still bound to the same business. Taps on either row type go to the shared listener, and the
 * subtitle counts users for the adapter's placeId.
 */
package app.communities

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.data.firestore.FirestoreRepository
import app.event.Business
import app.styles.ViewIds
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.mikhaellopez.circularimageview.CircularImageView
import com.dornetra.Utils.Dimens
import com.squareup.picasso.Picasso
import es.melnevio.dornetra.R
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

class BusinessCommunityAdapter(
    private val communities: List<Business>,
    private val context: Context,
    private val listener: BusinessCommunityListener,
    private val userId: String,
    private var showAsk: Boolean,
    private val parentAdapter: CommunityPagerAdapter,
    private var placeId: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; binding later
     * tests the holder's class, not these codes.
     */
    companion object ViewTypes {
        const val ASK = 0
        const val BUSINESS = 1
    }

    override fun getItemCount(): Int {
        // The extra 1 is the trailing ask row, so an empty business list still gives a count of 1
        // and shows only that row.
        return communities.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Only the index one past the last business is the ask row, e.g. with 3 businesses
        // position 3 is ASK and positions 0 to 2 are BUSINESS.
        if (position == communities.size) {
            return ASK
        }
        return BUSINESS
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AskCommunityViewHolder) {
            holder.bindButton()
        } else {
            // The list is indexed before the holder type is checked, so this branch relies on
            // non-ask holders only ever being bound at positions below communities.size.
            val business = communities[position]
            if (holder is BusinessCommunityViewHolder) holder.bind(business, placeId)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == ASK) {
            val view =
                LayoutInflater.from(context).inflate(R.layout.ask_new_community_layout, parent, false)
            return AskCommunityViewHolder(view, listener, context)
        }
        val view =
            LayoutInflater.from(context).inflate(R.layout.private_business_item_layout, parent, false)
        return BusinessCommunityViewHolder(view, listener, userId, context, parentAdapter)
    }

    interface BusinessCommunityListener {
        fun onBusinessClicked(business: Business)

        fun onAskClicked(askToBusiness: Boolean)
    }

    class AskCommunityViewHolder(
        private val view: View,
        private val listener: BusinessCommunityListener?,
        private val context: Context
    ) : RecyclerView.ViewHolder(view) {

        fun bindButton() {
            view.findViewById<Button>(ViewIds.askCommunityButton).setOnClickListener {
                // This row always passes true to the listener.
                listener?.onAskClicked(true)
            }
        }
    }

    class BusinessCommunityViewHolder(
        private val view: View,
        private var listener: BusinessCommunityListener?,
        private val userId: String,
        private val context: Context,
        private val parentAdapter: CommunityPagerAdapter
    ) : RecyclerView.ViewHolder(view) {

        private var backgroundImage: ImageView? =
            view.findViewById(ViewIds.businessBackgroundImage)

        private var avatar: CircularImageView? =
            view.findViewById(ViewIds.businessLogo)

        private val nameView: TextView = view.findViewById(ViewIds.businessName)
        private val subtitleView: TextView = view.findViewById(ViewIds.businessSubtitle)
        private val cardLayout: ConstraintLayout = view.findViewById(ViewIds.businessCard)

        /**
         * Business from the latest bind; the async URL callbacks compare against it by reference,
         * so a recycled holder ignores replies meant for an earlier business, even one that is
         * equal but a different object.
         */
        private var boundBusiness: Business? = null

        /**
         * Resets both images to the placeholder before new URLs arrive, so a recycled row does not
         * keep showing the previous business's pictures; the null checks cover layouts where
         * findViewById found no such view.
         */
        private fun loadImages() {
            if (avatar != null) {
                Picasso.get().load(R.drawable.black_bg).placeholder(R.drawable.black_bg).into(avatar)
            }
            if (backgroundImage != null) {
                Picasso.get().load(R.drawable.black_bg).transform(RoundedCornersTransformation(Dimens.dpToPx(16), 0))
                    .placeholder(R.drawable.black_bg).fit().centerCrop().into(backgroundImage)
            }
        }

        fun bind(business: Business, placeId: String) {
            boundBusiness = business
            loadImages()
            // Header and logo requests run independently and can finish in any order; each
            // callback writes only its own view.
            FirestoreRepository.getBusinessHeaderUrl(
                business.id,
                OnSuccessListener<Uri> { uri ->
                    if (backgroundImage != null && boundBusiness === business) {
                        Picasso.get().load(uri).transform(RoundedCornersTransformation(Dimens.dpToPx(16), 0))
                            .placeholder(R.drawable.black_bg).fit()
                            .centerCrop().into(backgroundImage)
                    }
                },
                BusinessFailureListener
            )
            FirestoreRepository.getBusinessLogoUrl(
                business.id,
                OnSuccessListener<Uri> { uri ->
                    if (avatar != null && boundBusiness === business) {
                        Picasso.get().load(uri).fit().centerCrop().placeholder(R.drawable.black_bg).into(avatar)
                    }
                },
                BusinessFailureListener
            )
            nameView.text = business.name
            // Reads communityInfo["countByCity"][placeId]; a missing map, a missing place entry or
            // a value that is not a Long throws inside the try and yields 0, e.g. a map {"p1": 4L}
            // with placeId "p1" gives 4.
            var totalUsers =
                try {
                    val mapCity = business.communityInfo["countByCity"] as Map<String, Any>
                    mapCity[placeId] as Long
                } catch (e: Exception) {
                    0L
                }
            // A count of 0 leaves the subtitle blank, 1 uses the singular string and anything else
            // the plural, each formatted with the count.
            subtitleView.text =
                if (totalUsers == 0L) ""
                else if (totalUsers == 1L) String.format(
                    context.getString(R.string.myplans_cat_3_add_card_l2_singular),
                    totalUsers
                )
                else String.format(context.getString(R.string.myplans_cat_3_add_card_l2_plural), totalUsers)
            cardLayout.setOnClickListener {
                listener?.onBusinessClicked(business)
            }
        }

        /**
         * One stateless instance is shared by both image requests of every business holder.
         */
        companion object BusinessFailureListener : OnFailureListener {
            // A failed download keeps the placeholder image.
            override fun onFailure(exception: Exception) {
            }
        }

    }

}
