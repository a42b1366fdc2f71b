/*
 * Loads and saves a user's interests through FirestoreRepository on behalf of VelreZaPresenter.
 * loadTopics fetches the user document by id and routes the result to listener classes that report
 * back to the presenter. saveTopics writes the new list and then asks the presenter to close the
 * screen.
 */
package app.velreza

import app.data.firestore.FirestoreRepository
import app.firestore.parser.FirestoreMapper
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentSnapshot

class VelreZaRepository : VelreZaModel {

    private class SuccessListener(val presenter: VelreZaPresenter) : OnSuccessListener<DocumentSnapshot> {

        override fun onSuccess(documentSnapshot: DocumentSnapshot) {

            // A missing document, or one the mapper cannot turn into a user, still yields an empty
            // list, so the presenter always leaves its loading state.
            val selectedTopics: MutableList<String> = mutableListOf()

            if(documentSnapshot.exists()) {
                val user = FirestoreMapper.instance.parseUser(documentSnapshot)
                if (user != null) {
                    selectedTopics.addAll(user.interests)
                }
            }

            presenter.onTopicsLoaded(selectedTopics)
        }

    }

    private class FailureListener(val presenter: VelreZaPresenter) : OnFailureListener {
        /**
         * The error is discarded and the screen is closed, so stored topics that could not be
         * loaded are never saved over.
         */
        override fun onFailure(exception: Exception) {
            presenter.closeViewDelayed()
        }
    }

    override fun saveTopics(userdID: String, topicsList: MutableList<String>, presenter: VelreZaPresenter) {
        FirestoreRepository.updateInterests(userdID, topicsList)
        // The close is scheduled right after the update call, with no callback waiting for its
        // outcome.
        presenter.closeViewDelayed()
    }

    override fun loadTopics(userdID: String, presenter: VelreZaPresenter) {
        val successListener = SuccessListener(presenter)
        val failureListener = FailureListener(presenter)

        FirestoreRepository.getUserById(userdID, successListener, failureListener)
    }

}
