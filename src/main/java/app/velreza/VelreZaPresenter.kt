/*
 * Drives the topic screen: it asks the model for a user's stored topics, turns them into chips
 * grouped by category, hands each group to the view, and later gathers the checked chips to save.
 * chipsByCategory keeps the chips built on load, so saveSelectedTopics reads the same Chip objects
 * the user toggled.
 */
package app.velreza

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.base.BasePresenter
import com.google.android.material.chip.Chip
import com.dornetra.Utils.FirebaseServices
import com.dornetra.Utils.PreferenceKey
import com.dornetra.Utils.PrefsHelper
import com.dornetra.Utils.Category as TopicCategory
import com.dornetra.Utils.TopicUtils

class VelreZaPresenter(private val view: VelreZaView, private val model: VelreZaModel, private val context: Context) : BasePresenter(view) {

    private var chipsByCategory: Map<TopicCategory, List<Chip>> = emptyMap()

    /**
     * The !! lookups rely on each key coming from the map's own key set, and categories other than
     * the five handled are skipped. The loader is dismissed and the content shown only after every
     * group has been added.
     */
    private fun populateChips(topicList: MutableList<String>) {

        this.chipsByCategory = TopicUtils.getChipsByCategory(context, topicList)

        for (category in chipsByCategory.keys) {
            when(category) {
                TopicCategory.SOCIAL -> view.addSocialChips(chipsByCategory[category]!!)
                TopicCategory.SPORT -> view.addSportChips(chipsByCategory[category]!!)
                TopicCategory.CULTURAL -> view.addCulturalChips(chipsByCategory[category]!!)
                TopicCategory.MUSIC -> view.addMusicChips(chipsByCategory[category]!!)
                TopicCategory.CITY_LIFE -> view.addCityLifeChips(chipsByCategory[category]!!)
                else -> {}
            }
        }

        view.reset()
        view.showContent()
    }

    fun loadUserTopics(userdID: String) {
        view.hide()

        if (userdID.isNotBlank()) {
            model.loadTopics(userdID, this)
        }
    }

    /**
     * Each chip's tag must be a String topic id, or the cast throws. Before a load has finished
     * the map is empty, so an empty list is saved and WITH_INTEREST is set to false.
     */
    fun saveSelectedTopics(userdID: String) {

        val selectedTopics = mutableListOf<String>()

        for (category in chipsByCategory.keys) {
            chipsByCategory[category]?.let {
                for (chip in it) {
                    if (chip.isChecked) {
                        selectedTopics.add(chip.tag as String)
                    }
                }
            }
        }

        val userProperties = TopicUtils.buildUserTopicFlags(selectedTopics)

        for ((key, value) in userProperties) {
            FirebaseServices.helper.analytics.setUserProperty(key, value)
        }

        PrefsHelper.put(context, PreferenceKey.WITH_INTEREST.key, selectedTopics.size > 0)

        model.saveTopics(userdID, selectedTopics, this)
    }

    fun onTopicsLoaded(topicList: MutableList<String>) {
        populateChips(topicList)
    }

    /**
     * Posts closeView to the main thread 100 ms later, so this can be called from any thread,
     * including listener callbacks.
     */
    fun closeViewDelayed() {
        Handler(Looper.getMainLooper()).postDelayed ({
                view.closeView()
            }, 100)
    }

}
