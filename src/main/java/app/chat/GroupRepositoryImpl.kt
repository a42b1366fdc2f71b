/*
 * Creates and saves group documents through FirestoreRepository, reporting progress to the caller
 * as Result values. Each call reports Loading first. createGroup adds a new group, asks
 * ShareHelper for a short link, and if one is produced stores it on the group and saves it again
 * through saveGroup, so the caller then sees Loading a second time. A failed or missing link step
 * still reports the added group as success.
 */
package app.chat

import app.data.firestore.FirestoreRepository
import app.data.firestore.Result
import meetup.model.ConversationType
import meetup.model.Status
import app.event.Group
import app.share.ShareHelper

class GroupRepositoryImpl : DocumentSyncCallbacks {

    /**
     * Reports Loading, then passes the callback to setGroup, which delivers the final result.
     */
    override fun saveGroup(group: Group, callback: (Result<Any>) -> Unit) {
        // Show UI Loader
        callback(Result.Loading)
        // Save to Firestore
        FirestoreRepository.setGroup(group, callback)
    }

    override fun createGroup(userId: String, emoji: String, name: String, callback: (Result<Any>) -> Unit) {
        // Built with Status.ACTIVE and ConversationType.GENERAL. userId appears as an argument and
        // as the only element of the list.
        val document = Group("", userId, name, emoji, "", mutableListOf(userId), Status.ACTIVE,
                ConversationType.GENERAL, null, ArrayList())

        // Show UI Loader
        callback(Result.Loading)
        // Save to Firestore
        FirestoreRepository.addGroup(document) { groupResult ->
            when (groupResult) {
                is Result.ErrorResult -> callback(groupResult)
                // Create a share link for the saved group
                is Result.Success<*> ->  {
                    // Assumes a successful add always carries a Group; any other value makes this
                    // cast throw.
                    val savedDoc = groupResult.value as Group
                    val metaData: HashMap<String, Any> = HashMap()
                    metaData["title"] = savedDoc.name
                    metaData["description"] = ""
                    // The group's name goes into the link metadata as title, with an empty
                    // description.
                    val task = ShareHelper.createDynamicLink(2, savedDoc.groupId, metaData)
                    // Create ShortLink
                    task?.apply {
                        addOnCompleteListener {
                            when {
                                it.isSuccessful -> {
                                    // A successful task with no short link returns the added group
                                    // unchanged.
                                    it.result.shortLink?.apply {
                                        savedDoc.dynamicLink = toString()
                                        // Save the group with its link
                                        saveGroup(savedDoc) { status -> callback(status) }
                                    } ?: callback(groupResult)
                                }
                                // Return the saved group without a link
                                else -> callback(groupResult)
                            }
                        }
                    } ?: callback(groupResult)
                }
            }
        }
    }

    override fun getCurrentUserId(callback: (String) -> Unit) {
        // Yields an empty string when there is no current user.
        callback(FirestoreRepository.getCurrentUserId() ?: "")
    }
}
