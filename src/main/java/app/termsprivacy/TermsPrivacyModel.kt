/*
 * Reads the current user's legal record from the Firebase database and passes it to the presenter,
 * and records marketing consent changes through FirebaseServices.helper. The presenter is stored
 * by loadLegalData, and both subscription callbacks read that stored field.
 */
package app.termsprivacy

import app.data.firestore.FirebaseDataSource
import app.data.firestore.FirestoreRepository
import app.model.Legal as LegalSettings
import com.dornetra.Utils.FirebaseServices
import io.reactivex.schedulers.Schedulers

class TermsPrivacyModel(private val repo: FirebaseDataSource) : TermsPrivacyModelContract {

    override fun setMarketing(marketing: Boolean) = when(marketing){
        true -> FirebaseServices.helper.markMarketingAccepted()
        else -> FirebaseServices.helper.markMarketingDeclined()
    }

    override fun loadLegalData(termsAndPrivacyPresenter: TermsPrivacyPresenter) {
        presenter = termsAndPrivacyPresenter

        // Reads the path user/<uid>/legal. A snapshot that converts to null is replaced by a
        // default-constructed LegalSettings rather than passed on as null.
        presenter.addDisposable(repo.observeValue(repo.getFirebaseDataBase().child("user").child(FirestoreRepository.getCurrentUser().uid).child("legal"))
                .subscribeOn(Schedulers.io())
                .subscribe({ snapshot -> presenter.onLegalDataRetrieved( snapshot.getValue(LegalSettings::class.java) ?: LegalSettings()) },
                        { presenter.getView().showError() }))
    }

    lateinit var presenter : TermsPrivacyPresenter
}
