package app.data.firestore

import android.net.Uri
import app.api.model2.PostEventDto
import app.api.search.LocationRepository.NearbyPlacesApi
import app.model.NotificationType
import app.model.ReportEntry
import app.model.SpecialEdition
import app.model.UpFor
import app.model.UpForUser
import app.model.UserRole
import app.event.Business
import app.event.DefaultCity
import app.event.Event
import app.event.Feed
import app.event.FeedDataResponse
import app.event.Group
import app.event.InterestModel
import app.event.MapZone
import app.event.Message
import app.event.PrivateCommunity
import app.event.PublicCommunity
import app.event.PublicCommunityBuilder
import app.event.User
import app.event.UserPhone
import app.firestore.parser.FirestoreMapper
import meetup.model.ConversationType
import meetup.model.ItemType
import meetup.model.Status
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.firestore.ktx.firestoreSettings
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date
import java.util.Locale

object FirestoreRepository {

    /**
     * A single Firestore instance is shared by all calls of this object.
     */
    private val database = Firebase.firestore

    init {
        // Enable firestore cache and sync for offline queries
        database.firestoreSettings = firestoreSettings { isPersistenceEnabled = true }
    }

    private class DocumentLinkListener(
        private val event: Event,
        private val onSuccess: OnSuccessListener<Event>?
    ) : OnSuccessListener<DocumentReference> {

        override fun onSuccess(document: DocumentReference) {
            // Latitude, longitude and owner are taken from the event as it was before the document
            // id is assigned.
            val postEventDto = PostEventDto(event.latLng.latitude, event.latLng.longitude, event.ownerId)

            // Registers the new document's location; the result is only logged
            NearbyPlacesApi.updateLocation(document.id, postEventDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(ResultStatusLogger, ResultErrorLogger)

            // The id is written after the location update is only scheduled, so that call never
            // sees event.id; callers receive the event with the new document id set.
            event.id = document.id
            onSuccess?.onSuccess(event)
        }
        /**
         * Logs whatever status the location update returns; a null status is logged as text.
         */
        private object ResultStatusLogger : Consumer<String> {
            override fun accept(resultStatus: String?) {
                Logger.d("ResultStatus: $resultStatus")
            }
        }
        /**
         * Logs an error from the location update instead of leaving it unhandled.
         */
        private object ResultErrorLogger : Consumer<Throwable> {
            override fun accept(error: Throwable?) {
                Logger.d("ResultStatus error: ${error?.message}")
            }
        }
    }

    private class EmptySpecialEventsFailureListener(
        private val onSuccess: OnSuccessListener<in MutableList<Event>>
    ) : OnFailureListener {
        override fun onFailure(e: Exception) {
            // Failure is reported upward as an empty list, so callers cannot tell a failed load
            // from a date range with no special events.
            logError("getEventsSpecialEditionFromDate", "specialEvents", "specialEvents not loaded", e.localizedMessage ?: "", currentUserId ?: "NO_ID")
            onSuccess.onSuccess(ArrayList())
        }
    }

    private class EmptyEventsFailureListener(
        private val onSuccess: OnSuccessListener<in MutableList<Event>>
    ) : OnFailureListener {
        override fun onFailure(e: Exception) {
            // As with the other special-events loaders, errors become an empty list after logging;
            // the caller's failure path is never used here.
            logError("getAllEventsSpecialEdition", "specialEvents", "specialEvents not loaded", e.localizedMessage ?: "", currentUserId ?: "NO_ID")
            onSuccess.onSuccess(ArrayList())
        }
    }

    // Posts an accept-invitation message to the event once the user is loaded
    private class SpecialEditionInvitationListener(
        private val userId: String,
        private val userName: String?,
        private val eventId: String
    ) : OnSuccessListener<DocumentSnapshot> {

        override fun onSuccess(snapshot: DocumentSnapshot) {
            val user = FirestoreMapper.parseUser(snapshot)
            // A missing or unparseable user means no message is posted and nothing is reported.
            if (user != null) {
                val nowInfo = Calendar.getInstance(Locale.getDefault())
                val now = nowInfo.time

                // The message id is left empty; the timestamp is the device clock at the moment
                // the user snapshot arrives, not server time.
                val message = Message(
                    "",
                    now,
                    userId,
                    user.name,
                    userName ?: "",
                    ItemType.TEXT,
                    Status.ACTIVE,
                    NotificationType.ACCEPT_INVITATION,
                    emptyMap()
                )

                addEventMessage(message, eventId)
            }
        }
    }

    private class EmptySpecialEventsUntilFailureListener(
        private val listener: OnSuccessListener<in MutableList<Event>>
    ) : OnFailureListener {

        override fun onFailure(e: Exception) {
            // Errors are swallowed into an empty list; only the log records that the query failed.
            logError("getEventsSpecialEditionUntilDate", "specialEvents", "specialEvents not loaded", e.localizedMessage ?: "", currentUserId ?: "NO_ID")
            listener.onSuccess(ArrayList())
        }
    }

    /**
     * When a user rejects a friend request, updates groupsInvitations on both users.
     */
    fun rejectFriendRequest(
        userWhoSendInvitationId: String,
        userWhoReceivedInvitationId: String,
        callback: () -> Unit = {}
    ) {
        // Both updates start at once and are not atomic. One user can end up changed while the
        // other is not.
        val tasksList = mutableListOf<Task<Void>>()

        // User received: remove name from groupsInvitationsReceived
        val updateUserReceivedTask = database.collection("users")
            .document(userWhoReceivedInvitationId).update(
                "groupsInvitationsReceived",
                FieldValue.arrayRemove(userWhoSendInvitationId),
                "groupsInvitationsRejected",
                Calendar.getInstance(Locale.getDefault()).time
            )
        tasksList.add(updateUserReceivedTask)

        // User send: remove name from groupsInvitationsSent
        val updateUserSendTask = database.collection("users")
            .document(userWhoSendInvitationId).update(
                "groupsInvitationsSent",
                FieldValue.arrayRemove(userWhoReceivedInvitationId)
            )
        tasksList.add(updateUserSendTask)

        // whenAllComplete fires after both writes finish, whether they succeeded or failed, so the
        // callback carries no error.
        Tasks.whenAllComplete(tasksList).addOnCompleteListener { callback() }
    }

    /**
     * Get user profile image url.
     */
    fun getProfileImageUrl(
        userID: String,
        onSuccessListener: OnSuccessListener<Uri>,
        onFailureListener: OnFailureListener
    ) {
        // The path is fixed per user. A missing file makes downloadUrl fail.
        val storageRef =
            FirebaseStorage.getInstance().getReference("ProfileImages/$userID/userProfileImage.jpg")
        storageRef.downloadUrl
            .addOnSuccessListener(onSuccessListener)
            .addOnFailureListener(onFailureListener)
    }

    /**
     * Get user profile image url.
     */
    fun getProfileImageWithId(
        userID: String,
        onSuccessListener: OnSuccessListener<Pair<String, Uri>>,
        onFailureListener: OnFailureListener
    ) {
        val storageRef =
            FirebaseStorage.getInstance().getReference("ProfileImages/$userID/userProfileImage.jpg")
        // The user id is paired with the URL so callers can match results that arrive out of
        // order.
        storageRef.downloadUrl.addOnSuccessListener { uri ->
            onSuccessListener.onSuccess(Pair(userID, uri))
        }.addOnFailureListener(onFailureListener)
    }

    /**
     * Update group status to Inactivate in Firestore.
     */
    fun deactivateGroup(group: Group, callback: (Result<Any>) -> Unit) {
        // Update group status as "INACTIVE"
        database.collection("groups").document(group.groupId)
            .update("status", Status.INACTIVE)
            .addOnSuccessListener { callback(Result.Success(true)) }
            .addOnFailureListener { callback(Result.ErrorResult(it.message)) }
    }

    /**
     * Get a list of users by ids.
     *
     * @param usersIds list of ids
     * @param onSuccessListener return list of users
     * @param onFailureListener exception thrown
     */
    fun getUsersByIds(
        usersIds: List<String>,
        onSuccessListener: OnSuccessListener<in MutableList<User>>,
        onFailureListener: OnFailureListener
    ) {

        val usersRef = database.collection("users")
        val tasksList = mutableListOf<Task<*>>()
        usersIds.forEach { id ->
            val task = usersRef.document(id).get()
            tasksList.add(task)
        }

        // whenAllSuccess fails as a whole if any single read fails, and the results keep the order
        // of usersIds.
        Tasks.whenAllSuccess<DocumentSnapshot>(tasksList).addOnSuccessListener { results ->
            val usersList: MutableList<User> = results.mapNotNull { result ->
                val user = FirestoreMapper.parseUser(result) ?: return@mapNotNull null
                // The document id is not a stored field, so it is copied in by hand.
                user.id = result.id
                return@mapNotNull user
            }.toMutableList()
            onSuccessListener.onSuccess(usersList)
        }.addOnFailureListener(onFailureListener)
    }

    /**
     * Delete current uptos data.
     */
    fun deleteUpto() {
        // Needs a signed-in user, or getCurrentUser throws.
        database.collection("uptos").document(getCurrentUser().uid).delete()
    }

    /**
     * Remove group invitation
     *
     * @param userId invited user id
     * @param groupId group ID
     */
    fun removeGroupInvitation(userId: String, groupId: String) {
        // Removes userId from the group's invitations array.
        database.collection("groups").document(groupId)
            .update("invitations", FieldValue.arrayRemove(userId))
    }

    /**
     * Get special edition events from Firestore.
     *
     * @param specialEditionTag special edition tag
     * @param time actual time
     * @param onSuccessListener return list of filtered events
     * @param onFailureListener exception trown
     */
    fun getSpecialEditionEvents(
        specialEditionTag: String,
        time: Date,
        onSuccessListener: OnSuccessListener<in MutableList<Event>>,
        onFailureListener: OnFailureListener
    ) {

        // Create search parameters
        database.collection("events")
            .whereEqualTo("status", Status.ACTIVE.name)
            .whereEqualTo("tagSE", specialEditionTag)
            .whereGreaterThan("dateTo", time).get()
            .addOnSuccessListener { result ->
                // Receive data like list of events
                onSuccessListener.onSuccess(FirestoreMapper.parseEvents(result).toMutableList())
            }.addOnFailureListener(EmptyEventsFailureListener(onSuccessListener))
    }

    /**
     * Remove friend from list.
     */
    fun removeFriend(userId1: String, userId2: String, callback: (Result<Any>) -> Unit) {
        // User 1
        database.collection("users").document(userId1)
            .update("friends", FieldValue.arrayRemove(userId2))
            .addOnSuccessListener { callback(Result.Success(true)) }
            .addOnFailureListener { callback(Result.ErrorResult(it.message)) }
    }

    /**
     * Add friend to list.
     */
    fun addFriend(userId1: String, userId2: String) {
        database.collection("users").document(userId1).update("friends", FieldValue.arrayUnion(userId2))
    }

    /**
     * Get common interests stored in Firestore.
     *
     * @param onSuccessListener return list of interests
     */
    fun getCommonInterests(
        onSuccessListener: OnSuccessListener<in MutableList<InterestModel>>,
        onFailure: OnFailureListener
    ) {

        // Create search parameters
        database.collection("interestsCommon")
            .whereEqualTo("status", Status.ACTIVE.name).get()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // An empty or null result still returns an empty list, not a failure.
                    val interestList = mutableListOf<InterestModel>()
                    val result = task.result
                    if (result != null && !result.isEmpty) {
                        interestList.addAll(result.toObjects(InterestModel::class.java))
                    }
                    onSuccessListener.onSuccess(interestList)
                } else {
                    // A fallback exception is used when the task failed without one.
                    onFailure.onFailure(task.exception ?: Exception())
                }
            }
    }

    /**
     * Remove user from event users in Firestore.
     *
     * @param eventId event ID
     */
    fun removeEventUser(eventId: String, userId: String) {
        // Removes userId from the event's users array.
        database.collection("events").document(eventId)
            .update("users", FieldValue.arrayRemove(userId))
    }

    /**
     * Get a community with uid
     *
     * @param communityID community id
     * @param onSuccessListener return community data
     * @param onFailureListener exception thrown
     */
    fun getCommunity(
        communityID: String,
        onSuccessListener: OnSuccessListener<in PublicCommunity>,
        onFailureListener: OnFailureListener
    ) {
        database.collection("communities").document(communityID).get()
            .addOnSuccessListener(OnSuccessListener { result ->
                if (result != null) {
                    // Receive data and pass as PublicCommunity
                    onSuccessListener.onSuccess(FirestoreMapper.parsePublicCommunity(result))
                }
            }).addOnFailureListener(onFailureListener)
    }

    /**
     * Remove user from users list in a private community.
     *
     * @param userId user ID to remove
     * @param privateCommunityId private community ID
     */
    fun removePrivateCommunityUser(userId: String, privateCommunityId: String) {
        // Removes userId from the private community's users array.
        database.collection("communitiesPrivate").document(privateCommunityId)
            .update("users", FieldValue.arrayRemove(userId))
    }

    /**
     * Get public communities with current place id from Firestore.
     *
     * @param placeId current place id
     * @param onSuccessListener return list of communities
     * @param onFailureListener exception thrown
     */
    fun getCommunitiesByPlace(
        placeId: String,
        onSuccessListener: OnSuccessListener<in MutableList<PublicCommunity>>,
        onFailureListener: OnFailureListener
    ) {

        // Create search parameters
        database.collection("communities")
            .whereEqualTo("placeId", placeId)
            .whereEqualTo("status", Status.ACTIVE.name).get()
            .addOnSuccessListener { result ->
                // Receive data like list of communities
                onSuccessListener.onSuccess(FirestoreMapper.parsePublicCommunities(result).toMutableList())
            }.addOnFailureListener(onFailureListener)
    }

    /**
     * Remove user from users list in a public community.
     *
     * @param userId user ID to remove
     * @param publicCommunityId public community ID
     */
    fun removePublicCommunityUser(userId: String, publicCommunityId: String) {
        // Removes userId from the public community's users array.
        database.collection("communities").document(publicCommunityId)
            .update("users", FieldValue.arrayRemove(userId))
    }

    /**
     * Get user profile image url.
     */
    fun getProfileImageUrls(usersId: List<String>, callback: (MutableList<Uri>) -> Unit) {
        // Lambda result
        val tasks = mutableListOf<Task<Uri>>()
        usersId.forEach { userId ->
            // Storage reference
            val storageRef =
                FirebaseStorage.getInstance().getReference("ProfileImages/$userId/userProfileImage.jpg")
            tasks.add(storageRef.downloadUrl)
        }

        val imagesUriList = mutableListOf<Uri>()

        // Get all images and execute callback
        Tasks.whenAllComplete(tasks).addOnCompleteListener {
            // Failed downloads are skipped. The result list can therefore be shorter than usersId
            // and no longer lines up with it by index.
            it.result.forEach { task ->
                if (task.isSuccessful) {
                    imagesUriList.add(task.result as Uri)
                }
            }
            // The callback gets the list of successful URLs. An empty input list returns an empty
            // list.
            callback(imagesUriList)
        }.addOnFailureListener { callback(imagesUriList) }
    }

    /**
     * Remove user from group invitations.
     */
    fun removeUserFromInvitations(groupId: String, userId: String, callback: (Result<Any>) -> Unit) {
        // Removes userId from the group's invitations. The callback reports only the write result.
        database.collection("groups").document(groupId)
            .update("invitations", FieldValue.arrayRemove(userId))
            .addOnSuccessListener { callback(Result.Success(true)) }
            .addOnFailureListener { callback(Result.ErrorResult(it.message)) }
    }

    /**
     * Get user data from Firestore.
     *
     * @param usersIdsList list of id to fetch
     * @param callback return list of users
     */
    fun getUsersList(usersIdsList: MutableList<String>, callback: (Result<Any>) -> Unit) {
        // Failures pass on only the message text.
        getUsersByIds(usersIdsList, { list ->
            callback(Result.Success(list))
        }, {
            callback(Result.ErrorResult(it.message))
        })
    }

    /**
     * Update user's phone in Firestore, adding a new phone, not phone array
     *
     * @param userId user id
     * @param userPhone new user phone to update
     * @param callback return result of operation
     */
    fun updatePhone(
        userId: String,
        userPhone: UserPhone,
        callback: (Result<Boolean>) -> Unit
    ) {
        val usersRef = database.collection("users").document(userId)

        // Upload phone
        val phoneMap = hashMapOf<String, Any>("phone" to userPhone.map)

        // Add new phone
        usersRef.update(phoneMap).addOnSuccessListener {
            // Only the write result is reported.
            callback.invoke(Result.Success(true))
        }.addOnFailureListener { callback(Result.ErrorResult(it.message)) }
    }

    /**
     * Get business data with id from Firestore.
     *
     * @param businessId business id
     * @param onSuccessListener return business data
     * @param onFailureListener exception thrown
     */
    fun getBusiness(
        businessId: String,
        onSuccessListener: OnSuccessListener<in Business>,
        onFailureListener: OnFailureListener
    ) {
        // Create search parameters
        database.collection("business")
            .document(businessId).get()
            .addOnSuccessListener { result ->
                // Receive data as business
                onSuccessListener.onSuccess(FirestoreMapper.parseProfile(result))
            }.addOnFailureListener(onFailureListener)
    }

    /**
     * Listen in real time changes in a business.
     *
     * @param businessId business id
     * @param businessListener business listener
     */
    fun listenBusiness(businessId: String, businessListener: EventListener<DocumentSnapshot>): ListenerRegistration {
        return database.collection("business").document(businessId)
            .addSnapshotListener(businessListener)
    }

    /**
     * Log error in Firestore.
     *
     * @param screen screen where the error occurred
     * @param devMessage message to save
     * @param errorMessage message from exception
     * @param userId user id
     */
    fun logError(
        screen: String,
        tag: String,
        devMessage: String,
        errorMessage: String,
        userId: String
    ) {
        try {
            // Errors are swallowed so that logging can never throw to the caller. The add itself
            // is not awaited.
            val logRef = database.collection("errors")
            val logMap = hashMapOf<String, Any>()
            logMap["date"] = Calendar.getInstance(Locale.getDefault()).time
            logMap["userId"] = userId
            // The screen name is upper-cased with the default locale. The same screen can
            // therefore be stored differently on devices with other locales.
            logMap["screen"] = screen.uppercase(Locale.getDefault())
            logMap["devMessage"] = devMessage
            logMap["tag"] = tag
            logMap["errorMessage"] = errorMessage
            logMap["operativeSystem"] = "Android"
            logRef.add(logMap)
        } catch (e: Exception) {

        }
    }

    /**
     * Find an business events based on business id.
     */
    fun listenBusinessEvents(
        businessId: String,
        actualDate: Date,
        eventListener: EventListener<QuerySnapshot>
    ): ListenerRegistration {
        val eventRef = database.collection("events")

        // The range filter on dateTo forces dateTo to be the first orderBy. dateFrom then breaks
        // ties.
        return eventRef
            .whereEqualTo("ownerId", businessId)
            .whereEqualTo("ownerType", UserRole.BUSINESS.name)
            .whereGreaterThan("dateTo", actualDate)
            .whereEqualTo("status", Status.ACTIVE.name)
            .orderBy("dateTo").orderBy("dateFrom")
            .addSnapshotListener(eventListener)
    }

    /**
     * Add both users to groups invitations.
     *
     * @param userToInviteId user to invite ID
     * @param userWhoInvitesId user who sends invitation
     * @param callback return list of tasks
     */
    fun sendFriendRequest(
        userToInviteId: String,
        userWhoInvitesId: String,
        callback: () -> Unit = {}
    ) {

        // The two arrayUnion writes are independent. arrayUnion ignores an id already present, so
        // repeat requests add no duplicates.
        val tasksList = mutableListOf<Task<Void>>()

        // User send: name to groupsInvitationsReceived
        val updateUserReceivedTask = database.collection("users")
            .document(userToInviteId)
            .update(
                "groupsInvitationsReceived",
                FieldValue.arrayUnion(userWhoInvitesId)
            )
        tasksList.add(updateUserReceivedTask)

        // User send: name to groupsInvitationsSent
        val updateUserSendTask = database.collection("users")
            .document(userWhoInvitesId)
            .update("groupsInvitationsSent", FieldValue.arrayUnion(userToInviteId))
        tasksList.add(updateUserSendTask)

        // The callback runs when both writes are done, whatever their outcome.
        Tasks.whenAllComplete(tasksList).addOnCompleteListener { callback() }
    }

    /**
     * Get business header image url.
     */
    fun getBusinessHeaderUrl(
        businessId: String,
        onSuccessListener: OnSuccessListener<Uri>,
        onFailureListener: OnFailureListener
    ) {
        val storageRef =
            FirebaseStorage.getInstance().getReference("BusinessImages/$businessId/header.jpg")
        storageRef.downloadUrl
            .addOnSuccessListener(onSuccessListener)
            .addOnFailureListener(onFailureListener)
    }

    /**
     * Get business logo image url.
     */
    fun getBusinessLogoUrl(
        businessId: String,
        onSuccessListener: OnSuccessListener<Uri>,
        onFailureListener: OnFailureListener
    ) {
        val storageRef =
            FirebaseStorage.getInstance().getReference("BusinessImages/$businessId/logo.jpg")
        storageRef.downloadUrl
            .addOnSuccessListener(onSuccessListener)
            .addOnFailureListener(onFailureListener)
    }

    /**
     * Update group data in Firestore.
     *
     * @param group update group data
     * @param callback return result
     */
    fun updateGroup(group: Group, callback: (Result<Any>) -> Unit) {
        database.collection("groups").document(group.groupId)
            .update(group.toMap())
            .addOnSuccessListener { callback(Result.Success(true)) }
            .addOnFailureListener { callback(Result.ErrorResult(it.message)) }
    }

    /**
     * Get active businesses from Firestore.
     *
     * @param onSuccessListener return list of businesses
     * @param onFailureListener exception thrown
     */
    fun getActiveBusinesses(
        onSuccessListener: OnSuccessListener<in MutableList<Business>>,
        onFailureListener: OnFailureListener
    ) {

        // Create search parameters
        database.collection("business")
            .whereEqualTo("status", Status.ACTIVE.name)
            .get().addOnSuccessListener { results ->
                val validResult = FirestoreMapper.parseProfiles(results)
                    .filter { it.onSelectedCity!! || it.abroadPlace!! }.toMutableList()
                onSuccessListener.onSuccess(validResult)
            }.addOnFailureListener(onFailureListener)
    }

    /**
     * Post a new message in a group from Firestore.
     *
     * @param groudId group id where message is shared
     * @param messageModel message model data
     */
    fun addGroupMessage(groudId: String, messageModel: Message) {
        database.collection("groups").document(groudId)
            .collection("messages").add(messageModel.toMap())
    }

    /**
     * Get default cities for different interests
     *
     * @param onSuccessListener get list of cities
     * @param onFailure log failure
     */
    fun getDiscoverDefaults(
        onSuccessListener: OnSuccessListener<in MutableList<DefaultCity>>,
        onFailure: OnFailureListener
    ) {
        // Firebase.firestore returns the same default instance as database.
        val db: FirebaseFirestore = Firebase.firestore

        // Create search parameters
        db.collection("discoverDefault").whereEqualTo("status", Status.ACTIVE).get()
            .addOnSuccessListener(OnSuccessListener { result ->
                if (result != null && !result.isEmpty) {
                    // Get data from documents
                    val documents: List<DocumentSnapshot> = result.documents

                    // Populate custom list
                    val defaultCityList: MutableList<DefaultCity> = ArrayList()
                    for (document: DocumentSnapshot in documents) {
                        // Throws if a document cannot be mapped. This is inside the success
                        // listener.
                        defaultCityList.add(FirestoreMapper.parseDefaultCity(document)!!)
                    }

                    // Call response
                    onSuccessListener.onSuccess(defaultCityList)
                } else {
                    // Call response
                    onSuccessListener.onSuccess(mutableListOf<DefaultCity>())
                }
            }).addOnFailureListener(onFailure)
    }

    /**
     * Increment the opened counter of a scheduled push.
     *
     * @param pushDate date of the push
     */
    fun markPushOpened(pushDate: String) {
        // The field path joins a fixed prefix with pushDate, so each push date has its own
        // counter. increment(1L) adds atomically on the server. update fails if the "-OPEN_RATIO"
        // document does not exist.
        database
            .collection("scheduledPushes")
            .document("-OPEN_RATIO")
            .update("city-interests-notification_$pushDate.opened", FieldValue.increment(1L))
    }

    /**
     * Get active businesses by place from Firestore.
     *
     * @param placeId place id
     * @param onSuccessListener return list of filtered businesses
     * @param onFailureListener exception thrown
     */
    fun getBusinessesByCity(
        placeId: String,
        onSuccessListener: OnSuccessListener<in MutableList<Business>>,
        onFailureListener: OnFailureListener
    ) {
        // Create search parameters
        database.collection("business")
            .whereArrayContains("cities", placeId)
            .whereEqualTo("status", Status.ACTIVE.name)
            .get()
            .addOnSuccessListener { results ->
                val validResult = FirestoreMapper.parseProfiles(
                    results
                ).toMutableList()
                // Documents are matched when the cities array contains placeId.
                onSuccessListener.onSuccess(validResult)
            }.addOnFailureListener(onFailureListener)
    }

    /**
     * Save user report in Firestore.
     *
     * @param dornetraReporEntry report data to save
     */
    fun saveReport(dornetraReporEntry: ReportEntry) {
        // Each report becomes a new document with a generated id.
        database.collection("reports")
            .add(dornetraReporEntry.toFirestore())
    }

    /**
     * Obtain feed data related to current user, like special editions and events.
     */
    fun getFeedData(
        userImagesIdsList: List<String>,
        eventsIdsList: List<String>,
        usersIdsList: List<String>,
        callback: (Result<FeedDataResponse>) -> Unit
    ) {

        // Create filter
        val tasks = mutableListOf<Task<*>>()

        // Get images from users
        userImagesIdsList.forEach { uid ->
            tasks.add(
                FirebaseStorage.getInstance().getReference("ProfileImages/$uid/userProfileImage.jpg").downloadUrl
            )
        }

        // Get event from companies
        eventsIdsList.forEach { uid ->
            tasks.add(
                database.collection("events").document(uid).get()
            )
        }

        // Get users from companies
        usersIdsList.forEach { uid ->
            tasks.add(
                database.collection("users").document(uid).get()
            )
        }

        // Create lists
        val usersImagesData = mutableListOf<Uri>()
        val eventsData = mutableListOf<Event>()
        val usersData = mutableListOf<User>()

        // Execute all task and return separated data
        Tasks.whenAllComplete(tasks).addOnCompleteListener {
            // Tasks are told apart by the type of their result: a Uri comes from Storage, a
            // DocumentSnapshot from Firestore. A failed task, such as a user without a profile
            // image, is left out.
            it.result.filter { task -> task.isSuccessful }.forEach { task ->
                task.result.let {
                    when (task.result) {
                        is DocumentSnapshot -> {
                            // The parent collection id decides how the document is parsed.
                            // Documents from any collection other than "events" or "users" are
                            // dropped.
                            when ((it as DocumentSnapshot).reference.parent.id) {
                                "events" -> {
                                    val eventData =
                                        FirestoreMapper.parseEvent(task.result as DocumentSnapshot)
                                    // The mapper returns null when the document does not exist, so
                                    // ids that point at missing documents are left out of the
                                    // response.
                                    if (eventData != null) {
                                        eventData.id =
                                            (task.result as DocumentSnapshot).id
                                        eventsData.add(eventData)
                                    }
                                }
                                "users" -> {
                                    val userData =
                                        FirestoreMapper.parseUser(task.result as DocumentSnapshot)
                                    if (userData != null) {
                                        userData.id =
                                            (task.result as DocumentSnapshot).id
                                        usersData.add(userData)
                                    }
                                }
                            }
                        }
                        is Uri -> usersImagesData.add(task.result as Uri)
                    }
                }
            }
            var feedDataResponse = FeedDataResponse(
                usersImages = usersImagesData,
                events = eventsData,
                users = usersData
            )
            callback(Result.Success(feedDataResponse))
        }.addOnFailureListener {
            callback(Result.ErrorResult(it.message))
        }
    }

    /**
     * Save setting user activity in Firestore.
     *
     * @param userId current user id
     * @param socialMode new state
     */
    fun setSocialMode(userId: String, socialMode: Boolean) {
        // The dotted path changes only socialMode inside lastInfo.
        database.collection("users").document(userId)
            .update("lastInfo.socialMode", socialMode)
    }

    /**
     * Get event data and return success lambda inmediatly.
     *
     * @param eventId event id
     * @param onSuccessListener return event data
     * @param onFailureListener exception thrown
     */
    fun getEvent(
        eventId: String,
        onSuccessListener: OnSuccessListener<Event>,
        onFailureListener: OnFailureListener
    ) {
        // Create search parameters
        database.collection("events").document(eventId).get()
            .addOnSuccessListener { document ->
                val event = FirestoreMapper.parseEvent(document)
                // A missing event document is turned into a failure instead of a null success.
                if (event != null) {
                    event.id = document.id
                    onSuccessListener.onSuccess(event)
                } else {
                    onFailureListener.onFailure(Exception("Event not found"))
                }
            }.addOnFailureListener(onFailureListener)
    }

    /**
     * Unblock a user referencing the current blocker user in Firestore.
     *
     * @param uid current user.
     * @param userIDToUnBlock user ID to unblock
     */
    fun unblockUser(uid: String, userIDToUnBlock: String) {
        // Remove the user from the blocked list stored in Firestore
        database.collection("usersBlocked").document(uid)
            .update("usersBlocked", FieldValue.arrayRemove(userIDToUnBlock))
    }

    /**
     * Get events in a range of dates.
     *
     * @param dateStart start date
     * @param dateEnd end date
     * @param onSuccessListener return filtered events
     */
    fun getEventsBetween(
        dateStart: Date,
        dateEnd: Date,
        onSuccessListener: OnSuccessListener<in MutableList<Event>>
    ) {

        // Create search parameters
        database.collection("events")
            .whereEqualTo("status", Status.ACTIVE.name)
            .whereGreaterThan("dateFrom", dateStart)
            .whereLessThanOrEqualTo("dateFrom", dateEnd)
            .get()
            .addOnSuccessListener { result ->
                // Receive data like list of events
                val events = FirestoreMapper.parseEvents(result).toMutableList()

                // A failed query also ends here as an empty list, since the failure listener
                // reuses onSuccess.
                onSuccessListener.onSuccess(events)
            }.addOnFailureListener { onSuccessListener.onSuccess(arrayListOf()) }
    }

    /**
     * Update event data in Firestore.
     *
     * @param event event to update
     * @param listener return operation result
     * @param listener1 failure lambda
     */
    fun updateEvent(event: Event, listener: OnSuccessListener<Void>?, listener1: OnFailureListener?) {
        // Events without an id are skipped silently, and neither listener is called.
        if (event.id.isNotBlank()) {
            database.collection("events").document(event.id)
                .update(event.toMap()).addOnSuccessListener { listener?.onSuccess(it) }
                .addOnFailureListener { listener1?.onFailure(it) }
        }
    }

    /**
     * Get events by a list of ids.
     */
    fun getEventsByIds(eventsIdList: List<String>, callback: (MutableList<Event>) -> Unit) {

        val tasks = mutableListOf<Task<*>>()
        eventsIdList.forEach { id ->
            tasks.add(database.collection("events").document(id).get())
        }

        val eventsList = mutableListOf<Event>()

        // Wait for all tasks and return result
        Tasks.whenAllComplete(tasks).addOnCompleteListener {
            it.result.filter { task -> task.isSuccessful }.forEach { task ->
                val eventData = FirestoreMapper.parseEvent(task.result as DocumentSnapshot)
                // Missing documents map to null and are skipped, so the list can be shorter than
                // the id list.
                if (eventData != null) {
                    eventData.id = (task.result as DocumentSnapshot).id
                    eventsList.add(eventData)
                }
            }
            callback(eventsList)
        }
    }

    /**
     * Create group in Firestore.
     */
    fun setGroup(group: Group, callback: (Result<Any>) -> Unit) {
        // merge keeps existing fields not present in toMap. The callback returns the group object
        // itself.
        database.collection("groups")
            .document(group.groupId).set(group.toMap(), SetOptions.merge())
            .addOnSuccessListener {
                callback(Result.Success(group))
            }.addOnFailureListener { callback(Result.ErrorResult(it.message)) }
    }

    /**
     * Get all current user events.
     *
     * @param userId user id.
     * @param actualDate actual date
     * @param onSuccessListener return list of events
     * @param onFailureListener exception thrown
     */
    fun getUserEvents(
        userId: String,
        actualDate: Date,
        onSuccessListener: OnSuccessListener<in MutableList<Event>>,
        onFailureListener: OnFailureListener
    ) {
        // Create search parameters
        database.collection("events")
            .whereArrayContains("users", userId)
            .whereLessThanOrEqualTo("dateTo", actualDate)
            .whereEqualTo("status", Status.ACTIVE.name).orderBy(
                "dateTo"
            )
            .orderBy("dateFrom").get()
            .addOnSuccessListener { result ->
                // Receive data like list of events
                onSuccessListener.onSuccess(
                    FirestoreMapper.parseEvents(
                        result
                    ).toMutableList()
                )
            }.addOnFailureListener(onFailureListener)
    }

    /**
     * Update user coordinates for backend location processing.
     */
    fun updateLocation(userId: String, lat: Double, lon: Double, geoHash: String?) {
        // A blank id skips the write, since an empty document path is invalid.
        if (userId.isNotBlank()) {
            // The dotted keys update only the coordinates and geoHash under lastInfo. A null
            // geoHash is stored as null.
            val hashMap = mapOf(
                "lastInfo.coordinates" to GeoPoint(lat, lon),
                "lastInfo.geoHash" to geoHash
            )
            database.collection("users").document(userId).update(hashMap)
        }
    }

    /**
     * Get special edition events from Firestore.
     *
     * @param specialEdition special edition ID
     * @param dateStart special edition date start
     * @param dateEnd special edition date end
     * @param onSuccessListener return list of events
     */
    fun getSpecialEditionEventsBetween(
        specialEdition: String,
        dateStart: Date,
        dateEnd: Date,
        onSuccessListener: OnSuccessListener<in MutableList<Event>>
    ) {

        // Create search parameters
        database.collection("events")
            .whereEqualTo("status", Status.ACTIVE.name)
            .whereEqualTo("tagSE", specialEdition)
            .whereGreaterThan("dateFrom", dateStart)
            .whereLessThanOrEqualTo("dateFrom", dateEnd)
            .get()
            .addOnSuccessListener { result ->
                // Receive data like list of events
                onSuccessListener.onSuccess(FirestoreMapper.parseEvents(result).toMutableList())
            }.addOnFailureListener (EmptySpecialEventsFailureListener(onSuccessListener))
    }

    /**
     * Set feed as read and return data related.
     */
    fun markFeedRead(
        userId: String,
        feedList: List<String>,
        callback: (Result<FeedDataResponse>) -> Unit
    ) {

        // Set all feed as read
        val tasks = mutableListOf<Task<*>>()
        // Each feed document gets userId in readBy. arrayUnion makes repeat calls harmless.
        tasks.addAll(feedList.map { feedId ->
            database.collection("feed").document(feedId)
                .update("readBy", FieldValue.arrayUnion(userId))
        })

        // Execute all tasks and get result data
        Tasks.whenAllComplete(tasks).addOnSuccessListener {
            // whenAllComplete succeeds even when some updates fail, so Success here does not mean
            // every feed entry was marked read.
            callback(Result.Success(null))
        }.addOnFailureListener { callback(Result.ErrorResult(it.message)) }
    }

    /**
     * Get special edition events until a specific day.
     *
     * @param specialEdition special edition ID
     * @param dateStart special edition date start
     * @param dateEnd special edition date end
     * @param onSuccessListener return events list
     */
    fun getSpecialEditionEventsUntil(
        specialEdition: String,
        dateStart: Date,
        dateEnd: Date,
        onSuccessListener: OnSuccessListener<in MutableList<Event>>
    ) {

        // Create search parameters
        database.collection("events")
            .whereEqualTo("status", Status.ACTIVE.name)
            .whereEqualTo("tagSE", specialEdition)
            .whereGreaterThan("dateTo", dateStart)
            .whereLessThanOrEqualTo("dateTo", dateEnd)
            .get()
            .addOnSuccessListener { result ->
                // Receive data like list of events
                onSuccessListener.onSuccess(FirestoreMapper.parseEvents(result).toMutableList())
            }.addOnFailureListener (EmptySpecialEventsUntilFailureListener(onSuccessListener))
    }

    /**
     * Update user data in Firestore.
     *
     * @param user user to update
     * @param listener operation result
     * @param listener1 failure result
     */
    fun updateUser(user: User, listener: OnSuccessListener<Void>?, listener1: OnFailureListener?) {
        // Users without an id are skipped silently, and neither listener is called.
        if (user.id.isNotBlank()) {
            database.collection("users").document(user.id)
                .update(user.map)
                .addOnSuccessListener { listener?.onSuccess(it) }
                .addOnFailureListener { listener1?.onFailure(it) }
        }
    }

    /**
     * Get all events from any place.
     *
     * @param venueId venue identifier
     * @param today date today
     * @param onSuccessListener return list of events
     * @param onFailureListener return exception thrown
     */
    fun getVenueEvents(
        venueId: String,
        today: Date,
        onSuccessListener: OnSuccessListener<in MutableList<Event>>,
        onFailureListener: OnFailureListener
    ) {

        // Create search parameters
        val tasks = mutableListOf<Task<QuerySnapshot>>()

        // Status is compared to the enum itself, while most other queries compare to
        // Status.ACTIVE.name. Matching therefore depends on how the enum is serialised.
        val collection1 = database.collection("eventsThirdParty")
            .whereEqualTo("status", Status.ACTIVE)
            .whereEqualTo("thirdParty.tiqets_venueId", venueId)
            .whereGreaterThan("dateTo", today)
            .get()
        tasks.add(collection1)

        val collection2 = database.collection("events")
            .whereEqualTo("status", Status.ACTIVE)
            .whereEqualTo("thirdParty.tiqets_venueId", venueId)
            .whereGreaterThan("dateTo", today)
            .get()
        tasks.add(collection2)

        val eventList: MutableList<Event> = mutableListOf()

        // Execute all queries and wait for result
        Tasks.whenAllSuccess<QuerySnapshot>(tasks).addOnSuccessListener { resultList ->
            resultList.forEach { result ->
                if (result != null && !result.isEmpty) {
                    // Both collections are read into one list. An id present in both is added
                    // twice, because nothing removes duplicates here.
                    for (snapshot in result) {
                        val eventMap = snapshot.data
                        // Throws if a snapshot cannot be mapped. Inside the success listener this
                        // escapes the failure listener.
                        val event = FirestoreMapper.parseEvent(snapshot)!!
                        event.id = snapshot.id
                        // The raw map also gets the document id so that originalData carries the
                        // id like the Event itself.
                        eventMap["id"] = snapshot.id
                        event.originalData = eventMap
                        eventList.add(event)
                    }
                }
            }
            onSuccessListener.onSuccess(eventList)
        }.addOnFailureListener(onFailureListener)
    }

    /**
     * Update user settings in Firestore.
     *
     * @param userId current user ID
     * @param settings Map with values
     */
    fun updateSettings(userId: String, settings: Map<String, Any?>) {
        // A blank id is skipped, since document("") is not a valid path.
        if (userId.isNotBlank()) {
            // Keys are prefixed with "settings." so that update() writes nested fields and leaves
            // the other settings untouched. Example: {"push": true} becomes "settings.push".
            val settingsList = HashMap<String, Any?>()
            settings.entries.forEach { value ->
                settingsList["settings." + value.key] = value.value
            }

            database.collection("users").document(userId).update(settingsList)
                .addOnCompleteListener { }
        }
    }

    /**
     * Get events by a range of date.
     *
     * @param dateStart range start
     * @param dateEnd range end
     * @param onSuccessListener return list of events
     */
    fun getEventsInRange(
        dateStart: Date,
        dateEnd: Date,
        onSuccessListener: OnSuccessListener<in MutableList<Event>>
    ) {

        // Create search parameters
        database.collection("events")
            .whereEqualTo("status", Status.ACTIVE.name)
            .whereGreaterThan("dateTo", dateStart)
            .whereLessThanOrEqualTo("dateTo", dateEnd)
            .get()
            .addOnSuccessListener { result ->
                // Receive data like list of events
                val events = FirestoreMapper.parseEvents(result).toMutableList()
                // A failed query is reported as an empty list.
                onSuccessListener.onSuccess(events)
            }.addOnFailureListener { onSuccessListener.onSuccess(arrayListOf()) }
    }

    /**
     * Accept event invitation.
     *
     * @param userId current user.
     * @param invitationId invitation id
     * @param extraInfo third party info
     */
    fun acceptInvitation(userId: String, invitationId: String, extraInfo: String?) {

        // Add user to event users
        database.collection("events").document(invitationId)
            .update("invitations", FieldValue.arrayRemove(userId))
        // The three writes to the same event run separately, not atomically.
        database.collection("events").document(invitationId)
            .update("users", FieldValue.arrayUnion(userId))
        database.collection("events").document(invitationId)
            .update("status", Status.ACTIVE.name)

        // Get user data associated and add the accept message referencing the Special Edition
        // placeholder
        if (!extraInfo.isNullOrBlank()) {
            getUser(userId, SpecialEditionInvitationListener(userId, extraInfo, invitationId), {})
        }
    }

    /**
     * Add new users to a group
     *
     * @param userId user ID
     * @param groupId group ID
     */
    fun addGroupUsers(userId: String, groupId: String) {
        // Both array changes go in one update, so they apply together.
        database.collection("groups").document(groupId)
            .update(
                "users", FieldValue.arrayUnion(userId),
                "invitations", FieldValue.arrayRemove(userId)
            )
    }

    /**
     * Get current user data.
     *
     * @return user data
     */
    fun getCurrentUser(): FirebaseUser {
        val mAuth =
            FirebaseAuth.getInstance()
        // Throws when no user is signed in. Use getCurrentUserId for a nullable id.
        return mAuth.currentUser!!
    }

    /**
     * Get current Firebase user, the same as [getCurrentUser].
     */
    fun getFirebaseUser(): FirebaseUser = getCurrentUser()

    /**
     * Get users blocked list reference.
     *
     * @param userID current user ID
     * @param onSuccessListener return users block list
     * @param onFailureListener exception thrown
     */
    fun getBlockedUser(
        userID: String,
        onSuccessListener: OnSuccessListener<DocumentSnapshot>,
        onFailureListener: OnFailureListener
    ) {
        database.collection("usersBlocked").document(userID).get()
            .addOnSuccessListener(onSuccessListener)
            .addOnFailureListener(onFailureListener)
    }

    /**
     * Add users to friendship respectively.
     */
    fun acceptFriendRequest(
        userWhoSendInvitationId: String,
        userWhoReceivedInvitationId: String,
        callback: () -> Unit = {}
    ) {
        // Each user gets the other in friends and loses them from the pending list. The two
        // documents are updated separately, not atomically.
        val tasksList = mutableListOf<Task<Void>>()

        // User send: remove userWhoReceivedInvitationId from groupsInvitationsSent
        val updateUserReceivedTask = database.collection("users")
            .document(userWhoSendInvitationId).update(
                "friends", FieldValue.arrayUnion(userWhoReceivedInvitationId),
                "groupsInvitationsSent",
                FieldValue.arrayRemove(userWhoReceivedInvitationId)
            )
        tasksList.add(updateUserReceivedTask)

        // User send: remove name from groupsInvitationsReceived
        val updateUserSendTask = database.collection("users")
            .document(userWhoReceivedInvitationId).update(
                "friends", FieldValue.arrayUnion(userWhoSendInvitationId),
                "groupsInvitationsReceived",
                FieldValue.arrayRemove(userWhoSendInvitationId)
            )
        tasksList.add(updateUserSendTask)

        // The callback runs after both writes complete, whether they succeeded or failed.
        Tasks.whenAllComplete(tasksList).addOnCompleteListener { callback() }
    }

    /**
     * Get current user id.
     *
     * @return user id
     */
    fun getCurrentUserId(): String? {
        val mAuth =
            FirebaseAuth.getInstance()
        // Null when nobody is signed in.
        return mAuth.currentUser?.uid
    }

    /**
     * Current user id, the same as [getCurrentUserId]; null when nobody is signed in.
     */
    val currentUserId: String?
        @JvmName("currentUserIdValue") get() = getCurrentUserId()

    /**
     * Remove users from invitation list, because accepted or rejected.
     *
     * @param userId user id to remove
     * @param invitationId invitation id
     */
    fun removeInvitation(userId: String, invitationId: String) {
        database.collection("events").document(invitationId)
            .update("invitations", FieldValue.arrayRemove(userId))
    }

    /**
     * Get friends list of current user
     *
     * @param userId user id
     */
    fun getFriends(userId: String, callback: (Result<MutableList<User>>) -> Unit) {
        // Get user friends
        getUser(userId, { user ->
            val userData = FirestoreMapper.parseUser(user) ?: return@getUser callback(Result.ErrorResult(null))
            // An empty friends list is answered directly, because getUsersByIds with no ids would
            // only resolve an empty task set.
            if (userData.friends.isNotEmpty()) {
                getUsersByIds(userData.friends, {
                    callback(Result.Success(it))
                }, {
                    callback(Result.ErrorResult(it.message))
                })
            } else {
                // Execute callback user have no friends
                callback(Result.Success(mutableListOf()))
            }
        }, {
            callback(Result.ErrorResult(it.message))
        })
    }

    /**
     * Remove user from group users.
     */
    fun removeUserFromGroup(group: Group, userId: String, callback: (Result<Any>) -> Unit) {
        database.collection("groups").document(group.groupId).update(
            "users",
            FieldValue.arrayRemove(userId)
        ).addOnSuccessListener {
            callback(Result.Success(true))
        }.addOnFailureListener {
            callback(Result.ErrorResult(it.message))
        }
    }

    /**
     * Add user to group users.
     */
    fun addUserToGroup(
        groupId: String,
        userId: String,
        callback: (Result<Any>) -> Unit = {}
    ) {
        database.collection("groups").document(groupId).update(
            "users",
            FieldValue.arrayUnion(userId)
        ).addOnSuccessListener {
            callback(Result.Success(true))
        }.addOnFailureListener {
            callback(Result.ErrorResult(it.message))
        }
    }

    /**
     * Get group data.
     */
    fun getGroup(groupId: String, callback: (Result<Any>) -> Unit) {
        val group =
            database.collection("groups").document(groupId)
        group.get().addOnFailureListener {
            callback(Result.ErrorResult(it.message))
        }.addOnSuccessListener {
            // Success carries the raw DocumentSnapshot, which can be one for a document that does
            // not exist.
            callback(Result.Success(it))
        }
    }

    /**
     * Create or merge the conversation status of a community.
     *
     * @param userID user id
     * @param userLanguage user language
     * @param communityID community id
     * @param communityName community name
     * @param tokens user tokens
     */
    fun createConversation(
        userID: String,
        userLanguage: String,
        communityID: String,
        communityName: String,
        tokens: List<String>
    ) {
        // Collection of the tree
        val map = HashMap<String, Any?>()
        // The user's profile is nested under their id inside "users". With a merge set, other
        // users' entries under that map are kept, and this user's entry is replaced field by
        // field.
        val userMap = HashMap<String, Any?>()
        val profile = HashMap<String, Any?>()
        profile["language"] = userLanguage
        profile["tokens"] = tokens

        userMap[userID] = profile

        map["name"] = communityName
        map["users"] = userMap
        val communityPathRef =
            database.collection("conversationsStatus").document("C-$communityID")
        // merge creates the document on first use and keeps fields not in the map, such as other
        // users.
        communityPathRef.set(map, SetOptions.merge())
            .addOnFailureListener { }
    }

    /**
     * Save users block in Firestore to remember later.
     *
     * @param userIDBlocker current user.
     * @param userIDToBlock users to block
     */
    fun blockUser(
        userIDBlocker: String,
        userIDToBlock: String
    ) {
        // Create reference to collection UsersBlocked
        val usersBlockedDocRef =
            database.collection("usersBlocked").document(userIDBlocker)

        // Check if usersBlocked document exists
        usersBlockedDocRef.get().addOnSuccessListener { document ->
            if (document.exists()) {
                // The update happens only after a read, so the array grows when the document
                // exists, and the document is created with a single-element list when it does not.
                // update() alone fails on a missing document.
                usersBlockedDocRef.update("usersBlocked", FieldValue.arrayUnion(userIDToBlock))
            } else {
                usersBlockedDocRef.set(hashMapOf("usersBlocked" to listOf(userIDToBlock)))
            }
        }.addOnFailureListener { }
    }

    /**
     * Get private conversation with a target user.
     *
     * @param userId target user id
     * @param ownUserId own id from user
     */
    fun getOneToOneGroups(
        userId: String,
        ownUserId: String,
        callback: (Result<Any>) -> Unit
    ) {
        val tasks = mutableListOf<Task<*>>()
        val groupsRef =
            database.collection("groups")

        // Look for first combination
        val task1 = groupsRef
            .whereEqualTo("status", Status.ACTIVE)
            .whereEqualTo("type", ConversationType.ONE_TO_ONE)
            .whereEqualTo("ownerId", userId)
            .whereArrayContains("users", ownUserId)
            .get()
        tasks.add(task1)

        // look for second combination
        val task2 = groupsRef
            .whereEqualTo("status", Status.ACTIVE)
            .whereEqualTo("type", ConversationType.ONE_TO_ONE)
            .whereEqualTo("ownerId", ownUserId)
            .whereArrayContains("users", userId)
            .get()
        tasks.add(task2)

        // whenAllSuccess keeps the order of the task list, so result[0] is the query with userId
        // as owner and result[1] is the query with ownUserId as owner. If both match, only
        // result[0] is returned.
        Tasks.whenAllSuccess<QuerySnapshot>(tasks).addOnSuccessListener { result ->
            if (result.isNotEmpty()) {
                // One-to-one groups can be owned by either user, so both owner/member combinations
                // are searched.
                if (!result[0].isEmpty) {
                    val groupData = mutableListOf<Group>()
                    result[0].documents.forEachIndexed { index, document ->
                        val group = FirestoreMapper.parseChat(document) ?: return@forEachIndexed
                        group.groupId = result[0].documents[index].id
                        groupData.add(group)
                    }
                    callback(Result.Success(groupData))
                } else if (!result[1].isEmpty) {
                    val groupData = mutableListOf<Group>()
                    result[1].documents.forEachIndexed { index, document ->
                        val group = FirestoreMapper.parseChat(document) ?: return@forEachIndexed
                        group.groupId = result[1].documents[index].id
                        groupData.add(group)
                    }
                    callback(Result.Success(groupData))
                } else {
                    // Create group without saving
                    callback(Result.Success(mutableListOf<Group>()))
                }
            }
        }.addOnFailureListener { callback(Result.ErrorResult(it.message)) }
    }

    /**
     * Create or edit event in Firestore.
     *
     * @param event event to create
     * @param listener return operation result
     * @param listener1 failure result
     */
    fun createEvent(
        event: Event,
        listener: OnSuccessListener<Event>?,
        listener1: OnFailureListener?
    ) {
        // remove third_party from id
        val map = event.thirdParty
        // The key is only added for third-party events that already have a non-empty map. The cast
        // assumes the map is a HashMap at runtime. Example: the id "third_party_abc" becomes
        // "abc".
        if (map != null && map.isNotEmpty()) {
            val virtualEventId = event.id.replace("third_party_", "")
            (map as HashMap<String, Any?>)["virtualEventId"] = virtualEventId
        }

        // add() always creates a new document with a generated id, so calling this with an
        // existing event still makes a new document.
        // The generated document id is written back into the same Event object that is passed to
        // the listener, after the location is registered with the REST API.
        database.collection("events").add(event.toMap())
            .addOnSuccessListener(DocumentLinkListener(event, listener))
            .addOnFailureListener { listener1?.onFailure(it) }
    }

    /**
     * Clear the feed notifications of the user.
     *
     * @param userId current user ID
     */
    fun clearFeedNotifications(userId: String, callback: (Result<FeedDataResponse>) -> Unit) {
        // Deletes the whole notifications.feed field. The callback parameter is never invoked.
        val data = hashMapOf<String, Any?>(
            "notifications.feed" to FieldValue.delete()
        )
        database.collection("users").document(userId).update(data)
    }

    /**
     * Get default discover city image from assets url.
     */
    fun getDefaultCityImageUrl(
        cityId: String,
        onSuccessListener: OnSuccessListener<Uri>,
        onFailureListener: OnFailureListener
    ) {
        // The path is built from the city id with a .jpg extension.
        val storageRef =
            FirebaseStorage.getInstance().getReference("DefaultDiscoverCities/${cityId}.jpg")
        storageRef.downloadUrl
            .addOnSuccessListener(onSuccessListener)
            .addOnFailureListener(onFailureListener)
    }

    /**
     * Upload/update data for event in Firestore.
     *
     * @param event event data
     * @param onSuccessListener return operation result
     * @param onFailureListener exception thrown
     */
    fun saveEvent(
        event: Event,
        onSuccessListener: OnSuccessListener<Event>,
        onFailureListener: OnFailureListener
    ) {
        // Saving always creates a new event document, through createEvent.
        createEvent(event, onSuccessListener, onFailureListener)
    }

    /**
     * Remove community notification in Firestore.
     *
     * @param communityID community ID
     * @param userId id user
     */
    fun removeCommunityNotification(communityID: String, userId: String) {
        val map = HashMap<String, Any?>()
        // The dotted path deletes only this community's key inside notifications.communities.
        map["notifications.communities.$communityID"] = FieldValue.delete()

        database.collection("users").document(userId).update(map)
    }

    /**
     * Get all type of events for my city from Firestore.
     */
    fun getCityEvents(
        cityName: String,
        currentDate: Date, abroad: Boolean = true, onDataLoaded: (HashMap<String, Any>) -> Unit
    ) {
        // Create firestore sdk and fetch requested data from there
        val ownerTypes = listOf(
            UserRole.AGENDA.name,
            UserRole.BUSINESS.name,
            UserRole.IDEA_BARCELONA.name
        )

        // Get official events
        val offficialEvents = database.collection("events")
            .whereEqualTo("place.city", cityName)
            .whereEqualTo("status", Status.ACTIVE.name)
            .whereIn("ownerType", ownerTypes)
            .whereGreaterThan("dateTo", currentDate)
            .orderBy("dateTo")
            .orderBy("dateFrom")
            .limit(1000)
            .get()

        // Extra official events from third party
        val extraOfficialEvents = database.collection("eventsThirdParty")
            .whereEqualTo("place.city", cityName)
            .whereEqualTo("status", Status.ACTIVE.name)
            .whereGreaterThan("dateTo", currentDate)
            .orderBy("dateTo")
            .orderBy("dateFrom")
            .limit(1000)
            .get()

        // Get online events
        val onlineEvents = database.collection("events")
            .whereEqualTo("online", true)
            .whereEqualTo("status", Status.ACTIVE.name)
            .whereGreaterThan("dateTo", currentDate)
            .orderBy("dateTo")
            .orderBy("dateFrom")
            .limit(1000)
            .get()

        // Get personal events
        val personalEvents = database.collection("events")
            .whereGreaterThan("dateTo", currentDate)
            .whereEqualTo("place.city", cityName)
            .whereEqualTo("status", Status.ACTIVE.name)
            .whereEqualTo("ownerType", UserRole.USER.name)
            .orderBy("dateTo")
            .orderBy("dateFrom")
            .get()

        // Create tasks
        val tasksList = mutableListOf<Task<QuerySnapshot>>()
        tasksList.add(offficialEvents)
        tasksList.add(extraOfficialEvents)
        tasksList.add(personalEvents)

        // Online events are queried whether or not abroad is true, but they are only waited on and
        // merged when abroad is true.
        if (abroad) {
            tasksList.add(onlineEvents)
        }

        val resultMap = HashMap<String, Any>()
        val auxEventsList = mutableListOf<Event>()
        val eventsList = mutableListOf<Event>()
        // The map holds the live eventsList reference, so events added below show up in resultMap
        // without storing it again.
        resultMap["events"] = eventsList

        // Each result is cast to QuerySnapshot, and reading the result of a failed task throws.
        // The catch then hands back an empty map with no "events" key, so callers see one failed
        // query as no data at all.
        Tasks.whenAllComplete(tasksList).addOnCompleteListener {
            try {
                it.result.forEach { task ->
                    if ((task.result as QuerySnapshot).size() > 0) {
                        for (document in (task.result as QuerySnapshot)) {
                            // Add document id and raw
                            val eventDocId = document.id
                            val eventMap = document.data
                            val eventData = FirestoreMapper.parseEvent(document) ?: continue

                            // Add event related to city
                            if (!auxEventsList.any { item -> item.id == eventDocId }) {
                                eventData.id = eventDocId
                                eventData.livePhoto = eventMap["livePhoto"] as String?
                                eventMap["id"] = eventDocId
                                eventData.originalData = eventMap
                                eventsList.add(eventData)
                                auxEventsList.add(eventData)
                            }
                        }
                    }
                }
                onDataLoaded(resultMap)
            } catch (e: Exception) {
                onDataLoaded(HashMap<String, Any>())
            }
        }
    }

    /**
     * Add placeholder message in Firestore.
     */
    fun addPlaceholderMessage(message: Message, eventId: String) {
        val eventRef = database.collection("events").document(eventId)

        // Post message in eventReference
        eventRef.collection("messages").add(message.toMap())
    }

    /**
     * Remove group notification in Firestore.
     *
     * @param groupId group ID
     * @param userId user ID
     */
    fun removeGroupNotification(groupId: String, userId: String) {
        // Exceptions thrown while building the update are swallowed, and the write is not awaited.
        try {
            val map = HashMap<String, Any>()
            // Only this group's entry under notifications.groups is deleted.
            map["notifications.groups.$groupId"] = FieldValue.delete()

            database.collection("users").document(userId).update(map)

        } catch (e: Exception) {

        }

    }

    /**
     * Post a new message in an event on Firestore.
     *
     * @param message message body
     * @param eventId event ID
     */
    fun addEventMessage(message: Message, eventId: String) {
        database.collection("events").document(eventId)
            .collection("messages").add(message.toMap())
    }

    /**
     * Send new message in community on Firestore.
     *
     * @param communityID public community ID
     * @param message message body
     */
    fun addCommunityMessage(communityID: String, message: Message) {
        database.collection("communities").document(communityID)
            .collection("messages").add(message.toMap())
    }

    /**
     * Remove event notification in Firestore.
     */
    fun removeEventNotification(planID: String, userId: String) {
        val map = HashMap<String, Any>()
        // Only this event's entry under notifications.events is deleted.
        map["notifications.events.$planID"] = FieldValue.delete()

        database.collection("users").document(userId).update(map)
    }

    /**
     * Get all type of events for my city from Firestore until specific date.
     */
    fun getCityEventsUntil(
        cityName: String,
        currentDate: Date,
        endDate: Date,
        abroad: Boolean = true,
        onDataLoaded: (HashMap<String, Any>) -> Unit
    ) {
        // Create firestore sdk and fetch requested data from there
        val ownerTypes = listOf(
            UserRole.AGENDA.name,
            UserRole.BUSINESS.name,
            UserRole.IDEA_BARCELONA.name
        )

        // Get official events
        val offficialEvents = database.collection("events")
            .whereEqualTo("place.city", cityName)
            .whereEqualTo("status", Status.ACTIVE.name)
            .whereIn("ownerType", ownerTypes)
            .whereGreaterThan("dateTo", currentDate)
            .whereLessThan("dateTo", endDate)
            .orderBy("dateTo")
            .orderBy("dateFrom")
            .get()

        // Extra official events from third party
        val extraOfficialEvents = database.collection("eventsThirdParty")
            .whereEqualTo("place.city", cityName)
            .whereEqualTo("status", Status.ACTIVE.name)
            .whereGreaterThan("dateTo", currentDate)
            .whereLessThan("dateTo", endDate)
            .orderBy("dateTo")
            .orderBy("dateFrom")
            .get()

        // Get online events
        val onlineEvents = database.collection("events")
            .whereEqualTo("online", true)
            .whereEqualTo("status", Status.ACTIVE.name)
            .whereGreaterThan("dateTo", currentDate)
            .whereLessThan("dateTo", endDate)
            .orderBy("dateTo")
            .orderBy("dateFrom")
            .get()

        // Get personal events
        val personalEvents = database.collection("events")
            .whereGreaterThan("dateTo", currentDate)
            .whereEqualTo("place.city", cityName)
            .whereEqualTo("status", Status.ACTIVE.name)
            .whereEqualTo("ownerType", UserRole.USER.name)
            .whereLessThan("dateTo", endDate)
            .orderBy("dateTo")
            .orderBy("dateFrom")
            .get()

        // Create tasks
        val tasksList = mutableListOf<Task<QuerySnapshot>>()
        tasksList.add(offficialEvents)
        tasksList.add(extraOfficialEvents)
        tasksList.add(personalEvents)

        // Online events are queried in every case, but they are only merged when abroad is true.
        if (abroad) {
            tasksList.add(onlineEvents)
        }

        val resultMap = HashMap<String, Any>()
        val auxEventsList = mutableListOf<Event>()
        val eventsList = mutableListOf<Event>()
        // The map holds the live eventsList reference, so the events added later are visible
        // through resultMap.
        resultMap["events"] = eventsList

        // Each result is cast to QuerySnapshot, and reading the result of a failed task throws.
        // The catch then hands back an empty map with no "events" key instead of partial results.
        Tasks.whenAllComplete(tasksList).addOnCompleteListener {
            try {
                it.result.forEach { task ->
                    if ((task.result as QuerySnapshot).size() > 0) {
                        for (document in (task.result as QuerySnapshot)) {
                            // Add document id and raw
                            val eventDocId = document.id
                            val eventMap = document.data
                            val eventData = FirestoreMapper.parseEvent(document) ?: continue

                            // Add event related to city
                            if (!auxEventsList.any { item -> item.id == eventDocId }) {
                                eventData.id = eventDocId
                                eventData.livePhoto = eventMap["livePhoto"] as String?
                                eventMap["id"] = eventDocId
                                eventData.originalData = eventMap
                                eventsList.add(eventData)
                                auxEventsList.add(eventData)
                            }
                        }
                    }
                }
                onDataLoaded(resultMap)
            } catch (e: Exception) {
                onDataLoaded(HashMap<String, Any>())
            }
        }
    }

    /**
     * Merge current user or create if new.
     *
     * @param user user data
     * @param onSuccessListener return operation result
     * @param onFailureListener exception thrown
     */
    fun updateUserMerge(
        user: User,
        onSuccessListener: OnSuccessListener<Boolean>,
        onFailureListener: OnFailureListener
    ) {
        // merge creates the user document if it is missing and keeps fields not present in toMap.
        database.collection("users").document(user.id).set(
            user.map,
            SetOptions.merge()
        ).addOnSuccessListener { onSuccessListener.onSuccess(true) }
            .addOnFailureListener(onFailureListener)
    }

    /**
     * Create a new event and join the user to it in Firestore.
     */
    fun joinEvent(
        event: Event,
        userId: String,
        joinMessage: String,
        onSuccessListener: OnSuccessListener<Event>
    ) {
        // Only third-party events take either branch. A third-party event without a
        // physicalEventId is first copied into a new "events" document and then joined. An event
        // with a physicalEventId joins the existing physical document. Non-third-party events do
        // nothing and never call the listener.
        if (event.thirdParty != null) if (event.physicalEventId == null || event.physicalEventId!!.isEmpty()) {
            // If event is third party, convert it to event object and join user event
            createEvent(event.copy(), OnSuccessListener { createdEvent ->
                joinEventWithInvitation(
                    createdEvent.id, userId, joinMessage
                ) { onSuccessListener.onSuccess(createdEvent) }
            }, OnFailureListener {})
        } else {
            // The listener gets the original event, not a freshly loaded one.
            joinEventWithInvitation(event.physicalEventId!!, userId, joinMessage, {
                onSuccessListener.onSuccess(event)
            })
        }
    }

    /**
     * Listen in real time changes in events of a community.
     *
     * @param communityID id
     * @param messagesListener community messages
     * @param l limit of messages per page
     */
    fun listenCommunityMessages(
        communityID: String, messagesListener: EventListener<QuerySnapshot>, l: Long
    ): ListenerRegistration {

        // The newest messages come first, and at most l of them are returned.
        return database.collection("communities").document(communityID)
            .collection("messages")
            .whereEqualTo("status", Status.ACTIVE.name)
            .orderBy("date", Query.Direction.DESCENDING)
            .limit(l).addSnapshotListener(messagesListener)
    }

    /**
     * Get map zones for current city.
     *
     * @param onSuccessListener return list of zones
     * @param onFailure return exception thrown
     */
    fun getMapZones(
        onSuccessListener: OnSuccessListener<in MutableList<MapZone>>,
        onFailure: OnFailureListener
    ) {
        // Status is compared to the enum value. Failures are ignored and onFailure is not called.
        database.collection("mapZones")
            .whereEqualTo("status", Status.ACTIVE)
            .get()
            .addOnSuccessListener { querySnapshot ->
                val data =
                    FirestoreMapper.parseAreas(querySnapshot).toMutableList()
                // Documents that cannot be read as a zone are left out of the list.
                onSuccessListener.onSuccess(data)
            }
            .addOnFailureListener { }
    }

    /**
     * Create batch writes for a public communities.
     */
    fun batchCreateCommunities(
        onSuccessListener: OnSuccessListener<Boolean>,
        onFailureListener: OnFailureListener,
        publicCommunitiesList: MutableList<PublicCommunity>
    ) {
        // Create a new write batch.
        val batch = database.batch()

        // Add Communities
        publicCommunitiesList.forEach { community ->
            val newCommunityRef: DocumentReference = database
                .collection("communities").document()
            batch[newCommunityRef] = community.toMap()
        }

        // Commit the batch
        batch.commit().addOnCompleteListener { task: Task<Void?> ->
            onSuccessListener.onSuccess(task.isSuccessful)
        }.addOnFailureListener(onFailureListener)
    }

    /**
     * Listen in real time changes in events of an event.
     *
     * @param eventId events id
     * @param eventListener events listener
     * @param l limit of messages per page
     */
    fun listenEventMessages(
        eventId: String, eventListener: EventListener<QuerySnapshot>, l: Long
    ): ListenerRegistration {
        // Newest first, limited to l messages.
        return database.collection("events").document(eventId)
            .collection("messages")
            .whereEqualTo("status", Status.ACTIVE.name)
            .orderBy("date", Query.Direction.DESCENDING)
            .limit(l).addSnapshotListener(eventListener)
    }

    /**
     * Get private communities by place and business id.
     *
     * @param communityBusinessId business ID
     * @param placeId current place ID
     * @param onSuccessListener return list of private communities
     * @param onFailureListener exception thrown
     */
    fun getPrivateCommunitiesByPlace(
        communityBusinessId: String,
        placeId: String,
        onSuccessListener: OnSuccessListener<in MutableList<PrivateCommunity>>,
        onFailureListener: OnFailureListener
    ) {

        // Create search parameters
        database.collection("communitiesPrivate")
            .whereEqualTo("ownerId", communityBusinessId)
            .whereEqualTo("placeId", placeId)
            .whereEqualTo("status", Status.ACTIVE.name).get()
            .addOnSuccessListener { result ->
                // Receive data like list of communities
                onSuccessListener.onSuccess(
                    FirestoreMapper.parsePrivateCommunities(result).toMutableList()
                )
            }.addOnFailureListener(onFailureListener)
    }

    /**
     * Update user bio in Firestore.
     *
     * @param userID user ID
     * @param bio biography desc
     */
    fun updateBio(userID: String, bio: String) {
        // update fails if the user document does not exist.
        database.collection("users").document(userID).update("bio", bio)
    }

    /**
     * Listen in real time changes in events of a group.
     *
     * @param groupId group id
     * @param messagesListener group messages
     * @param l limit of messages per page
     */
    fun listenGroupMessages(
        groupId: String, messagesListener: EventListener<QuerySnapshot>, l: Long
    ): ListenerRegistration {

        // Newest first, limited to l messages.
        return database.collection("groups").document(groupId)
            .collection("messages")
            .whereEqualTo("status", Status.ACTIVE.name)
            .orderBy("date", Query.Direction.DESCENDING)
            .limit(l).addSnapshotListener(messagesListener)
    }

    /**
     * Get private community banner image url.
     *
     * @param privateCommunityId community ID
     * @param onSuccessListener return URI data
     * @param onFailureListener exception thrown
     */
    fun getPrivateCommunityImageUrl(
        privateCommunityId: String,
        onSuccessListener: OnSuccessListener<Uri>,
        onFailureListener: OnFailureListener
    ) {
        val storageRef =
            FirebaseStorage.getInstance().getReference("PrivateCommunityImages/$privateCommunityId/header.jpg")
        storageRef.downloadUrl.addOnSuccessListener(onSuccessListener)
            .addOnFailureListener(onFailureListener)
    }

    /**
     * Update interests in Firestore.
     *
     * @param userdID user ID
     * @param interests interests ID
     */
    fun updateInterests(userdID: String, interests: List<String?>) {
        // Replaces the whole interests array.
        database.collection("users").document(userdID)
            .update("interests", interests)
    }

    /**
     * Listen in real time changes in event.
     *
     * @param eventId events id
     * @param eventListener event listener
     */
    fun listenEvent(eventId: String, eventListener: EventListener<DocumentSnapshot>): ListenerRegistration {
        return database.collection("events").document(eventId)
            .addSnapshotListener(eventListener)
    }

    /**
     * Get common communities stored in Firestore.
     *
     * @param onSuccessListener return list of communities
     */
    fun getCommonCommunities(
        onSuccessListener: OnSuccessListener<in MutableList<PublicCommunityBuilder>>,
        onFailureListener: OnFailureListener
    ) {

        // Create search parameters
        database.collection("communitiesCommon").get()
            .addOnSuccessListener { result ->
                // Receive data like list of communities
                val communities = FirestoreMapper.parseCommonCommunities(result).toMutableList()
                // All documents in the collection are returned, with no status filter.
                onSuccessListener.onSuccess(communities)
            }.addOnFailureListener(onFailureListener)
    }

    /**
     * Join to an event with an invitation id and inmediate string for new user joined.
     *
     * @param eventId event id
     * @param userId user id who join
     * @param joinMessage joined message
     * @param onSuccessListener return operation result
     */
    fun joinEventWithInvitation(
        eventId: String,
        userId: String,
        joinMessage: String,
        onSuccessListener: OnSuccessListener<Void>
    ) {
        // add users to event.users data
        database.collection("events").document(eventId)
            .update("users", FieldValue.arrayUnion(userId))
            .addOnSuccessListener(onSuccessListener)

        // Clear invitations from this specific user
        database.collection("events").document(eventId)
            .update("invitations", FieldValue.arrayRemove(userId))

        // Update status to active
        database.collection("events").document(eventId)
            .update("status", Status.ACTIVE.name)

        // Get current user data and inmediately log
        getUser(userId, {

            val user = FirestoreMapper.parseUser(it)
            if (user != null) {
                // Create entry message with join message
                if (joinMessage.isNotEmpty()) {
                    val newMessage = Message(
                        "", Calendar.getInstance(Locale.getDefault()).time, userId, user.name,
                        joinMessage, ItemType.TEXT, Status.ACTIVE, NotificationType.JOIN, emptyMap()
                    )

                    database.collection("events").document(eventId)
                        .collection("messages").add(newMessage.toMap())

                }
            }
        }, {})
    }

    /**
     * Listen in real time changes in group.
     *
     * @param groupId group id
     * @param groupEventListener group listener
     */
    fun listenGroup(groupId: String, groupEventListener: EventListener<DocumentSnapshot>): ListenerRegistration {
        return database.collection("groups").document(groupId)
            .addSnapshotListener(groupEventListener)
    }

    /**
     * Get a public community data.
     *
     * @param publicCommunityId community ID
     * @param onSuccessListener return data
     * @param onFailureListener exception thrown
     */
    fun getPublicCommunity(
        publicCommunityId: String,
        onSuccessListener: OnSuccessListener<in PublicCommunity>,
        onFailureListener: OnFailureListener
    ) {
        database.collection("communities").document(publicCommunityId).get()
            .addOnFailureListener(onFailureListener).addOnSuccessListener {
                // The mapper yields null for a missing document, and that null reaches the listener.
                onSuccessListener.onSuccess(FirestoreMapper.parsePublicCommunity(it))
            }
    }

    /**
     * Add user to users private community on Firestore.
     *
     * @param userId user to add
     * @param privateCommunityId private community ID
     */
    fun addPrivateCommunityUser(userId: String, privateCommunityId: String) {
        // Adds userId to the private community's users array.
        database.collection("communitiesPrivate").document(privateCommunityId)
            .update("users", FieldValue.arrayUnion(userId))
    }

    /**
     * Listen in real time changes in group.
     *
     * @param privateCommunityId group id
     * @param privateCommunityListener community listener
     */
    fun listenPrivateCommunity(
        privateCommunityId: String,
        privateCommunityListener: EventListener<DocumentSnapshot>
    ): ListenerRegistration {
        // Add snapshot listener
        return database.collection("communitiesPrivate")
            .document(privateCommunityId).addSnapshotListener(privateCommunityListener)
    }

    /**
     * Get special editions available.
     *
     * @param actualDate current date
     * @param onSuccessListener return list of special editions
     * @param onFailureListener exception thrown
     */
    fun getSpecialEditions(
        actualDate: Date,
        onSuccessListener: OnSuccessListener<in MutableList<SpecialEdition>>,
        onFailureListener: OnFailureListener
    ) {

        // Create search parameters
        database.collection("specialEditions")
            .whereEqualTo("status", Status.ACTIVE.name)
            .whereGreaterThan("dateTo", actualDate).get()
            .addOnSuccessListener { result ->
                if (result != null && !result.isEmpty) {
                    // Get data from documents
                    val documents: List<DocumentSnapshot> = result.documents

                    // Populate custom list
                    val specialEditionList: MutableList<SpecialEdition> = ArrayList()
                    // Throws if a document cannot be mapped. That throw is not passed to
                    // onFailureListener.
                    for (document: DocumentSnapshot in documents) specialEditionList.add(
                        FirestoreMapper.parseSpecialEdition(
                            document
                        )!!
                    )

                    // Call response
                    onSuccessListener.onSuccess(specialEditionList)
                } else {
                    // Call response
                    onSuccessListener.onSuccess(mutableListOf<SpecialEdition>())
                }
            }.addOnFailureListener(onFailureListener)
    }

    /**
     * Add user to public community.
     *
     * @param userId user id
     * @param publicCommunityId community id
     */
    fun addPublicCommunityUser(userId: String, publicCommunityId: String) {
        // Adds userId to the public community's users array.
        database.collection("communities").document(publicCommunityId)
            .update("users", FieldValue.arrayUnion(userId))
    }

    /**
     * Listen in real time changes in event.
     *
     * @param eventId events id
     * @param eventListener event listener
     */
    fun listenThirdPartyEvent(eventId: String, eventListener: EventListener<DocumentSnapshot>): ListenerRegistration {
        return database.collection("eventsThirdParty").document(eventId)
            .addSnapshotListener(eventListener)
    }

    /**
     * Get user data from Firestore.
     *
     * @param userId requested user ID
     * @param onSuccessListener return user data
     * @param onFailureListener return exception thrown
     */
    fun getUserData(
        userId: String,
        onSuccessListener: OnSuccessListener<User>,
        onFailureListener: OnFailureListener
    ) {

        // Create search parameters
        database.collection("users").document(userId).get()
            .addOnSuccessListener { documentSnapshot ->
                if (documentSnapshot != null && documentSnapshot.exists()) {
                    // Only existing documents are mapped. A missing user calls neither listener.
                    val user: User = FirestoreMapper.parseUser(documentSnapshot) ?: return@addOnSuccessListener
                    onSuccessListener.onSuccess(user)
                }
            }.addOnFailureListener(onFailureListener)
    }

    /**
     * Update user place.
     *
     * @param userId  current user id
     * @param location user place id
     */
    fun updatePlace(userId: String, location: String) {
        // Setting a new placeId also resets placeName to an empty string.
        val defaultMap = mapOf(
            "placeId" to location,
            "placeName" to ""
        )
        // Blank ids skip the write.
        if (userId.isNotBlank()) {
            database.collection("users").document(userId).update(defaultMap)
        }
    }

    /**
     * Find an agenda's events based on agenda id.
     */
    fun listenAgendaEvents(
        agendaId: String,
        actualDate: Date,
        placeName: String,
        eventListener: EventListener<QuerySnapshot>
    ): ListenerRegistration {
        val eventRef = database.collection("events")

        // The place name must match exactly, on top of owner and date.
        return eventRef
            .whereEqualTo("ownerId", agendaId)
            .whereEqualTo("ownerType", UserRole.AGENDA.name)
            .whereEqualTo("place.name", placeName)
            .whereGreaterThan("dateTo", actualDate)
            .whereEqualTo("status", Status.ACTIVE.name)
            .orderBy("dateTo").orderBy("dateFrom")
            .addSnapshotListener(eventListener)
    }

    /**
     * Listen owner events when created or edited.
     *
     * @param userId owner id
     * @param currentDayDate current date
     * @param eventListener return events
     */
    fun listenOwnerEvents(
        userId: String,
        currentDayDate: Date,
        eventListener: EventListener<QuerySnapshot>
    ): ListenerRegistration {
        // Create search parameters
        return database.collection("events")
            .whereEqualTo("ownerId", userId)
            .whereGreaterThan("dateTo", currentDayDate).addSnapshotListener(
                eventListener
            )
    }

    /**
     * Update user place name.
     *
     * @param userId  current user id
     * @param placeName place name
     */
    fun updatePlaceName(userId: String, placeName: String) {
        val defaultMap = mapOf(
            "placeName" to placeName
        )
        // Blank ids skip the write.
        if (userId.isNotBlank()) {
            database.collection("users").document(userId).update(defaultMap)
        }
    }

    /**
     * Live change on invitations list for current user.
     */
    fun listenUserInvitations(
        userId: String,
        currentDayDate: Date,
        invitationListener: EventListener<QuerySnapshot>
    ): ListenerRegistration {
        // Search for events where I'm in invitations
        val status = listOf(Status.ACTIVE.name, Status.INVITATION.name)
        // whereIn on status combined with a range filter on dateTo needs orderBy on dateTo first.
        return database.collection("events")
            .whereIn("status", status)
            .whereArrayContains("invitations", userId)
            .whereGreaterThan("dateTo", currentDayDate)
            .orderBy("dateTo").orderBy("dateFrom")
            .addSnapshotListener(invitationListener)
    }

    /**
     * Get users with a phone number from Firebase.
     *
     * @param callback return user data
     */
    fun getUsersWithPhone(callback: (Result<MutableList<User>>) -> Unit) {
        // Get user data
        database.collection("users")
            .whereNotEqualTo("phone.number", "")
            .get()
            .addOnSuccessListener { result ->
                if (result != null && result.size() > 0) {
                    callback.invoke(
                        Result.Success(
                            result.mapNotNull { document ->
                                val user: User = FirestoreMapper.parseUser(document) ?: return@mapNotNull null
                                user.id = document.id
                                user
                            }.toMutableList()
                        )
                    )
                } else callback(Result.ErrorResult(null))
            }
            .addOnFailureListener { error ->
                callback(Result.ErrorResult(error.message))
            }
    }

    /**
     * Update user name in Firestore.
     *
     * @param userID user ID
     * @param userName new name
     */
    fun updateName(userID: String, userName: String) {
        // update fails if the user document does not exist.
        database.collection("users").document(userID).update("name", userName)
    }

    /**
     * Listen community events.
     *
     * @param currentDayDate current date
     * @param communityId community id
     */
    fun listenCommunityEvents(
        currentDayDate: Date,
        communityId: String,
        eventListener: EventListener<QuerySnapshot>
    ): ListenerRegistration {

        // Ordered by end date, then start date.
        return database.collection("events")
            .whereEqualTo("status", Status.ACTIVE.name)
            .whereEqualTo("ownerCommunityId", communityId)
            .whereGreaterThan("dateTo", currentDayDate)
            .orderBy("dateTo").orderBy("dateFrom")
            .addSnapshotListener(eventListener)
    }

    /**
     * Get user data from Firestore.
     *
     * @param userID user id
     * @param onSuccessListener user data
     * @param onFailureListener exception thrown
     */
    fun getUser(
        userID: String,
        onSuccessListener: OnSuccessListener<DocumentSnapshot>,
        onFailureListener: OnFailureListener
    ) {
        // Create search parameters
        database.collection("users").document(userID).get()
            .addOnSuccessListener(onSuccessListener)
            .addOnFailureListener(onFailureListener)
    }

    /**
     * Save uptos' data in Firestore.
     *
     * @param upFor Uptos data.
     */
    fun saveUpFor(upFor: UpFor) {
        // Conver to hashmap
        val wuHashMap = hashMapOf(
            "coordinates" to GeoPoint(upFor.lat, upFor.lon),
            "emoji" to upFor.emoji,
            "geohash" to upFor.geohash
        )
        // Needs a signed-in user. set without merge replaces the whole uptos document.
        database.collection("uptos").document(getCurrentUser().uid).set(wuHashMap)
    }

    /**
     * Listen server config properties in Firestore.
     *
     * @param serverStatus return server status.
     */
    fun listenServerConfig(serverStatus: EventListener<DocumentSnapshot>): ListenerRegistration {
        // Snapshot listeners fire on every change of this single document until the registration
        // is removed.
        val serverRef = database.collection("configuration").document("android")
        return serverRef.addSnapshotListener(serverStatus)
    }

    /**
     * Get agenda feed list from an agenda user
     *
     * @param userId current user
     * @param callback return list of feed entries.
     */
    fun getFeed(userId: String, callback: (Result<MutableList<Feed>>) -> Unit) {

        // Firestore requires a not-equal filter field to be ordered first, so userFrom is ordered
        // before date. Results come in userFrom order first, then date descending within each
        // userFrom.
        database.collection("feed")
            .whereArrayContains("userTo", userId)
            .whereNotEqualTo("userFrom", userId)
            .orderBy("userFrom")
            .orderBy("date", Query.Direction.DESCENDING)
            .limit(200)
            .get()
            .addOnSuccessListener { results ->
                callback(Result.Success(FirestoreMapper.parseNotifications(results).toMutableList()))
            }.addOnFailureListener {
                callback(Result.ErrorResult(it.message))
            }
    }

    /**
     * Listen in real time changes in user.
     *
     * @param userID user id
     * @param userListener user listener
     */
    fun listenUser(userID: String, userListener: EventListener<DocumentSnapshot>): ListenerRegistration {
        return database.collection("users").document(userID)
            .addSnapshotListener(userListener)
    }

    /**
     * Listen in real time group invitations.
     *
     * @param userId user to find
     * @param eventListener events listener
     */
    fun listenGroupInvitations(
        userId: String, eventListener: EventListener<QuerySnapshot>
    ): ListenerRegistration {
        // Create search parameters
        return database.collection("groups")
            .whereArrayContains("invitations", userId)
            .whereEqualTo("status", Status.ACTIVE.name).addSnapshotListener(
                eventListener
            )
    }

    /**
     * Listen in real time the events of current user.
     *
     * @param userId id owner
     * @param currentDayDate current date
     * @param eventListener return events
     */
    fun listenUserEvents(
        userId: String,
        currentDayDate: Date,
        eventListener: EventListener<QuerySnapshot>
    ): ListenerRegistration {
        // Search for events where I'm in invitations
        val status = listOf(Status.ACTIVE.name, Status.INVITATION.name)
        // Create search parameters
        return database.collection("events")
            .whereIn("status", status)
            .whereArrayContains("users", userId)
            .whereGreaterThan("dateTo", currentDayDate)
            .orderBy("dateTo").orderBy("dateFrom")
            .addSnapshotListener(eventListener)
    }

    /**
     * Get user groups
     *
     * @param userId current user id
     * @param callback return list of groups
     */
    fun getUserGroups(userId: String, callback: (Result<Any>) -> Unit) {

        database.collection("groups").whereArrayContains(
            "users",
            userId
        ).whereEqualTo(
            "status",
            Status.ACTIVE.name
        ).get()
            .addOnSuccessListener { groups ->
                val userGroupsList = mutableListOf<Group>()
                for (group in groups) {
                    // Documents that cannot be read as a group are skipped.
                    val groupModel = FirestoreMapper.parseChat(group) ?: continue
                    groupModel.groupId = group.id
                    // The document id is copied in because it is not stored as a field.
                    userGroupsList.add(groupModel)
                }
                callback(Result.Success(userGroupsList))
            }.addOnFailureListener { callback(Result.ErrorResult(it.message)) }
    }

    /**
     * Listen in real time groups and conversations.
     *
     * @param userId id user
     * @param groupsListEventListener groups list
     */
    fun listenUserGroups(
        userId: String, groupsListEventListener: EventListener<QuerySnapshot>
    ): ListenerRegistration {
        return database.collection("groups").whereArrayContains(
            "users",
            userId
        ).whereEqualTo(
            "status",
            Status.ACTIVE.name
        ).addSnapshotListener(groupsListEventListener)
    }

    /**
     * Get user data by id.
     *
     * @param userdID user id
     * @param onSuccessListener return user data
     * @param onFailureListener exception thrown
     */
    fun getUserById(
        userdID: String,
        onSuccessListener: OnSuccessListener<DocumentSnapshot>,
        onFailureListener: OnFailureListener
    ) {
        getUser(userdID, onSuccessListener, onFailureListener)
    }

    /**
     * Listen in real time changes in communities by user.
     *
     * @param userId user id
     * @param eventListener communities listener
     */
    fun listenCommunitiesByUser(
        userId: String, eventListener: EventListener<QuerySnapshot>
    ): ListenerRegistration {
        // Create search parameters
        return database.collection("communities")
            .whereArrayContains("users", userId)
            .whereEqualTo("status", Status.ACTIVE.name)
            .addSnapshotListener(eventListener)
    }

    /**
     * Get user profile from Firestore.
     *
     * @param userId requested user ID
     * @param onSuccessListener return user profile
     * @param onFailureListener exception thrown
     */
    fun getUserRole(
        userId: String,
        onSuccessListener: OnSuccessListener<UserRole>,
        onFailureListener: OnFailureListener
    ) {

        // Create search parameters
        database.collection("users").document(userId).get()
            .addOnSuccessListener { document ->
                // Read the role of the stored user
                val user = FirestoreMapper.parseUser(document)
                if (user != null) {
                    // Only the role is returned. A missing document is reported as a failure.
                    onSuccessListener.onSuccess(user.role)
                } else {
                    onFailureListener.onFailure(Exception("User not found"))
                }
            }.addOnFailureListener(onFailureListener)
    }

    /**
     * Save group in Firestore.
     */
    fun addGroup(group: Group, callback: (Result<Any>) -> Unit) {
        database.collection("groups").add(group.toMap()).addOnSuccessListener {
            // The generated id is written back into the passed group, which the callback gets.
            group.groupId = it.id
            callback(Result.Success(group))
        }.addOnFailureListener {
            callback(Result.ErrorResult(it.message))
        }
    }

    /**
     * Get current user uptos.
     *
     * @param userId user id
     * @param onSuccessListener return uptos data
     * @param onFailureListener exception thrown
     */
    fun getUptoData(
        userId: String,
        onSuccessListener: OnSuccessListener<in UpForUser>,
        onFailureListener: OnFailureListener
    ) {
        // Create search parameters
        database.collection("uptos").document(userId).get()
            .addOnSuccessListener { document ->
                FirestoreMapper.parseUpForUser(document)?.let { onSuccessListener.onSuccess(it) }
            }.addOnFailureListener(
                onFailureListener
            )
    }
}
