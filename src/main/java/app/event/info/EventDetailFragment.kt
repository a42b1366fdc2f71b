/*
 * Hosts the detail screen of one event as two pages in a tabbed view pager: an info page and a
 * chat page. Around them it adds a join button, a share sheet and an options panel. The child
 * fragments call back through the listener interfaces it implements, mainly showEvent,
 * setLoadingVisible and setSelected. These fill the event, joined and owner fields, which then
 * decide the title, the selected tab, the join button, the bottom frame and which options appear.
 * User actions go to EventDetailPresenter, to MainActivity or to the host's Listener. Image
 * sharing captures a preview view, saves and uploads it to Firebase Storage, then shares a dynamic
 * link built from its download URL.
 */
package app.event.info

import android.Manifest
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.gms.tasks.Task
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.Language
import com.dornetra.Utils.PlanStyles
import com.dornetra.Utils.ShareHelper as ShareUtils
import com.dornetra.Utils.ViewAnimator
import com.dornetra.main.MainActivity
import com.dornetra.webcontainer.WebActivity

import app.base.AnalyticsFragment
import app.agenda.presenter.EventChatFragment
import app.agenda.presenter.OfficialEventInfoFragment
import app.editions.ShareBottomSheet
import app.event.Event
import app.event.Group
import app.data.firestore.FirebaseFirestoreService
import app.share.ShareHelper
import meetup.model.Category
import model.EventShareModel

import es.melnevio.dornetra.R

import fr.castorflex.android.circularprogressbar.CircularProgressBar

import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

import kotlinx.android.synthetic.main.activity_events_info.*

class EventDetailFragment : AnalyticsFragment(), OfficialEventInfoFragment.Listener, OfficialEventInfoFragment.EventInfoListener, EventChatFragment.ChatActionListener {

    // Inflated once in onCreate and reused on every opening of the options panel, so its listeners
    // and visibilities are set again each time by setupOptionsButtons.
    private lateinit var optionsView: View
    // Written only through setLoadingVisible and the leave action; it drives the join button's
    // checked state, whether the leave option is offered and how refreshBottomFrame animates.
    private var joined = false
    // Set from the child's setSelected call; when true the report option is hidden and the edit
    // option is shown instead, and the leave option is never offered.
    private var owner = false
    // Stays null until showEvent runs, so sharing, refreshing, the title and the bottom frame all
    // do nothing or show empty text before then.
    private var event: Event? = null
    private lateinit var eventInfoFragment: OfficialEventInfoFragment
    private lateinit var conversationFragment: EventChatFragment
    // Taken from the arguments in onCreate and replaced by loadEvent; ids starting with
    // "third_party_" are joined through a separate presenter call.
    private var eventId = ""
    // Tab index to select once the event arrives; showEvent resets it to -1 after selecting, so
    // the jump happens only once. A missing argument reads as 0.
    private var pageToOpen = -1
    // Only the first colour list is used here, as the join button's border; onCreate fills it with
    // the social category colours and showEvent replaces it with the event's own category colours.
    private lateinit var defaultColor: Pair<ColorStateList, ColorStateList>
    // Created once in onCreate; its listener is rebound with the current event each time
    // openShareSheet runs.
    private var shareSheet: ShareBottomSheet? = null
    private var listener: Listener? = null
    private lateinit var presenter: EventDetailPresenter
    private val language: String = Language.getCurrentLanguage()
    // Order fixes the pages: index 0 is the info page and index 1 the chat page. Tab titles,
    // onFrameClicked and onResume all rely on that order.
    private val fragments: MutableList<Fragment> = mutableListOf()


    // Callbacks to whoever hosts this fragment; every call is skipped while no listener has been
    // set through setListener.
    interface Listener {
        fun onResumed()
        fun onViewDestroyed()
        fun onEventLoaded(event: Event)
        fun onEditRequested(eventId: String)
        fun onEventShared(eventShareModel: EventShareModel)
        fun onEventLeft(event: Event)
        fun onUsersReported(
            strings: List<String>,
            trigger: Boolean,
            reportBundle: Bundle,
            event: Event?
        )

        fun onUserReported(s: String, trigger: Boolean, reportBundle: Bundle?)
        fun reportEvent(key: String, bundle: Bundle)
        fun onCovidBadgeClicked()
        fun onOptionSelected(option: Int, groupId: String)
        fun onImageSelected(url: Uri)
    }

    // Everything built here must exist before onViewCreated, because the pager adapter there is
    // given the fragments list filled at the end of this method.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        defaultColor = PlanStyles.helper.getPlanColors(Category.SOCIAL, requireContext())

        shareSheet = ShareBottomSheet.newInstance()

        // A null activity fails the type check, so the bottom navigation is hidden only when the
        // host is a MainActivity.
        activity.let { if (it is MainActivity) it.hideBottomNav() }

        presenter = EventDetailPresenter(this, requireContext())

        // With an empty id the activity is asked to go back, but the rest of onCreate still runs,
        // so both child fragments are still created, with the empty id.
        eventId = arguments?.getString("eventId") ?: ""
        pageToOpen = arguments?.getInt("pageToOpen", 0) ?: 0
        optionsView = LayoutInflater.from(context).inflate(R.layout.layout_options_event, null)
        if (eventId == "") {
            activity?.onBackPressed()
        }


        // Only newInstance stores a whole event; after newInstanceWithId this is null and the info
        // page starts empty until it loads the event itself.
        val event: Event? = this@EventDetailFragment.arguments?.getSerializable("event") as? Event
        eventInfoFragment =
            if (event == null) OfficialEventInfoFragment.newInstance() else OfficialEventInfoFragment.newInstanceWithEvent(event)
        eventInfoFragment.setListener(this)
        conversationFragment = EventChatFragment.newInstance(eventId)
        conversationFragment.setListener2(this)
        // The info page is added before the chat page, which gives the tab positions used
        // elsewhere.
        fragments.add(eventInfoFragment)
        fragments.add(conversationFragment)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.activity_events_info, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        listener?.onViewDestroyed()
    }


    // Both child presenters are released on every pause, and any exception from releasing is
    // ignored so that pausing always completes.
    override fun onPause() {
        super.onPause()
        try {
            eventInfoFragment.releasePresenter()
            conversationFragment.releasePresenter()
        } catch (ex: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        // Note the inverted names: hide() shows the info loading overlay and reset() removes it.
        // With no event yet, the info tab keeps its loading overlay, while the chat tab clears it
        // and shows an empty title.
        val eventToShow = event
        if (eventToShow == null) {
            if (events_info_viewpager.currentItem == 0) {
                hide()
            } else {
                reset()
                updateTitle()
            }
        } else {
            reset()
            updateTitle()
        }
        // Reapplies the stored joined state with didReport false, so the bottom frame is refreshed
        // at once rather than after the 2 second delay.
        setLoadingVisible(joined, false)
        events_info_join_chat_button.setCheckedWithBorder(joined, defaultColor.first)

        // Listeners are rebound on every resume, which also restores the join button's listener
        // after setupJoinButton cleared it on a previous join.
        bindClickListeners()
        listener?.onResumed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        events_info_join_chat_button.setCheckedText(getString(R.string.event_joined))
        events_info_join_chat_button.setUnCheckedText(getString(R.string.discover_join_community))
        // Starts unchecked; the real joined state is applied later in onResume and showEvent.
        events_info_join_chat_button.setCheckedWithBorder(false, defaultColor.first)


        events_info_viewpager.adapter = EventPagerAdapter(this, fragments)
        events_info_tablayout.setTabTextColors(
            ContextCompat.getColorStateList(
                requireContext(),
                R.color.generic_black_text
            )
        )
        // Position 0 is titled as the info tab and any other position as the chat tab. Each
        // configured tab also moves the pager to that tab's position with smooth scrolling.
        val mutator =
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                tab.text =
                    if (position == 0) getString(R.string._info) else getString(R.string._chat)
                events_info_viewpager.setCurrentItem(tab.position, true)
            }
        TabLayoutMediator(events_info_tablayout, events_info_viewpager, mutator).attach()
        // A limit of 2 keeps both pages alive off screen, so the chat page keeps its state while
        // the info page is shown.
        events_info_viewpager.offscreenPageLimit = 2
    }

    // Hands the already loaded event to the host again, but only when its id equals the given id;
    // with no event loaded nothing happens.
    fun refreshEventIfMatches(eventId: String) {
        if (event != null && event!!.id == eventId) {
            event?.let { listener?.onEventLoaded(it) }
        }
    }

    // Points both child fragments at a new event id; the event field keeps the old event until the
    // info page calls showEvent.
    fun loadEvent(eventId: String) {
        this.eventId = eventId

        eventInfoFragment.loadEvent(eventId)
        conversationFragment.loadEvent(eventId)
    }

    fun notifyEventShared(eventShareModel: EventShareModel) {
        listener?.onEventShared(eventShareModel)
    }

    override fun getCurrentEventId(): String {
        return eventId
    }


    override fun onClose() {
        activity?.onBackPressed()
    }

    // Selects the second tab, the chat page; skipped when the tab view is gone.
    override fun onFrameClicked() {
        if (events_info_tablayout != null) {
            events_info_tablayout.getTabAt(1)?.select()
        }
    }

    override fun onCovidBadgeClicked() {
        listener?.onCovidBadgeClicked()
    }

    // The info page's own join button, invite button and leave option hand on to this plan detail.
    override fun onOpenChat(eventId: String, chatType: Int) {
        // Both arguments are ignored; any request to open the chat only switches to the chat tab.
        onFrameClicked()
    }

    override fun onEventJoined(event: Event) {
        listener?.onEventLoaded(event)
    }

    // The invitation goes through MainActivity.inviteUsers only when the host is a MainActivity;
    // extras is not passed on.
    override fun shareWithUsers(assistants: List<String>, message: Boolean, extras: Bundle, event: Event?) {
        (activity as? MainActivity)?.inviteUsers(assistants, message, event)
    }

    // Passes the event to the host through onEventLeft.
    override fun share(event: Event) {
        listener?.onEventLeft(event)
    }

    // The flag is stored as owner and read the next time the options panel is built.
    override fun setSelected(isJoined: Boolean) {
        this.owner = isJoined
    }

    // The outer loading view doubles as a busy flag: the action runs only while it is gone, and
    // showing it blocks repeat presses. After 250 ms, MainActivity.shareEvent is called with the
    // same flags as onFacebookShare in the share sheet. Its completion hides the loading view and
    // tracks the share.
    override fun onBackClicked() {
        if (events_info_loading != null && events_info_loading.visibility == View.GONE) {
            showLoading()
            val event = event
            if (event != null) {
                (activity as? MainActivity)?.let { mainActivity ->
                    Handler(Looper.getMainLooper()).postDelayed({
                        mainActivity.shareEvent(event, false, true, false, false) {
                            events_info_loading?.visibility = View.GONE
                            presenter.trackShare()
                        }
                    }, 250L)
                }
            }
        }
    }

    // Same guard and 250 ms delay as onBackClicked, but with the flags that onMessageShare in the
    // share sheet uses.
    override fun onShareClicked() {
        if (events_info_loading != null && events_info_loading.visibility == View.GONE) {
            showLoading()
            val event = event
            if (event != null) {
                (activity as? MainActivity)?.let { mainActivity ->
                    Handler(Looper.getMainLooper()).postDelayed({
                        mainActivity.shareEvent(event, true, false, false, false) {
                            events_info_loading?.visibility = View.GONE
                            presenter.trackShare()
                        }
                    }, 250L)
                }
            }
        }
    }

    override fun showLoading() {
        events_info_loading?.visibility = View.VISIBLE
    }


    // Stores show as the joined state even when the view is gone, then checks the join button.
    // With didReport true, for example after a join from setupJoinButton, the bottom frame is
    // refreshed only after 2000 ms. Otherwise it is refreshed at once.
    override fun setLoadingVisible(
        show: Boolean,
        didReport: Boolean
    ) {
        joined = show
        if (events_info_join_chat_button != null) {
            events_info_join_chat_button.setChecked(show)

            if (didReport) {
                Handler(Looper.getMainLooper()).postDelayed({ refreshBottomFrame() }, 2000)
            } else {
                refreshBottomFrame()
            }
        }
    }


    // Every option follows the same order: show the sheet's loading, lock the sheet, start the
    // work, then hide the loading, unlock and dismiss when the work completes. The exception is
    // onMoreShare, whose sheet is closed later by hideLoadingAndDismiss from the upload flow.
    private fun prepareShareSheet(event: Event) {
        // The activity is captured once here; when the host is not a MainActivity it is null and
        // the link, message, email and Facebook options skip the shareEvent call.
        val activity = getActivity() as? MainActivity
        shareSheet?.setListener(object : ShareBottomSheet.ShareListener {
            override fun onDismiss() {
            }

            override fun onMoreShare() {
                shareSheet?.showLoading()
                shareSheet?.setLocked(true)
                shareEventImage()
            }

            override fun onCopyLink() {
                shareSheet?.showLoading()
                shareSheet?.setLocked(true)
                // Flags (false, false, false, true) select copying the link; a long toast confirms
                // the copy once shareEvent completes.
                activity?.shareEvent(event, false, false, false, true) {
                    shareSheet?.hideLoading()
                    Toast.makeText(
                        activity,
                        getString(R.string.share_event_11_2_link_copied),
                        Toast.LENGTH_LONG
                    ).show()
                    shareSheet?.setLocked(false)
                    shareSheet?.dismiss()
                }
            }

            override fun onMessageShare() {
                shareSheet?.showLoading()
                shareSheet?.setLocked(true)
                activity?.shareEvent(event, true, false, false, false) {
                    shareSheet?.hideLoading()
                    shareSheet?.setLocked(false)
                    shareSheet?.dismiss()
                }
            }

            override fun onEmailShare() {
                shareSheet?.showLoading()
                shareSheet?.setLocked(true)
                activity?.shareEvent(event, false, false, true, false) {
                    shareSheet?.hideLoading()
                    shareSheet?.setLocked(false)
                    shareSheet?.dismiss()
                }
            }

            override fun onFacebookShare() {
                shareSheet?.showLoading()
                shareSheet?.setLocked(true)
                activity?.shareEvent(event, false, true, false, false) {
                    shareSheet?.hideLoading()
                    shareSheet?.setLocked(false)
                    shareSheet?.dismiss()
                }
            }

            // Posting to a group goes through the presenter rather than MainActivity; on
            // completion the host is told option 2 with the group id.
            override fun onGroupSelected(group: Group) {
                shareSheet?.showLoading()
                shareSheet?.setLocked(true)
                presenter.postEventToGroup(
                    event,
                    group
                ) {
                    shareSheet?.hideLoading()
                    shareSheet?.setLocked(false)
                    shareSheet?.dismiss()
                    listener?.onOptionSelected(2, group.groupId)
                }
            }
        })
    }

    private fun showOverlayFrame() {
        if (events_info_options_container != null) ViewAnimator.showFast(requireContext(), events_info_options_container)
    }

    // Forwards the user ids, the flag, the bundle and the event unchanged to the host's
    // onUsersReported.
    override fun openGallery(
        strings: List<String>,
        didReport: Boolean,
        reportBundle: Bundle,
        singleEvent: Event?
    ) {
        listener?.onUsersReported(strings, didReport, reportBundle, singleEvent)
    }

    // Online events open their localized info URL through ShareUtils.openLink. Other events open
    // WebActivity with the same URL plus the place name, emoji, localized description and start
    // and end times formatted by DateUtils2.
    override fun onInfoClicked(event: Event) {
        if (event.isOnline) {
            ShareUtils.openLink(event.getLocalizedInfoUrl(language),
                context
            )
        } else {
            startActivity(
                WebActivity.createIntent(
                    requireContext(), event.getLocalizedInfoUrl(language),
                    event.placeName, event.emoji,
                    event.getLocalizedDescription(Language.getCurrentLanguage()),
                    DateUtils2.formatTime(event.dateFrom),
                    DateUtils2.formatTime(event.dateTo)
                )
            )
        }
    }

    // Only a MainActivity host gets the sheet; the listener is rebound with this event before
    // showing, so each option acts on the event passed here.
    fun openShareSheet(event: Event) {
        val activity = getActivity() as? MainActivity
        if (activity != null) {
            prepareShareSheet(event)
            shareSheet?.show(activity.supportFragmentManager, "ShareBottomSheetFragment")
        }
    }

    override fun onChatAction(userID: String, trigger: Boolean, reportBundle: Bundle) {
        listener?.onUserReported(userID, trigger, reportBundle)
    }

    // Runs in this order: store the event, bind MainActivity's share layout, load it into the
    // presenter, recolour, set the bottom frame, set the title, select any pending tab, and clear
    // the info loading overlay 100 ms later. Any exception, including from the non-null
    // assertions, silently ends the method and skips the remaining steps.
    override fun showEvent(event: Event) {
        try {
            this.event = event
            val activity = getActivity() as? MainActivity
            activity?.bindShareLayout(event)
            presenter.loadEvent(this.event!!)
            defaultColor = PlanStyles.helper.getPlanColors(this.event?.category!!, requireContext())
            // An event whose end time is already past loses the bottom frame entirely; otherwise
            // the join button is repainted with the new category border.
            if (this.event!!.dateTo.before(Calendar.getInstance(Locale.getDefault()).time)) {
                hideBottomFrame()
            } else {
                events_info_join_chat_button.setCheckedWithBorder(joined, defaultColor.first)
            }
            updateTitle()
            // The selection is wrapped separately, so a failed tab selection keeps pageToOpen and
            // still lets the rest of showEvent run.
            if (pageToOpen != -1) {
                try {
                    events_info_tablayout.getTabAt(pageToOpen)?.select()
                    pageToOpen = -1
                } catch (ex: Exception) {

                }
            }
            // Delayed by 100 ms, so the loading overlay is cleared after this call has returned.
            Handler(Looper.getMainLooper()).postDelayed({
                reset()
            }, 100)
        } catch (ex: Exception) {
        }
    }

    override fun reset() {
        if (events_info_info_loading != null) {
            events_info_info_loading.visibility = View.GONE
        }
    }

    override fun hide() {
        if (events_info_info_loading != null) {
            events_info_info_loading.visibility = View.VISIBLE
        }
    }

    override fun openImage(url: Uri) {
        listener?.onImageSelected(url)
    }


    // Needs a loaded event. Joined with the frame visible animates it through showBottomFrame. Not
    // joined, with the frame gone and the event not yet ended, slides it in from the bottom. For
    // example, a user who has not joined a future event and has the frame gone gets the slide-in.
    private fun refreshBottomFrame() {
        if (event != null) {
            if (joined) {
                if (events_info_bottom_frame != null && events_info_bottom_frame.visibility == View.VISIBLE) {
                    showBottomFrame()
                }
            } else {
                if (events_info_bottom_frame != null && events_info_bottom_frame.visibility == View.GONE && !event!!.dateTo.before(
                        Calendar.getInstance(Locale.getDefault()).time
                    )
                ) {
                    showBottomHint()
                }
            }
        }
    }

    // If removing or adding throws, for example because the view still has a parent, the container
    // is left empty rather than half filled.
    private fun replaceOptionsContent(newView: View) {
        try {
            events_info_options_container.removeAllViews()
            events_info_options_container.addView(newView)
        } catch (ex: Exception) {
            if (events_info_options_container != null) events_info_options_container.removeAllViews()
        }
    }

    // Sends a report request to the host under the key "eventID", using an empty string when there
    // is no event id and an empty key when no user is signed in.
    private fun notifyEventSelected() {
        val bundle = Bundle()
        bundle.putString("eventID", if (event?.id == null) "" else event?.id)
        val uId = FirebaseFirestoreService.getCurrentUserId()
        listener?.reportEvent(uId ?: "", bundle)
    }

    // Animates the bottom frame with ViewAnimator.hideFromTop.
    private fun showBottomFrame() {
        if (events_info_bottom_frame != null) {
            ViewAnimator.hideFromTop(requireContext(), events_info_bottom_frame)
        }
    }

    private fun hideBottomFrame() {
        if (events_info_bottom_frame != null) {
            events_info_bottom_frame.visibility = View.GONE
        }
    }

    private fun showBottomHint() {
        if (events_info_bottom_frame != null) {
            ViewAnimator.showFromBottomSlide(requireContext(), events_info_bottom_frame)
        }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    // Closes both the fragment's loading view and the share sheet; exceptions from the sheet calls
    // are ignored so the loading view is always cleared first.
    private fun hideLoadingAndDismiss() {
        events_info_loading?.visibility = View.GONE
        try {
            shareSheet?.hideLoading()
            shareSheet?.setLocked(false)
            shareSheet?.dismiss()
        } catch (ex: Exception) {
        }
    }

    private fun hideOptionsPanel() {
        if (events_info_options_container != null) {
            ViewAnimator.hideFast(requireContext(), events_info_options_container)
        }
    }

    // Uploads the captured image, then shares a dynamic link to the event with it.
    private fun uploadEventImage(
        shareImageUri: Uri?,
        sharedContent: HashMap<String, Any?>,
        usingClipboard: Boolean,
        usingOtherApp: Boolean,
        loadingProgressBar: CircularProgressBar,
        performClickButton: Button
    ) {
        // A null uri skips the upload and falls through to the lines at the end, which close the
        // progress bar and the options panel at once.
        if (shareImageUri != null) {

            // The storage path depends only on the event id, so sharing the same event again
            // writes to the same object.
            val path = "ShareImages/" + event!!.id + ".png"
            val reference: StorageReference = FirebaseStorage.getInstance().getReference(path)
            val uploadTask: UploadTask = reference.putFile(shareImageUri)
            // The continuation asks for the download URL once the upload task completes; the
            // completion listener below receives that URL task.
            val urlTask: Task<Uri> = uploadTask.continueWithTask {
                reference.downloadUrl
            }.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val downloadUri = task.result
                    sharedContent["uriImage"] = downloadUri
                    val dynamicLink =
                        ShareHelper.createDynamicLink(0, event?.id ?: "", sharedContent)
                    dynamicLink?.addOnCompleteListener { taskLink ->
                        val shortLink: Any = if (taskLink.isSuccessful) {
                            taskLink.result.shortLink
                        } else {
                            ""
                        }
                        // Three outcomes: usingClipboard sends the image with the message through
                        // ShareUtils.shareImageToWhatsApp; usingOtherApp hands the image to
                        // ShareHelper.shareToInstagram; otherwise only the text is shared.
                        // onMoreShare passes both flags false, so it takes the text branch.
                        if (usingClipboard) {
                            if (context != null) {
                                val msg = String.format(
                                    getString(R.string.chat_share_message), shortLink
                                )
                                ShareUtils.shareImageToWhatsApp(
                                    msg,
                                    shareImageUri,
                                    "png",
                                    requireContext()
                                )
                            }
                            hideLoadingAndDismiss()
                        } else if (usingOtherApp) {
                            if (context != null) {
                                ShareHelper.shareToInstagram(shareImageUri, activity)
                            }
                            hideLoadingAndDismiss()
                        } else {
                            val ctx = context
                            if (ctx != null) {
                                val msg = String.format(
                                    getString(R.string.chat_share_message), shortLink
                                )
                                ShareUtils.shareText(
                                    msg,
                                    ctx
                                )
                            }
                            hideLoadingAndDismiss()
                        }
                    }?.addOnFailureListener {
                        hideLoadingAndDismiss()
                    }
                }
                // Runs when the URL task finishes, successful or not, and before the link task
                // completes. Clicking the options cancel button closes the options panel and turns
                // off touch blocking.
                loadingProgressBar.visibility = View.GONE
                performClickButton.performClick()
            }
            // Returning here keeps the lines below for the case where there was no image to
            // upload.
            if (urlTask != null) {
                return
            }
        }
        loadingProgressBar.visibility = View.GONE
        performClickButton.performClick()
    }

    // Builds the shared title and description, captures the share preview view, saves the bitmap,
    // then hands it to uploadEventImage. The options view's progress bar and cancel button are
    // passed along so every outcome can close the panel.
    private fun shareEventImage(usingClipboard: Boolean = false, usingOtherApp: Boolean = false) {
        val optionsView = optionsView
        val loadingProgressBar: CircularProgressBar =
            optionsView.findViewById(R.id.layout_view_options_loading)
        val performClickButton: Button = optionsView.findViewById(R.id.layout_view_event_options_cancel)
        // The share is tracked before any capture or upload, so it counts attempts as well as
        // completed shares.
        presenter.trackShare()
        val sharedContent = HashMap<String, Any?>()
        // Each label falls back to an empty string when there is no event; times come from
        // formatTime and the date from formatIsoDate.
        val horaInicialLabel = if (event == null) "" else DateUtils2.formatTime(event!!.dateFrom)
        val horaFinalLabel = if (event == null) "" else DateUtils2.formatTime(event!!.dateTo)
        val dateLabel = if (event == null) "" else DateUtils2.formatIsoDate(event!!.dateFrom)
        val sParam = event?.emoji ?: getString(R.string.beer_emoji)
        // The title is formatted from the emoji, falling back to a default when the event has
        // none, and the title localized with language.
        val title = String.format(getString(R.string.chat_share_title), *arrayOf(
            sParam, event!!.getLocalizedTitle(
                language
            )
        ))
        sharedContent["title"] = title
        val text = String.format(
            getString(R.string.chat_share_text), *arrayOf(
                event!!.placeName,
                horaInicialLabel,
                horaFinalLabel,
                dateLabel
            )
        )
        // The description is formatted from the place name, start time, end time and start date,
        // in that order.
        sharedContent["description"] = text
        var shareImageUri: Uri? = null
        // Without the preview view nothing is captured, saved or uploaded.
        val viewToCapture: FrameLayout? = events_info_share_preview
        if (viewToCapture != null) {
            val viewBitmapToCapture: Bitmap? = ShareHelper.captureView(viewToCapture)
            // Below Android Q (API 29) the storage permissions must be granted before saving to
            // the gallery; on Q and later the bitmap is saved directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val permissions = arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                Permissions.check(
                    context,
                    permissions, null, null,
                    object : PermissionHandler() {
                        override fun onGranted() {
                            // The image is saved and uploaded only after the permissions are
                            // granted.
                            shareImageUri =
                                ShareHelper.saveBitmapToGallery(
                                    requireContext(),
                                    viewBitmapToCapture!!,
                                    "Plandeck"
                                )
                            uploadEventImage(
                                shareImageUri,
                                sharedContent,
                                usingClipboard,
                                usingOtherApp,
                                loadingProgressBar,
                                performClickButton
                            )
                        }

                        // Denied, blocked and just-blocked outcomes all close the progress bar and
                        // options panel without sharing.
                        override fun onDenied(
                            context: Context,
                            deniedPermissions: ArrayList<String?>
                        ) {
                            super.onDenied(
                                context,
                                deniedPermissions
                            )
                            loadingProgressBar.visibility = View.GONE
                            performClickButton.performClick()
                        }

                        override fun onBlocked(
                            context: Context,
                            deniedPermissions: ArrayList<String?>
                        ): Boolean {
                            loadingProgressBar.visibility = View.GONE
                            performClickButton.performClick()
                            // The library's own blocked handling still runs, and its result is
                            // returned after the panel has been closed.
                            return super.onBlocked(
                                context,
                                deniedPermissions
                            )
                        }

                        override fun onJustBlocked(
                            context: Context,
                            allPermissions: ArrayList<String?>,
                            deniedPermissions: ArrayList<String?>
                        ) {
                            super.onJustBlocked(
                                context,
                                allPermissions,
                                deniedPermissions
                            )
                            loadingProgressBar.visibility = View.GONE
                            performClickButton.performClick()
                        }
                    })
            } else {
                shareImageUri =
                    ShareHelper.saveBitmapToGallery(
                        requireContext(),
                        viewBitmapToCapture!!,
                        "Plandeck"
                    )
                uploadEventImage(
                    shareImageUri,
                    sharedContent,
                    usingClipboard,
                    usingOtherApp,
                    loadingProgressBar,
                    performClickButton
                )
            }
        }
    }

    // Rebuilt on every opening because joined and owner can change between openings. The progress
    // bar and both image-share actions are always hidden here.
    private fun setupOptionsButtons() {
        val cancel = optionsView.findViewById<Button>(R.id.layout_view_event_options_cancel)
        val action1: Button = optionsView.findViewById(R.id.layout_view_event_options_leave)
        val action2: Button = optionsView.findViewById(R.id.layout_view_event_options_denounce)
        val action3: Button = optionsView.findViewById(R.id.layout_view_options_edit)
        val action4: Button =
            optionsView.findViewById(R.id.layout_view_options_share_instagram)
        val action5: Button = optionsView.findViewById(R.id.layout_view_options_share_others)
        val loadingProgressBar: CircularProgressBar =
            optionsView.findViewById(R.id.layout_view_options_loading)

        loadingProgressBar.visibility = View.GONE

        action5.visibility = View.GONE
        action4.visibility = View.GONE

        // The cancel button closes the panel and stops touch blocking; other actions close the
        // panel by clicking it.
        cancel?.visibility = View.VISIBLE
        cancel?.setOnClickListener {
            hideOptionsPanel()
            setTouchBlocking(false)
        }

        // Leaving is offered only to a joined non-owner. It clears joined, asks the presenter to
        // leave, tells the host and removes the user from the local list. It then pushes the
        // change to MainActivity, resets the join state, closes the panel and rebinds the join
        // button.
        if (joined && !owner) {
            action1.visibility = View.VISIBLE
            action1.setOnClickListener {
                joined = false
                presenter.leaveEvent(
                    eventId, FirebaseFirestoreService.getCurrentUserId() ?: ""
                )
                event?.let { listener?.onEventLeft(it) }
                val currentUserId = FirebaseFirestoreService.getCurrentUserId()
                if (currentUserId != null) {
                    event?.usersList?.remove(currentUserId)
                    event?.let { event -> (activity as? MainActivity)?.updateEvent(event) }
                }
                setLoadingVisible(false, false)
                cancel.performClick()
                setupJoinButton()
            }
        } else {
            action1.visibility = View.GONE
        }

        // Reporting is offered to everyone except the owner.
        if (owner) {
            action2.visibility = View.GONE
        } else {
            action2.visibility = View.VISIBLE
            action2.setOnClickListener { notifyEventSelected() }
        }

        // Editing is offered only to the owner, and the request reaches the host only while the
        // current date is before the event's end.
        if (!owner) {
            action3.visibility = View.GONE
        } else {
            action3.visibility = View.VISIBLE
            action3.setOnClickListener {
                if (activity != null) {
                    val currentEvent = event
                    if (currentEvent != null && DateUtils2.getCurrentDate().before(currentEvent.dateTo)) {
                        listener?.onEditRequested(eventId)
                    }
                }
            }
        }
    }

    // Returns early when the join button view is gone.
    private fun setupJoinButton() {
        if (events_info_join_chat_button == null) return
        events_info_join_chat_button.setOnClickListener {
            val alreadyParticipating = resources.getString(R.string.has_joined)

            // Ids with the "third_party_" prefix join through joinThirdPartyEvent with the whole
            // event; other ids notify the host and join by id. A blank id skips both, yet the
            // local changes below still happen.
            if (!eventId.isBlank()) {
                if (eventId.startsWith("third_party_")) {
                    event?.let {
                        val uid: String = FirebaseFirestoreService.getFirebaseUser().uid
                        presenter.joinThirdPartyEvent(it, uid, alreadyParticipating)
                    }
                } else {
                    event?.let { listener?.onEventLoaded(it) }
                    val uid: String = FirebaseFirestoreService.getFirebaseUser().uid
                    presenter.joinEvent(eventId, uid, alreadyParticipating)
                }
            }

            val currentUserId = FirebaseFirestoreService.getCurrentUserId()
            if (currentUserId != null) {
                event?.usersList?.add(currentUserId)
                event?.let { event -> (activity as? MainActivity)?.updateEvent(event) }
            }
            // The listener is removed so repeated taps cannot join twice; bindClickListeners on
            // resume or the leave action binds it again.
            events_info_join_chat_button.setOnClickListener(null)
            // Marks the user as joined and delays the bottom frame refresh by 2000 ms, as
            // setLoadingVisible does when didReport is true.
            setLoadingVisible(true, true)

            presenter.trackJoin()
        }
    }

    // While the options panel is open, its container swallows touches.
    private fun setTouchBlocking(on: Boolean) {
        // Returning true consumes every touch on the container, so content below cannot be tapped
        // while the panel is open; false lets touches through.
        events_info_options_container.setOnTouchListener { v, event -> on }
    }

    // Nothing is bound unless the back, share and options buttons all exist.
    private fun bindClickListeners() {
        if (events_info_back_button != null && events_info_share_button != null && events_info_options_button != null) {
            // Back first closes an open options panel and only leaves the screen when no panel is
            // shown.
            events_info_back_button.setOnClickListener {
                if (events_info_options_container != null && events_info_options_container.visibility == View.VISIBLE) {
                    hideOptionsPanel()
                } else {
                    activity?.onBackPressed()
                }
            }
            events_info_share_button.setOnClickListener {
                event?.let { openShareSheet(it) }
            }
            setupJoinButton()
            // Toggles the panel. Opening it refreshes the options, adds optionsView to the
            // container, animates it in and blocks touches.
            events_info_options_button.setOnClickListener {
                if (events_info_options_container.visibility == View.VISIBLE) {
                    hideOptionsPanel()
                } else {
                    setupOptionsButtons()
                    // A view can have only one parent, so optionsView is detached from any
                    // previous parent before being added; with no parent the cast throws and the
                    // exception is ignored.
                    try {
                        (optionsView.parent as ViewGroup).removeView(optionsView)
                    } catch (e: Exception) {
                    }
                    replaceOptionsContent(optionsView)
                    showOverlayFrame()
                    view?.invalidate()
                    setTouchBlocking(true)
                }
            }
        }
    }

    // Shows the emoji, a space and the title localized for the fragment's language, or an empty
    // title when no event is loaded.
    private fun updateTitle() {
        if (events_info_title != null) {
            events_info_title.text =
                if (event == null) "" else event!!.emoji + " " + event!!.getLocalizedTitle(
                    language
                )
        }
    }

    companion object {
        /**
         * Stores the whole event as well as its id, so the info page can show it at once without
         * waiting for a load.
         */
        fun newInstance(
            eventToShow: Event,
            pageToOpen: Int
        ): EventDetailFragment {
            val fragment = EventDetailFragment()
            val arguments = Bundle()
            arguments.putSerializable("event", eventToShow)
            arguments.putString("eventId", eventToShow.id)
            arguments.putInt("pageToOpen", pageToOpen)
            fragment.arguments = arguments
            return fragment
        }

        /**
         * Stores only the id, so the info page starts empty and onResume shows its loading overlay
         * until showEvent arrives.
         */
        fun newInstanceWithId(
            eventId: String,
            pageToOpen: Int
        ): EventDetailFragment {
            val fragment = EventDetailFragment()
            val arguments = Bundle()
            arguments.putString("eventId", eventId)
            arguments.putInt("pageToOpen", pageToOpen)
            fragment.arguments = arguments
            return fragment
        }

    }
}
