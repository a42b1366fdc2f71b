/*
 * A chip that shows one of five friend-related labels with a matching background tint and runs a
 * replaceable click action. Each show method sets the title text, the tint and the type code
 * together, so the three change as a unit. The constructor calls showInvite and then wires the
 * root click to whatever action is current when the chip is tapped.
 */
package es.melnevio.dornetra.commons

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import es.melnevio.dornetra.commons.binding.LayoutAddFriendChipInviteBinding

/**
 * The chip's state is set only by the show methods; type records which one ran last: invite 1,
 * suggested 2, accept or blocked 4, requested 5.
 */
class AddFriendChip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = LayoutAddFriendChipInviteBinding
        .inflate(LayoutInflater.from(context), this, true)

    /**
     * Both tints are resolved once at construction and reused by every show method; only
     * showBlocked uses the blocked tint.
     */
    private val normalTint: ColorStateList? = ContextCompat
        .getColorStateList(context, ColorRes.activeBackground)

    private val blockedTint: ColorStateList? = ContextCompat
        .getColorStateList(context, ColorRes.blockedBackground)

    /**
     * Defaults to a no-op, so taps before setAction are ignored.
     */
    private var action: (View) -> Unit = {}

    var type = 0
        private set

    init {
        // Runs before any caller can act, so type reads 1 instead of 0 from the start.
        showInvite()
        // The lambda reads the action field at tap time, so a later setAction takes effect without
        // re-registering; the chip itself is passed as the view.
        binding.root.setOnClickListener { action(this) }
    }

    fun showInvite() {

        binding.title.text = context.getString(StringRes.chipInvite)

        binding.root.backgroundTintList =
            normalTint

        type = 1
    }

    fun showRequested() {

        binding.title.text = context.getString(StringRes.chipRequested)

        binding.root.backgroundTintList =
            normalTint

        type = 5
    }

    fun showAcceptButton() {

        binding.title.text = context.getString(StringRes.chipAccept)

        binding.root.backgroundTintList =
            normalTint

        type = 4
    }

    fun showBlocked() {

        binding.title.text = context.getString(StringRes.chipBlocked)

        binding.root.backgroundTintList =
            blockedTint

        type = 4
    }

    fun showSuggested() {

        binding.title.text = context.getString(StringRes.chipSuggested)

        binding.root.backgroundTintList =
            normalTint

        type = 2
    }

    fun setAction(action: (View) -> Unit) {
        this.action = action
    }

    companion object
}
