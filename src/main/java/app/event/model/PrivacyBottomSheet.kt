/*
 * Shows public, friends and private options in a bottom sheet. A tap reports that PrivacyLevel to
 * the listener and then dismisses the sheet, while a cancel reports onCancelled. The binding
 * exists only between onCreateView and onDestroyView, and onResume logs the "s_3_privacy" screen.
 */
package app.event.model

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dornetra.Utils.SearchTracker
import es.melnevio.dornetra.R
import es.melnevio.dornetra.commons.binding.HandlerOptionsBinding

class PrivacyBottomSheet : BottomSheetDialogFragment() {

    interface PrivacyListener {
        fun onPrivacySelected(privacyLevel: PrivacyLevel)
        fun onCancelled()
    }

    companion object {
        /**
         * Stores instance under "argsInstance" in the fragment arguments, and it defaults to 0.
         */
        fun newInstance(instance: Int = 0): PrivacyBottomSheet {
            val b = Bundle()
            b.putInt("argsInstance", instance)
            val fragment = PrivacyBottomSheet()
            fragment.arguments = b
            return fragment
        }
    }

    /**
     * This is null until setListener is called, and in that case option taps still dismiss the
     * sheet but report nothing.
     */
    private var listener: PrivacyListener? = null
    private var viewBinding: HandlerOptionsBinding? = null
    /**
     * Throws if read while viewBinding is null, that is, outside the view's lifetime.
     */
    private val binding get() = viewBinding!!

    fun setListener(listener: PrivacyListener?) {
        this.listener = listener
    }

    override fun getTheme(): Int = R.style.CustomBottomSheetDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = HandlerOptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindOptionLabels()
        // The listener runs before dismiss(), and dismissing this way does not go through
        // onCancel.
        binding.firstOption.bindClick {
            listener?.onPrivacySelected(PrivacyLevel.PUBLIC)
            dismiss()
        }
        binding.secondOption.bindClick {
            listener?.onPrivacySelected(PrivacyLevel.FRIENDS)
            dismiss()
        }
        binding.thirdOption.bindClick {
            listener?.onPrivacySelected(PrivacyLevel.PRIVATE)
            dismiss()
        }
    }

    /**
     * Each row gets a title and text from string resources plus an emoji, and this needs the
     * binding, so call it only after onCreateView.
     */
    fun bindOptionLabels() {
        binding.firstOption.bind(
            getString(R.string.privacy_public_title),
            getString(R.string.privacy_public_text),
            "🌎"
        )
        binding.secondOption.bind(
            getString(R.string.privacy_friends_title),
            getString(R.string.privacy_friends_text),
            "👥"
        )
        binding.thirdOption.bind(
            getString(R.string.privacy_private_title),
            getString(R.string.privacy_private_text),
            "🔒"
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released so the fragment does not hold the destroyed view hierarchy.
        viewBinding = null
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancelled()
    }

    override fun onResume() {
        super.onResume()
        // This is skipped when the fragment has no activity, and the same name serves as both the
        // screen and the event.
        activity?.let {
            val tracker = SearchTracker.helper
            tracker.setScreen(it, "s_3_privacy")
            tracker.logStringEvent("s_3_privacy", null)
        }
    }
}
