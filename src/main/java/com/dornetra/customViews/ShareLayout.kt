/*
 * Fills an inflated share card with one event's details: title, emoji, place, date and hours,
 * topic label, member count, organizer name and images. Everything happens in setEvent, which must
 * run after construction, since the init block inflates the child views it looks up. Organizer
 * names and profile or logo images come back through FirestoreRepository callbacks, and Picasso
 * loads images asynchronously. Text colors depend on the owner role and on whether the event has
 * an image URL, and the background image's load result can change them again.
 */
package com.dornetra.customViews

import android.content.Context
import android.content.res.ColorStateList
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.event.Event
import app.firestore.parser.FirestoreMapper
import app.data.firestore.FirestoreRepository
import app.model.UserRole

import com.github.florent37.shapeofview.shapes.CircleView
import com.joooonho.SelectableRoundedImageView
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.EventCatalog.TopicRepository as Interests
import com.dornetra.Utils.Language
import com.dornetra.Utils.PlanStyles
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import es.melnevio.dornetra.R
import es.melnevio.dornetra.commons.GoToWebSiteCustomView

/** View that renders the details of an event into the share layout.
 */
class ShareLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Keeps the last event passed to setEvent; the async callbacks below use the method parameter,
     * not this field.
     */
    private var event: Event? = null


    /**
     * Runs before setEvent can be called and attaches the inflated children to this view, so every
     * findViewById in setEvent searches that inflated tree.
     */
    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.instagram_share_layout, this, true)
    }

    /**
     * Read once when the view is built, so later language changes do not reach an already
     * constructed card.
     */
    private val deviceLocale = Language.getCurrentLanguage()


    /**
     * Writes every field of the card for the given event, so calling it again on the same view
     * overwrites the synchronous parts, while async callbacks may still arrive afterwards.
     */
    fun setEvent(event: Event) {
        this.event = event
        val eventUserIds = event.usersList
        // A missing current user id is replaced so contains gets a non-null argument; the result
        // drives the join button's checked state.
        val currentUserId = FirestoreRepository.currentUserId ?: ""
        val isUserJoined = eventUserIds.contains(currentUserId)

        // Store plan colors
        var planColors = PlanStyles.helper.getPlanColors(event.category, context)


        // The same button is fetched again below to set its checked state and border, so both
        // calls affect one view.
        val match_button = findViewById<MatButtonBig>(R.id.bottomsheet_map_event_join_button);
        match_button.setUnCheckedText(context.getString(R.string.discover_join_community))

        // INVISIBLE rather than GONE, so the divider keeps its layout space for business events.
        if (event.ownerType == UserRole.BUSINESS) {
            findViewById<View>(R.id.bottomsheet_map_header_divider).visibility =
                View.INVISIBLE
        } else {
            findViewById<View>(R.id.bottomsheet_map_header_divider).visibility =
                View.VISIBLE
        }

        // Only the first element of the plan color pair is used, here as the card tint, the button
        // border and the member count color.
        findViewById<ConstraintLayout>(R.id.bottom_sheet_map_event_root).backgroundTintList =
            planColors.first
        findViewById<MatButtonBig>(R.id.bottomsheet_map_event_join_button).setCheckedWithBorder(
            isUserJoined,
            planColors.first
        )

        // Cleared first; both branches below then set the text if the view exists.
        findViewById<TextView>(R.id.bottomsheet_map_event_about)?.let {
            it.setText("")
        }


        // set about info

        Interests.findByEmoji(event.emoji)?.let { interest ->
            findViewById<TextView>(R.id.bottomsheet_map_event_about)?.let {
                // The topic's name is picked by device language, so a topic without an entry for
                // that language passes null to the format string.
                it.setText(
                    String.format(
                        context.getString(
                            R.string.event_about,
                            interest.name[deviceLocale]
                        )
                    )
                )
            }
        } ?: run {
            // Used when the emoji matches no known topic.
            findViewById<TextView>(R.id.bottomsheet_map_event_about)?.let {
                it.setText(context.getString(R.string.other_events))
            }
        }

        findViewById<TextView>(R.id.bottomsheet_map_event_emoji).setText(event.emoji)
        findViewById<TextView>(R.id.bottomsheet_map_event_description).setText(
            event.getLocalizedTitle(
                deviceLocale
            )
        )
        findViewById<TextView>(R.id.bottomsheet_map_event_first_line).setText(
            event.placeName
        )
        // Relative date of the start time; the hours line below formats start and end times
        // separately.
        findViewById<TextView>(R.id.bottomsheet_map_event_second_line).setText(
            DateUtils2.formatRelativeDate(event.dateFrom, 1, getContext())
        )
        findViewById<TextView>(R.id.bottomsheet_map_event_third_line).setText(
            String.format(
                context.getString(R.string.hour_format),
                DateUtils2.formatTime(event.dateFrom),
                DateUtils2.formatTime(event.dateTo)
            )
        )

        // Organizer name: fetched asynchronously for business and user owners,
        // taken from the place name for third party events.
        when (event.ownerType) {
            // The name arrives later through the callback; on failure the empty handler leaves
            // whatever text the view already had.
            UserRole.BUSINESS -> {
                FirestoreRepository.getBusiness(
                    event.ownerId,
                    { business ->
                        findViewById<TextView>(R.id.bottomsheet_map_event_organizer)?.let {
                            it.setText(
                                business.name
                            )
                        }
                    }, { })
            }
            // Third party events show the place name as organizer, with no lookup.
            UserRole.THIRD_PARTY -> {
                findViewById<TextView>(R.id.bottomsheet_map_event_organizer)?.let {
                    it.setText(event.placeName)
                }
            }
            else -> {
                // Covers USER, AGENDA and any other role not matched above.
                FirestoreRepository.getUser(
                    event.ownerId,
                    {
                        // If the document cannot be parsed into a user, the organizer text is left
                        // unchanged.
                        FirestoreMapper.parseUser(it)?.run {
                            findViewById<TextView>(R.id.bottomsheet_map_event_organizer)?.let {
                                it.setText(this.name)
                            }
                        }
                    }, { })
            }
        }

        // The background image is shown only for business events with a non-empty image URL;
        // otherwise INVISIBLE keeps its space.
        val visibility = if (event.ownerType == UserRole.BUSINESS && !event?.imageUrl.isNullOrEmpty()) {
            android.view.View.VISIBLE
        } else {
            android.view.View.INVISIBLE
        }

        // Both vals are assigned on every branch below so the Picasso and Firestore callbacks can
        // capture them. Example: a business event with an image gets white and white, while a
        // business event without one, an AGENDA event or any other role gets black text and grey
        // text.
        val primaryTextColor: ColorStateList
        val secondaryTextColor: ColorStateList

        // Business events with an image get white text
        if (event.ownerType == UserRole.BUSINESS) {
            if (!event?.imageUrl.isNullOrEmpty()) {
                // White text sits over the background image, which the gradient shown on a
                // successful load darkens.
                primaryTextColor = ColorStateList.valueOf(
                    androidx.core.content.ContextCompat.getColor(
                        context,
                        R.color.white
                    )
                )
                secondaryTextColor = ColorStateList.valueOf(
                    androidx.core.content.ContextCompat.getColor(
                        context,
                        R.color.white
                    )
                )
            } else {
                // the image is empty
                primaryTextColor = ColorStateList.valueOf(
                    androidx.core.content.ContextCompat.getColor(
                        context,
                        R.color.generic_black_text
                    )
                )
                secondaryTextColor = ColorStateList.valueOf(
                    androidx.core.content.ContextCompat.getColor(
                        context,
                        R.color.grey_material
                    )
                )
            }
        } else {
            // the owner of the event is agenda
            if (event?.ownerType == UserRole.AGENDA) {
                // This branch assigns the same colors as the final else branch.
                primaryTextColor = ColorStateList.valueOf(
                    androidx.core.content.ContextCompat.getColor(
                        context,
                        R.color.generic_black_text
                    )
                )
                secondaryTextColor = ColorStateList.valueOf(
                    androidx.core.content.ContextCompat.getColor(
                        context,
                        R.color.grey_material
                    )
                )
            }
            else{
                primaryTextColor = ColorStateList.valueOf(
                    androidx.core.content.ContextCompat.getColor(
                        context,
                        R.color.generic_black_text
                    )
                )
                secondaryTextColor = ColorStateList.valueOf(
                    androidx.core.content.ContextCompat.getColor(
                        context,
                        R.color.grey_material
                    )
                )
            }
        }

        // The textSize setter takes scaled pixels, so the title is 20sp whatever the XML sets.
        findViewById<TextView>(R.id.bottomsheet_map_event_description)
            .textSize = 20f

        // Manage the visibility of the image
        findViewById<SelectableRoundedImageView>(R.id.bottomsheet_map_event_background_image)
            .visibility = visibility
        // Hidden until the background image loads; onSuccess below shows it again.
        findViewById<View>(R.id.bottomsheet_map_event_background_image_gradient).visibility =
            View.INVISIBLE
        // Uses the same plan color as the card tint.
        findViewById<TextView>(R.id.bottomsheet_map_event_count).setTextColor(planColors.first)
        try {
            // The count excludes one member: 5 users shows 4, while 0 or 1 users hide the label
            // with GONE, so it takes no space.
            val number = event?.usersList?.size
            number?.takeIf { it > 1 }?.let {
                findViewById<TextView>(R.id.bottomsheet_map_event_count)
                    .setText(String.format(context.getString(R.string.business_card_users), it - 1))
                findViewById<TextView>(R.id.bottomsheet_map_event_count)
                    .setVisibility(View.VISIBLE)
            } ?: run {
                findViewById<TextView>(R.id.bottomsheet_map_event_count).setVisibility(View.GONE)
            }
        } catch (e: java.lang.Exception) {

        }
        // Set visible first, then the info URL check below decides the final state.
        findViewById<GoToWebSiteCustomView>(R.id.bottomsheet_map_event_more_info_container).setVisibility(
            View.VISIBLE
        )
        findViewById<android.view.View>(R.id.bottomsheet_map_event_divider).setVisibility(View.VISIBLE)
        // takeIf yields null for an empty URL, which sends control to the run block that hides the
        // link and divider.
        event.getLocalizedInfoUrl(deviceLocale)
            .takeIf { it.length > 0 }
            ?.let {
                findViewById<GoToWebSiteCustomView>(R.id.bottomsheet_map_event_more_info_container).setVisibility(
                    View.VISIBLE
                )
                findViewById<android.view.View>(R.id.bottomsheet_map_event_divider).setVisibility(View.VISIBLE)
            }
            ?: run {
                findViewById<GoToWebSiteCustomView>(R.id.bottomsheet_map_event_more_info_container).setVisibility(
                    View.INVISIBLE
                )
                findViewById<android.view.View>(R.id.bottomsheet_map_event_divider).setVisibility(View.INVISIBLE)
            }

        // The round image is reset to the placeholder so an earlier event's picture never stays
        // while the owner image loads.
        findViewById<ImageView>(R.id.bottomsheet_map_event_round_image)?.let {
            Picasso.get()
                .load(R.drawable.ic_img_profile_place_holder)
                .placeholder(R.drawable.ic_img_profile_place_holder)
                .fit()
                .centerCrop()
                .into(it)
        }
        // set organizer image
        if (event?.ownerType == UserRole.USER || event?.ownerType == UserRole.AGENDA) {
            // For user and agenda owners, colors are applied at once. Owner is not business here,
            // so they are black and grey.
            findViewById<TextView>(R.id.bottomsheet_map_event_organizer)?.setTextColor(
                primaryTextColor
            )
            findViewById<TextView>(R.id.bottomsheet_map_event_about).setTextColor(
                secondaryTextColor
            )
            // load image from user roundImage
            FirestoreRepository.getProfileImageUrl(
                event.ownerId,
                { uri ->
                    this.setImageUser(uri)
                },
                {
                    findViewById<ImageView>(R.id.bottomsheet_map_event_round_image)?.let {
                        Picasso.get()
                            .load(R.drawable.ic_img_profile_place_holder)
                            .placeholder(R.drawable.ic_img_profile_place_holder)
                            .fit()
                            .centerCrop()
                            .into(it)

                        // Shown only in the failure path; the success path leaves the container's
                        // visibility as the layout set it.
                        findViewById<CircleView>(R.id.bottomsheet_map_event_round_image_container).visibility =
                            View.VISIBLE;
                        findViewById<ImageView>(R.id.bottomsheet_map_event_round_image).visibility =
                            View.VISIBLE;
                    }
                }
            )
        } else if (event?.ownerType == UserRole.THIRD_PARTY) {
            // load image from event
            findViewById<ImageView>(R.id.bottomsheet_map_event_round_image)?.let {
                // Without an image URL the placeholder set above stays. This branch does not
                // change the organizer or about text colors.
                if (!event?.imageUrl.isNullOrEmpty()) {
                    Picasso.get()
                        .load(event.imageUrl)
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.ic_img_profile_place_holder)
                        .into(it)
                }
            }
        } else {
            // load the event image as background
            if (!event?.imageUrl.isNullOrEmpty()) {
                // Reached for business events and any role not handled above; text colors change
                // only when this load finishes.
                findViewById<SelectableRoundedImageView>(R.id.bottomsheet_map_event_background_image)?.let {
                    Picasso.get()
                        .load(event.imageUrl)
                        .fit()
                        .centerCrop()
                        .into(
                            it,
                            object : Callback {
                                // On success the gradient appears and the precomputed colors
                                // apply; for a business event with an image they are white.
                                override fun onSuccess() {
                                    // Apply the colors computed above.
                                    findViewById<View>(
                                        R.id.bottomsheet_map_event_background_image_gradient
                                    )?.visibility = View.VISIBLE
                                    findViewById<TextView>(
                                        R.id.bottomsheet_map_event_organizer
                                    )?.setTextColor(primaryTextColor)


                                    findViewById<TextView>(
                                        R.id.bottomsheet_map_event_about
                                    )?.setTextColor(secondaryTextColor)

                                }

                                // On failure the background stays without gradient and both labels
                                // fall back to black text.
                                override fun onError(e: Exception?) {
                                    findViewById<View>(
                                        R.id.bottomsheet_map_event_background_image_gradient
                                    )?.visibility = View.INVISIBLE
                                    val textColorState = ColorStateList.valueOf(
                                        androidx.core.content.ContextCompat.getColor(
                                            getContext(),
                                            R.color.generic_black_text
                                        )
                                    )
                                    findViewById<TextView>(R.id.bottomsheet_map_event_organizer)
                                        ?.setTextColor(textColorState)

                                    findViewById<TextView>(R.id.bottomsheet_map_event_about)
                                        ?.setTextColor(textColorState)
                                }
                            })
                }
            }

            // load image from business roundImage
            FirestoreRepository.getBusinessLogoUrl(
                event.ownerId,
                { uri ->
                    this.setImageUser(uri)
                },
                {
                    val textColorState = ColorStateList.valueOf(
                        androidx.core.content.ContextCompat.getColor(
                            getContext(),
                            R.color.generic_black_text
                        )
                    )
                    findViewById<TextView>(R.id.bottomsheet_map_event_organizer)?.setTextColor(
                        textColorState
                    )
                    findViewById<TextView>(R.id.bottomsheet_map_event_about)?.setTextColor(
                        textColorState
                    )
                }
            )
        }
    }

    /**
     * Loads the URI into the round image with the profile placeholder; does nothing if the view is
     * absent from the layout.
     */
    private fun setImageUser(uri: Uri) {
        findViewById<ImageView>(R.id.bottomsheet_map_event_round_image)?.let {
            Picasso.get()
                .load(uri)
                .fit()
                .centerCrop()
                .placeholder(R.drawable.ic_img_profile_place_holder)
                .into(it)
        }
    }


}
