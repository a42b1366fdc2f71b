package app.termsprivacy

/**
 * Reads and writes the user's legal record (user/<uid>/legal in the Realtime Database).
 */
interface TermsPrivacyModelContract {

    /** Stores the marketing choice with the current time. */
    fun setMarketing(marketing: Boolean)

    /** Observes the legal record and hands each value to the presenter. */
    fun loadLegalData(termsAndPrivacyPresenter: TermsPrivacyPresenter)
}
