/*
 * Sends plan saves and deletes as Firestore event updates and reports each outcome to the
 * presenter. Each call stores its presenter in a shared field that the callbacks read only when
 * they fire, so a later call redirects any pending result.
 */
package com.dornetra.editSharyplan

import app.data.firestore.FirestoreRepository
import app.event.Event

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

class FirestoreEditModel : PlanActionListener {
    lateinit var presenter: EditPresenter
    override fun savePlan(event: Event, editPresenter: EditPresenter) {
        presenter = editPresenter
        FirestoreRepository.updateEvent(
            event,
            OnSuccessListener { presenter.onSaveSucceeded() },
            OnFailureListener { presenter.onFailed() }
        )
    }

    /**
     * Sends the same update as a save; only the success callback differs.
     */
    override fun deletePlan(event: Event, editPresenter: EditPresenter) {
        presenter = editPresenter
        FirestoreRepository.updateEvent(
            event,
            OnSuccessListener { presenter.onDeleteSucceeded() },
            OnFailureListener { presenter.onFailed() }
        )
    }
}
