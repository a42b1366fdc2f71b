/*
 * Extends BaseView with one call that closes the screen and passes a changed flag.
 */
package com.dornetra.reportActivity

import app.base.BaseView

/** The report screen, closed with RESULT_OK once a report is sent. */
interface ReportView : BaseView {
    fun closeWithResult(hasChanged: Boolean)
}
