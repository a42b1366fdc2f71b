/*
 * Runs a password recovery screen where the user types an email and asks for a recovery message.
 * Every edit clears the field's error and asks the presenter whether the current text is valid.
 * The answer switches one button between a grey, inert state and a tinted state whose click hands
 * the text to the presenter's sendRecoveryEmail. The presenter is built in onCreate with this
 * fragment as its ValidationView. The ValidationView callbacks below change that same button, a
 * progress bar and the email field, and setError passes a message to the AuthView listener set
 * through setListener.
 */
package app.auth.verify

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.base.AnalyticsFragment
import app.login.ForgotPasswordPresenterImpl
import app.login.contract.AuthView
import app.login.contract.InputView
import app.login.contract.ValidationView
import app.styles.ViewIds
import com.google.android.material.textfield.TextInputLayout
import com.dornetra.Utils.SearchTracker
import es.melnevio.dornetra.R

class ForgotPasswordFragment : AnalyticsFragment(),ValidationView {
    /**
     * Stays null until onCreate. Every use goes through a safe call, so a click or edit before
     * then does nothing.
     */
    private var presenter: InputView? = null
    /**
     * Also resets the label, which undoes the sent text from showEmailSentState. Clearing the
     * click listener is what makes the grey button inert.
     */
    private fun showSendDisabled() {
        requireView().findViewById<TextView>(ViewIds.login_new_forgot_button_text).text = getString(R.string.btn_send)
        requireView().findViewById<FrameLayout>(ViewIds.login_new_forgot_button).backgroundTintList= ContextCompat.getColorStateList(requireContext(),R.color.grey_material2)
        requireView().findViewById<FrameLayout>(ViewIds.login_new_forgot_button).setOnClickListener(null)
    }
    private fun showSendEnabled() {
        requireView().findViewById<TextView>(ViewIds.login_new_forgot_button_text).text = getString(R.string.btn_send)
        requireView().findViewById<FrameLayout>(ViewIds.login_new_forgot_button).backgroundTintList= ContextCompat.getColorStateList(requireContext(),R.color.yellow_base_dornetra_lighter)
        // The email is read when the button is clicked, not when it was enabled. If the layout has
        // no edit text, an empty string is sent.
        requireView().findViewById<FrameLayout>(ViewIds.login_new_forgot_button).setOnClickListener {
            presenter?.let {presenter->
                presenter.sendRecoveryEmail(requireView().findViewById<TextInputLayout>(ViewIds.login_new_forgot_email).editText?.text?:"")
            }
        }
    }
    private fun setupToolbar() {
        // The click is set on the whole toolbar, so a tap anywhere on it goes back.
        requireView().findViewById<Toolbar>(ViewIds.login_new_forgot_toolbar).setOnClickListener {
            activity?.onBackPressed()
        }
    }
    private fun setupEmailWatcher() {
        val emailLayout = requireView().findViewById<TextInputLayout>(ViewIds.login_new_forgot_email)

        emailLayout.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Clearing here, before the text changes, removes a message set by showEmailError
                // as soon as the user starts editing.
                requireView().findViewById<TextInputLayout>(ViewIds.login_new_forgot_email).error = null
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // no-op
            }

            override fun afterTextChanged(s: Editable?) {
                // Runs after every change, so the button always reflects the latest text.
                updateSendButton()
            }
        })
    }
    private fun updateSendButton() {
        val emailText = requireView().findViewById<TextInputLayout>(ViewIds.login_new_forgot_email).editText?.text?:""

        // A null presenter makes the comparison false, so the button stays disabled.
        if (presenter?.isValid(emailText) == true) {
            showSendEnabled()
        } else {
          showSendDisabled()
        }
    }
    /**
     * Removing the listener stops a second send from the green state. The next edit runs
     * updateSendButton, which restores the send label and tint: type one more character and the
     * button turns grey or yellow again.
     */
    private fun showEmailSentState() {
        requireView().findViewById<TextView>(ViewIds.login_new_forgot_button_text).text = getString(R.string.recover_password_sent)
        requireView().findViewById<FrameLayout>(ViewIds.login_new_forgot_button).backgroundTintList= ContextCompat.getColorStateList(requireContext(),R.color.green_material)
        requireView().findViewById<FrameLayout>(ViewIds.login_new_forgot_button).setOnClickListener(null)
    }
    private var listener: AuthView? = null
    fun setListener(listener: AuthView) {
        this.listener = listener

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter= ForgotPasswordPresenterImpl(this)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?  = inflater.inflate(R.layout.fragment_login_new_forgot_password, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button starts disabled because the watcher only reacts to later edits.
        showSendDisabled()
        setupEmailWatcher()
        setupToolbar()
    }
    override fun hide() {
        // The null checks skip the work when the view is gone or lacks these ids. Otherwise the
        // spinner is hidden and the button gets a send action again.
        if (view?.findViewById<ProgressBar>(ViewIds.login_new_forgot_loading)!=null && view?.findViewById<View>(ViewIds.login_new_forgot_button)!=null) {
            requireView().findViewById<ProgressBar>(ViewIds.login_new_forgot_loading).setVisibility(View.GONE)
            requireView().findViewById<View>(ViewIds.login_new_forgot_button).setOnClickListener {
                presenter?.sendRecoveryEmail(requireView().findViewById<TextInputLayout>(ViewIds.login_new_forgot_email).editText?.text ?: "")
            }
        }
    }
    override fun reset() {
        if (view?.findViewById<ProgressBar>(ViewIds.login_new_forgot_loading)!=null && view?.findViewById<View>(ViewIds.login_new_forgot_button)!=null) {
            // The progress bar is shown and the button's click is removed, so nothing can be sent
            // while it is visible.
            requireView().findViewById<ProgressBar>(ViewIds.login_new_forgot_loading).setVisibility(View.VISIBLE)
            requireView().findViewById<View>(ViewIds.login_new_forgot_button).setOnClickListener(null)
        }
    }
    override fun showEmailError() {
        val emailLayout = requireView().findViewById<TextInputLayout>(ViewIds.login_new_forgot_email)
        // An empty field shows no error and gives up the error space. Any other text gets the
        // not-valid message.
        if (emailLayout.editText?.text?.isEmpty()!!) {
            emailLayout.error=null
            emailLayout.isErrorEnabled=false
        }else{
            emailLayout.isErrorEnabled=true
            emailLayout.error = getString(R.string.user_not_valid)
        }

    }

    /**
     * Shows the sent confirmation on the button.
     */
    override fun showEmailSent() {
        showEmailSentState()
    }

    override fun setError(error: String) {
        // Always shows the fixed not-exists text, whatever error is passed in.
        listener?.showMessage(true,getString(R.string.login_email_not_exists))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each return to this screen is logged again.
        SearchTracker.setScreen(requireActivity(), "s_0_forgot_password")
        SearchTracker.logStringEvent("s_0_forgot_password",null)
    }
    companion object {


        /**
         * Arguments are set to an empty bundle.
         */
        fun newInstance(): ForgotPasswordFragment {
            val fragment = ForgotPasswordFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
