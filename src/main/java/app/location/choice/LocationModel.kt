/*
 * Contract for storing the chosen location string, given the calling presenter.
 */
package app.location.choice

/** Saves the place the user chose as their location. */
interface LocationModel {
    fun saveLocation(location: String, presenter: LocationChoicePresenter)
}
