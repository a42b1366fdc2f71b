/*
 * A clickable row showing a title, subtitle and emoji as text from an inflated layout. The root's
 * click listener forwards to whatever handler bindClick last stored, and bind or the three setters
 * update the texts.
 */
package es.melnevio.dornetra.commons

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import es.melnevio.dornetra.commons.binding.LayoutOptionsEmojiBinding

class OptionWithEmoji @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: LayoutOptionsEmojiBinding

    /**
     * Starts as a no-op, so clicks before bindClick do nothing. The listener reads this field on
     * each click, so rebinding takes effect at once.
     */
    private var onClick: () -> Unit = OptionWithEmojiNoOpClick


    init {

        binding = LayoutOptionsEmojiBinding.inflate(LayoutInflater.from(context), this, true)
        binding.root.setOnClickListener {
            onClick()
        }
    }

    fun bindClick(onClick: () -> Unit) {
        this.onClick = onClick
    }

    fun bind(title: String, subTitle: String, emoji: String){
        setTitle(title)
        setSubTitle(subTitle)
        setEmoji(emoji)
    }

    fun setEmoji(emoji: String) {
        binding.emojiOption.text = emoji
    }

    fun setSubTitle(subTitle: String) {
        binding.subtitleOption.text = subTitle
    }

    fun setTitle(title: String) {
        binding.titleOption.text = title
    }
}
