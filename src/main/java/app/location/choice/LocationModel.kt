package app.location.choice

/**
 * Saves the place the user chose; the presenter is told to close the screen afterwards.
 */
interface LocationModel {
    fun saveLocation(location: String, presenter: LocationChoicePresenter)
}
