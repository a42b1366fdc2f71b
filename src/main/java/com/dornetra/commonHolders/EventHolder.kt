/*
 * Binds an Event to a card: the category label, title, place and time range, a finished state,
 * owner-specific sections, the save control and click routing to MemberActions, and finally a
 * view-tracking call chosen by owner type. Because holders are reused, bind writes every
 * visibility it touches, and images start hidden. Image work is asynchronous. Picasso loads the
 * main image directly, while an ImageLoader posted to the main looper fetches the same URL as a
 * bitmap and, for narrow images, fills image2 and its overlay. boundEvent lets the avatar callback
 * ignore stale results, and imageTarget keeps the bitmap Target reachable.
 */
package com.dornetra.commonHolders

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.chat.member.MemberActions
import app.data.firestore.FirestoreRepository
import app.event.Event
import app.model.UserRole
import app.ui.binding.EventSquaredBinding
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.EventCatalog
import com.dornetra.Utils.PlanStyles
import com.squareup.picasso.Picasso
import app.logging.Logger
import es.melnevio.dornetra.R

/**
 * Holds the events in event holder
 */
class EventHolder(
    val binding: EventSquaredBinding,
    val listener: MemberActions?,
    private val userId: String,
    private val deviceLocale: String
) :
    RecyclerView.ViewHolder(binding.root) {
    private var boundEvent: Event? = null
    /**
     * Replaced only when a bind has an image, so after a bind without one it still holds the
     * previous target.
     */
    private var imageTarget: com.squareup.picasso.Target? = null
    fun bind(context: Context, event: Event) {
        boundEvent = event
        // Snapshot taken at bind time; the save action closure below keeps using this value until
        // the next bind.
        val joined = event.usersList.contains(userId)
        val colors = PlanStyles.helper.getPlanColors(event.category, context)
        // show category
        val emojiModel = EventCatalog.TopicRepository.findByEmoji(event.emoji)
        // A topic missing from the catalog, or one with no name for deviceLocale, shows the
        // other_events string.
        val categoryName = emojiModel?.name?.get(deviceLocale) ?: context.getString(R.string.other_events)
        val finished = DateUtils2.isExpired(event.dateTo)
        // Finished events lose the share and save controls and show the finished marker instead.
        if (finished) {
            binding.shareZone.visibility = View.GONE
            binding.share.visibility = View.GONE
            binding.save.visibility = View.GONE
            binding.eventFinished.visibility = View.VISIBLE
        } else {
            binding.eventFinished.visibility = View.GONE
            binding.shareZone.visibility = View.VISIBLE
            binding.share.visibility = View.VISIBLE
            binding.save.visibility = View.VISIBLE

        }
        val formattedFrom = DateUtils2.formatTime(event.dateFrom)
        val formattedTo = DateUtils2.formatTime(event.dateTo)
        binding.admin.visibility = View.GONE

        if (DateUtils2.isExpired(event.dateTo)) {
            binding.admin.visibility = View.GONE
        }
        binding.category.text = "${event.emoji} $categoryName"
        binding.headerEmoji.text = event.emoji
        //show default color
        binding.categoryColor.backgroundTintList = ContextCompat.getColorStateList(context, R.color.gray_groups)

        // use the category color when there is no image
        val url = event.imageUrl
        if (url.isNullOrEmpty()) {
            binding.categoryColor.backgroundTintList = colors.first
        }
        //description
        binding.description.text = event.getLocalizedTitle(deviceLocale)
        binding.address.text = event.placeName

        //set Hour
        binding.dateTime.text = String.format(
                context.getString(R.string.init_hour_end_hour, formattedFrom, formattedTo))

        // User-owned events show avatars of the joined users in place of the image container; the
        // avatar list is fetched from FirestoreRepository by the event's user ids.
        if (event.ownerType == UserRole.USER) {
            binding.userImages.visibility = View.VISIBLE
            binding.imageContainer.visibility = View.GONE
            // The images arrive asynchronously and are applied only if the holder still shows
            // this event.
            FirestoreRepository.getProfileImageUrls(event.usersList) {
                if (boundEvent === event) binding.usersJoined.showUsersImages(it)

            }

        } else {
            binding.userImages.visibility = View.GONE
            binding.imageContainer.visibility = View.VISIBLE
        }

        if (event.ownerType == UserRole.BUSINESS) {
            binding.covidBadge.visibility = View.VISIBLE

        } else {
            binding.covidBadge.visibility = View.GONE
        }

        // Every image view starts hidden, so a recycled card never shows the previous event's
        // image while the new one loads.
        binding.imageDimensions.visibility = View.GONE
        binding.image.visibility = View.GONE
        binding.imageOverlay.visibility = View.GONE
        binding.image2.visibility = View.GONE
        var imageUrl: String? = url
        if (imageUrl!!.isEmpty()) imageUrl = null

        // With a URL, two loads of the same image start: the main image here, and the ImageLoader
        // run that may fill image2.
        if (imageUrl != null) {
            // Posting defers ImageLoader.run to a later pass of the main message loop, after bind
            // returns.
            val handler = Handler(Looper.getMainLooper())
            handler.post(ImageLoader(imageUrl, this))
            // INVISIBLE keeps the view in layout so Picasso's fit() can get its size; the callback
            // then shows it on success or removes it on error.
            binding.image.visibility = View.INVISIBLE
            Picasso.get().load(imageUrl).fit().centerCrop().into(binding.image, object : com.squareup.picasso.Callback {
                override fun onSuccess() {
                    binding.image.visibility = View.VISIBLE
                }

                override fun onError(e: Exception?) {
                    binding.image.visibility = View.GONE
                }
            })

        } else {
            binding.image.visibility = View.GONE
            binding.image2.visibility = View.GONE
            binding.imageOverlay.visibility = View.GONE
        }

        // Online user events override the earlier tint with gray even when there is no image, and
        // show the image container again.
        if (event.isOnline && event.ownerType == UserRole.USER) {
            binding.imageContainer.visibility = View.VISIBLE
            binding.headerEmoji.text = event.emoji
            binding.categoryColor.backgroundTintList =
                ContextCompat.getColorStateList(context, R.color.gray_groups)
        }


        // Only action code 1 is handled. Joined users get openPlan; others get joinEvent and
        // the save view shows saved right away.
        binding.save.actions = {
            if (it == 1) {
                if (joined)
                    listener?.openPlan(event)
                else {
                    listener?.joinEvent(event)
                    binding.save.showSaved()
                }
            }

        }
        // Owners and joined users both get a disabled control shown as saved; everyone else can
        // act on it.
        if (event.ownerId == userId) {
            binding.save.disableActions()
            binding.save.showSaved()
        } else if (joined) {
            binding.save.disableActions()
            binding.save.showSaved()
        } else {
            binding.save.enableActions()
            binding.save.showUnsaved()
        }
        binding.shareZone.setOnClickListener {
            listener?.shareEvent(event)
        }

        // A tap anywhere else on the card opens the plan, whether or not the user joined.
        binding.root.setOnClickListener {
            listener?.openPlan(event)
        }


        binding.covidBadge.setOnClickListener {
            listener?.onCovidBadgeClicked()
        }

        binding.userImages.setOnClickListener {
            listener?.showEventUsers(event.usersList, event)
        }

        // Only the first matching owner type is tracked; the community check applies only when the
        // owner type is none of the three, and the user variant takes no event.
        if (event.ownerType == UserRole.USER) {
            listener?.trackUserEventView()
        } else if (event.ownerType == UserRole.BUSINESS) {
            listener?.trackBusinessEventView(event)
        } else if (event.ownerType == UserRole.AGENDA) {
            listener?.trackAgendaEventView(event)
        } else if (event.ownerCommunityId.isNotEmpty()) {
            listener?.trackCommunityEventView(event)
        }
    }

    /**
     * Shows the image a second time in image2 when the bitmap is at most 500 px wide.
     */
    class ImageLoader(private val url: String, val holder: EventHolder) : Runnable {
        /**
         * Loads the URL into a Target and decides on the bitmap's width: a 640 px wide bitmap
         * hides image2 and its overlay, while a 400 px one loads the URL again into image2.
         */
        override fun run() {
            val target = object : com.squareup.picasso.Target {
                // Picasso holds the Target only weakly, so the holder keeps a reference to it.
                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                }

                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                }

                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    bitmap?.let {
                        // The width is that of the bitmap Picasso delivers for this request, which
                        // sets no resize.
                        if (it.width > 500) {
                            holder.binding.image2.visibility = View.GONE
                            holder.binding.imageOverlay.visibility = View.GONE
                        } else {
                            // Kept INVISIBLE rather than GONE until the second load reports
                            // success.
                            holder.binding.image2.visibility = View.INVISIBLE
                            holder.binding.imageOverlay.visibility = View.INVISIBLE
                            try {
                                Picasso.get().load(url)
                                    .fit()
                                    .into(
                                        holder.binding.image2,
                                        object : com.squareup.picasso.Callback {
                                            override fun onSuccess() {
                                                holder.binding.image2.visibility = View.VISIBLE
                                                holder.binding.imageOverlay.visibility = View.VISIBLE
                                            }

                                            override fun onError(e: Exception?) {
                                                holder.binding.image2.visibility = View.GONE
                                                holder.binding.imageOverlay.visibility = View.GONE
                                            }
                                        })
                            } catch (exception: Exception) {
                                // A missing message is logged as an empty string.
                                val real = exception.localizedMessage ?: ""
                                Logger.error(real)

                            }
                        }
                    }
                }
            }
            // Set before the load starts, so the reference exists from the moment Picasso receives
            // the target.
            holder.imageTarget = target
            Picasso.get().load(url).into(target)
        }

    }
}
