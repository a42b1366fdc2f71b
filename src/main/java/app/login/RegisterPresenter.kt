/*
 * Presenter for the registration form. areFieldsValid checks the name, email and password, and
 * submit hides the view and starts AuthModel.register. Because register retries as a sign-in when
 * the address is taken, sign-in callbacks also arrive here.
 */
package app.login

import android.content.Context
import app.login.contract.FormView
import app.login.contract.ProfileView
import com.dornetra.Utils.ShareHelper
import es.melnevio.dornetra.R

class RegisterPresenter(private val view: ProfileView, private val context: Context): FormView {

    private val model = AuthModel(this)
    // At least one letter and one digit, six or more allowed characters
    private val passwordPattern = Regex("^(?=(?:.*[A-Za-z]))(?=(?:.*\\d))([A-Za-z0-9!@#\$%^&*()\\-_=+{};:,<.>]{6,})")

    override fun areFieldsValid(name: CharSequence, email: CharSequence, password: CharSequence): Boolean {

        var isValid = true

        // The else branch depends on the email, not the name, so clearNameError runs only when the
        // name is present and the email is valid.
        if (name.isBlank()) {
            isValid = false
            view.onNameBlank()
        } else if (ShareHelper.isValidEmail(email.toString())) {
            view.clearNameError()
        }

        if (email.isBlank() || !ShareHelper.isValidEmail(email.toString())) {
            isValid = false
            view.showEmailError()
        } else if (ShareHelper.isValidEmail(email.toString())) {
            view.clearEmailError()
        }

        // Same rule as sign-in: 12345a passes, while Ab12 fails for being too short.
        if (password.isBlank() || (password.length < 6) || !passwordPattern.matches(password)) {
            isValid = false
            view.showPasswordError()
        } else view.clearPasswordError()

        return isValid
    }

    override fun submit(name: CharSequence, email: CharSequence, password: CharSequence) {
        view.hide()
        model.register(name, email, password)
    }

    override fun onEmailNotVerified() { view.onEmailNotVerified() }
    /**
     * This fires only after a new account's display name is saved, so saveUser runs with the name
     * already set. It may arrive after onRegistered.
     */
    override fun onNameSaved() { view.saveUser(AuthProvider.EMAIL) }
    /**
     * A failed profile update or a not-found sign-in error causes no change in the view.
     */
    override fun restart() {}
    /**
     * onWrongPassword can only come from the sign-in fallback for an address already in use, so it
     * is shown as an already-registered message.
     */
    override fun onWrongPassword() { view.showError(context.getString(R.string.register_user_already_registered)) }
    override fun onRequestFinished() { view.reset() }
    override fun onRegistered() { view.onRegistered() }
    override fun onSignedIn() { view.onSignedIn() }
}
