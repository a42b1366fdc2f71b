/*
 * Fetches special editions for a date from FirestoreRepository and reports them to the presenter,
 * sending an empty list from the other callback.
 */
package app.editions

import app.data.firestore.FirestoreRepository
import java.util.Date

class SpecialEditionsLoader(val presenter: EditionsPresenter) : DateCallback {
    override fun onDate(actualDate: Date) {
        FirestoreRepository.getSpecialEditions(actualDate, {
            presenter.showEditions(it)
        }, {
            presenter.showEditions(emptyList())
        })
    }
}
