/*
 * In-app prompt that shows an image, title and subtitle over an overlay, with an embedded
 * NextConfirmButton. Taps on the overlay run closeAction and taps on the button run nextAction;
 * both are no-ops by default and can be set at any time. Images load through Glide with
 * DiskCacheStrategy.ALL and start as the city_center drawable until setImage replaces it.
 */
package es.melnevio.dornetra.commons

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import es.melnevio.dornetra.commons.binding.NextConfirmBinding

class InAppCustomPush @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    private val binding: NextConfirmBinding = NextConfirmBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    private var closeAction: () -> Unit = {}
    private var nextAction: () -> Unit = {}

    /**
     * Sets only content; the close and next callbacks must be set separately.
     */
    fun bind(title: String, subtTitle: String, buttonText: String, buttonIcon: Int) {
        setTitle(title)
        setSubTitle(subtTitle)
        setButtonText(buttonText)
        setImage(buttonIcon)
    }

    fun setButtonText(buttonText: String) {
        binding.confirmButton.setButtonText(buttonText)
    }

    fun setCloseAction(closeAction: () -> Unit) {
        this.closeAction = closeAction
    }

    fun setImage(src: Int) {
        Glide.with(context).load(src).diskCacheStrategy(DiskCacheStrategy.ALL).into(binding.image)
    }

    fun setNextAction(nextAction: () -> Unit) {
        this.nextAction = nextAction
    }

    fun setSubTitle(subTitle: String) {
        binding.subtitle.text = subTitle
    }

    fun setTitle(title: String) {
        binding.title.text = title
    }

    private fun initView() {
        Glide.with(context).load(R.drawable.city_center).diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(binding.image)

        binding.overlay.setOnClickListener {
            closeAction()
        }
        // Wrapping the call in a lambda makes the button read nextAction when tapped, so a later
        // setNextAction still applies instead of the no-op held at init.
        val nextActionInvoker = { nextAction() }
        binding.confirmButton.setAction(nextActionInvoker)
        binding.confirmButton.hideDivider()
    }

    init {
        initView()
    }

    fun setImage(uri: Uri) {
        Glide.with(context).load(uri).diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(binding.image)
    }
}
