/*
 * Shows the terms and privacy screen. Once the view exists, a presenter built over
 * TermsPrivacyModel loads the stored legal record and calls back showAccepted, showDeclined or
 * showError. The marketing switch listener is attached only after one of the first two has set the
 * switch, so later user toggles go through the presenter to the model. Links and the accept click
 * handler are set again on every resume, and the accept click is handed to the host through
 * Listener.
 */
package app.termsprivacy

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import app.base.AnalyticsFragment
import com.dornetra.Utils.UrlTextUtils
import es.melnevio.dornetra.R

class TermsPrivacyFragment : AnalyticsFragment(), TermsPrivacyView {

    companion object {
        /**
         * Builds a fragment whose arguments hold the given number under the key argsInstance.
         */
        fun newInstance(instance: Int): TermsPrivacyFragment{
            val args = Bundle().apply {
                putInt("argsInstance", instance)
            }

            return TermsPrivacyFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Must be assigned by the host before the accept text is clicked; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: Listener
    private lateinit var presenter: TermsPrivacyPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_terms_privacy, container, false)
    }

    override fun onResume() {
        super.onResume()
        setupLinks()
        setupClickListener()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created only once the view exists, because the callbacks this load triggers find the
        // switch through requireView.
        presenter = TermsPrivacyPresenter(this, TermsPrivacyModel(repository))
        presenter.loadData()
    }

    private fun setupSwitchListener() = requireView().findViewById<SwitchCompat>(R.id.terms_privacy_switch).setOnCheckedChangeListener { _, isChecked -> presenter.onMarketingToggled(isChecked) }

    private fun setupClickListener() = requireView().findViewById<TextView>(R.id.accept_text).setOnClickListener { listener.onLinkClicked() }

    private fun setupLinks() {
        requireView().findViewById<TextView>(R.id.privacy_main_text).text = Html.fromHtml(resources.getString(R.string.fragment_privacy_main_text))
        // The text is assigned above first, and the two linkifyText calls then each receive the
        // same privacy_main_text view with a different phrase and URL resource.
        UrlTextUtils.linkifyText(context!!, requireView().findViewById(R.id.privacy_main_text), getString(R.string.profilesettings_privacity), resources.getString(R.string.login_p_terms_and_conditions_acceptance_url_link))
        UrlTextUtils.linkifyText(context!!, requireView().findViewById(R.id.privacy_main_text), getString(R.string.privacy_policy), resources.getString(R.string.privacy_policy_url_link))
    }

    override fun showError() = Toast.makeText(requireActivity(), resources.getString(R.string.error_read_firebase), Toast.LENGTH_SHORT).show()

    override fun showAccepted() {
        // The switch is set before its listener is attached, so on the first load this
        // programmatic change is not sent to the presenter.
        requireView().findViewById<SwitchCompat>(R.id.terms_privacy_switch).isChecked = true
        setupSwitchListener()
    }

    override fun showDeclined() {
        requireView().findViewById<SwitchCompat>(R.id.terms_privacy_switch).isChecked = false
        setupSwitchListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface Listener {
        fun onLinkClicked()
    }
}
