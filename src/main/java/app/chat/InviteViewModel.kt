/*
 * Keeps the signed-in user and an optional group for invite flows, using FirestoreUserRepository
 * as its DocumentObserver. The user loads once at construction, and a successful load sets
 * hasPhoneNumber from checkHasPhoneNumber. updateGroup pushes the current group and reports
 * success only. requestContactsPermission shows the READ_CONTACTS prompt at most once per
 * instance. After that, a missing permission is treated as permanently denied.
 */
package app.chat

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.data.firestore.FirestoreRepository
import app.data.firestore.Result
import app.event.Group
import app.event.UserPhone

class InviteViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Null until the load succeeds, and reset to null on error.
     */
    private var currentUser: app.event.User? = null
    private val appContext
        get() = getApplication<Application>().applicationContext
    private val repository: DocumentObserver = FirestoreUserRepository()
    var group: Group? = null
    private val hasPhoneNumber = MutableLiveData(false)
    /**
     * True until the first system request. A false value routes every later missing permission to
     * the denied callback.
     */
    private var canAskPermission = true
    init {
        // The load is asynchronous, so calls made right after construction see currentUser as
        // null.
        loadCurrentUser()
    }

    private fun loadCurrentUser() {
        // A missing current user id is sent as an empty string.
        repository.getUser(FirestoreRepository.currentUserId.orEmpty()) { result ->

            when (result) {
                is Result.ErrorResult -> {
                    currentUser = null
                }

                is Result.Loading -> {

                }

                is Result.Success -> {
                    currentUser = result.data
                    // Recomputed only here, so updatePhoneNumber does not change hasPhoneNumber.
                    hasPhoneNumber.value = checkHasPhoneNumber()
                }
            }
        }
    }

    fun updateGroup(listener: (Result<Any>) ->Unit){
        // With no group, nothing happens and the listener is never called. Loading and errors are
        // dropped, and Success wraps the local group.
        group?.let { currentGroup ->
            repository.updateGroup(currentGroup){
                when (it) {
                    is Result.Loading ->{

                    }

                    is Result.ErrorResult ->{

                    }

                    is Result.Success -> {
                        listener.invoke(
                            Result.Success(currentGroup)
                        )
                    }
                }
            }
        }
    }

    fun updatePhoneNumber(phoneNumberModel: UserPhone) {
        // Changes only the in-memory user, and does nothing while currentUser is null.
        currentUser?.phone = phoneNumberModel
    }

    /**
     * A number counts only if it parses as a nonzero Long (a leading "+" is accepted); "0", text
     * with spaces, or more than eighteen digits parse to 0 or may throw and give false.
     */
    fun checkHasPhoneNumber(): Boolean =
        (currentUser?.phone?.number?.let {
            try {
                it.toLong()
            } catch (e: Exception) {
                0L
            }
        } ?: 0L) != 0L

    fun refreshContacts(){
        repository.sendEmptyUserSearch()
    }

    fun requestContactsPermission(activity: Activity, permissionGrantedAction: () -> Unit, permissionPermanentlyDeniedAction: () -> Unit) {
        val permissionsList = mutableListOf<String>()
        // The check uses the application context, so it does not depend on the passed activity.
        val hasContacts = ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
        // Example: the first call without the permission shows the prompt. A second call without
        // it invokes permissionPermanentlyDeniedAction, even if the user only dismissed the
        // prompt.
        if (!hasContacts && canAskPermission) {
            permissionsList.add(Manifest.permission.READ_CONTACTS)
        } else if (hasContacts) {
            // Allowed
            permissionGrantedAction.invoke()
        } else if (!canAskPermission) {
            // Permanently denied
            permissionPermanentlyDeniedAction.invoke()
        }
        if (permissionsList.isNotEmpty()) {
            // permissionGrantedAction is not called here. It runs only on a later call that finds
            // the permission held.
            ActivityCompat.requestPermissions(activity, permissionsList.toTypedArray(), 0)
            // Cleared right after the request, whatever the user answers.
            canAskPermission = false
        }
    }
}
