/*
 * Join button that shows an icon and a message based on whether it is joined and on its button
 * type. The type comes from the buttonStyle attribute at inflation or from setButtonType, and
 * every state setter calls refresh so the icon and text stay in step. Clicks anywhere on the view
 * run clickAction, which is a no-op until setClickListener is called.
 */
package es.melnevio.dornetra.commons

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import es.melnevio.dornetra.commons.binding.LayoutButtonJoinBinding

class JoinButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Button types; setButtonType accepts only values from MARKETPLACE to KIDS.
     */
    companion object {
        const val MARKETPLACE = 0
        const val SPORT = 1
        const val ARTS = 2
        const val CULTURE = 3
        const val ALTERNATIVE = 4
        const val KIDS = 5
    }

    private val binding = LayoutButtonJoinBinding.inflate(LayoutInflater.from(context), this, true)

    private var joined = false
    private var buttonType = MARKETPLACE
    private var joinText = ""
    private var joinedText = ""

    private var clickAction: () -> Unit = {}

    private fun initView(attrs: AttributeSet?) {
        setOnClickListener {
            clickAction()
        }
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.JoinButton, 0, 0)
        try {
            // The attribute value is not range-checked here; an unknown type falls to the else
            // branch in updateIcon.
            buttonType = typedArray.getInteger(R.styleable.JoinButton_buttonStyle, MARKETPLACE)
        } finally {
            typedArray.recycle()
        }
        // Both texts are still empty at this point, so the message shows nothing until setTexts is
        // called.
        refresh()
    }

    private fun refresh() {
        updateIcon()
        updateMessage()
    }

    private fun updateIcon() {
        // For example, joined with SPORT (1) gives ic_sport_joined, while any type that is not
        // joined gives ic_join.
        val iconSrc: Int = if (joined) {
            when (buttonType) {
                MARKETPLACE -> R.drawable.ic_marketplace_joined
                SPORT -> R.drawable.ic_sport_joined
                ARTS -> R.drawable.ic_city_joined
                CULTURE -> R.drawable.ic_gastronomy_joined
                ALTERNATIVE -> R.drawable.ic_music_joined
                KIDS -> R.drawable.ic_park_joined
                else -> R.drawable.ic_join
            }
        } else R.drawable.ic_join
        binding.icon.background = ContextCompat.getDrawable(context, iconSrc)
    }

    private fun updateMessage() {
        binding.message.text = if (joined) joinedText else joinText
    }

    fun setTexts(joinText: String, joinedText: String) {
        this.joinText = joinText
        this.joinedText = joinedText
        refresh()
    }

    fun setButtonType(k: Int) {
        // Values outside 0..5 are ignored; the previous type stays and nothing is refreshed.
        if (k in MARKETPLACE..KIDS) {
            buttonType = k
            refresh()
        }
    }

    fun setClickListener(action: () -> Unit) {
        this.clickAction = action
    }

    fun setStatusButton(isJoin: Boolean) {
        joined = isJoin
        refresh()
    }

    init {
        initView(attrs)
    }
}
