// Stands in for the synthetic view accessors of layout fragment_login_new_login_register_email in a fragment (Kotlin Android Extensions).
package kotlinx.android.synthetic.main.fragment_login_new_login_register_email

import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import es.melnevio.dornetra.R

/**
 * Each access throws through requireView() when the fragment has no view, where Kotlin synthetics
 * give null, and nothing is cached.
 */
val Fragment.login_new_logreg_email_username: TextInputLayout get() = requireView().findViewById(R.id.login_new_logreg_email_username)
val Fragment.login_new_logreg_email: TextInputLayout get() = requireView().findViewById(R.id.login_new_logreg_email)
val Fragment.login_new_logreg_email_password: TextInputLayout get() = requireView().findViewById(R.id.login_new_logreg_email_password)
val Fragment.login_new_logreg_email_password_indicator: TextView get() = requireView().findViewById(R.id.login_new_logreg_email_password_indicator)
val Fragment.login_new_logreg_email_password_forgot: TextView get() = requireView().findViewById(R.id.login_new_logreg_email_password_forgot)
val Fragment.login_new_logreg_email_signin_button: FrameLayout get() = requireView().findViewById(R.id.login_new_logreg_email_signin_button)
val Fragment.login_nbew_logreg_loading: ProgressBar get() = requireView().findViewById(R.id.login_nbew_logreg_loading)
