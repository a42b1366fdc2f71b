/*
 * Saves the entry through FirestoreRepository, then calls presenter.onSubmitted as soon as
 * saveReport returns, without checking any outcome.
 */
package com.dornetra.reportActivity

import app.data.firestore.FirestoreRepository
import app.model.ReportEntry

class DefaultReportSubmitter : ReportSubmitter {
    override fun submit(dornetraReporEntry: ReportEntry, presenter: ReportPresenter) {
        FirestoreRepository.saveReport(dornetraReporEntry)
        presenter.onSubmitted()
    }
}
