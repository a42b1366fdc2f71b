/*
 * Records a user's marketing consent in the Realtime Database and looks up profile-image download
 * URLs in Storage, returning them as RxJava Singles. Both paths use database and storage
 * references held by the companion, created once when it first loads. The consent methods read
 * FirestoreRepository.getCurrentUser() at each step. The image lookup wraps a Storage task, and
 * both of that task's listeners end in a success emission.
 */
package com.dornetra.Utils

import android.net.Uri
import app.data.firestore.FirestoreRepository
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.dornetra.main.MainApplication
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.util.Date

class FirebaseServices {

    companion object helper {
        private val databaseRef: DatabaseReference = FirebaseDatabase.getInstance().reference
        private val storageRef: StorageReference = FirebaseStorage.getInstance().reference
        /**
         * Initialised along with the companion, so MainApplication.getAppContext() has to be
         * usable before any member here is first touched.
         */
        val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(MainApplication.getAppContext())

        /**
         * Stamps user/<uid>/legal/lastAcceptedMarketing with the current time, then removes the
         * uid from noMarketingEmails; both writes are fire-and-forget, with no completion or
         * failure observed.
         */
        fun markMarketingAccepted() {
            FirebaseServices.databaseRef
                    .child("user")
                    .child(FirestoreRepository.getCurrentUser().uid)
                    .child("legal")
                    .child("lastAcceptedMarketing")
                    .setValue(DateUtils2.timestampFormatter.format(Date()))

            FirebaseServices.databaseRef.child("noMarketingEmails")
                    .child(FirestoreRepository.getCurrentUser().uid)
                    .removeValue()
        }

        /**
         * Stamps lastDeclinedMarketing but leaves lastAcceptedMarketing in place, so both
         * timestamps can exist for one user.
         */
        fun markMarketingDeclined() {
            FirebaseServices.databaseRef
                    .child("user")
                    .child(FirestoreRepository.getCurrentUser().uid)
                    .child("legal")
                    .child("lastDeclinedMarketing")
                    .setValue(DateUtils2.timestampFormatter.format(Date()))

            // Users who decline are listed by e-mail so they are left out of marketing mails
            if (!FirestoreRepository.getCurrentUser().email.isNullOrEmpty()) {
                FirebaseServices.databaseRef.child("noMarketingEmails")
                        .child(FirestoreRepository.getCurrentUser().uid)
                        .setValue(FirestoreRepository.getCurrentUser().email!!)
            }
        }

        fun getProfileImage(userID: String) : Single<Uri> {
            // Nothing is fetched until subscription, and each subscriber starts its own
            // download-URL request.
            return Single.create(ProfileImageSubscriber(userID))
        }

        private class ProfileImageSubscriber (val userID: String) : SingleOnSubscribe<Uri> {

            override fun subscribe(subscriber: SingleEmitter<Uri>) {
                storageRef.child("ProfileImages/$userID/userProfileImage.jpg")?.downloadUrl
                        ?.addOnSuccessListener(ProfileImageSuccessListener(subscriber))
                        ?.addOnFailureListener(ProfileImageFailureListener(subscriber))
            }

            private class ProfileImageSuccessListener(val subscriber: SingleEmitter<Uri>) : OnSuccessListener<Uri> {
                override fun onSuccess(uri : Uri) {
                    subscriber.onSuccess(uri)
                }
            }

            // A missing image is reported as an empty Uri rather than as an error
            private class ProfileImageFailureListener(val subscriber: SingleEmitter<Uri>) : OnFailureListener {
                /**
                 * The exception is dropped, so a missing file and a network failure look the same
                 * to subscribers.
                 */
                override fun onFailure(exception : Exception) {
                    subscriber.onSuccess(Uri.parse(""))
                }
            }
        }
    }
}
