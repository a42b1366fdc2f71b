/*
 * Shows an event's summary on a share card and sends taps on three share areas and a close area to
 * callbacks supplied by the host. setActions stores the callbacks and fills the card through
 * setEvent. Once a share callback runs, the progress indicator is shown, and every tap, including
 * close, is ignored until the host calls hideProgress. setEvent picks one of two looks: with a
 * header image, the background image and gradient are shown and the owner and subtype text turn
 * white; otherwise those views are hidden and the text uses its regular colors.
 */
package es.melnevio.dornetra.commons

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import model.EventShareModel
import com.bumptech.glide.Glide
import es.melnevio.dornetra.commons.binding.LayoutShareTooltipBinding

class ShareTooltip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = LayoutShareTooltipBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The callbacks start as no-ops, so a tap on a share area before setActions only shows the
     * progress indicator.
     */
    private var whatsAppAction: (() -> Unit) = {}
    private var instagramAction: (() -> Unit) = {}
    private var genericAction: (() -> Unit) = {}
    private var closeAction: (() -> Unit) = {}

    private var event: EventShareModel? = null

    init {
        setupClickListeners()
        // The event is still null here, so this call leaves the inflated layout as it is.
        setEvent(event)
    }

    /**
     * The visible progress indicator works as a busy lock: each share tap runs its callback and
     * then shows progress, so later taps do nothing until hideProgress is called.
     */
    private fun setupClickListeners() {
        binding.apply {
            footerContainer.setOnClickListener {
                if (!isProgressVisible()) {
                    whatsAppAction()
                    showProgress()
                }
            }
            extraContainer.setOnClickListener {
                if (!isProgressVisible()) {
                    instagramAction()
                    showProgress()
                }
            }
            actionContainer.setOnClickListener {
                if (!isProgressVisible()) {
                    genericAction()
                    showProgress()
                }
            }
            container.setOnClickListener {
                // Close is blocked while progress is visible, just like the share areas.
                if (!isProgressVisible()) {
                    closeAction()
                }
            }
        }
    }

    /**
     * Only VISIBLE counts as busy; INVISIBLE and GONE both let taps through.
     */
    private fun isProgressVisible(): Boolean {
        if (binding.progress.visibility == VISIBLE) {
            return true
        }
        return false
    }

    fun hideProgress() {
        binding.progress.visibility = GONE
    }

    fun showProgress() {
        binding.progress.visibility = VISIBLE
    }

    fun setActions(
        whatsAppActionButton: (() -> Unit),
        instagramActionButton: (() -> Unit),
        genericActionButton: (() -> Unit),
        closeActionButton: (() -> Unit),
        event: EventShareModel?
    ) {
        this.whatsAppAction = whatsAppActionButton
        this.instagramAction = instagramActionButton
        this.genericAction = genericActionButton
        this.closeAction = closeActionButton
        // Passing a null event keeps the card's current content while the callbacks are still
        // replaced.
        setEvent(event)
    }

    fun setEvent(event: EventShareModel?) {
        event?.let {
            if (event.headerImage != null) {
                // A failure while starting the load is swallowed, and the background views are
                // still made visible after it.
                try {
                    Glide.with(this)
                        .load(event.headerImage)
                        .dontAnimate()
                        .centerCrop()
                        .into(binding.backgroundImage)
                } catch (e: Exception) {
                }

                binding.backgroundImage.visibility = VISIBLE
                binding.backgroundImageGradient.visibility = VISIBLE

                binding.ownerName.setTextColor(
                    ContextCompat.getColor(
                        context,
                        ColorRes.white
                    )
                )
                binding.eventSubtypeText.setTextColor(
                    ContextCompat.getColor(
                        context,
                        ColorRes.white
                    )
                )
            } else {
                binding.ownerName.setTextColor(
                    ContextCompat.getColor(
                        context,
                        ColorRes.ownerNameText
                    )
                )
                binding.eventSubtypeText.setTextColor(
                    ContextCompat.getColor(
                        context,
                        ColorRes.subtypeText
                    )
                )

                binding.backgroundImage.visibility = GONE
                binding.backgroundImageGradient.visibility = GONE
            }

            // There is no else branch, so without an icon the profile image keeps whatever it
            // showed before.
            if (event.iconImage != null) {
                try {
                    Glide.with(this)
                        .load(event.iconImage)
                        .dontAnimate()
                        .centerCrop()
                        .into(binding.profileUserImage)
                } catch (e: Exception) {
                }
            }

            binding.ownerName.text = event.ownerName
            // The count badge appears only for two or more users. For example, a count of 3 shows
            // "3", while 1, 0 or a negative number hides it.
            if (event.userCount > 1) {
                binding.usersCount.text = event.userCount.toString()
                binding.usersCount.visibility = VISIBLE
            } else {
                binding.usersCount.visibility = GONE
            }
            binding.eventEmoji.text = event.emoji
            binding.eventSubtypeText.text = event.typeText
            binding.eventDescription.text = event.description
            binding.eventDayInText.text = event.startDateInText
            binding.eventLocation.text = event.location
            binding.eventHours.text = event.hours
        }
    }
}
