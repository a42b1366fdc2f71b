/*
 * Wraps FirestoreRepository calls in Result callbacks for DocumentObserver users. updateGroup
 * emits Loading itself and then hands the same listener to the repository. getUser turns the
 * fetched document into a User through FirestoreMapper, or a failure into ErrorResult.
 * sendEmptyUserSearch fires a nearby-places request with an empty query off the main thread and
 * ignores both its result and its error.
 */
package app.chat

import app.api.search.LocationRepository
import app.data.firestore.FirestoreRepository
import app.data.firestore.Result
import app.event.Group
import app.event.User
import app.firestore.parser.FirestoreMapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FirestoreUserRepository : DocumentObserver {
    override fun updateGroup(
        document: Group,
        listener: (Result<Any>) -> Unit
    ) {
        // Loading reaches the listener synchronously, before the repository starts. Any later
        // result comes from FirestoreRepository through this same listener.
        listener.invoke(Result.Loading)
        FirestoreRepository.updateGroup(document, listener)

    }

    override fun getUser(userId: String, listener: (Result<User>) -> Unit) {
        FirestoreRepository.getUser(
            userId,
            { document ->
                val user = FirestoreMapper.parseUser(document)
                listener.invoke(
                    Result.Success(user)
                )
            },
            {
                // A null localizedMessage becomes an empty string, so ErrorResult never receives
                // null.
                listener.invoke(Result.ErrorResult(it.localizedMessage ?: ""))
            })
    }


    override fun sendEmptyUserSearch() {
        // The request runs on the io scheduler and delivers on the main thread. Both subscribe
        // lambdas are empty, so only the request itself has any effect.
        LocationRepository.NearbyPlacesApi.fetchNearbyPlaces("").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { })
    }
}
