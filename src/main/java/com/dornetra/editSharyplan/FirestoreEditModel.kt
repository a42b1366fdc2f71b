package com.dornetra.editSharyplan

import app.data.firestore.FirestoreRepository
import app.event.Event

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

class FirestoreEditModel : PlanActionListener {
    /**
     * Overwritten on each call; callbacks from an earlier request report to whichever presenter
     * was set last.
     */
    lateinit var presenter: EditPresenter
    override fun onPlanAccepted(event: Event, editPresenter: EditPresenter) {
        presenter = editPresenter
        FirestoreRepository.updateEvent(
            event,
            OnSuccessListener { presenter.onCreateSucceeded() },
            OnFailureListener { presenter.onFailed() }
        )
    }

    /**
     * Sends the same update as an accept; only the success callback differs.
     */
    override fun onPlanRejected(event: Event, editPresenter: EditPresenter) {
        presenter = editPresenter
        FirestoreRepository.updateEvent(
            event,
            OnSuccessListener { presenter.onUpdateSucceeded() },
            OnFailureListener { presenter.onFailed() }
        )
    }
}
