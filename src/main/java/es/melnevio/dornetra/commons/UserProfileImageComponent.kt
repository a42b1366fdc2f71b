/*
 * Shows an avatar in one of three ways: an emoji on a fixed background, a remote image loaded by
 * Glide, or the first character of the user's name on a color that AvatarColorPicker derives from
 * the name. showProfile chooses in that order: a non-empty emoji wins, a null uri gives the
 * initial, and otherwise the image loads. The loader shows from construction until one of these
 * paths settles. If the image fails to load, the view falls back to the initial, using the name
 * stored in userName before the request started.
 */
package es.melnevio.dornetra.commons

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.util.AvatarColorPicker
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import es.melnevio.dornetra.commons.binding.LayoutUserProfileImageComponentBinding

class UserProfileImageComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = LayoutUserProfileImageComponentBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Kept so that the failure callback, which runs later, can rebuild the initial for the same
     * user.
     */
    private var userName: String = ""

    init {
        // Both the image and the fallback start hidden, so only the loader shows over a white base
        // until showProfile runs.
        binding.userImage.visibility = View.INVISIBLE
        binding.userNoImage.visibility = View.INVISIBLE
        setBaseColor(ColorRes.white)
        showLoader()
    }

    private fun hideLoader() {
        binding.loader.visibility = GONE
    }

    private fun showLoader() {
        binding.loader.visibility = VISIBLE
    }

    private fun setBaseColor(color: Int) {
        binding.backgroundColor.backgroundTintList = ContextCompat.getColorStateList(context, color)
    }

    private fun setEmoji(emoji: String) {
        setBaseColor(ColorRes.emojiBackground)
        setEmojiText(emoji)
        binding.userNoImage.visibility = VISIBLE
        hideLoader()
    }


    private fun setEmojiText(emoji: String) {
        binding.userNameLetter.text = emoji
    }

    private fun setUserImage(uri: Uri?) {
        // Without an image the user's initial is shown instead; a failed request start is ignored
        uri?.let {
            try {
                Glide.with(this)
                    .load(uri)
                    .dontAnimate()
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning true tells Glide the failure is handled, so it does not
                            // put an error drawable on the target.
                            binding.userImage.visibility = INVISIBLE
                            setUserName(userName)
                            return true
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            binding.userImage.visibility = VISIBLE
                            binding.userNoImage.visibility = INVISIBLE
                            hideLoader()
                            // Returning false lets Glide set the drawable into userImage as usual.
                            return false
                        }
                    })
                    .into(binding.userImage)
            } catch (e: Exception) {
                Unit
            }
        } ?: run {
            binding.userImage.visibility = INVISIBLE
            setUserName(userName)
        }
    }

    private fun clearUserImage() {
        try {
            Glide.with(this).clear(binding.userImage)
        } catch (e: Exception) {
            Unit
        }
        binding.userImage.visibility = INVISIBLE
    }

    private fun setUserLetter(userName: String) {
        // An empty name gives empty text; otherwise the first character is shown, for example
        // "abc" gives "a".
        binding.userNameLetter.text = userName.takeIf { it.isNotEmpty() }?.get(0)?.toString() ?: ""
    }

    private fun setUserName(userName: String) {
        this.userName = userName
        val color = AvatarColorPicker.colorFor(userName)
        setBaseColor(color)
        setUserLetter(userName)
        binding.userNoImage.visibility = VISIBLE
        hideLoader()
    }

    fun showProfile(
        userName: String,
        emoji: String = "",
        uri: Uri? = null
    ) {
        // The emoji wins even when a uri is given, and the image is cleared so that a pending load
        // cannot replace the emoji later.
        if (emoji.isNotEmpty()) {
            clearUserImage()
            setEmoji(emoji)
            hideLoader()
        } else {
            // Without a uri, the initial is drawn first, and then any image from an earlier call
            // is cleared and hidden.
            if (uri == null) {
                setUserName(userName)
                clearUserImage()
                hideLoader()
            } else {
                // Here the name is only stored; the initial is drawn only if the load fails.
                this.userName = userName
                setUserImage(uri)
            }

        }
    }
}
