/*
 * Card with an image, title and subtitle whose whole root forwards clicks to a stored callback. At
 * inflation it reads an optional drawable from the titleSubtitleUrl attribute and clears both
 * texts; bind then replaces the texts, image and callback together.
 */
package es.melnevio.dornetra.commons

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import es.melnevio.dornetra.commons.binding.LayoutImageWithTitleSubtitleBinding

class ImageWithTitleSubtitleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private fun init(attrs: AttributeSet?) {
        val typedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.ImageWithTitleSubtitleView, 0, 0)
        try {
            // -1 is the fallback when the attribute is absent, and loadImage skips it.
            val iconSrc = typedArray.getResourceId(R.styleable.ImageWithTitleSubtitleView_titleSubtitleUrl, -1)
            loadImage(iconSrc)
        } finally {
            // recycle runs in finally so the TypedArray is released even if loading the image
            // throws.
            typedArray.recycle()
        }

        binding.title.text = ""
        binding.subTitle.text = ""

        binding.root.setOnClickListener { onClickAction() }
    }


    private fun loadImage(iconSrc: Int) {
        // A negative id means no image was given
        if (iconSrc >= 0) {
            Glide.with(this).load(iconSrc).centerCrop().into(binding.iconImage)
        }
    }

    private var onClickAction: () -> Unit = {}

    private val binding = LayoutImageWithTitleSubtitleBinding.inflate(LayoutInflater.from(context), this, true)

    fun bind(title: String, subTitle: String, imageSrc: Int, action: () -> Unit) {
        binding.title.text = title
        binding.subTitle.text = subTitle
        loadImage(imageSrc)
        onClickAction = action
    }

    /**
     * This runs after binding and onClickAction are initialized, because Kotlin runs property
     * initializers and init blocks in declaration order.
     */
    init {
        init(attrs)
    }

}
