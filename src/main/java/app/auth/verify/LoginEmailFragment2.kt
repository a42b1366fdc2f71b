/*
 * Shows one email form that either registers or signs in, picked by the integer stored with
 * newInstance: 0 builds a RegisterPresenter and 1 builds a LoginPresenter, hides the username
 * field and shows a forgot-password link. After each edit, text watchers ask the presenter whether
 * the three fields are valid and enable or grey out the sign-in button; a click sends the three
 * texts to the presenter. The presenter answers through the ProfileView methods, which either
 * update the widgets here or pass the event on to the host's Listener. Until onViewCreated runs,
 * and for any type other than 0 or 1, the presenter is null, so validation and submit do nothing.
 */
package app.auth.verify

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import app.base.AnalyticsFragment
import app.login.AuthProvider
import app.login.LoginPresenter
import app.login.RegisterPresenter
import app.login.contract.FormView
import app.login.contract.ProfileView
import com.dornetra.Utils.Dimens
import es.melnevio.dornetra.R
import kotlinx.android.synthetic.main.fragment_login_new_login_register_email.*

class LoginEmailFragment2 : AnalyticsFragment(), ProfileView {
    // Holds the typeOfFragment argument read in onViewCreated, or -1 when it is absent; only 0 and
    // 1 select a presenter.
    private var fragmentType: Int = -1
    // Stays null for fragment types other than 0 or 1, so every presenter?. call is then skipped
    // and the button never enables.
    private var presenter: FormView? = null
    // Host callback; while unset, every forwarded event such as sign-in success or an error
    // message is dropped.
    private var listener: Listener? = null

    // Shows the loading view and removes the click listener so a second submit cannot start; the
    // null checks make this a no-op when the views cannot be found.
    override fun hide() {
        if (login_nbew_logreg_loading != null && login_new_logreg_email_signin_button != null) {
            login_nbew_logreg_loading.visibility = View.VISIBLE
            login_new_logreg_email_signin_button.setOnClickListener(null)
        }
    }

    override fun reset() {
        // Only the loading view is checked here, so the sign-in button is assumed to exist
        // whenever it does; this re-attaches the click listener regardless of whether the fields
        // currently pass areFieldsValid.
        if (login_nbew_logreg_loading != null) {
            // Undoes hide: the loading view goes away and the button again calls submitLogin with
            // whatever the fields hold now.
            login_nbew_logreg_loading.visibility = View.GONE
            login_new_logreg_email_signin_button.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    submitLogin()
                }
            })
        }
    }


    override fun saveUser(provider: AuthProvider) {
        // The host always receives alreadyExist = true from this path.
        listener?.saveUser(true, provider)
    }

    override fun showError(message: String) {
        listener?.onError(message)
    }

    override fun onEmailNotVerified() {
        listener?.openEmailVerification()
    }

    override fun showEmailError() {
        // An empty field clears the error instead of flagging it; otherwise the user_not_valid
        // text is set only when no message is already shown, so a message already present is kept.
        // The !! throws if the layout has no EditText.
        if (login_new_logreg_email.editText?.text?.isEmpty()!!) {
            login_new_logreg_email.error = null
            login_new_logreg_email.isErrorEnabled = false
        } else {
            login_new_logreg_email.isErrorEnabled = true
            if (login_new_logreg_email.error == null) {
                login_new_logreg_email.error = getString(R.string.user_not_valid)
            }
        }
    }

    override fun clearPasswordError() {
        login_new_logreg_email_password.error = null
        login_new_logreg_email_password.isErrorEnabled = false
    }

    override fun clearEmailError() {
        login_new_logreg_email.error = null
        login_new_logreg_email.isErrorEnabled = false
    }

    override fun onNameBlank() {
        // Only clears the text when the username is empty; isErrorEnabled is left as it was and
        // nothing is set otherwise.
        if (login_new_logreg_email_username.editText?.text?.isEmpty()!!) {
            login_new_logreg_email_username.error = null
        }
    }

    override fun onRegistered() {
        listener?.openEmailVerification()
    }

    override fun clearNameError() {
        login_new_logreg_email_username.error = null
        login_new_logreg_email_username.isErrorEnabled = false
    }

    override fun showPasswordError() {
        // Either the requirements indicator or the error message is shown, never both: empty text
        // shows the indicator, non-empty text hides it and shows register_password_requirements
        // unless an error is already set.
        if (login_new_logreg_email_password.editText?.text?.isEmpty()!!) {
            login_new_logreg_email_password.error = null
            login_new_logreg_email_password.isErrorEnabled = false
            login_new_logreg_email_password_indicator.visibility = View.VISIBLE
        } else {
            login_new_logreg_email_password_indicator.visibility = View.GONE
            login_new_logreg_email_password.isErrorEnabled = true
            if (login_new_logreg_email_password.error == null) {
                login_new_logreg_email_password.error = getString(R.string.register_password_requirements)
            }
        }
    }

    override fun onSignedIn() {
        listener?.onLoginSuccess()
    }

    // Left empty; onResume still calls it on every resume.
    override fun hideAbout() {
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_login_new_login_register_email, container, false)
    }

    // A disabled button has no click listener, so a tap does nothing beyond the grey tint.
    private fun disableSignInButton() {
        login_new_logreg_email_signin_button.backgroundTintList =
            ContextCompat.getColorStateList(context!!, R.color.grey_material2)
        login_new_logreg_email_signin_button.setOnClickListener(null)
    }

    // Each call replaces any earlier listener, so repeated refreshes never stack submits.
    private fun enableSignInButton() {
        login_new_logreg_email_signin_button.backgroundTintList =
            ContextCompat.getColorStateList(context!!, R.color.yellow_base_dornetra_lighter)
        login_new_logreg_email_signin_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                submitLogin()
            }
        })
    }

    // Blank strings stand in for missing EditTexts; in login mode the hidden username field is
    // still sent, and the presenter decides whether to use it.
    private fun submitLogin() {
        presenter?.submit(
            login_new_logreg_email_username.editText?.text ?: "",
            login_new_logreg_email.editText?.text ?: "",
            login_new_logreg_email_password.editText?.text ?: ""
        )
    }

    // Each of the three watchers works only in afterTextChanged: it re-checks the button, then
    // drops that field's error once the user erases all of its text.
    private fun attachTextWatchers() {
        login_new_logreg_email_username.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                refreshSignInButton()
                if (s == null || s.isEmpty()) {
                    login_new_logreg_email_username.error = null

                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        login_new_logreg_email.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                refreshSignInButton()
                if (s == null || s.isEmpty()) {
                    login_new_logreg_email.error = null

                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        login_new_logreg_email_password.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                refreshSignInButton()
                if (s == null || s.isEmpty()) {
                    login_new_logreg_email_password.error = null
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun refreshSignInButton() {
        // The == true is needed because presenter?. yields Boolean?; a null presenter therefore
        // falls through to disabled.
        if (presenter?.areFieldsValid(
                login_new_logreg_email_username.editText?.text ?: "",
                login_new_logreg_email.editText?.text ?: "",
                login_new_logreg_email_password.editText?.text ?: ""
            ) == true
        ) {
            enableSignInButton()
        } else {
            disableSignInButton()
        }
    }

    override fun onResume() {
        super.onResume()
        hideAbout()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Example: newInstance(1) stores 1, so this reads 1, picks LoginPresenter and switches the
        // form to login mode.
        fragmentType = arguments?.getInt("typeOfFragment") ?: -1
        when (fragmentType) {
            0 -> {
                presenter = RegisterPresenter(this, context!!)
            }
            1 -> {
                presenter = LoginPresenter(this, context!!)
                login_new_logreg_email_username.visibility = View.GONE
                login_new_logreg_email_password_forgot.visibility = View.VISIBLE
                // With the username field gone, the email field gets a 16 dp top margin, converted
                // to pixels by Dimens.dpToPx.
                login_new_logreg_email.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    topMargin = Dimens.dpToPx(16)
                }
                login_new_logreg_email_password_forgot.setOnClickListener {
                    listener?.onForgotPassword()
                }
            }
        }
        // Watchers are attached after the presenter is chosen, so the first edit is checked by the
        // right presenter.
        attachTextWatchers()
        // The button starts grey and no listener is attached here, so it stays inert until a
        // watcher finds valid fields.
        login_new_logreg_email_signin_button.backgroundTintList =
            ContextCompat.getColorStateList(context!!, R.color.grey_material2)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Events the host must handle: navigation to password reset or email verification, errors,
    // success and saving the user.
    interface Listener {
        fun onForgotPassword()
        fun onError(message: String)
        fun openEmailVerification()
        fun onLoginSuccess()
        fun saveUser(alreadyExist: Boolean, provider: AuthProvider)
    }

    // Must be called by the host; the reference is kept until replaced and is not cleared when the
    // view is destroyed.
    fun setListener(listener: Listener) {
        this.listener = listener
    }

    companion object Factory {
        /**
         * The value is saved under the same key that onViewCreated reads: 0 gives registration, 1
         * gives login, and anything else leaves the form without a presenter.
         */
        fun newInstance(typeOfFragment: Int): LoginEmailFragment2 {
            val fragment = LoginEmailFragment2()
            val args = Bundle()
            args.putInt("typeOfFragment", typeOfFragment)
            fragment.arguments = args
            return fragment
        }
    }

}
