/*
 * Each category has its own add method that takes chips already built, so the view only has to
 * place them.
 */
package app.velreza

import app.base.BaseView
import com.google.android.material.chip.Chip

/** The interests screen: a row of topic chips per category. */
interface VelreZaView : BaseView {
    fun closeView()
    fun addSocialChips(chipList: List<Chip>)
    fun addSportChips(chipList: List<Chip>)
    fun addCulturalChips(chipList: List<Chip>)
    fun addMusicChips(chipList: List<Chip>)
    fun addCityLifeChips(chipList: List<Chip>)
    fun showContent()
}
