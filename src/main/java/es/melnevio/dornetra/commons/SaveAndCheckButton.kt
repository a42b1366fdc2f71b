/*
 * A two-state button that shows either a save pair or a check pair of views. Unless disableActions
 * has locked it, each click flips between the two through showSaved and showUnsaved. It then
 * reports the resulting state to actions.
 */
package es.melnevio.dornetra.commons

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import es.melnevio.dornetra.commons.binding.SaveAndCheckButtonBinding

class SaveAndCheckButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: SaveAndCheckButtonBinding

    /**
     * Holds SAVE or CHECKED and is only changed by showUnsaved and showSaved.
     */
    private var state: Int = 0

    /**
     * Defaults to a no-op. The listener reads this property on each click, so it may be reassigned
     * at any time.
     */
    var actions: (Int) -> Unit=SaveAndCheckButtonNoOpAction

    companion object SaveAndCheck {
        const val SAVE = 0
        const val CHECKED = 1
    }

    private var locked = false

    init {


        binding = SaveAndCheckButtonBinding.inflate(LayoutInflater.from(context), this, true)
        setOnClickListener {
            if (!locked) {

                when (state) {
                    SAVE -> showSaved()
                    CHECKED -> showUnsaved()
                }

            }
            // This call sits outside the lock check, so a locked click still reports the unchanged
            // state. For example, while locked a button in CHECKED passes CHECKED again.
            actions(state)
        }

    }

    fun disableActions() {
        locked = true
    }

    fun showSaved() {
        binding.baseSave.visibility = View.GONE
        binding.iconSave.visibility = View.GONE
        binding.baseCheck.visibility = View.VISIBLE
        binding.iconCheck.visibility = View.VISIBLE
        state = CHECKED
    }

    fun showUnsaved() {
        binding.baseSave.visibility = View.VISIBLE
        binding.iconSave.visibility = View.VISIBLE
        binding.baseCheck.visibility = View.GONE
        binding.iconCheck.visibility = View.GONE
        state = SAVE
    }

    fun enableActions() {
        locked = false
    }

}
