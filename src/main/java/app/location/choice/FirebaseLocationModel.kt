/*
 * Saves a chosen place ID for the signed-in user through the repository, then has the presenter
 * close the view.
 */
package app.location.choice

import app.data.firestore.FirestoreRepository
import com.google.firebase.auth.FirebaseAuth

class FirebaseLocationModel
    : LocationModel {
    override fun saveLocation(location: String, presenter: LocationChoicePresenter) {
        FirebaseAuth.getInstance().currentUser?.uid?.let {
            FirestoreRepository.updatePlace(it, location)
        }
        presenter.closeView()
    }
}
