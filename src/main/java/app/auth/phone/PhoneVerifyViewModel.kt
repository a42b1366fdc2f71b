/*
 * Holds the phone number a user enters for verification and saves it through the phone repository,
 * exposing state as LiveData. updatePhone stores the country code and number, and publishes their
 * concatenation only when the number passes Android's phone pattern. savePhone sends whatever is
 * currently stored and maps the repository's Result states onto the loading flag. The verification
 * id and resend token are only held here, set by callers through their setters.
 */
package app.auth.phone

import android.app.Application
import android.util.Patterns
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.firebase.auth.PhoneAuthProvider
import com.dornetra.Utils.SearchTracker
import app.data.firestore.FirestoreRepository
import app.data.firestore.Result
import app.event.UserPhone

class PhoneVerifyViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Read once at construction; falls back to an empty string when there is no current user.
     */
    private val userId: String = FirestoreRepository.getCurrentUserId() ?: ""
    private var resendToken: PhoneAuthProvider.ForceResendingToken? = null
    private val repository: TaskRunner = PhoneRepositoryImpl()

    private var countryCode = ""
    private var phoneNumber = ""
    private var verificationId = ""

    private val countryCodeLive = MutableLiveData<String>("")
    private val phoneNumberLive = MutableLiveData<String>("")
    private val loadingLive = MutableLiveData<Boolean>(false)

    fun updatePhone(countryCode: String, phoneNumber: String) {
        // Blank input is ignored: a blank code leaves both fields untouched, while a valid code
        // with a blank number stores the code and keeps the old number.
        countryCode.takeIf { it.isNotBlank() }?.let { code ->
            this.countryCode = code
            phoneNumber.takeIf { it.isNotBlank() }?.let { phone ->
                this.phoneNumber = phone

                // The number is stored before this check, so a number that fails the pattern still
                // reaches phone and savePhone. For example, ("+34", "612345678") publishes
                // "+34612345678".
                if (Patterns.PHONE.matcher(phoneNumber).matches())
                    phoneNumberLive.setValue(countryCode + phoneNumber)
            }
        }
    }

    val getCountryCodeLive: LiveData<String>
        get() = countryCodeLive

    val getPhoneNumberLive: LiveData<String>
        get() = phoneNumberLive

    /**
     * Builds a new UserPhone from the current fields on each read.
     */
    val phone: UserPhone
        get() = UserPhone(number = phoneNumber, country = countryCode)

    val getLoadingLive: LiveData<Boolean>
        get() = loadingLive

    val getVerificationId: String
        get() = verificationId

    fun savePhone(callback: () -> Unit) {
        // Loading sets the flag, and both outcomes clear it. Only Success logs the event and runs
        // the callback.
        repository.savePhone(userId, UserPhone(phoneNumber, countryCode)) { resultStatus ->
            when (resultStatus) {
                is Result.Success -> {
                    loadingLive.setValue(false)
                    SearchTracker.helper.logStringEvent("phone_verify", null)
                    callback()
                }
                Result.Loading -> loadingLive.setValue(true)
                is Result.ErrorResult -> loadingLive.setValue(false)
            }

        }
    }

    fun setResendToken(token: PhoneAuthProvider.ForceResendingToken) {
        this.resendToken = token
    }

    fun setVerificationId(verificationId: String) {
        this.verificationId = verificationId
    }
}
