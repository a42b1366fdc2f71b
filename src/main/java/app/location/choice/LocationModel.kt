package app.location.choice

/** Saves the place the user picked as their own (FirebaseLocationModel). */
interface LocationModel {
    fun saveLocation(location: String, presenter: LocationChoicePresenter)
}
