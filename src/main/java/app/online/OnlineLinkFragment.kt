/*
 * Screen where the user types a link for an online plan. The field is set up with one line, an
 * error message and an example hint, and the submit button checks it before passing it on. An
 * empty field or text that fails Android's web URL pattern shows the field's error, while a
 * matching link goes unchanged to the listener, if one is set.
 */
package app.online

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.AnalyticsFragment
import com.dornetra.Utils.SearchTracker
import es.melnevio.dornetra.R
import app.ui.binding.OnlinePlanBinding

/** Adds link for online events */
class OnlineLinkFragment : AnalyticsFragment() {

    companion object {

        /**
         * Stores the given number, 0 by default, under "argsInstance".
         */
        fun newInstance(instance: Int = 0) =

            OnlineLinkFragment().apply {
                arguments = Bundle().apply { putInt("argsInstance", instance) }
            }
    }

    /** Receives the submitted link. */
    interface OnLinkSubmitListener { fun onLinkSubmitted(link: String) }


    private var listener: OnLinkSubmitListener? = null
    private var binding: OnlinePlanBinding? = null
    /**
     * Throws if read while no view exists, since binding is null outside the span from
     * onCreateView to onDestroyView.
     */
    private val requireBinding get() = binding!!


    fun setListener(listener: OnLinkSubmitListener?) { this.listener = listener }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = OnlinePlanBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        (activity)?.let {
            SearchTracker.helper.setScreen(it, "s_3_2_2_link")
            SearchTracker.helper.logStringEvent("s_3_2_2_link", ArrayList())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews runs first so the field's error message is in place before any submit tap can
        // show it.
        setupViews()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        requireBinding.frgSelectOnlineLinkBackButton.setOnClickListener { activity?.onBackPressed() }

        requireBinding.frgSelectOnlineLinkButton.setOnClickListener {
            val input = requireBinding.frgSelectOnlineLinkLink
            if (input.isDescriptionEmpty()) {
                input.showError() // Field empty
            } else {
                val link =  input.descriptionText
                // WEB_URL accepts addresses without a scheme, so text like example.com passes
                // while text with spaces fails; both failure cases show the same error message.
                when (Patterns.WEB_URL.matcher(link).matches()) {
                    true -> listener?.onLinkSubmitted(link) // Valid URL
                    else -> input.showError() // Invalid URL
                }
            }
        }
    }

    private fun setupViews() {
        requireBinding.frgSelectOnlineLinkLink.let {
            it.setDescriptionLines(1, 1)
            it.setErrorMessage(getString(R.string.online_link_nolink))
            it.textHint = getString(R.string.online_link_example)
        }
        requireBinding.frgSelectOnlineLinkLabel.text = getString(R.string.btn_save)
    }
}
