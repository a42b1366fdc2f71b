/*
 * Sends a Firebase password-reset email and reports the result through InputView. Both outcomes
 * call clear first, then either onEmailSent or onSendFailed with the exception message. Failures
 * are also logged together with the address.
 */
package app.login

import app.data.firestore.FirestoreRepository
import app.login.contract.InputView
import com.google.firebase.auth.ActionCodeSettings
import com.google.firebase.auth.FirebaseAuth

class PasswordRecoveryModel(private val presenter: InputView) {

    private val auth: FirebaseAuth = FirebaseAuth.getInstance()

    fun sendRecoveryEmail(email: String) {
        val actionCodeSettings = ActionCodeSettings.newBuilder()
            .setHandleCodeInApp(false)
            .setUrl("http://www.shortlink.example/app")

        auth.sendPasswordResetEmail(email, actionCodeSettings.build())
            .addOnSuccessListener {presenter.clear(); presenter.onEmailSent()}
            .addOnFailureListener {
                FirestoreRepository.logError("LOGIN","user_recover_email","Error trying to send recovery email",it.localizedMessage?:"",email)
                presenter.clear()
                presenter.onSendFailed(it.message)
            }
    }
}
