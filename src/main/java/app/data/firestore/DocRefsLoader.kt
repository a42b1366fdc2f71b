/*
 * Reads a user's document and collects the ids of that user's friends and of received and sent
 * group invitations. It fetches those users and reports them to the callback as a Result. If the
 * document parses to no user, it reports an empty success without a second query.
 */
package app.data.firestore

import app.event.User
import app.firestore.parser.FirestoreMapper
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentSnapshot

class DocRefsLoader<TResult>(
    private val callback: (Result<List<User>>) -> Unit
) : OnSuccessListener<DocumentSnapshot> {
    override fun onSuccess(docSnapshot: DocumentSnapshot?) {
        val user = FirestoreMapper.instance.parseUser(docSnapshot!!)
        // Ids are appended friends first, then received, then sent, with no deduplication, so an
        // id found in two lists appears twice.
        val userIds = ArrayList<String>()
        if (user != null) {
            userIds.addAll(user.friends)
            userIds.addAll(user.groupsInvitationsReceived)
            userIds.addAll(user.groupsInvitationsSend)
            val successListener = OnSuccessListener<List<app.event.User>> { result -> callback(Result.Success(result)) }
            // A failure with no localized message becomes an ErrorResult with an empty message.
            val failureListener = OnFailureListener { e -> callback(Result.ErrorResult(e.localizedMessage ?: "")) }

            FirestoreRepository.getUsersByIds(userIds, successListener, failureListener)
        } else {
            callback(Result.Success(ArrayList<User>()))
        }
    }
}
