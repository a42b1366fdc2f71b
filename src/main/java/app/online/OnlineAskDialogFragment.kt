/*
 * Bottom sheet offering an online and an in-person choice, each running an action the host
 * supplies. The host sets the actions and an optional dismiss listener on the instance. The view
 * binding exists only between onCreateView and onDestroyView, and resuming the sheet reports a
 * screen and an event to SearchTracker.
 */
package app.online

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dornetra.Utils.SearchTracker
import es.melnevio.dornetra.R
import app.ui.binding.PlanTypeLocationSelectionBinding

class OnlineAskDialogFragment : BottomSheetDialogFragment() {

    companion object {

        /**
         * Stores the given number, 0 by default, under "argsInstance" in the arguments.
         */
        fun newInstance(instance: Int = 0) = OnlineAskDialogFragment().apply {
            arguments = Bundle().apply { putInt("argsInstance", instance)  }
        }
    }

    interface DismissListener { fun onDismissed() }

    private var binding: PlanTypeLocationSelectionBinding? = null
    /**
     * Throws if read outside the view lifetime, since binding is null before onCreateView and
     * after onDestroyView.
     */
    private val requireBinding get() = binding!!

    private var listener: DismissListener? = null

    /**
     * Both default to doing nothing. onViewCreated hands the current function to the buttons, so a
     * setter called after the view is built does not change what a button runs.
     */
    private var primaryAction: () -> Unit = {}
    private var secondaryAction: () -> Unit = {}


    fun setSecondaryAction(action: () -> Unit) { secondaryAction = action }
    fun setPrimaryAction(action: () -> Unit) { primaryAction = action }

    fun setListener(listener: DismissListener?) { this.listener = listener }

    override fun getTheme(): Int { return R.style.CustomBottomSheetDialog }

    /**
     * The listener hears only a cancel, such as back or an outside tap, not a dismiss() call.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onDismissed()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PlanTypeLocationSelectionBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        (activity)?.let {
            SearchTracker.helper.setScreen(it, "s_3_2_1_online_ask")
            SearchTracker.helper.logStringEvent("s_3_2_1_online_ask", ArrayList())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireBinding.apply {

            // Heading
            title.text = getString(R.string.online_ask_H1)

            button1.bind(
                getString(R.string.online_ask_1_title),
                getString(R.string.online_ask_1_text),
                R.drawable.ic_online_32, primaryAction
            )

            button2.bind(
                getString(R.string.online_ask_2_title),
                getString(R.string.online_ask_2_text),
                R.drawable.ic_in_person_32, secondaryAction
            )
        }
    }
}
