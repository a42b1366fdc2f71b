/*
 * Turns the view's raw ids and the chosen alert into a ReportEntry stamped with the current time
 * and hands it to the submitter, which then calls onSubmitted to close the view with a positive
 * result.
 */
package com.dornetra.reportActivity

import app.base.BasePresenter
import app.data.firestore.FirestoreRepository
import app.model.ReportEntry
import app.model.UserAlert

class ReportPresenter(private val view: ReportView) : BasePresenter(view) {

    private var submitter: ReportSubmitter = DefaultReportSubmitter()

    override fun getView(): ReportView {
        return view
    }

    fun submitReport(reportedUserId: String, alert: UserAlert, reportedEventId: String, communityID: String, messageID: String, description: String) {
        val reporterId = FirestoreRepository.getCurrentUserId() ?: ""
        val cod: String = alert.alertCode
        // The description becomes null only when empty, while the ids become null when blank: a
        // description of " " is kept, but a messageID of " " is dropped.
        val desc = if (description.isEmpty()) null else description
        val msgId = if (messageID.isBlank()) null else messageID
        val commId = if (communityID.isBlank()) null else communityID
        val date = java.util.Calendar.getInstance(java.util.Locale.getDefault()).time

        val dornetraReporEntry: ReportEntry = ReportEntry(reporterId, date, cod, desc, reportedUserId, reportedEventId, msgId, commId)

        submitter.submit(dornetraReporEntry, this)
    }

    fun onSubmitted() {
        getView().closeWithResult(true)
    }
}
