/*
 * Shows an edit screen whose field hint carries the current event description, checks the typed
 * text when next is tapped and passes it to NavigationListener.onDescriptionSaved, while the back
 * button calls onDismiss. newInstance packs the arguments, and onViewCreated reads them, focuses
 * the field and wires the buttons through setupClickListeners. setListener must be called before
 * any tap, because the listener is lateinit. When prefs do not allow links, text that contains a
 * protocol or a domain suffix opens a dialog instead of being saved. That dialog only rewrites the
 * field, so the user has to tap next again to save.
 */
package app.event.community

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.base.AnalyticsFragment
import app.online.NavigationListener
import com.dornetra.Utils.PrefsHelper
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.ShareHelper
import com.dornetra.Utils.UrlTextUtils
import com.dornetra.customViews.TextViewWithBorder
import es.melnevio.dornetra.R
import app.styles.ViewIds

/**
 * Edits the description of an existing event and returns the text through
 * NavigationListener.onDescriptionSaved. It reuses the layout of InfoEventFragment.
 */
class DescriptionFragment : AnalyticsFragment() {

    /**
     * lateinit, so a tap on next or back before setListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: NavigationListener

    companion object {
        fun newInstance(description: String?, isInvitation: Boolean): DescriptionFragment {
            val args = Bundle().apply {
                // A null or blank description is not stored, so onViewCreated falls back to the
                // details_info_empty hint; for example, "  " puts no "description" key in the
                // bundle.
                description?.takeIf(String::isNotBlank)?.let {
                    putString("description", it)
                }
                putBoolean("args_is_invitation", isInvitation)
            }
            return DescriptionFragment().apply { arguments = args }
        }
    }

    // Setter for the listener
    fun setListener(listener: NavigationListener) {
        this.listener = listener
    }

    private fun setupClickListeners() {

        requireView().findViewById<FrameLayout?>(ViewIds.nextButton).setOnClickListener {

            // The tap vibrates only outside the active flow.
            if (!isInvitation())
                context?.let {
                    ShareHelper.vibrate(it)
                }

            // The flag is written before validation, so it is set even when the field is empty and
            // only the error is shown.
            PrefsHelper.instance.put(  prefs, key =  "from_created_event", true)

            if (!requireView().findViewById<TextViewWithBorder>(ViewIds.descriptionField).isDescriptionEmpty()) {

                val description = if (requireView().findViewById<TextViewWithBorder>(ViewIds.descriptionField).isDescriptionEmpty())
                    resources.getString(R.string.user_info)
                else
                    requireView().findViewById<TextViewWithBorder>(ViewIds.descriptionField).descriptionText

                // When allowLinks is true, the URL check is skipped and any non-empty text is
                // saved as typed.
                val allowLinks = prefs.getBoolean("allowLinksOnCreatePlan", false)

                if (allowLinks) {
                    listener.onDescriptionSaved(description)
                    return@setOnClickListener
                }

                // A negative index means no protocol was found; the pair from findDomainSuffix is
                // read the same way through its first value.
                val indexLink = UrlTextUtils.findProtocolIndex(description)

                // The domain lookup only runs when no protocol was found
                if (indexLink < 0 && UrlTextUtils.findDomainSuffix(description).first < 0) {
                    listener.onDescriptionSaved(description)
                } else {

                    SearchTracker.helper.logStringEvent(
                        "popup_link_show",
                        null)

                    // The dialog receives the text after UrlTextUtils.stripUrl, not the text the
                    // user typed.
                    val strip = UrlTextUtils.stripUrl(description)

                    buildLinkDialog(strip).show()
                }
            } else
                requireView().findViewById<TextViewWithBorder>(ViewIds.descriptionField).showError()

        }

        requireView().findViewById<View>(ViewIds.backButton).setOnClickListener {
            listener.onDismiss()
        }

        requireView().findViewById<TextViewWithBorder>(ViewIds.descriptionField).setOnClickListener {
            // A tap on the field refocuses it and raises the keyboard again, which covers the case
            // where the keyboard was dismissed while the screen stayed open.
            requireView().findViewById<TextViewWithBorder>(ViewIds.descriptionField).focusDescription()
            activity?.let {
                UrlTextUtils.showKeyboard(it)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_info_event, container, false)
        return root
    }

    override fun onPause() {
        super.onPause()

        // Hides the keyboard each time the fragment leaves the foreground, the counterpart of the
        // delayed show in onViewCreated.
        activity?.let {
            UrlTextUtils.hideKeyboard(it)
        }

    }

    override fun onResume() {
        super.onResume()

        // The invitation flag picks which pair of analytics names is reported: the upfor names for
        // invitations and the plain add-what names otherwise.
        if (isInvitation()) {

            val screen = resources.getString(R.string.analytics_screen_upfor_add_what)
            trackScreen2(screen)

            activity?.let {

                SearchTracker.helper.setScreen(it, "s_8_3_upfor_what")
                SearchTracker.helper.logStringEvent(
                    "s_8_3_upfor_what",
                    null
                )

            }

        } else {

            val screen = resources.getString(R.string.analytics_screen_add_what)
            trackScreen2(screen)

            activity?.let {

                SearchTracker.helper.setScreen( it, "s_3_3_what")
                SearchTracker.helper.logStringEvent(
                    "s_3_3_what",
                    null
                )

            }

        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val done = requireView().findViewById<TextView>(ViewIds.descriptionLabel)

        // The shared layout's label is set to the save text here, because this screen only saves
        // and never moves on to a next step.
        done.text = getString(R.string.edit_event_save)

        // Show the current description, if any, as the hint
        requireView().findViewById<TextViewWithBorder>(ViewIds.descriptionField).textHint = arguments?.getString("description") ?: getString(R.string.details_info_empty)

        setupClickListeners()


        requireView().findViewById<TextViewWithBorder>(ViewIds.descriptionField).focusDescription()

        val runnable: Runnable = object : Runnable {
            override fun run() {
                activity?.let {
                    UrlTextUtils.showKeyboard(it)
                }
            }
        }
        // The field is focused at once, but the keyboard is requested 350 ms later on the main
        // looper; activity?.let skips the request if the fragment has been detached by then.
        Handler(Looper.getMainLooper()).postDelayed(runnable, 350.toLong())

    }

    /**
     * Builds the link warning dialog without showing it, using a custom view for the title and the
     * text; the caller calls show() on the result.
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

                    // The positive button replaces the field text with the stripped string and
                    // passes its length to setDescriptionSelectionText. It saves nothing, so the
                    // next tap on next checks the new text again.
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

}
