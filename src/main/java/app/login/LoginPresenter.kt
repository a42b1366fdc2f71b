/*
 * Presenter for the email sign-in form. areFieldsValid checks the email and password and shows or
 * clears each field's error, and submit hides the view and starts AuthModel.signIn. AuthModel's
 * callbacks become view messages, and the callbacks used only by registration do nothing here.
 */
package app.login

import android.content.Context
import app.login.contract.FormView
import app.login.contract.ProfileView
import com.dornetra.Utils.ShareHelper
import es.melnevio.dornetra.R

class LoginPresenter(private val view: ProfileView, private val context: Context): FormView {

    // At least one letter and one digit, six or more allowed characters
    private val passwordPattern = Regex("^(?=(?:.*[A-Za-z]))(?=(?:.*\\d))([A-Za-z0-9!@#\$%^&*()\\-_=+{};:,<.>]{6,})")
    private val model = AuthModel(this)

    /**
     * name is not checked. Both checks always run, so every field's error state is updated in one
     * pass.
     */
    override fun areFieldsValid(name: CharSequence, email: CharSequence, password: CharSequence): Boolean {

        var isValid = true

        if (email.isBlank() || !ShareHelper.isValidEmail(email.toString())) {
            isValid = false
            view.showEmailError()
        } else if (ShareHelper.isValidEmail(email.toString()))
            view.clearEmailError()

        if (password.isBlank() || (password.length < 6) || !passwordPattern.matches(password)) {
            isValid = false
            view.showPasswordError()
        } else view.clearPasswordError()

        return isValid
    }

    override fun submit(name: CharSequence, email: CharSequence, password: CharSequence) {
        view.hide()
        model.signIn(email.toString(), password.toString())
    }

    override fun onEmailNotVerified() { view.onEmailNotVerified() }
    override fun onNameSaved() {}
    /**
     * AuthModel calls restart for ERROR_USER_NOT_FOUND, so it is shown here as an unknown-email
     * message.
     */
    override fun restart() { view.showError(context.getString(R.string.login_email_not_exists)) }
    override fun onWrongPassword() { view.showError(context.getString(R.string.login_password_incorrect)) }
    override fun onRequestFinished() { view.reset() }
    override fun onRegistered() {}
    override fun onSignedIn() { view.onSignedIn() }
}
