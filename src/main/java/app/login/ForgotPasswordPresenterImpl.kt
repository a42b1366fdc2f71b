/*
 * Presenter for the password-recovery screen. It validates the address, hides the view and passes
 * the request to PasswordRecoveryModel. The model calls back clear and then either onEmailSent or
 * onSendFailed, and these update the ValidationView.
 */
package app.login

import app.login.contract.InputView
import app.login.contract.ValidationView
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.ShareHelper

class ForgotPasswordPresenterImpl(private val view: ValidationView): InputView {

    private val model = PasswordRecoveryModel(this)

    override fun clear() { view.reset() }

    override fun onEmailSent() { view.showEmailSent() }

    /**
     * A null failure message is shown as an empty error.
     */
    override fun onSendFailed(message: String?) { view.setError(message ?: "") }

    /**
     * A blank address fails before the format check runs; only a failing address triggers
     * showEmailError.
     */
    override fun isValid(email: CharSequence): Boolean {
        if (email.isBlank() || !ShareHelper.isValidEmail(email.toString())) {
            view.showEmailError()
            return false
        }
        return true
    }

    override fun sendRecoveryEmail(email: CharSequence) {
        view.hide()
        // The analytics event is logged as soon as the request starts, before its result is known.
        model.sendRecoveryEmail(email.toString())
        val params = ArrayList< Pair<String, String> >().also { it.add(Pair("email", email.toString())) }
        SearchTracker.helper.logStringEvent("forgot_email", params)
    }
}
