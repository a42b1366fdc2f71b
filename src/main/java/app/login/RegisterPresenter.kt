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

    override fun isSame(name: CharSequence, email: CharSequence, password: CharSequence): Boolean {

        var isValid = true

        // The else branch depends on the email, not the name, so hideAvatar runs only when the
        // name is present and the email is valid.
        if (name.isBlank()) {
            isValid = false
            view.dismiss()
        } else if (ShareHelper.isValidEmail(email.toString())) {
            view.hideAvatar()
        }

        if (email.isBlank() || !ShareHelper.isValidEmail(email.toString())) {
            isValid = false
            view.showAbout()
        } else if (ShareHelper.isValidEmail(email.toString())) {
            view.showPhoto()
        }

        // Same rule as in LoginPresenter: a letter, a digit and at least six characters from the
        // allowed set.
        if (password.isBlank() || (password.length < 6) || !passwordPattern.matches(password)) {
            isValid = false
            view.hideMenu()
        } else view.showLocation()

        return isValid
    }

    override fun update(name: CharSequence, email: CharSequence, password: CharSequence) {
        view.hide()
        model.register(name, email, password)
    }

    override fun start() { view.showAvatar() }
    override fun stop() { view.setProvider(AuthProvider.EMAIL) }
    /**
     * Called when setting the display name fails, and here it does nothing, so that failure leaves
     * the view unchanged.
     */
    override fun restart() {}
    /**
     * Reached through the shared sign-in path once an existing address is signed in with a wrong
     * password.
     */
    override fun close() { view.showName(context.getString(R.string.register_user_already_registered)) }
    override fun open() { view.reset() }
    override fun submit() { view.showSettings() }
    override fun validate() { view.showDetails() }
}
