/*
 * Loads the current user's groups once, when the view model is created, and exposes them as
 * LiveData for the share sheet. A missing user id becomes an empty string before the lookup.
 * Results are posted, so the callback may run off the main thread.
 */
package app.editions

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.firestore.FirestoreRepository
import app.data.firestore.Result
import app.event.Group

class ShareViewModel(application: Application) : AndroidViewModel(application) {
    private val userId: String = FirestoreRepository.getCurrentUserId() ?: ""
    /**
     * Starts as an empty list, so observers get a value before the load completes.
     */
    private val groupsLiveData = MutableLiveData<List<Group>>(ArrayList())

    init {
        loadGroups()
    }

    private fun loadGroups() {
        FirestoreRepository.getUserGroups(userId) { result ->
            when (result) {
                is Result.Success -> {
                    @Suppress("UNCHECKED_CAST")
                    groupsLiveData.postValue(result.data as List<Group>)
                }
                is Result.ErrorResult -> {
                    // An error replaces any earlier list with an empty one; result kinds other
                    // than Success and ErrorResult leave the value unchanged.
                    groupsLiveData.postValue(ArrayList())
                }
                else -> {
                }
            }
        }
    }

    fun getGroups(): LiveData<List<Group>> = groupsLiveData

    fun getUserId(): String = userId
}
