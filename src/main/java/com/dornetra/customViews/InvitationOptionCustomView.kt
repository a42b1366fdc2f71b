/*
 * A compound view that inflates the invitation selector layout into itself and lets callers fill
 * in its emoji, title and description, show or hide its arrow, recolour its description text and
 * attach a click action. configure sets all three texts and the listener in one call, and the
 * single setters each change one of the same views afterwards.
 */
package com.dornetra.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.ui.binding.InvitationSelectorBinding
import es.melnevio.dornetra.R

class InvitationOptionCustomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The layout is inflated with attachToParent true, so its views become children of this
     * ConstraintLayout; the binding is created during construction, so every method below can use
     * it at once.
     */
    private val binding: InvitationSelectorBinding =
        InvitationSelectorBinding.inflate(LayoutInflater.from(context), this, true)

    fun hideArrow() {
        binding.invitationSelectorArrow.visibility = View.GONE
    }

    /**
     * Only the description text changes colour; the title and emoji keep the colour the layout
     * gives them, as they also do in setHighlightColor and setNormalColor.
     */
    fun setErrorColor() {
        binding.invitationSelectorMessage.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.error_color
            )
        )
    }

    fun setHighlightColor() {
        binding.invitationSelectorMessage.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.generic_blue
            )
        )
    }

    fun setNormalColor() {
        binding.invitationSelectorMessage.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.generic_black_text
            )
        )
    }

    fun configure(emoji: String, title: String, description: String, listener: OnClickListener?) {
        binding.invitationSelectorEmoji.text = emoji
        binding.invitationSelectorTitleMessage.text = title
        binding.invitationSelectorMessage.text = description
        // The listener goes on the binding's root rather than on this view itself, and passing
        // null removes any listener set earlier.
        binding.root.setOnClickListener(listener)
    }

    fun showArrow() {
        binding.invitationSelectorArrow.visibility = View.VISIBLE
    }

    /**
     * This targets the same root view as configure, so whichever of the two is called last decides
     * the click action.
     */
    fun setAction(listener: OnClickListener?) {
        binding.root.setOnClickListener(listener)
    }

    fun setDescription(description: String) {
        binding.invitationSelectorMessage.text = description
    }

    fun setEmoji(emoji: String) {
        binding.invitationSelectorEmoji.text = emoji
    }

    fun setTitle(title: String) {
        binding.invitationSelectorTitleMessage.text = title
    }

}
