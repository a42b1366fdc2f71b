/*
 * Wraps FirebaseAuth email sign-in and registration and reports each outcome to the presenter
 * passed in, through its FormView callbacks. Both calls are asynchronous, so results reach the
 * caller only through callbacks such as onSignedIn, onRegistered, onEmailNotVerified,
 * onWrongPassword, restart, onNameSaved and onRequestFinished. When the address is already taken,
 * register falls back to signIn with the same credentials, so a register call can end in sign-in
 * callbacks. Failures are also logged through FirestoreRepository.logError.
 */
package app.login

import app.data.firestore.FirestoreRepository
import app.login.contract.FormView
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.UserProfileChangeRequest
import com.dornetra.Utils.SearchTracker

class AuthModel(private val presenter: FormView) {

    /**
     * One FirebaseAuth instance serves both calls, and its currentUser is read after each call
     * completes.
     */
    private val auth = FirebaseAuth.getInstance()

    fun signIn(email: String, password: String) {

        auth.signInWithEmailAndPassword(email, password)
            .addOnSuccessListener {
                // A successful sign-in with an unverified email still ends in onRequestFinished and
                // onEmailNotVerified, not onSignedIn, so that user goes no further.
                val user = auth.currentUser
                // A null currentUser after success ends with onRequestFinished alone and no other
                // callback.
                if (user != null) {
                    if (user.isEmailVerified) {
                        // The event carries one pair: the account email, or an empty string when
                        // the user has none.
                        val params = ArrayList<Pair<String, String>>().also { it.add(Pair("email", user.email.orEmpty())) }
                        SearchTracker.helper.logStringEvent("login_email", params)
                        // This branch does not call onRequestFinished, so onSignedIn alone ends
                        // the request.
                        presenter.onSignedIn()
                    }
                    else {
                        presenter.onRequestFinished()
                        presenter.onEmailNotVerified()
                    }
                }
                else presenter.onRequestFinished()
            }
            .addOnFailureListener {
                // Reduces the exception to a string: the Firebase error code for an invalid user
                // or invalid credentials, the message when requests are throttled, and an empty
                // string otherwise.
                val error = try {
                    when (it) {
                        is FirebaseAuthInvalidUserException -> it.errorCode
                        is FirebaseAuthInvalidCredentialsException -> it.errorCode
                        is FirebaseTooManyRequestsException -> it.localizedMessage.orEmpty()
                        else -> ""
                    }
                } catch (ex: ClassCastException) { "" }
                // Only these two codes get their own callback. Any other error, including the
                // empty string, goes only to logging and onRequestFinished.
                when (error) {
                    "ERROR_USER_NOT_FOUND" -> presenter.restart()
                    "ERROR_WRONG_PASSWORD" -> presenter.onWrongPassword()
                }
                FirestoreRepository.logError("LOGIN","user_login_email","Error trying to login user by email",error,email)
                presenter.onRequestFinished()
            }
    }

    fun register(name: CharSequence, email: CharSequence, password: CharSequence) {

        // The CharSequence inputs are turned into Strings for the Firebase call.
        auth.createUserWithEmailAndPassword(email.toString(), password.toString())
            .addOnCompleteListener {
                if (it.isSuccessful) {
                    // A missing result or missing additionalUserInfo counts as not new, so no
                    // display name is set.
                    val isNewUser = it.result?.additionalUserInfo?.isNewUser ?: false
                    if (isNewUser) {
                        val profileUpdates = UserProfileChangeRequest
                            .Builder()
                            .setDisplayName(name.toString())
                            .build()
                        // The profile update runs on its own, so onRequestFinished and onRegistered
                        // below can fire before onNameSaved or restart report its outcome.
                        auth.currentUser
                            ?.updateProfile(profileUpdates)
                            ?.addOnSuccessListener { presenter.onNameSaved() }
                            ?.addOnFailureListener { presenter.restart() }
                    }
                    presenter.onRequestFinished()
                    presenter.onRegistered()
                }
                else {
                    // Any failure that is not a user collision fails the cast and yields an empty
                    // code.
                    val error = try { (it.exception as FirebaseAuthUserCollisionException).errorCode } catch (ex: Exception) { "" }
                    // An address already in use is retried as a sign-in with the same password.
                    // The outcome then comes from signIn's callbacks, for example onWrongPassword
                    // when the passwords differ.
                    if (error == "ERROR_EMAIL_ALREADY_IN_USE") signIn(email.toString(), password.toString())
                    else {
                        FirestoreRepository.logError("LOGIN","user_login_email","Error trying to register user by email",error,email.toString())
                        presenter.onRequestFinished()
                    }
                }
            }
    }
}
