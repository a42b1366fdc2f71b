/*
 * Contract for the place search screen, which is closed or given the chosen city.
 */
package app.location.choice

import app.base.BaseView
import app.model.PlaceAddress

/** The place search screen: it closes, or hands back the city that was chosen. */
interface LocationChoiceView : BaseView {
    fun goBack()
    fun onCitySelected(citySelected: PlaceAddress)
}
