/*
 * Holds the signed-in user's profile for the contacts screen: whether that user has a usable phone
 * number, a share link to the profile, and the one-time contacts permission request. Construction
 * starts loadCurrentUser. When it succeeds, it stores the user, starts fetchShareLink and
 * publishes checkPhoneNumber's result through hasPhoneNumberData. profileLink stays null until the
 * link task completes with a short link.
 */
package app.chat

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.firestore.FirestoreRepository
import app.data.firestore.Result
import app.event.User
import app.event.UserPhone
import app.share.ShareHelper

class ContactsViewModel(
    application: Application,
) : AndroidViewModel(application) {
    private val repository: DocumentObserver = FirestoreUserRepository()
    private var currentUser: User? = null
    /**
     * Cleared after the first request is sent; from then on an ungranted permission is treated as
     * permanently denied for the life of this view model.
     */
    private var canRequestPermission = true

    private val hasPhoneNumber = MutableLiveData(false)
    val hasPhoneNumberData: LiveData<Boolean>
        get() = hasPhoneNumber

    var profileLink: Uri? = null
        private set

    init {
        loadCurrentUser()
    }

    private fun fetchShareLink(userId: String) {
        val task = ShareHelper.createDynamicLink(3, userId)
        task?.addOnCompleteListener {
            // Cleared first, so a failed task or a missing short link leaves null rather than an
            // earlier link.
            profileLink = null
            if (it.isSuccessful) {
                val result = it.result.shortLink
                if (result != null) {
                    profileLink = result
                }
            }
        }
    }

    private fun getAppContext(): Context = getApplication<Application>().applicationContext

    private fun loadCurrentUser() {
        val uid = FirestoreRepository.getCurrentUserId().orEmpty()
        repository.getUser(uid) {
            when (it) {
                is Result.ErrorResult -> {
                    currentUser = null
                }

                Result.Loading -> {}
                is Result.Success -> {
                    currentUser = it.value
                    currentUser?.id?.let(::fetchShareLink)
                    hasPhoneNumber.value = checkPhoneNumber()
                }
            }
        }
    }

    fun requestContactsPermission(
        activity: Activity,
        permissionGrantedAction: () -> Unit,
        permissionPermanentlyDeniedAction: () -> Unit,
    ) {
        val permissionsToRequest = ArrayList<String>()

        val hasReadContactsPermission =
            ContextCompat.checkSelfPermission(
                getAppContext(),
                Manifest.permission.READ_CONTACTS,
            ) == PackageManager.PERMISSION_GRANTED

        if (!hasReadContactsPermission) {
            if (canRequestPermission) {
                permissionsToRequest.add(Manifest.permission.READ_CONTACTS)
            } else {
                // permission has been perm denied
                permissionPermanentlyDeniedAction()
            }
        } else {
            permissionGrantedAction()
        }

        if (permissionsToRequest.isNotEmpty()) {
            ActivityCompat.requestPermissions(
                activity,
                permissionsToRequest.toTypedArray(),
                0
            )
            // Example: the first call without the permission sends the request; a second call
            // while still not granted runs permissionPermanentlyDeniedAction, whatever was chosen
            // in the dialog.
            canRequestPermission = false
        }
    }

    fun updatePhoneNumber(phoneNumberModel: UserPhone) {
        // Changes only the cached user; hasPhoneNumberData keeps its old value, while
        // checkPhoneNumber reads the new number.
        currentUser?.phone = phoneNumberModel
    }

    fun checkPhoneNumber(): Boolean {
        return try {
            // The whole number must parse as a Long: a value beyond Long range throws and
            // counts as no number, and "000" parses to zero and counts as none too.
            java.lang.Long.parseLong(currentUser?.phone?.number.orEmpty()) != 0L
        } catch (_: Exception) {
            false
        }
    }

    fun reset() {
        // Only forwards to the repository; currentUser, profileLink and the permission flag are
        // left as they are.
        repository.sendEmptyUserSearch()
    }
}
