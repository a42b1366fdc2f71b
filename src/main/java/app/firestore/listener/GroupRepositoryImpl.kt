/*
 * Implements ListenerRegistry by passing group, user and friend operations to FirestoreRepository
 * and user search to LocationRepository.NearbyPlacesApi, with outcomes reported through callbacks.
 * searchUsers is the only method that keeps state, the subscription of the running search, so each
 * new query cancels the previous one. Search requests run on the io scheduler and their results
 * are delivered on the main thread.
 */
package app.firestore.listener

import app.api.search.LocationRepository
import app.data.firestore.FirestoreRepository
import app.data.firestore.Result
import app.event.Group
import app.event.User
import app.firestore.parser.FirestoreMapper
import com.orhanobut.logger.Logger
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class GroupRepositoryImpl : ListenerRegistry {

    private var searchDisposable: Disposable? = null

    /**
     * No Loading is sent here, unlike updateGroup; every result comes from FirestoreRepository.
     */
    override fun addGroup(group: Group, callback: (Result<Any>) -> Unit) {

        FirestoreRepository.addGroup(group, callback)
    }

    override fun searchUsers(word: String, callback: (Result<Any>) -> Unit) {

        // Drop the previous search before starting a new one
        searchDisposable?.dispose()

        // An empty word reports Success(null) without a request, and because the old search was
        // disposed, its late results cannot overwrite this.
        if (word.isEmpty()) {

            callback(Result.Success(null))
        } else {

            searchDisposable = LocationRepository.NearbyPlacesApi.searchUsers(word)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { Logger.d(it.localizedMessage ?: "") }
                .subscribe({ Logger.d(it); callback(Result.Success(it)) },
                    { callback(Result.ErrorResult(it.localizedMessage ?: "")) })
        }
    }

    override fun updateGroup(group: Group, callback: (Result<Any>) -> Unit) {

        // Callers get Loading first and then whatever FirestoreRepository reports.
        callback(Result.Loading)

        FirestoreRepository.updateGroup(group, callback)
    }

    override fun getUser(userId: String, callback: (Result<Any>) -> Unit) {

        // The raw user is turned into a User by FirestoreMapper.parseUser; a failure with no
        // localized message reports an empty string.
        FirestoreRepository.getUser(userId, {

            val user = FirestoreMapper.parseUser(it)

            callback(Result.Success(user))

        }, {

            callback(Result.ErrorResult(it.localizedMessage ?: ""))
        })
    }

    override fun acceptFriendRequest(userWhoSendInvitationId: String, userWhoReceivedInvitationId: String, callback: () -> Unit) {

        FirestoreRepository.acceptFriendRequest(userWhoSendInvitationId, userWhoReceivedInvitationId, callback)
    }

    override fun getFriends(userId: String, callback: (Result<List<User>>) -> Unit) {

        FirestoreRepository.getFriends(userId, callback)
    }
}
