package com.dornetra.editSharyplan

import app.event.Event

class EditPresenter(
    private val view: PlanEditView,
    private val model: PlanActionListener
) {
    /**
     * The result arrives later through the on* callbacks, which the model invokes on this
     * presenter.
     */
    fun create(event: Event) {
        model.onPlanAccepted(event, this)
    }

    fun update(event: Event) {
        model.onPlanRejected(event, this)
    }

    /**
     * Success hides progress and reports the saved event; a failure hides progress, and an update
     * success (a delete) goes to showError, which ends the screen with the deleted plan's id.
     */
    fun onCreateSucceeded() {
        view.hideProgress()
        view.onEventSaved()
    }

    fun onUpdateSucceeded() {
        view.showError()
    }

    fun onFailed() {
        view.hideProgress()
    }
}
