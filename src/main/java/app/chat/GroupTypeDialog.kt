/*
 * Bottom sheet offering two group types. Each type is shown as a title and a line of text, and the
 * user's choice or cancellation is forwarded to a GroupTypeListener. The click handlers only call
 * the listener, which is left to act on the choice and close the sheet. The listener must be set
 * through setListener before the user taps.
 */
package app.chat

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dornetra.Utils.SearchTracker
import es.melnevio.dornetra.R
import app.ui.binding.CreateGroupBottomSheetBinding

/**
 * Bottom Sheet Dialog for group type option
 */
class GroupTypeDialog : BottomSheetDialogFragment() {

    interface GroupTypeListener {
        fun onOptionOneSelected()
        fun onOptionTwoSelected()
        fun onCancelled()
    }

    private var binding: CreateGroupBottomSheetBinding? = null

    private var listener: GroupTypeListener? = null

    private val binder: CreateGroupBottomSheetBinding
        get() = binding!!

    private fun setupViews() {
        // The title and its description are joined with a newline into a single label per option.
        binder.titleOption1.text = String.format("%s\n%s", getString(R.string.group_type1_title),
                getString(R.string.group_type1_text))
        binder.titleOption2.text = String.format("%s\n%s", getString(R.string.group_type2_title),
                getString(R.string.group_type2_text))
        binder.option1Button.setOnClickListener {
            listener?.onOptionOneSelected()
        }
        binder.option2Button.setOnClickListener {
            listener?.onOptionTwoSelected()
        }
    }

    /**
     * Applies the CustomBottomSheetDialog style to the sheet.
     */
    override fun getTheme(): Int = R.style.CustomBottomSheetDialog

    fun setListener(l: GroupTypeListener?) {
        listener = l
    }

    /**
     * Called when the sheet is dismissed by cancelling, such as back or an outside tap, and not by
     * an option click.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancelled()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CreateGroupBottomSheetBinding.inflate(inflater, container, false)
        return binder.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding, after which binder throws until the view is created again.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // The screen view and event are logged on every resume.
        activity?.apply {
            SearchTracker.helper.setScreen(this, "s_4_add_group")
            SearchTracker.helper.logStringEvent("s_4_add_group", null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    companion object Factory {
        /**
         * The instance number is only stored in the arguments under "argsInstance".
         */
        fun newInstance(instance: Int = 0): GroupTypeDialog {
            val args = Bundle().apply {
                putInt("argsInstance", instance)
            }
            return GroupTypeDialog().apply { arguments = args }
        }
    }
}
