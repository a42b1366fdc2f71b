/*
 * Sends an email-verification message to the signed-in Firebase user, shows their address and lets
 * them confirm once they have verified. The continue button calls checkEmailVerified, which runs
 * hide (progress bar on, button handler removed), reloads the user and then either calls
 * resumeSession on the AuthView listener or resends the mail, shows an error and calls reset to
 * restore the button. All methods share the user captured in onCreate. If setListener was never
 * called, both outcomes are dropped without notice.
 */
package app.auth.verify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.base.AnalyticsFragment
import app.login.contract.AuthView
import app.styles.ViewIds
import com.google.firebase.auth.ActionCodeSettings
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.dornetra.Utils.SearchTracker
import es.melnevio.dornetra.R

class VerifyEmailFragment : AnalyticsFragment() {

    companion object {
        /**
         * The fragment gets an empty arguments Bundle; it takes no parameters.
         */
        fun create(): VerifyEmailFragment {
            val fragment = VerifyEmailFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    private val auth: FirebaseAuth = FirebaseAuth.getInstance()
    /**
     * Snapshot of auth.currentUser taken in onCreate; it stays null when nobody is signed in, and
     * then no mail is sent.
     */
    private var user: FirebaseUser? = null
    private var listener: AuthView? = null

    fun setListener(listener: AuthView) {
        this.listener = listener
    }

    /**
     * The analytics event carries the user's email, or an empty string when there is none.
     * setHandleCodeInApp returns the builder, so setUrl configures the same settings that build()
     * reads.
     */
    private fun sendVerificationEmail(firebaseUser: FirebaseUser) {
        val actionCodeSettings = ActionCodeSettings.newBuilder()
        val actionCodeSettingsNativePackage = actionCodeSettings.setHandleCodeInApp(false)
        actionCodeSettingsNativePackage.setUrl("http://applink.example/start")
        val properties: MutableList<Pair<String, String>> = mutableListOf()
        properties.add(Pair("email", firebaseUser.email ?: ""))
        SearchTracker.logStringEvent("register_email", properties)
        firebaseUser.sendEmailVerification(actionCodeSettings.build())
    }

    private fun setupBackButton() {
        requireView().findViewById<View>(ViewIds.verify_back_button).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    /**
     * hide runs first so a second tap can't start another reload while one is pending.
     * isEmailVerified is read only after reload succeeds, so it reflects the refreshed state.
     */
    private fun checkEmailVerified() {
        hide()
        val currentUser = user
        currentUser?.reload()?.addOnSuccessListener {
            if (user!!.isEmailVerified) {
                listener?.resumeSession()
            } else {
                // getString needs an attached context, so a result that arrives after the fragment
                // is detached is ignored.
                if (!isAdded) return@addOnSuccessListener
                val error = getString(R.string.verificating_error_copy)
                // Each failed check sends another verification mail.
                sendVerificationEmail(user!!)
                listener?.showMessage(true, error)
                reset()
            }
        }?.addOnFailureListener {
            // A failed reload restores the button so the user can retry.
            reset()
        }
    }

    /**
     * Both views must exist, so this does nothing before the view is created or after it is gone;
     * hide uses the same guard and undoes this.
     */
    override fun reset() {
        if (view?.findViewById<ProgressBar>(ViewIds.login_new_reguser_loading) != null && view?.findViewById<FrameLayout>(ViewIds.verify_continue_button) != null) {
            requireView().findViewById<ProgressBar>(ViewIds.login_new_reguser_loading).visibility =
                View.GONE
            requireView().findViewById<FrameLayout>(ViewIds.verify_continue_button).setOnClickListener{
                checkEmailVerified()
            }
        }
    }

    override fun hide() {
        if (view?.findViewById<ProgressBar>(ViewIds.login_new_reguser_loading) != null && view?.findViewById<FrameLayout>(ViewIds.verify_continue_button) != null) {
            requireView().findViewById<ProgressBar>(ViewIds.login_new_reguser_loading).visibility =
                View.VISIBLE
            requireView().findViewById<FrameLayout>(ViewIds.verify_continue_button).setOnClickListener(null)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Runs on every creation, so a recreated fragment sends another mail.
        user = auth.currentUser
        user?.let { sendVerificationEmail(it) }
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        return layoutInflater.inflate(R.layout.fragment_login_user_registered, viewGroup, false)
    }

    override fun onResume() {
        super.onResume()
        if (activity != null){
            SearchTracker.setScreen(requireActivity(), "s_0_verificating")
            SearchTracker.logStringEvent("s_0_verificating", null)
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // An empty string stands in for the address when there is no user.
        requireView().findViewById<TextView>(ViewIds.login_new_reguser_description).text = getString(
            R.string.verificating_text,
            user?.email ?: ""
        )
        setupBackButton()
        requireView().findViewById<FrameLayout>(ViewIds.verify_continue_button).setOnClickListener{
            checkEmailVerified()
        }
    }
}
