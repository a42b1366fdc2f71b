/*
 * Drives the description step for creating, editing and inviting to an event, all on the
 * fragment_info_event layout. onViewCreated uses isEdit() and isInvitation() to pick a mode and,
 * in the create and invitation modes, builds an EventCreatePresenter with this fragment as its
 * EventShareView. A tap on next checks the field and, where links are not allowed, opens a dialog
 * for text that holds a URL. Otherwise submitDescription either hands the text to
 * InfoEventListener in edit mode or passes it to the presenter. The EventShareView overrides
 * forward to the listener, and some of them log the privacy level first.
 */
package app.event.community

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProviders
import app.base.AnalyticsFragment
import app.online.EditorStateViewModel
import app.online.SessionViewModel
import app.event.model.PrivacyLevel
import app.event.Event
import com.dornetra.Utils.PrefsHelper
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.ShareHelper
import com.dornetra.Utils.UrlTextUtils
import com.dornetra.customViews.TextViewWithBorder
import com.dornetra.main.MainActivity
import es.melnevio.dornetra.R
import app.styles.ViewIds

class InfoEventFragment : AnalyticsFragment(), EventShareView {

    /**
     * lateinit, so setListener has to run before any button tap or EventShareView callback.
     */
    private lateinit var listener: InfoEventListener
    /**
     * Set only in create mode; while it is null, trackPrivacy falls back to PUBLIC.
     */
    private var viewModel: EditorStateViewModel? = null
    /**
     * Set only when isInvitation() is true; submitDescription needs it on the invitation path.
     */
    private var proViewModel: SessionViewModel? = null
    /**
     * lateinit and left unset when isEdit() is true and isInvitation() is false; submitDescription
     * never reaches it in that case.
     */
    private lateinit var presenter: EventCreatePresenter

    /**
     * Callbacks to the host. onDescriptionSaved serves edit mode, onBack serves the back button,
     * and each of the others is reached from one EventShareView override below.
     */
    interface InfoEventListener {
        fun onBack()
        fun onPublish()
        fun onNext()
        fun onDescriptionSaved(description: String)
        
        fun onEventCreated(event: Event)
        fun onCancel()
        fun onFinish()
        
        fun onEventUpdated(event: Event)
    }

    companion object {
        /**
         * Each value goes under its own key. infoEvent is the text placed in the field in edit
         * mode; an empty string leaves the field as it is.
         */
        fun newInstance(instance: Int, isEdit: Boolean, infoEvent: String, isInvitation: Boolean, isFromCommunity:Boolean, isFromPrivateCommunity:Boolean,  privateCommunityID: String, userProID: String, isFromGroup: Boolean): InfoEventFragment {
            val args = Bundle().apply {
                putInt("argsInstance", instance)
                putBoolean("args_is_edit", isEdit)
                putBoolean("args_is_invitation", isInvitation)
                putBoolean("args_is_from_community", isFromCommunity)
                putBoolean("args_is_from_group", isFromGroup)
                putBoolean("args_is_from_private_community", isFromPrivateCommunity)
                putString("args_is_edit_info", infoEvent)
                putString("args_private_community_id", privateCommunityID)
                putString("args_private_community_user_pro_id", userProID)
            }
            return InfoEventFragment().apply { arguments = args }
        }
    }

    // Setter for the listener
    fun setListener(listener: InfoEventListener) {
        this.listener = listener
    }

    private fun setupClickListeners() {

        // Submit: hides the keyboard, vibrates and sets the
        // "from_created_event" flag. Then it checks that the text is not empty and, unless links
        // are allowed, that it holds no URL.
        requireView().findViewById<FrameLayout?>(ViewIds.nextButton).setOnClickListener {

            activity?.let {
                UrlTextUtils.hideKeyboard(it)
            }

            context?.let {
                ShareHelper.vibrate(it)
            }

            // Written before the field is checked, so the flag is set even when the error is shown
            // afterwards.
            PrefsHelper.instance.put(  prefs, key =  "from_created_event", true)

            if (requireView().findViewById<TextViewWithBorder>(ViewIds.descriptionField) != null) {

                if (requireView().findViewById<TextViewWithBorder>(ViewIds.descriptionField).isDescriptionEmpty())
                    requireView().findViewById<TextViewWithBorder>(ViewIds.descriptionField).showError()
                else {

                    val text = requireView().findViewById<TextViewWithBorder>(ViewIds.descriptionField).descriptionText

                    // When allowLinks is true, the URL check is skipped and submitDescription runs
                    // directly.
                    val allowLinks = prefs.getBoolean("allowLinksOnCreatePlan", false)

                    if (allowLinks) {
                        submitDescription()
                        return@setOnClickListener
                    }

                    // The domain lookup is the second half of the && condition, so it only matters
                    // when findProtocolIndex returns a negative index.
                    val indexLink = UrlTextUtils.findProtocolIndex(text)

                    // The domain lookup only runs when no protocol was found
                    if (indexLink < 0 && UrlTextUtils.findDomainSuffix(text).first < 0) {
                        submitDescription()
                    } else {

                        SearchTracker.helper.logStringEvent(
                            "popup_link_show",
                            null)

                        // The dialog gets the stripped text. Accepting it replaces the field but
                        // submits nothing, so the user has to tap next again.
                        val strip = UrlTextUtils.stripUrl(text)

                        buildLinkDialog(strip).show()
                    }
                }

            }

        }

        requireView().findViewById<View>(ViewIds.backButton).setOnClickListener {
            listener?.onBack()
        }

        requireView().findViewById<TextViewWithBorder>(ViewIds.descriptionField).setOnClickListener {
            requireView().findViewById<TextViewWithBorder>(ViewIds.descriptionField).focusDescription()
            UrlTextUtils.showKeyboard(requireActivity())
        }
    }

    /**
     * showLoading moves on through onPublish, showError through onNext and dismiss through
     * onFinish. Each of the three first calls trackPrivacy, so the publish event is logged before
     * the host reacts.
     */
    override fun showLoading() {
        trackPrivacy()
        listener.onPublish()
    }

    override fun hideLoading() {
        // hideLoading only forwards to onCancel and logs nothing.
        listener.onCancel()
    }

    override fun showError() {
        trackPrivacy()
        listener.onNext()
    }

    override fun showEventDetails(event: Event) {
        listener.onEventCreated(event)
    }

    override fun dismiss() {
        this.trackPrivacy()
        listener.onFinish()
    }

    override fun updateEvent(event: Event?) {
        // A null event is ignored, and onEventUpdated is not called.
        event?.let {
            listener.onEventUpdated(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_info_event, container, false)
        return root
    }

    override fun onPause() {
        super.onPause()

        activity?.let {
            UrlTextUtils.hideKeyboard(it)
        }

    }

    override fun onResume() {
        super.onResume()

        // Invitations report the upfor screen names; every other case, edit mode included, reports
        // the add-what names.
        if (isInvitation()) {

            val screen = resources.getString(R.string.analytics_screen_upfor_add_what)
            trackScreen2(screen)

            activity?.let {

                SearchTracker.helper.setScreen(requireActivity(), "s_8_3_upfor_what")
                SearchTracker.helper.logStringEvent(
                    "s_8_3_upfor_what",
                    null)

            }

        } else {

            val screen = resources.getString(R.string.analytics_screen_add_what)
            trackScreen2(screen)

            activity?.let {

                SearchTracker.helper.setScreen(requireActivity(), "s_3_3_what")
                SearchTracker.helper.logStringEvent(
                    "s_3_3_what",
                    null)

            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? MainActivity)?.hideBottomNav()

        // ADJUST_RESIZE makes the activity window resize for the soft keyboard instead of letting
        // the keyboard cover the content.
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )

        requireView().findViewById<TextViewWithBorder>(ViewIds.descriptionField).focusDescription()

        val runnable: Runnable = object : Runnable {
            override fun run() {
                activity?.let {
                    UrlTextUtils.showKeyboard(it)
                }
            }
        }
        // The field is focused at once and the keyboard is requested 350 ms later; activity?.let
        // skips the request if the fragment has been detached by then.
        Handler(Looper.getMainLooper()).postDelayed(runnable, 350.toLong())



        // Edit mode removes the back button with GONE, so it takes no space; the create and
        // invitation modes show it.
        val hideBack = if (isEdit()) View.GONE else View.VISIBLE

        requireView().findViewById<View>(ViewIds.backButton).setVisibility(hideBack)



        // There are three modes. Create, where neither flag is set, takes the EditorStateViewModel
        // scoped to the activity, so its state is shared with other fragments of that activity.
        // Invitation takes the activity-scoped SessionViewModel. Edit only relabels the button
        // with the save text and builds no presenter.
        if (!isEdit() && !isInvitation()) {

            viewModel = ViewModelProviders.of(requireActivity()).get(EditorStateViewModel::class.java)

            presenter = EventCreatePresenter(
                view = this,
                model = EventCommunityPoster(repository),
                viewModel = viewModel,
                context = requireContext())

        } else if (isInvitation()){

            proViewModel = ViewModelProviders.of(requireActivity()).get(SessionViewModel::class.java)

            presenter = EventCreatePresenter(
                view = this,
                model = EventCommunityPoster(repository),
                viewModel = viewModel,
                context = requireContext())

        } else {
            val done = requireView().findViewById<TextView>(ViewIds.descriptionLabel)

            done.text = getString(R.string.edit_event_save)

        }

        setupClickListeners()

        // In edit mode, a non-empty infoEvent is put into the field as real text, unlike
        // DescriptionFragment, which shows it as a hint. With an empty string, or outside edit
        // mode, the field keeps what it had.
        val hasInfo = requireArguments().getString("args_is_edit_info")!!.length > 0

        if (hasInfo && isEdit() && requireView().findViewById<TextViewWithBorder>(ViewIds.descriptionField) != null)
            requireView().findViewById<TextViewWithBorder?>(ViewIds.descriptionField)
                .descriptionText = requireArguments().getString("args_is_edit_info") ?: ""

    }

    /**
     * Builds the link warning dialog without showing it; the caller calls show() on the result.
     */
    private fun buildLinkDialog(linkDes: String) = AlertDialog.Builder(requireContext()).apply {
        val ib = layoutInflater.inflate(R.layout.dialog_title_description_custom, null)

        val title = ib.findViewById<TextView>(ViewIds.customDialogTitle)
        title.text = getString(R.string.message_chat_url_title)
        val text = ib.findViewById<TextView>(ViewIds.customDialogDescription)
        text.text = getString(R.string.message_chat_url_text)
        setView(ib)

        setPositiveButton(
            R.string.message_chat_url_cta,
            object : DialogInterface.OnClickListener {
                override fun onClick(p0: DialogInterface?, p1: Int) {

                    // The positive button swaps in the stripped text and passes its length to
                    // setDescriptionSelectionText, then closes the dialog.
                    requireView().findViewById<TextViewWithBorder>(ViewIds.descriptionField)
                        .descriptionText = linkDes


                    requireView().findViewById<TextViewWithBorder>(ViewIds.descriptionField)
                        .setDescriptionSelectionText(linkDes.length)

                    p0?.dismiss()
                }
            })


    }.create()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Maps the privacy level to an analytics event name. With no viewModel, as in edit or
     * invitation mode, the level defaults to PUBLIC and "add_publish" is logged. GROUP shares
     * "add_publish_private" with PRIVATE, and any other level logs nothing.
     */
    private fun trackPrivacy() {

        val privacy = viewModel?.privacyLevel ?: PrivacyLevel.PUBLIC

        when (privacy) {

            PrivacyLevel.PUBLIC -> {
                SearchTracker.helper.logStringEvent(
                    "add_publish",
                    null)
            }
            PrivacyLevel.PRIVATE -> {
                SearchTracker.helper.logStringEvent(
                    "add_publish_private",
                    null)
            }
            PrivacyLevel.FRIENDS -> {
                SearchTracker.helper.logStringEvent(
                    "add_publish_friends",
                    null)
            }
            PrivacyLevel.GROUP -> {
                SearchTracker.helper.logStringEvent(
                    "add_publish_private",
                    null)

            }
            else -> null

        }
    }

    /**
     * Reads the field again and repeats the emptiness check. Edit is tested before invitation, so
     * a screen that is both goes to the listener, and only plain create calls createEvent with the
     * community and group arguments.
     */
    private fun submitDescription() {

        val description = requireView().findViewById<TextViewWithBorder>(ViewIds.descriptionField).descriptionText

        if (description.isNotEmpty()) {
            if (isEdit())
                listener.onDescriptionSaved(description)
            else if (isInvitation())
                // onViewCreated sets proViewModel whenever isInvitation() is true, so the !! holds
                // on this path.
                presenter.updateInvitationDescription(description, proViewModel!!)
            else
                presenter.createEvent(description, isFromCommunity(), isFromPrivateCommunity(), getPrivateCommunityId(), getUserProId(), isFromGroup())

        } else {
            requireView().findViewById<TextViewWithBorder>(ViewIds.descriptionField).showError()
        }
    }
}
