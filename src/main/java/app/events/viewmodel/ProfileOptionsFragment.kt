/*
 * Shows a settings screen whose rows each report a tap to a ProfileOptionsListener that the host
 * passes in through setListener. The layout is inflated in onCreateView, and onViewCreated then
 * titles the toolbar and attaches all click handlers. A CSV row is made visible and clickable only
 * when the signed-in user's uid equals a string resource. The toolbar's back arrow goes to the
 * activity's back handling, and newInstance stores one Int argument under "argsInstance".
 */
package app.events.viewmodel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.firebase.auth.FirebaseAuth
import com.dornetra.customViews.CustomToolbar
import app.base.AnalyticsFragment
import app.styles.ViewIds
import es.melnevio.dornetra.R

class ProfileOptionsFragment() : AnalyticsFragment(), CustomToolbar.OnBackArrowClickListener {

    /**
     * This is lateinit, so a row tapped before setListener runs throws
     * UninitializedPropertyAccessException when getListener reads it.
     */
    private lateinit var listener: ProfileOptionsListener

    /**
     * The host implements one callback for each option row, and the fragment only reports taps to
     * it.
     */
    interface ProfileOptionsListener {
        fun onLogoutClicked()
        fun onEditProfileClicked()
        fun onInterestsClicked()
        fun onNotificationsClicked()
        fun onPrivacyClicked()
        fun onHelpClicked()
        fun onAboutClicked()
        fun onCsvImportClicked()
    }

    private fun getListener(): ProfileOptionsListener {
        return listener
    }
    fun setListener(listener: ProfileOptionsListener) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile_options, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Handlers are attached here, not in onCreateView, because setupClickListeners looks rows
        // up through requireView, which throws until the view exists.
        setupClickListeners()
        requireView().findViewById<CustomToolbar>(ViewIds.toolbar).setTitle(getString(R.string.profilesettings_header))
    }

    private fun setupClickListeners() {
        requireView().findViewById<CustomToolbar>(ViewIds.toolbar).setListener(this)
        requireView().findViewById<LinearLayout>(ViewIds.layout_back).setOnClickListener{
            // The layout_back row reports a logout.
            getListener().onLogoutClicked()
        }
        requireView().findViewById<LinearLayout>(ViewIds.layout_settings_one).setOnClickListener{
            getListener().onEditProfileClicked()
        }
        requireView().findViewById<LinearLayout>(ViewIds.layout_settings_two).setOnClickListener{
            getListener().onInterestsClicked()
        }
        requireView().findViewById<LinearLayout>(ViewIds.layout_settings_four).setOnClickListener{
            // Rows are routed by id, not by position: layout_settings_four reports privacy and
            // layout_settings_three reports notifications.
            getListener().onPrivacyClicked()
        }
        requireView().findViewById<LinearLayout>(ViewIds.layout_settings_three).setOnClickListener{
            getListener().onNotificationsClicked()
        }
        requireView().findViewById<LinearLayout>(ViewIds.layout_settings_five).setOnClickListener{
            getListener().onHelpClicked()
        }
        requireView().findViewById<LinearLayout>(ViewIds.layout_settings_six).setOnClickListener{
            getListener().onAboutClicked()
        }

        // The CSV export entry is only shown for the configured profile
        if (FirebaseAuth.getInstance().currentUser!!.uid == resources.getString(R.string.barcelona_profile_id)) {
            with(requireView().findViewById<LinearLayout>(ViewIds.layout_csv)) {
                visibility = View.VISIBLE
                setOnClickListener {
                    getListener().onCsvImportClicked()
                }
            }
        }
    }

    override fun onBackClick() {
        // The !! throws if the fragment is no longer attached to an activity.
        activity!!.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        fun newInstance(args: Int): ProfileOptionsFragment {
            val fragment = ProfileOptionsFragment()
            val bundle = Bundle()
            // The Int is kept in the fragment's arguments under the key "argsInstance".
            bundle.putInt("argsInstance", args)
            fragment.arguments = bundle
            return fragment
        }
    }
}
