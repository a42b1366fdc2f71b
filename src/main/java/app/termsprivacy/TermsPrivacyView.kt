/*
 * Every method takes no data, so the presenter turns the legal record into one of three screen
 * states.
 */
package app.termsprivacy

import app.base.BaseView

/**
 * The consent screen as its presenter drives it: the marketing switch shown on or off, or an
 * error when the legal record could not be read.
 */
interface TermsPrivacyView : BaseView {

    fun showError()

    fun showAccepted()

    fun showDeclined()
}
