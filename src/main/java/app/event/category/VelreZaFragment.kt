/*
 * Shows topic chips grouped under five category titles and reports the chip the user taps.
 * onViewCreated reads the user id from the arguments, sets the titles and wires the back button.
 * setupTitles then calls populateChips, which gets the chips per category from TopicUtils,
 * attaches click listeners, adds each group to its flexbox and hides the title of any group left
 * empty. A tap maps the chip tag to an emoji, a Category and a description, passes them to the
 * ActionListener and goes back, so setListener must be called before any chip is tapped. onResume
 * logs a different analytics screen depending on isInvitation().
 */
package app.event.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.base.AnalyticsFragment
import app.online.ActionListener
import meetup.model.Category
import app.styles.ViewIds
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.chip.Chip
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.Category as TopicCategory
import com.dornetra.Utils.TopicUtils
import com.dornetra.Utils.ViewAnimator
import androidx.core.widget.NestedScrollView
import es.melnevio.dornetra.R
import fr.castorflex.android.circularprogressbar.CircularProgressBar

class VelreZaFragment : AnalyticsFragment() {

    /**
     * Replaced on each populateChips call and empty until the first one.
     */
    private var chipsByCategory: Map<TopicCategory, List<Chip>> = mapOf()
    /**
     * Holds the emoji of the last tapped chip.
     */
    private var selectedTag: String = ""
    /**
     * Filter used by addFilteredChips: an empty list shows every chip, otherwise only chips whose
     * tag is listed are shown.
     */
    private var selectedTopics: List<String> = listOf()
    /**
     * Set in onViewCreated from the "user" argument; the non-null assertion there throws if the
     * argument is absent.
     */
    private lateinit var userId: String
    /**
     * Assigned by setEventTypeFromTag just before it is passed to the listener, so it is never
     * read unset.
     */
    private lateinit var eventType: Category
    /**
     * Must be set through setListener before a chip is tapped, or the lateinit access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: ActionListener

    companion object Factory {
        /**
         * The "user" key must match the key read in onViewCreated.
         */
        fun newInstance(userID: String,
                        fromInvitations: Boolean): VelreZaFragment {
            val fragment = VelreZaFragment()

            val bundle = Bundle().apply {
                putSerializable("user", userID)
                putBoolean("args_is_invitation", fromInvitations)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    fun setListener(listener: ActionListener) {
        this.listener = listener
    }

    /**
     * Hides the loader and reveals the scroll view; populateChips calls this after the chips are
     * laid out.
     */
    override fun reset() {
        val progress = requireView().findViewById<CircularProgressBar>(ViewIds.topic_choice_loader_view)
        progress.visibility = View.GONE

        val scroll = requireView().findViewById<NestedScrollView>(ViewIds.topic_choice_scroll)
        scroll.visibility = View.VISIBLE
    }

    override fun onCreateView(
            inflater: LayoutInflater, parent: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = // Inflate the layout for this fragment
            inflater.inflate(R.layout.topic_choise_fragment_invitation, parent, false)

    override fun onResume() {
        super.onResume()
        if (isInvitation()) {
            val message = resources.getString(R.string.analytics_screen_upfor_add)
            trackScreen2(message)
            // The activity?.let guard skips the SearchTracker calls when the fragment has no
            // activity.
            activity?.let {
                SearchTracker.setScreen(requireActivity(), "s_8_upfor_add")
                SearchTracker.logStringEvent("s_8_upfor_add", null)
            }
        } else {
            val message = resources.getString(R.string.analytics_screen_add)
            trackScreen2(message)
            activity?.let {
                SearchTracker.setScreen(requireActivity(), "s_3_add")
                SearchTracker.logStringEvent("s_3_add", null)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Read before setupTitles, because the view exists by now but the helpers below depend on
        // the arguments being valid.
        userId = requireArguments().getString("user")!!
        setupTitles()
        setupBackButton()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * If any of the five titles is missing from the layout, the method returns early and
     * populateChips never runs, leaving the screen without chips.
     */
    private fun setupTitles() {
        val tvSocial = requireView().findViewById<TextView?>(ViewIds.topic_choice_social_title)
        if (tvSocial == null) return
        val tvSports = requireView().findViewById<TextView?>(ViewIds.topic_choice_sports_title)
        if (tvSports == null) return
        val tvCultural = requireView().findViewById<TextView?>(ViewIds.topic_choice_cultural_title)
        if (tvCultural == null) return
        val tvMusic = requireView().findViewById<TextView?>(ViewIds.topic_choice_music_title)
        if (tvMusic == null) return
        val tvCityLife = requireView().findViewById<TextView?>(ViewIds.topic_choice_citylife_title)
        if (tvCityLife == null) return



        tvSocial.text = getString(R.string.category_00_social)
        tvSports.text = getString(R.string.category_01_sports)
        tvCultural.text = getString(R.string.category_02_cultural)
        tvMusic.text = getString(R.string.category_03_music)
        tvCityLife.text = getString(R.string.category_04_city)


        // Clearing the selection makes addFilteredChips add every chip in each category.
        selectedTopics = listOf()
        populateChips(listOf())

    }

    private fun setupBackButton() {
        val backButton = requireView().findViewById(ViewIds.topic_choice_back) as ImageView
        backButton.setOnClickListener {
            requireActivity().onBackPressed()
        }
    }

    private fun setupScrollView() {
        ViewAnimator.showFast(requireContext(), requireView().findViewById(ViewIds.topic_choice_scroll))
    }


    // An empty selection shows every chip; otherwise only the selected topics are added
    private fun addFilteredChips(view: FlexboxLayout?, chips: List<Chip>): Int {
        // Counts only the chips actually added. If addView throws, for example because the
        // container is null under the !! assertion or the chip already has a parent, the exception
        // is sent to Crashlytics and that chip is skipped. For example, with selectedTopics =
        // ["a"] and chips tagged "a" and "b", only "a" is added and the method returns 1.
        var counter = 0
        for (aux in chips) {
            try {
                if (selectedTopics.isEmpty()) {
                    view!!.addView(aux)
                    counter++
                } else if (selectedTopics.contains(aux.tag.toString())) {
                    view!!.addView(aux)
                    counter++
                }
            } catch (e: java.lang.Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }

        return counter
    }

    /**
     * Works in two passes: the first attaches a click listener to every chip, the second adds each
     * category's chips to its layout. It then calls reset and animates the scroll view in.
     */
    private fun populateChips(selectedChips: List<String>) {
        chipsByCategory = TopicUtils.getChipsByCategory(
                requireContext(), selectedChips
        )


        for (key in chipsByCategory.keys) {
            for (chip in chipsByCategory[key]!!) {
                // On a tap, the chip tag is resolved to an emoji, an event type and a description,
                // and all of these go to the listener together with the raw tag.
                chip.setOnClickListener {
                    selectedTag = TopicUtils.getTopicEmoji((it.tag.toString()), requireContext())
                    setEventTypeFromTag(it.tag.toString())
                    val topic = TopicUtils.getTopicDescription(it.tag.toString())

                    listener.onActionSelected(selectedTag, eventType, it.tag.toString(), topic)
                    // Leaves this screen once the choice has been reported.
                    activity?.onBackPressed()

                }
            }
        }
        for (key in chipsByCategory.keys) {
            // The when has no else branch, so a key other than the five listed gets no layout and
            // its chips are never shown.
            when (key) {
                TopicCategory.SOCIAL -> {
                    hideSocialTitleIfEmpty(chipsByCategory[key]!!)

                }
                TopicCategory.SPORT -> {
                    hideSportsTitleIfEmpty(chipsByCategory[key]!!)

                }
                TopicCategory.CULTURAL -> {
                    hideCulturalTitleIfEmpty(chipsByCategory[key]!!)
                }
                TopicCategory.MUSIC -> {
                    hideMusicTitleIfEmpty(chipsByCategory[key]!!)
                }
                TopicCategory.CITY_LIFE -> {
                    hideCityLifeTitleIfEmpty(chipsByCategory[key]!!)

                }
            }
        }

        reset()
        setupScrollView()


    }

    /**
     * Maps the tag's base category to the matching Category; a null base category or any unmatched
     * one gives CUSTOM. For example, a tag whose base category is SPORT yields Category.SPORT.
     */
    private fun setEventTypeFromTag(tag: String) {
        val topicItem = TopicUtils.findBaseCategory(tag)
        if (topicItem != null) {
            when (topicItem) {
                TopicCategory.MUSIC -> {
                    eventType = Category.MUSIC
                }
                TopicCategory.SOCIAL -> {
                    eventType = Category.SOCIAL
                }
                TopicCategory.CULTURAL -> {
                    eventType = Category.CULTURAL
                }
                TopicCategory.SPORT -> {
                    eventType = Category.SPORT
                }
                TopicCategory.CITY_LIFE -> {
                    eventType = Category.CITY_LIFE
                }
                else -> {
                    eventType = Category.CUSTOM
                }
            }
        } else {
            eventType = Category.CUSTOM
        }
    }

    /**
     * Each hide helper fills its flexbox and hides the title when no chip was added; nothing in
     * this class makes a hidden title visible again.
     */
    private fun hideSocialTitleIfEmpty(chips: List<Chip>) {
        if (addFilteredChips(requireView().findViewById(ViewIds.topic_choice_flexbox_social), chips) == 0) {
            val title = requireView().findViewById<TextView>(ViewIds.topic_choice_social_title)
            title.visibility = View.GONE
        }
    }

    private fun hideSportsTitleIfEmpty(chips: List<Chip>) {
        if (addFilteredChips(requireView().findViewById(ViewIds.topic_choice_flexbox_sports), chips) == 0) {
            val title = requireView().findViewById<TextView>(ViewIds.topic_choice_sports_title)
            title.visibility = View.GONE
        }
    }

    private fun hideCulturalTitleIfEmpty(chips: List<Chip>) {
        if (addFilteredChips(requireView().findViewById(ViewIds.topic_choice_flexbox_cultural), chips) == 0) {
            val title = requireView().findViewById<TextView>(ViewIds.topic_choice_cultural_title)
            title.visibility = View.GONE
        }
    }

    private fun hideMusicTitleIfEmpty(chips: List<Chip>) {
        if (addFilteredChips(requireView().findViewById(ViewIds.topic_choice_flexbox_music), chips) == 0) {
            val title = requireView().findViewById<TextView>(ViewIds.topic_choice_music_title)
            title.visibility = View.GONE
        }
    }

    private fun hideCityLifeTitleIfEmpty(chips: List<Chip>) {
        if (addFilteredChips(requireView().findViewById(ViewIds.topic_choice_flexbox_citylife), chips) == 0) {
            val title = requireView().findViewById<TextView>(ViewIds.topic_choice_citylife_title)
            title.visibility = View.GONE
        }
    }
}
