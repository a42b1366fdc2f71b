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
    fun save(event: Event) {
        model.savePlan(event, this)
    }

    fun delete(event: Event) {
        model.deletePlan(event, this)
    }

    /**
     * Success hides progress and reports the saved event; a failure hides progress, and a delete's
     * success goes to onPlanDeleted, which ends the screen with the deleted plan's id.
     */
    fun onSaveSucceeded() {
        view.hideProgress()
        view.onEventSaved()
    }

    fun onDeleteSucceeded() {
        view.onPlanDeleted()
    }

    fun onFailed() {
        view.hideProgress()
    }
}
