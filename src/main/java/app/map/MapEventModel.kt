/*
 * Loads map and calendar data for the presenters from Firestore queries and from Rx calls to
 * NearbyPlacesApi. Firestore results go to the `presenter` field, which loadOwnEmoji assigns. It
 * must run before any event-list or join callback fires, or the lateinit access throws. Rx calls
 * do their work on the io scheduler and deliver results on the main thread. Each Rx subscription
 * is kept in one CompositeDisposable, and errors are recorded to Crashlytics. Nearby-search
 * results go to the MapNewBackendPresenter passed into each call.
 */
package app.map

import app.data.firestore.FirebaseDataSource
import app.data.firestore.FirestoreRepository
import app.api.search.LocationRepository.NearbyPlacesApi
import app.api.model2.toUpForUser
import app.api.model2.toUpToDto
import app.event.Event
import app.event.User
import app.firestore.parser.FirestoreMapper
import app.model.UpForUser
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.ListenerRegistration
import com.dornetra.Utils.DateUtils2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class MapEventModel(private val repo: FirebaseDataSource) : CalendarListener {

    /**
     * Assigned only in loadOwnEmoji; every Firestore success callback here that reports events or
     * joins reads this field.
     */
    lateinit var presenter: EventPresenter

    private var eventsRegistration: ListenerRegistration? = null

    private var usersRegistration: ListenerRegistration? = null

    /**
     * Holds every Rx subscription started by the load, search and update methods, through
     * addSubscription.
     */
    private val disposables = CompositeDisposable()

    private var active = true

    private var ready = true


    /**
     * The merged list goes to the presenter once both queries have answered.
     */
    private fun loadEventsBetween(dateStart: Date, dateEnd: Date) {

        // Shared by both nested callbacks; the second one appends to what the first collected.
        val events = ArrayList<Event?>()

        FirestoreRepository.getEventsBetween(dateStart, dateEnd, object : OnSuccessListener<List<Event>> {
            override fun onSuccess(result: List<Event>) {
                events.addAll(result)

                // adds the events of the second query that are not collected yet
                FirestoreRepository.getEventsInRange(dateStart, dateEnd, object : OnSuccessListener<List<Event>> {
                    override fun onSuccess(eventsUntilList: List<Event>) {
                        for (event in eventsUntilList) {
                            if (!events.contains(event)) {
                                events.add(event)
                            }
                        }
                        presenter.showEvents(events.filterNotNull())
                    }
                })
            }
        })

    }


    override fun loadSpecialEditionEvents(specialEditionTag: String) {
        // The query's end bound is the current time.
        val dateEndCalendar: Calendar = Calendar.getInstance()

        FirestoreRepository.getSpecialEditionEvents(specialEditionTag, dateEndCalendar.time, IgnoreEventsListener, IgnoreFailureListener)
    }


    private object IgnoreEventsListener : OnSuccessListener<List<Event>?> {
        override fun onSuccess(result: List<Event>?) {

        }
    }

    override fun loadUpForAtLocation(mapNewBackendPresenter: MapNewBackendPresenter, userdId: String, latLng: LatLng) {
        val obs = NearbyPlacesApi.getUserUpto(userdId)

        val subscription = obs
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    val up = it.toUpForUser()
                    mapNewBackendPresenter.onUpForLocationUpdated(up, latLng)
                }, { FirebaseCrashlytics.getInstance().recordException(it) })
        addSubscription(subscription)
    }

    override fun joinEvent(event: Event, userId: String, messageText: String) {
        FirestoreRepository.joinEvent(event, userId, messageText, object : OnSuccessListener<Event> {
            override fun onSuccess(newEvent: Event) {
                presenter.onEventUpdated(event, newEvent)
            }
        })
    }


    override fun joinEventWithInvitation(eventId: String, userId: String, joinedMessage: String) {
        FirestoreRepository.joinEventWithInvitation(eventId, userId, joinedMessage, IgnoreVoidListener)
    }


    override fun loadUpFor(mapNewBackendPresenter: MapNewBackendPresenter, userdId: String) {
        val obs = NearbyPlacesApi.getUserUpto(userdId)

        val subscription = obs
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    val up = it.toUpForUser()
                    mapNewBackendPresenter.onUpForUpdated(up)
                }, { FirebaseCrashlytics.getInstance().recordException(it) })
        addSubscription(subscription)
    }


    override fun loadOwnEmoji(mapPresenter: EventPresenter) {
        try {
            // Stored before any query so that the listeners below, and later event callbacks, have
            // a target.
            presenter = mapPresenter


            val label = object : OnSuccessListener<UpForUser?> {
                override fun onSuccess(result: UpForUser?) {
                    // A missing record and a failed read both show an empty emoji.
                    if (result != null) {
                        presenter.showOwnEmoji(result.upFor.emoji)
                    } else {
                        presenter.showOwnEmoji("")
                    }
                }
            }

            val failure = object : OnFailureListener {
                override fun onFailure(exception: Exception) {
                    presenter.showOwnEmoji("")
                }
            }

            // With no signed-in user id no request is made, and showOwnEmoji is never called.
            FirestoreRepository.currentUserId?.let {
                FirestoreRepository.getUptoData(it, label, failure)
            }

        } catch (_e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(_e)
        }
    }

    override fun loadClusterUsers(mapNewBackendPresenter: MapNewBackendPresenter, clusterId: String, count: Int?) {
        val obs = NearbyPlacesApi.getClusterUsers(clusterId, count)


        val subscription = obs
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ usersResponse ->
                    usersResponse.usersIds
                    // Forwards the ids as the API returned them; the bare expression on the line
                    // above has no effect.
                    mapNewBackendPresenter.showUsers(usersResponse.usersIds)

                }, { FirebaseCrashlytics.getInstance().recordException(it) })
        addSubscription(subscription)
    }



    /**
     * Counts are summed before the clusters are shown, so the presenter's point count is current
     * when the view draws them.
     */
    override fun searchClusters(mapNewBackendPresenter: MapNewBackendPresenter, userdId: String, lat: Double, lng: Double, distance: Double, range: Int) {
        val obs = NearbyPlacesApi.searchWithin(lat, lng, distance, range)


        val subscriptionWithin = obs
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ searchResult ->

                    var count = 0
                    // If uptosClusters is null, neither setPointCount nor showClusterPoints is
                    // called.
                    searchResult.uptosClusters.let {

                        it?.let {
                            for (cluster in it) {
                                // A null cluster or null count adds 0; counts 3, null and 5 give
                                // 8.
                                count += (cluster?.count ?: 0)
                            }

                            mapNewBackendPresenter.setPointCount(count)

                            mapNewBackendPresenter.showClusterPoints(searchResult)
                        }

                    }
                }, { FirebaseCrashlytics.getInstance().recordException(it) })
        addSubscription(subscriptionWithin)
    }

    /**
     * Removing a null registration is skipped through the safe calls.
     */
    override fun stopListening() {
        active = true
        eventsRegistration?.remove()

        usersRegistration?.remove()
        //detach usersListener
    }

    override fun updateUpFor(mapNewBackendPresenter: MapNewBackendPresenter, userUpFor: UpForUser) {

        // The server's reply, not the local object, is what goes back to the presenter as the new
        // state.
        val obs = NearbyPlacesApi.updateUpto(userUpFor.userId, userUpFor.toUpToDto())


        val subscription = obs
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val up: UpForUser = it.toUpForUser()

                    mapNewBackendPresenter.onUpForUpdated(up)

                }, { FirebaseCrashlytics.getInstance().recordException(it) })
        addSubscription(subscription)
    }


    /**
     * Results go to the `presenter` field set by loadOwnEmoji, not to the presenter argument,
     * which this method does not use.
     */
    override fun loadEventsForDay(presenter: EventPresenter, dayToRetrieve: String) {

        val dateStart: Date = DateUtils2.parseDate(dayToRetrieve)

        // The end bound is one day after the parsed start, with minutes, seconds and milliseconds
        // cleared.
        val dateEndCalendar: Calendar = Calendar.getInstance()
        dateEndCalendar.time = dateStart
        dateEndCalendar.add(Calendar.DAY_OF_MONTH, 1)
        dateEndCalendar.set(Calendar.HOUR, 0)
        dateEndCalendar.set(Calendar.MINUTE, 0)
        dateEndCalendar.set(Calendar.SECOND, 0)
        dateEndCalendar.set(Calendar.MILLISECOND, 0)
        val dateEnd: Date = dateEndCalendar.time


        loadEventsBetween(dateStart, dateEnd)

    }


    override fun updateLocation(lat: Double, lng: Double, callback: String?) {
        // Does nothing when no user is signed in.
        FirestoreRepository.currentUserId?.let { userId ->
            FirestoreRepository.updateLocation(userId, lat, lng, callback)
        }
    }


    override fun loadSpecialEditionEventsForDay(specialEdition: String, dayToRetrieve: String) {

        val dateStart: Date = DateUtils2.parseDate(dayToRetrieve)

        val dateEndCalendar: Calendar = Calendar.getInstance()
        dateEndCalendar.time = dateStart
        dateEndCalendar.add(Calendar.DAY_OF_MONTH, 1)
        // Same end-of-day rule as loadEventsForDay: the next day at 00:00, with HOUR being the 12-hour
        // field.
        dateEndCalendar.set(Calendar.HOUR, 0)
        dateEndCalendar.set(Calendar.MINUTE, 0)
        dateEndCalendar.set(Calendar.SECOND, 0)
        dateEndCalendar.set(Calendar.MILLISECOND, 0)
        val dateEnd: Date = dateEndCalendar.time

        // Merged the same way as in loadEventsBetween: the second query's events are appended only
        // when they are not already in the list.
        val events = ArrayList<Event?>()

        FirestoreRepository.getSpecialEditionEventsBetween(specialEdition, dateStart, dateEnd, object : OnSuccessListener<List<Event>> {
            override fun onSuccess(result: List<Event>) {
                events.addAll(result)

                FirestoreRepository.getSpecialEditionEventsUntil(specialEdition, dateStart, dateEnd, object : OnSuccessListener<List<Event>> {
                    override fun onSuccess(eventsUntilList: List<Event>) {
                        for (event in eventsUntilList) {
                            if (!events.contains(event)) {
                                events.add(event)
                            }
                        }
                        presenter.showEvents(events.filterNotNull())
                    }
                })
            }
        })
    }

    override fun updateUserSetting(userInterestUpto: String, checked: Boolean) {
        val firebaseAuth = FirebaseAuth.getInstance()

        // With no signed-in user, the lookup runs with an empty id.
        val userId: String = firebaseAuth.uid ?: ""

        // Read-modify-write: the user document is fetched, parsed, has one settings entry set, and
        // is written back. Read failures are ignored.
        FirestoreRepository.getUser(userId, object : OnSuccessListener<DocumentSnapshot> {
            override fun onSuccess(result: DocumentSnapshot) {
                val user: User? = FirestoreMapper.parseUser(result)
                // If the document cannot be parsed into a User, nothing is written.
                user?.let {
                    user.settings.put(userInterestUpto, checked)
                    FirestoreRepository.updateUser(user, null, null)
                }


            }
        }, IgnoreErrorListener)

    }




    fun addSubscription(disposable: Disposable) {
        disposables.add(disposable)
    }


    private object IgnoreFailureListener : OnFailureListener {
        override fun onFailure(e: Exception) {

        }
    }

    private object IgnoreErrorListener : OnFailureListener {
        override fun onFailure(p0: Exception) {

        }
    }

    private object IgnoreVoidListener : OnSuccessListener<Void> {
        override fun onSuccess(result: Void?) {

        }
    }
}
