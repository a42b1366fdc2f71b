package app.location.choice

import app.base.BaseView
import app.model.PlaceAddress

interface LocationChoiceView : BaseView {
    fun onCitySelected(citySelected: PlaceAddress)

    fun goBack()
}
