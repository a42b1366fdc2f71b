/*
 * Hosts the screen for editing a user's topic interests, shown as chips grouped under five
 * category headings. onViewCreated reads the user id from the arguments, builds a VelreZaPresenter
 * with a VelreZaRepository and asks it to load topics. The presenter then calls back through the
 * VelreZaView methods to fill each FlexboxLayout, toggle the loader and fade in the scroll
 * content. The save button passes the same id back to the presenter, which collects the checked
 * chips and later calls closeView.
 */
package app.velreza

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.base.AnalyticsFragment
import app.styles.ViewIds
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.chip.Chip
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.ViewAnimator
import com.dornetra.main.MainActivity
import es.melnevio.dornetra.R
import fr.castorflex.android.circularprogressbar.CircularProgressBar

class VelreZaFragment : AnalyticsFragment(), VelreZaView {

    private lateinit var presenter: VelreZaPresenter
    /**
     * Stays empty when the argument is absent, because newInstance stores it only for a non-blank
     * id; with an empty id the presenter shows the loader but starts no load.
     */
    private var userId: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.topic_choice_fragment, container, false)
    }

    override fun onResume() {
        super.onResume()
        logScreenAnalytics()
    }

    /**
     * Logs the screen to the base class tracker and to SearchTracker; the SearchTracker calls are
     * skipped while the fragment has no activity.
     */
    private fun logScreenAnalytics() {
        trackScreen2(getString(R.string.analytics_screen_profile_edit_interests))
        activity?.let {
            SearchTracker.helper.setScreen(it, "s_5_1_edit_interests")
            SearchTracker.helper.logStringEvent("s_5_1_edit_interests", null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        setupCategoryTitles()

        // Read before the presenter is built, because both the initial load and the save listener
        // use this id.
        userId = requireArguments().getString("user_topics_id") ?: ""

        val model = VelreZaRepository()
        val context = requireContext()
        presenter = VelreZaPresenter(this, model, context)
        presenter.loadUserTopics(userId)
        // Listeners are attached only after the presenter exists, since the save click calls into
        // it.
        setupListeners()
    }

    private fun setupListeners() {
        requireView().findViewById<ImageView>(ViewIds.topic_choice_back).setOnClickListener {
            this.activity?.onBackPressed()
        }

        requireView().findViewById<Button>(ViewIds.topic_choice_save_topics).setOnClickListener {
            presenter.saveSelectedTopics(userId)
        }
    }

    /**
     * Requires the host activity to be a MainActivity, whose bottom navigation is hidden while
     * this screen is shown; any other host makes the cast throw.
     */
    private fun setupToolbar() {
        (activity as MainActivity).hideBottomNav()
        requireView().findViewById<TextView>(ViewIds.topic_choice_collapsing_title).text = getString(R.string.profile_interest_empty)
    }

    private fun setupCategoryTitles() {
        requireView().findViewById<TextView>(ViewIds.topic_choice_social_title).text = getString(R.string.category_00_social)
        requireView().findViewById<TextView>(ViewIds.topic_choice_sports_title).text = getString(R.string.category_01_sports)
        requireView().findViewById<TextView>(ViewIds.topic_choice_cultural_title).text = getString(R.string.category_02_cultural)
        requireView().findViewById<TextView>(ViewIds.topic_choice_music_title).text = getString(R.string.category_03_music)
        requireView().findViewById<TextView>(ViewIds.topic_choice_citylife_title).text = getString(R.string.category_04_city)
        requireView().findViewById<Button>(ViewIds.topic_choice_save_topics).text = getString(R.string.btn_save)
    }

    override fun closeView() {
        activity?.onBackPressed()
    }

    /**
     * Each of the five add methods appends to its own category layout without clearing it first.
     */
    override fun addSocialChips(chipList: List<Chip>) {
        addChipsToLayout(view?.findViewById(ViewIds.topic_choice_flexbox_social), chipList)
    }

    override fun addSportChips(chipList: List<Chip>) {
        addChipsToLayout(view?.findViewById(ViewIds.topic_choice_flexbox_sports), chipList)
    }

    override fun addCulturalChips(chipList: List<Chip>) {
        addChipsToLayout(view?.findViewById(ViewIds.topic_choice_flexbox_cultural), chipList)
    }

    override fun addMusicChips(chipList: List<Chip>) {
        addChipsToLayout(view?.findViewById(ViewIds.topic_choice_flexbox_music), chipList)
    }

    override fun addCityLifeChips(chipList: List<Chip>) {
        addChipsToLayout(view?.findViewById(ViewIds.topic_choice_flexbox_citylife), chipList)
    }

    /**
     * Fades in the scroll view only while both the view and the context are present, so a call
     * that arrives after the view is gone does nothing.
     */
    override fun showContent() {
        view?.findViewById<NestedScrollView>(ViewIds.topic_choice_scroll_view)?.let {
            context?.let { ctx ->
                ViewAnimator.showFast(ctx, it)
            }
        }
    }

    /**
     * A null layout, as when the view has been destroyed, turns every addView call into a no-op.
     */
    private fun addChipsToLayout(layout: FlexboxLayout?, chipList: List<Chip>) {
        for (chip in chipList) {
            layout?.addView(chip)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Besides the base reset, hides the loader; the presenter calls this once all chips are in
     * place.
     */
    override fun reset() {
        super<AnalyticsFragment>.reset()
        view?.findViewById<CircularProgressBar>(ViewIds.topic_choice_loader_view)?.visibility = View.GONE
    }

    /**
     * Besides the base hide, shows the loader; the presenter calls this when a load starts.
     */
    override fun hide() {
        super<AnalyticsFragment>.hide()
        view?.findViewById<CircularProgressBar>(ViewIds.topic_choice_loader_view)?.visibility = View.VISIBLE
    }

    companion object {

        /**
         * Stores argsInstance and, only when it is non-blank, the user id under the key that
         * onViewCreated reads.
         */
        fun newInstance(argsInstance: Int, userID: String): VelreZaFragment {
            val args = Bundle().apply {
                putInt("argsInstance", argsInstance)
                if (userID.isNotBlank()) {
                    putString("user_topics_id", userID)
                }
            }

            val fragment = VelreZaFragment().apply {
                arguments = args
            }

            return fragment
        }
    }
}
