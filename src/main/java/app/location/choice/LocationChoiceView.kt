package app.location.choice

import app.base.BaseView
import app.model.PlaceAddress

/** The place picker's screen, as its presenter drives it. */
interface LocationChoiceView : BaseView {
    fun onCitySelected(citySelected: PlaceAddress)
    fun goBack()
}
