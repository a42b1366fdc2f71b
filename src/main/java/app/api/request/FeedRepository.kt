/*
 * Implements EventRepository by forwarding each feed request, with its arguments unchanged, to
 * FirestoreRepository and handing results back through the caller's callback. Only getFeed reports
 * Result.Loading itself; the other three methods leave every callback call to FirestoreRepository.
 */
package app.api.request

import app.data.firestore.FirestoreRepository
import app.data.firestore.Result
import app.event.Feed
import app.event.FeedDataResponse

/**
 * Feed data source backed by FirestoreRepository.
 */
class FeedRepository() : EventRepository {

    override fun getFeed( userId: String, callback: (Result<List<Feed>>) -> Unit) {
        // Sent synchronously before the query starts, so a listener can show progress before any
        // result arrives.
        callback(Result.Loading)
       FirestoreRepository.getFeed(userId){callback(it)}
    }

    override fun clearFeedNotifications(
        userId: String,
        callback: (Result<FeedDataResponse>) -> Unit
    ) {
        // Deletes the user's notifications.feed field.
        FirestoreRepository.clearFeedNotifications(userId,callback)
    }

    override fun markFeedRead(
        userId: String,
        feedList: List<String>,
        callback: (Result<FeedDataResponse>) -> Unit
    ) {
        FirestoreRepository.markFeedRead(userId, feedList, callback)
    }

    override fun getFeedData(userImagesIdsList: List<String>,
                              eventsIdsList: List<String>,
                              usersIdsList:List<String>,
                              callback: (Result<FeedDataResponse>) -> Unit
) {
        FirestoreRepository.getFeedData(userImagesIdsList, eventsIdsList, usersIdsList, callback)
}
}
