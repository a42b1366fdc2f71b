/*
 * Connects TermsPrivacyView to the model. loadData hides the view and starts the model's load, and
 * the model calls onLegalDataRetrieved back with the record, which picks one of three view states.
 * Switch changes from the view go straight to model.setMarketing.
 */
package app.termsprivacy

import app.base.BasePresenter
import app.model.Legal as LegalSettings
import com.dornetra.Utils.DateUtils2

class TermsPrivacyPresenter( private val view: TermsPrivacyView, private val model: TermsPrivacyModelContract) : BasePresenter(view) {

    override fun getView(): TermsPrivacyView { return view }

    //PUBLIC METHODS

    fun onLegalDataRetrieved(retrievedLegalData: LegalSettings) {
        getView().reset()
        when {
        //if terms and conditions were not shown, failed to load data
            retrievedLegalData.termsAndPrivacy.isEmpty() -> getView().showError()
            // Empty strings are checked before any date is parsed, so applyMarketingState only
            // receives records with both marketing timestamps set. When both marketing fields are
            // empty, this branch matches first and the switch shows accepted.
            retrievedLegalData.lastDeclinedMarketing.isEmpty() -> getView().showAccepted()
            retrievedLegalData.lastAcceptedMarketing.isEmpty() -> getView().showDeclined()
            else -> applyMarketingState(retrievedLegalData)
        }
    }

    fun onMarketingToggled(marketing: Boolean) = model.setMarketing(marketing)

    fun loadData() = with(view){
        hide()
        model.loadLegalData(this@TermsPrivacyPresenter)
    }

    //PRIVATE METHODS

    private fun applyMarketingState(retrievedLegalData: LegalSettings) {
        val acceptedDate = DateUtils2.Companion.timestampFormatter.parse(retrievedLegalData.lastAcceptedMarketing)
        val declinedDate = DateUtils2.Companion.timestampFormatter.parse(retrievedLegalData.lastDeclinedMarketing)
        // If isBefore(accepted, declined) returns true, the switch shows declined. Any false
        // result shows accepted.
        if (DateUtils2.Companion.isBefore(acceptedDate, declinedDate)) getView().showDeclined() else getView().showAccepted()
    }
}
