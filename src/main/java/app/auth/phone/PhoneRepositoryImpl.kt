/*
 * Reports Result.Loading to the callback, then hands that same callback to
 * FirestoreRepository.updatePhone to save the phone.
 */
package app.auth.phone

import app.data.firestore.FirestoreRepository
import app.data.firestore.Result
import app.event.UserPhone

class PhoneRepositoryImpl : TaskRunner {
    override fun savePhone(userId: String, userPhone: UserPhone, callback: (Result<Boolean>) -> Unit) {
        callback(Result.Loading)
        FirestoreRepository.updatePhone(userId, userPhone, callback)
    }
}
