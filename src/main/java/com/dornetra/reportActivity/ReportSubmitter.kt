/*
 * Single-call contract: each call carries the entry and the presenter to notify together.
 */
package com.dornetra.reportActivity

import app.model.ReportEntry

/** Sends a built report and tells the presenter when it is done. */
interface ReportSubmitter {
    fun submit(dornetraReporEntry: ReportEntry, presenter: ReportPresenter)
}
