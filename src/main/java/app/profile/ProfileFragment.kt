/*
 * Shows a user's profile screen, either the signed-in user's own or another user's. A
 * ProfilePresenter calls back into the show and hide methods here to fill in the name, photo, bio,
 * location, joined date, interests and friend-request state. Calls must follow this order:
 * onCreateView inflates the page and a detached options panel, then onViewCreated reads the
 * arguments, decides isOwnProfile and builds the presenter, then onResume wires scroll animation
 * and click handlers and asks the presenter to load the profile, and onPause stops the presenter
 * listening. Navigation, reporting and image picking go out through a ProfileListener given to
 * setListener. overlayVisible gates a touch-blocking sheet over the scroll view, and scrollState
 * stops the header colour animation from restarting on every scroll tick.
 */
package app.profile

import android.Manifest
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import app.base.AnalyticsFragment
import app.data.firestore.FirestoreRepository
import app.event.Group
import app.core.ui.profile.edit.EditProfileFragment
import app.location.choice.LocationChoiceFragment
import app.velreza.VelreZaFragment

import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.chip.Chip
import com.mikhaellopez.circularimageview.CircularImageView
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import com.dornetra.Utils.Dimens
import com.dornetra.Utils.ImageStorage
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.ShareHelper
import com.dornetra.Utils.TopicColors
import com.dornetra.Utils.TopicUtils
import com.dornetra.Utils.UrlTextUtils
import com.dornetra.Utils.ViewAnimator
import com.dornetra.customViews.TextReceiver
import com.dornetra.main.MainActivity
import com.dornetra.main.MainEmojiKeyboardLisener
import com.dornetra.main.StringResultCallback
import com.squareup.picasso.Picasso

import es.melnevio.dornetra.R

import fr.castorflex.android.circularprogressbar.CircularProgressBar

import app.styles.ViewIds

/**
 * Passed as `this` to ProfilePresenter, so the presenter drives its override methods. It is also
 * registered with the host activity as an emoji receiver, and both emoji entry points
 * (onEmojiSelected and onResult) write into the overlay's emoji field.
 */
class ProfileFragment : AnalyticsFragment(), DownloadCallbacks, TextReceiver, StringResultCallback {
    companion object Factory {
        /**
         * The argument keys written here must match the keys onViewCreated reads back; a fragment
         * built any other way fails there on the non-null casts. reportBundle is stored only when
         * non-null, so the later safe cast yields null when it is absent.
         */
        fun create(argsInstance: Int, userID: String, isFromMap: Boolean, forceBackButton: Boolean, reportBundle: Bundle?): ProfileFragment {
            val b = Bundle()
            if (reportBundle != null)
                b.putBundle("reportBundle", reportBundle)
            b.putInt("argsInstance", argsInstance)
            b.putString("userID", userID)
            b.putBoolean("isFromMap", isFromMap)
            b.putBoolean("forceBackButton", forceBackButton)
            // Arguments are attached before the fragment is returned, so the framework keeps them
            // when it recreates the fragment.
            val expensiveViewsPreloader = ProfileFragment()
            expensiveViewsPreloader.arguments = b
            return expensiveViewsPreloader
        }
    }


    /**
     * Inflated once in onCreateView with no parent and reused every time the options menu opens.
     * replaceContainerView moves it into the options container, and dismissOptionsView takes it
     * out again.
     */
    private lateinit var optionsView: View
    private var isFromMap: Boolean = false
    private var forceBackButton: Boolean = false
    /**
     * Stays true until onViewCreated compares userID with the current user's uid. setupTexts,
     * setupScrollAnimations and most show methods branch on it, so it must be settled before any
     * of them run.
     */
    private var isOwnProfile: Boolean = true
    /**
     * 0 before any scroll, 1 after an upward scroll started the colour animators forward, -1 after
     * a downward scroll reversed them. A repeated direction is ignored, so scrolling up
     * 300→280→260 starts the animation only once.
     */
    private var scrollState: Int = 0

    /**
     * Changed only by showOverlay and hideOverlay. toggleOverlay and isOverlayVisible read it.
     */
    private var overlayVisible: Boolean = false

    /**
     * Handed unchanged to listener.reportUser when the report option is tapped.
     */
    private var reportBundle: Bundle? = null
    /**
     * Set by setBusinessProfile and passed as isPending to requestImageCrop.
     */
    private var isBusinessProfile: Boolean = false

    private lateinit var userID: String

    /**
     * lateinit, so setListener must be called before any click handler or presenter callback that
     * uses it fires. Otherwise the access throws UninitializedPropertyAccessException.
     */
    private lateinit var listener: ProfileListener
    /**
     * Created in onViewCreated. onResume and onPause both use it, which depends on the lifecycle
     * running onViewCreated before them.
     */
    private lateinit var presenter: ProfilePresenter

    /**
     * Hides all three interest panels so showInterests can then reveal exactly one. The null
     * checks make this a no-op once the fragment's view is gone.
     */
    private fun hideTopicsSection() {
        if (view?.findViewById<FrameLayout>(ViewIds.profile_new_topics_banner) != null &&
            view?.findViewById<FrameLayout>(ViewIds.profile_new_topics_list) != null &&
            view?.findViewById<FrameLayout>(ViewIds.profile_new_no_topics) != null
        ) {
            requireView().findViewById<FrameLayout>(ViewIds.profile_new_topics_banner).visibility = View.GONE
            requireView().findViewById<FrameLayout>(ViewIds.profile_new_topics_list).visibility = View.GONE
            requireView().findViewById<FrameLayout>(ViewIds.profile_new_no_topics).visibility = View.GONE
        }
    }

    /**
     * Fades the "no interests yet" banner in through ViewAnimator.showFadeOut. Like the two
     * helpers below, it does nothing if the view has been destroyed.
     */
    private fun showTopicsBanner() {
        if (view?.findViewById<FrameLayout>(ViewIds.profile_new_topics_banner) != null) {
            ViewAnimator.showFadeOut(requireContext(), requireView().findViewById<FrameLayout>(ViewIds.profile_new_topics_banner))
        }
    }

    private fun showTopicsList() {
        if (view?.findViewById<FrameLayout>(ViewIds.profile_new_topics_list) != null) {
            ViewAnimator.showFadeOut(requireContext(), requireView().findViewById<FrameLayout>(ViewIds.profile_new_topics_list))
        }
    }

    private fun showNoTopicsPlaceholder() {
        if (view?.findViewById<FrameLayout>(ViewIds.profile_new_no_topics) != null) {
            ViewAnimator.showFadeOut(requireContext(), requireView().findViewById<FrameLayout>(ViewIds.profile_new_no_topics))
        }
    }

    /**
     * Takes a View visibility constant (VISIBLE, GONE…) for the interests edit link, and skips it
     * if the view is missing.
     */
    private fun setTopicsEditVisibility(visibility: Int) {
        if (view?.findViewById<TextView>(ViewIds.profile_new_topics_edit) != null)
            requireView().findViewById<TextView>(ViewIds.profile_new_topics_edit).visibility = visibility
    }

    /**
     * The message formats presenter.userName into the alert text. Confirming closes the dialog and
     * the options panel, then asks the presenter to block userID. Cancelling only closes the
     * dialog and the panel.
     */
    private fun createBlockDialog(): AlertDialog {
        val message = String.format(getString(R.string.block_user_alert_text), presenter.userName)
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.block_user_alert_title)
        builder.setMessage(message)
        builder.setPositiveButton(R.string.block_user_alert_block) { dialog, which ->
            dialog.dismiss()
            dismissOptionsView()
            presenter.blockUser(userID)
            dismissOptionsView()
        }

        builder.setNegativeButton(R.string.block_user_alert_cancel) { dialog, which ->
            dialog.dismiss()
            dismissOptionsView()
        }
        return builder.create()
    }

    /**
     * Shown by the send-request button when presenter.isBlocked is true. Accepting only closes the
     * dialog and the options panel, and no request is sent.
     */
    private fun createAlreadyBlockedDialog(): AlertDialog {
        val message = String.format(getString(R.string.group_add_blocked), presenter.userName)
        val builder = AlertDialog.Builder(requireContext())
        builder.setMessage(message)
        builder.setPositiveButton(R.string.generic_accept) { dialog, which ->
            dialog.dismiss()
            dismissOptionsView()
        }
        return builder.create()
    }

    /**
     * Has a title but no message. Its cancel button uses the shared DismissListener, which closes
     * only the dialog, so the options panel stays open after cancelling here.
     */
    private fun createUnblockDialog(): AlertDialog {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.unblock_user_option)
        builder.setPositiveButton(R.string.unblock_user_alert_block) { dialog, which ->
            presenter.unblockUser(userID)
            dismissOptionsView()
        }
        builder.setNegativeButton(R.string.block_user_alert_cancel, DismissListener)
        return builder.create()
    }

    /**
     * Only inflates here; lookups and wiring wait for onViewCreated and onResume, when the view
     * exists.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent so it can later be added to the options container as a child.
        optionsView = LayoutInflater.from(context).inflate(R.layout.layout_options_user_profile, null)

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_profile_new, container, false)
    }



    /**
     * The host activity must implement MainEmojiKeyboardRegistrationListener, or these casts
     * throw. The emoji receiver removed here is the one added in onResume, so the two calls stay
     * paired across pause/resume cycles.
     */
    override fun onPause() {
        super.onPause()
        // Stops presenter updates while the page is off screen; loadProfile in onResume starts
        // them again.
        presenter.stopListening()
        (activity as MainEmojiKeyboardLisener.MainEmojiKeyboardRegistrationListener).hideEmojiKeyboard()
        ViewAnimator.hideFromTop(requireContext(), requireView().findViewById<View>(ViewIds.profile_new_emoji_panel))
        (activity as MainEmojiKeyboardLisener.MainEmojiKeyboardRegistrationListener).removeEmojiReceiver(this)
    }

    /**
     * Runs on every resume, so handlers and data are refreshed each time the user returns to the
     * page. The host activity must also be a MainActivity, because of the bottom-navigation casts
     * below.
     */
    override fun onResume() {
        super.onResume()

        if (this.activity != null) {
            UrlTextUtils.hideKeyboard(activity!!)
        }


        (activity as MainEmojiKeyboardLisener.MainEmojiKeyboardRegistrationListener).addEmojiReceiver(this)
        // Setting a listener replaces the one set before, so re-running this on each resume does
        // not stack duplicate handlers.
        setupScrollAnimations()

        presenter.showAppVersion()
        // Starts the load whose results come back through the show/hide methods of this class.
        presenter.loadProfile(userID)

        trackScreenView()

        // Opened from the map, the page hides the bottom navigation; opened anywhere else, it
        // shows it.
        if (isFromMap) {
            (activity as MainActivity).hideBottomNav()
        } else {
            (activity as MainActivity).showBottomNav()
        }

    }


    /**
     * Runs before onResume, so userID, the flags and the presenter are ready when onResume uses
     * them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Get the Arguments
        userID = requireArguments()["userID"] as String
        // The non-null casts throw if a key is missing, which is why instances should come from
        // create.
        isFromMap = requireArguments()["isFromMap"] as Boolean
        forceBackButton = requireArguments()["forceBackButton"] as Boolean
        // A safe cast, so a missing or non-Bundle value simply leaves reportBundle null.
        this.reportBundle = requireArguments()["reportBundle"] as? Bundle

        // Must be set before setupTexts, which branches on it.
        isOwnProfile = userID == currentUser.uid


        setupTexts()


        // Built after setupTexts. That is fine because the click handlers set up there reach the
        // presenter and listener only when tapped.
        presenter = ProfilePresenter(this, FirebaseProfileModel(), requireContext())

    }



    /**
     * Chooses between two screen names, one for the user's own profile and one for another user's.
     * Each branch records the screen both through trackScreen2 and through SearchTracker.
     */
    private fun trackScreenView() {
        if (userID == FirestoreRepository.getCurrentUser().uid) {
            val title = resources.getString(R.string.analytics_screen_profile)
            trackScreen2(title)

            if (activity != null) {
                SearchTracker.helper.setScreen(requireActivity(), "s_5_profile")
                SearchTracker.helper.logStringEvent("s_5_profile", null)
            }

        } else {
            val title = resources.getString(R.string.analytics_screen_event_user_profile)
            trackScreen2(title)
            SearchTracker.helper.setScreen(requireActivity(), "s_7_2_user_profile")
            SearchTracker.helper.logStringEvent("s_7_2_user_profile", null)

        }
    }

    /**
     * Fills the static labels and sets up the empty-bio link. On another user's profile it also
     * turns the settings button into a menu icon and hides own-only sections (friends banner, app
     * version, sign-up date). It shows the external sign-up date row instead and adjusts two
     * margins.
     */
    private fun setupTexts() {
        //Edit Texts
        requireView().findViewById<TextView>(ViewIds.profile_new_topics_edit).text = getString(R.string.general_edit)
        requireView().findViewById<TextView>(ViewIds.profile_new_topics_title).text = getString(R.string.profile_edit_interest)
        requireView().findViewById<TextView>(ViewIds.profile_new_like_to_do_title).text = getString(R.string.profile_edit_like_todo)
        requireView().findViewById<Button>(ViewIds.profile_new_add_interest).text = getString(R.string.profile_interest_btn_add)
        requireView().findViewById<TextView>(ViewIds.profile_new_topic_other_user_no_topics).text = getString(R.string.profile_interest_empty_other_users)

        requireView().findViewById<TextView>(ViewIds.profile_new_invite_friends).text = getString(R.string.profile_btn_invite)
        requireView().findViewById<TextView>(ViewIds.profile_new_overlay_title).text = getString(R.string.profile_mood)

        requireView().findViewById<Button>(ViewIds.profile_new_overlay_emoji_confirm_button).text = getString(R.string.btn_save)
        val bio = getString(R.string.profile_bio_empty)
        val content = SpannableStringBuilder(bio)
        // The underline covers the whole string, 0 to bio.length, so the prompt reads as a link.
        content.setSpan(UnderlineSpan(), 0, bio.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(ViewIds.profile_new_user_bio_link).text = content
        // The editor opens with an empty initial value, since this link is visible only when there
        // is no bio yet (see showEmptyBio).
        requireView().findViewById<TextView>(ViewIds.profile_new_user_bio_link).setOnClickListener {
            listener.openProfileEditor(EditProfileFragment.create(0, userID, "", EditProfileFragment.TYPE_BIO))
        }

        // Only the owner can open the name editor. The current name text is read at tap time and
        // passed in as the initial value.
        if (isOwnProfile) {
            requireView().findViewById<TextView>(ViewIds.profile_new_user_name).setOnClickListener {
                listener.openProfileEditor(
                    EditProfileFragment.create(
                        1, userID,
                        requireView().findViewById<TextView>(ViewIds.profile_new_user_name).text.toString(), EditProfileFragment.TYPE_NAME
                    )
                )
            }
        }
        // Another user's profile always gets a back arrow. The owner's profile gets one only when
        // forceBackButton was passed to create.
        if (!isOwnProfile || forceBackButton)
            requireView().findViewById<FrameLayout>(ViewIds.profile_new_back_arrow).visibility = View.VISIBLE


        if (!isOwnProfile) {

            // Swaps in the "more" icon so the settings button becomes the block/report menu that
            // setupScrollAnimations wires for other users.
            requireView().findViewById<View>(ViewIds.profile_new_settings_icon).background = ContextCompat.getDrawable(requireContext(), R.drawable.ic_more)
            requireView().findViewById<View>(ViewIds.profile_new_settings_icon).backgroundTintList =
                ContextCompat.getColorStateList(requireContext(), R.color.yellow_flat_button)

            requireView().findViewById<FrameLayout>(ViewIds.profile_new_settings).visibility = View.VISIBLE

            requireView().findViewById<FrameLayout>(ViewIds.profile_new_friends_banner).visibility = View.GONE

            requireView().findViewById<View>(ViewIds.profile_new_divider_sector2).visibility = View.GONE
            requireView().findViewById<View>(ViewIds.profile_new_divider_sector4).visibility = View.GONE
            requireView().findViewById<TextView>(ViewIds.profile_new_version_app).visibility = View.GONE
            requireView().findViewById<View>(ViewIds.profile_new_divider_sector3).visibility = View.GONE
            requireView().findViewById<TextView>(ViewIds.profile_new_user_singup_date).visibility = View.GONE

            requireView().findViewById<View>(ViewIds.profile_new_divider_sector_external).visibility = View.VISIBLE
            requireView().findViewById<TextView>(ViewIds.profile_new_user_singup_date_external).visibility =
                View.VISIBLE

            requireView().findViewById<TextView>(ViewIds.profile_new_topics_edit).visibility = View.GONE
            requireView().findViewById<TextView>(ViewIds.profile_new_user_location).visibility = View.GONE

            // The cast assumes the flexbox's parent is a FrameLayout. Assigning the params back is
            // what makes the 32dp bottom margin take effect.
            val params = requireView().findViewById<FlexboxLayout>(ViewIds.profile_new_topics_list_flexbox).layoutParams as FrameLayout.LayoutParams
            params.bottomMargin = Dimens.dpToPx(32)
            requireView().findViewById<FlexboxLayout>(ViewIds.profile_new_topics_list_flexbox).layoutParams = params

            // Same pattern for a ConstraintLayout child: it gets a 16dp top margin on other users'
            // profiles.
            val paramsLike = requireView().findViewById<View>(ViewIds.profile_new_divider_sector1).layoutParams as ConstraintLayout.LayoutParams
            paramsLike.topMargin = Dimens.dpToPx(16)
            requireView().findViewById<View>(ViewIds.profile_new_divider_sector1).layoutParams = paramsLike


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requireView().findViewById<TextView>(ViewIds.profile_new_user_location).setTextColor(
                    ContextCompat.getColor(requireContext(),
                        R.color.grey_material
                    ))
            } else {
                requireView().findViewById<TextView>(ViewIds.profile_new_user_location).setTextColor(
                    ContextCompat.getColor(requireContext(),
                        R.color.grey_material
                    ))
            }

        }


    }




    /**
     * With a blank location, the owner sees an underlined prompt, which setupScrollAnimations
     * makes open the location picker; other viewers see nothing. With a location, the formatted
     * text gets its first word in italics and the rest in bold.
     */
    override fun showLocation(location: String) {
        if (view?.findViewById<TextView>(ViewIds.profile_new_user_location) != null) {
            if (location.isBlank()) {
                if (isOwnProfile) {
                    val text = getString(R.string.profile_nationality_empty)
                    val content = SpannableStringBuilder(text)
                    content.setSpan(UnderlineSpan(), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    requireView().findViewById<TextView>(ViewIds.profile_new_user_location).text = content
                    requireView().findViewById<TextView>(ViewIds.profile_new_user_location).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(ViewIds.profile_new_user_location).visibility = View.GONE
                }
            } else {
                // The location is substituted into the resource string, and the result is what
                // gets styled and measured below.
                val text = getString(R.string.profile_edit_from_setted, location)
                val content = SpannableStringBuilder(text)
                // The length of the first space-separated word. For a formatted text "From
                // Madrid", prefLen is 4, so italic covers 0..4 and bold covers 5..11, skipping the
                // space at index 4.
                val prefLen = text.split(" ")[0].length

                content.setSpan(StyleSpan(Typeface.ITALIC), 0, prefLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                content.setSpan(StyleSpan(Typeface.BOLD), prefLen + 1, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                if (view?.findViewById<TextView>(ViewIds.profile_new_user_location) != null) {
                    requireView().findViewById<TextView?>(ViewIds.profile_new_user_location)!!.text = content
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requireView().findViewById<TextView>(ViewIds.profile_new_user_location).setTextColor(
                        ContextCompat.getColor(requireContext(),
                            R.color.grey_material
                        ))
                } else {
                    requireView().findViewById<TextView>(ViewIds.profile_new_user_location).setTextColor(
                        ContextCompat.getColor(requireContext(),
                            R.color.grey_material
                        ))

                }

                // Clears any tap handler on another user's location, so it is display only.
                if (!isOwnProfile) {
                    requireView().findViewById<TextView>(ViewIds.profile_new_user_location).setOnClickListener(null)
                }

                requireView().findViewById<TextView>(ViewIds.profile_new_user_location).visibility = View.VISIBLE
            }
        }

    }

    /**
     * Shows the bio text and its title and hides the empty-bio prompt. The edit link appears only
     * on the user's own profile.
     */
    override fun showBio(bio: String) {
        requireView().findViewById<TextView>(ViewIds.propfile_new_user_bio).text = bio
        requireView().findViewById<TextView>(ViewIds.profile_new_user_bio_link).visibility = View.GONE


        requireView().findViewById<TextView>(ViewIds.profile_new_user_bio_title).visibility = View.VISIBLE
        requireView().findViewById<TextView>(ViewIds.profile_new_user_bio_edit).visibility =
            if (isOwnProfile) View.VISIBLE else View.GONE


        requireView().findViewById<TextView>(ViewIds.propfile_new_user_bio).visibility = View.VISIBLE

    }

    /**
     * The text goes into the own-profile row or the external row depending on isOwnProfile. A
     * blank date hides that row and its dividers. Nothing happens unless both date views exist.
     */
    override fun showJoinedDate(joinedDate: String) {
        //Set date
        if (view?.findViewById<TextView>(ViewIds.profile_new_user_singup_date) != null && view?.findViewById<TextView>(ViewIds.profile_new_user_singup_date_external) != null)
            if (joinedDate.isNotBlank()) {
                if (isOwnProfile) {
                    requireView().findViewById<TextView>(ViewIds.profile_new_user_singup_date).text = getString(R.string.profile_member, joinedDate)
                } else {
                    requireView().findViewById<TextView>(ViewIds.profile_new_user_singup_date_external).text = getString(R.string.profile_member, joinedDate)
                }
                setSectionVisibility(isOwnProfile, View.VISIBLE)
            } else {
                setSectionVisibility(isOwnProfile, View.GONE)
            }
    }

    /**
     * ownProfile selects the divider/date group: sector3, the date and sector4 for the owner; the
     * external divider and date for other viewers.
     */
    private fun setSectionVisibility(
        ownProfile: Boolean,
        visibility: Int
    ) {
        if (ownProfile) {
            requireView().findViewById<View>(ViewIds.profile_new_divider_sector3).visibility =
                visibility
            requireView().findViewById<TextView>(ViewIds.profile_new_user_singup_date).visibility =
                visibility
            requireView().findViewById<View>(ViewIds.profile_new_divider_sector4).visibility = visibility
        } else {
            requireView().findViewById<View>(ViewIds.profile_new_divider_sector_external).visibility = visibility
            requireView().findViewById<TextView>(ViewIds.profile_new_user_singup_date_external).visibility = visibility
        }
    }

    /**
     * The inverse of showBio: it hides the bio text, title and edit link. The empty-bio prompt
     * stays visible only for the owner.
     */
    override fun showEmptyBio() {

        requireView().findViewById<TextView>(ViewIds.profile_new_user_bio_link).visibility =
            if (isOwnProfile) View.VISIBLE else View.GONE

        requireView().findViewById<TextView>(ViewIds.profile_new_user_bio_title).visibility = View.GONE
        requireView().findViewById<TextView>(ViewIds.profile_new_user_bio_edit).visibility =
            View.GONE

        requireView().findViewById<TextView>(ViewIds.propfile_new_user_bio).visibility = View.GONE


    }

    /**
     * Null-checked so a late presenter callback after the view is destroyed does nothing.
     */
    override fun showBlocked() {

        if (view?.findViewById<TextView>(ViewIds.profile_new_user_block_status) != null) {
            requireView().findViewById<TextView>(ViewIds.profile_new_user_block_status).visibility = View.VISIBLE
        }

    }

    /**
     * Hands the group to the host to open its chat. Below, the "open conversation" button calls
     * presenter.loadGroup.
     */
    override fun openGroup(group: Group) {
        listener.openChat(group)
    }

    /**
     * Reveals the whole scroll content.
     */
    override fun showContent() {
        ViewAnimator.showFadeOut(requireContext(), requireView().findViewById<NestedScrollView>(ViewIds.profile_new_scroll))
    }

    /**
     * A null name shows an empty field; the name still fades in.
     */
    override fun showName(name: String?) {

        if (view?.findViewById<TextView>(ViewIds.profile_new_user_name) != null) {
            requireView().findViewById<TextView>(ViewIds.profile_new_user_name).text = name
            ViewAnimator.showFadeOut(requireContext(), requireView().findViewById<TextView>(ViewIds.profile_new_user_name))
        }

    }

    /**
     * Both this method and the three other friend-state methods only make their own control
     * visible, so hideFriendStates should run first.
     */
    override fun showOpenConversation() {
        requireView().findViewById<FrameLayout>(ViewIds.friend_open_group_conversation_button).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(ViewIds.friend_open_group_conversation_button).setOnClickListener { presenter.loadGroup() }
    }

    override fun hideBlocked() {

        if (view?.findViewById<TextView>(ViewIds.profile_new_user_block_status) != null) {
            requireView().findViewById<TextView>(ViewIds.profile_new_user_block_status).visibility = View.GONE
        }
    }


    /**
     * Hides the whole friend-request area.
     */
    override fun hideFriendsBlock() {
        requireView().findViewById<FrameLayout>(ViewIds.friends_block).visibility = View.GONE
    }

    /**
     * Hides every friend-request state, so exactly one state can then be shown by showSendRequest,
     * showRequestSent, showInvitationReceived or showOpenConversation.
     */
    override fun hideFriendStates() {
        requireView().findViewById<FrameLayout>(ViewIds.friend_invitation_request_button).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ViewIds.friend_invitation_received_block).visibility = View.GONE
        requireView().findViewById<FrameLayout>(ViewIds.friend_open_group_conversation_button).visibility = View.GONE
        requireView().findViewById<FrameLayout>(ViewIds.friend_invitation_requested_button).visibility = View.GONE

    }


    /**
     * Does nothing unless the overlay is showing. It restores scrolling (NoTouchListener returns
     * false, so the scroll view handles touches normally), re-enables the header buttons, removes
     * the dim layer and slides the sheet away. Any exception is caught, so calls without a view
     * have no effect.
     */
    fun hideOverlay() {
        try {
            if (overlayVisible) {
                requireView().findViewById<NestedScrollView>(ViewIds.profile_new_scroll).setOnTouchListener(NoTouchListener)
                setOptionsEnabled(true)

                if (view?.findViewById<FrameLayout>(ViewIds.profile_new_alpha_layout) != null) {
                    requireView().findViewById<FrameLayout>(ViewIds.profile_new_alpha_layout).visibility = View.GONE
                }
                ViewAnimator.hideFromTop(requireContext(), requireView().findViewById<FrameLayout>(ViewIds.profile_new_overlay))
                // Cleared last, so if an earlier step throws, isOverlayVisible still reports true.
                overlayVisible = false

            }
        } catch (e: Exception) {

        }
    }

    /**
     * Public, so callers outside the fragment can ask whether the mood overlay is open.
     */
    fun isOverlayVisible(): Boolean {
        return this.overlayVisible
    }

    /**
     * Blocks scroll-view touches with ConsumeTouchListener and disables the header buttons. It
     * shows a dim layer and slides the sheet up from the bottom, and tapping the dim layer calls
     * hideOverlay.
     */
    private fun showOverlay() {
        try {
            if (!overlayVisible) {
                requireView().findViewById<NestedScrollView>(ViewIds.profile_new_scroll).setOnTouchListener(ConsumeTouchListener)
                setOptionsEnabled(false)
                if (view?.findViewById<FrameLayout>(ViewIds.profile_new_alpha_layout) != null) {
                    requireView().findViewById<FrameLayout>(ViewIds.profile_new_alpha_layout).visibility = View.VISIBLE
                }
                ViewAnimator.showFromBottomSlide(requireContext(), requireView().findViewById<FrameLayout>(ViewIds.profile_new_overlay))
                overlayVisible = true
                requireView().findViewById<FrameLayout>(ViewIds.profile_new_alpha_layout).setOnClickListener {
                    hideOverlay()

                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Changes clickability only when all eight views exist, so a partly missing layout leaves
     * every button as it was. A view with isClickable false receives no clicks, even though its
     * listener stays attached.
     */
    private fun setOptionsEnabled(enabled: Boolean) {
        if (view?.findViewById<FrameLayout>(ViewIds.profile_new_settings) != null &&
            view?.findViewById<ImageButton>(ViewIds.profilew_new_overlay_cancel_button) != null &&
            view?.findViewById<Button>(ViewIds.profile_new_overlay_emoji_confirm_button) != null &&
            view?.findViewById<TextView>(ViewIds.profile_new_user_location) != null &&
            view?.findViewById<TextView>(ViewIds.profile_new_topics_edit) != null &&
            view?.findViewById<Button>(ViewIds.profile_new_add_interest) != null &&
            view?.findViewById<FrameLayout>(ViewIds.profile_new_friends_banner) != null &&
            view?.findViewById<FrameLayout>(ViewIds.profile_new_back_arrow) != null
        ) {
            view?.findViewById<TextView>(ViewIds.profile_new_user_location)?.let {
                requireView().findViewById<FrameLayout>(ViewIds.profile_new_settings).isClickable = enabled
                requireView().findViewById<ImageButton>(ViewIds.profilew_new_overlay_cancel_button).isClickable = enabled
                requireView().findViewById<Button>(ViewIds.profile_new_overlay_emoji_confirm_button).isClickable = enabled
                requireView().findViewById<TextView>(ViewIds.profile_new_user_location).isClickable = enabled
                requireView().findViewById<TextView>(ViewIds.profile_new_topics_edit).isClickable = enabled
                requireView().findViewById<Button>(ViewIds.profile_new_add_interest).isClickable = enabled
                requireView().findViewById<FrameLayout>(ViewIds.profile_new_friends_banner).isClickable = enabled
                requireView().findViewById<FrameLayout>(ViewIds.profile_new_back_arrow).isClickable = enabled

                requireView().findViewById<TextView>(ViewIds.profile_new_user_location).isClickable = enabled
            }
        }
    }

    /**
     * The old children are removed first because optionsView is reused, and a view that still has
     * a parent cannot be added again.
     */
    private fun replaceContainerView(view: View) {
        requireView().findViewById<FrameLayout>(ViewIds.profile_new_options_container).removeAllViews()
        requireView().findViewById<FrameLayout>(ViewIds.profile_new_options_container).addView(view)
    }

    /**
     * Returns null for a string TopicUtils rejects, and showInterestChips skips null. Label,
     * stroke colour and background colour all come from TopicUtils for that topic.
     */
    private fun createInterestChip(text: String): Chip? {

        var anotherChip: Chip? = null

        if(TopicUtils.isValidTopic(text)) {
            anotherChip = createBaseChip()
            anotherChip.text = TopicUtils.getTopicLabel(text)
            anotherChip.setChipStrokeColor(ColorStateList.valueOf(ContextCompat.getColor( requireContext(), TopicUtils.getDefaultColor(text))))
            anotherChip.chipBackgroundColor = ColorStateList.valueOf(ContextCompat.getColor( requireContext(), TopicUtils.getTopicColor(text)))
        }
        return anotherChip
    }

    /**
     * The colour pair from TopicColors is converted with toInt and resolved as colour resources:
     * first for the stroke, second for the background.
     */
    private fun createCountChip(countText: String): Chip {
        val chip = createBaseChip()
        chip.text = countText
        val style = TopicColors.getDefaultColors()
        chip.setChipStrokeColor(ColorStateList.valueOf(ContextCompat.getColor( requireContext(),
            style.first.toInt()
        )))
        chip.chipBackgroundColor = ColorStateList.valueOf(ContextCompat.getColor( requireContext(),
            style.second.toInt()
        ))
        return chip
    }

    /**
     * The 20dp corner radius is half the 40dp height, which gives the chip a pill shape. Chips are
     * not clickable and only display topics.
     */
    private fun createBaseChip(): Chip {
        val chip = Chip(requireContext())
        chip.isClickable = false
        chip.setHeight(Dimens.dpToPx(40))
        chip.chipCornerRadius = Dimens.dpToPx(20).toFloat()
        chip.chipStrokeWidth = Dimens.dpToPx(2).toFloat()
        chip.setTextAppearanceResource(R.style.ChipTextStyle)
        return chip
    }

    /**
     * Removing the children after hiding lets optionsView be added again the next time the menu
     * opens.
     */
    private fun dismissOptionsView() {
        ViewAnimator.hideFast(requireContext(), requireView().findViewById<FrameLayout>(ViewIds.profile_new_options_container))
        requireView().findViewById<FrameLayout>(ViewIds.profile_new_options_container).removeAllViews()
    }

    /**
     * Re-run on every menu open. The block button reads presenter.isBlocked at tap time, so it
     * shows the block dialog or the unblock dialog according to the current state.
     */
    private fun bindOptionsButtons(view: View) {
        val cancelButton = view.findViewById<Button>(ViewIds.layout_user_options_cancel)
        val blockButton = view.findViewById<Button>(ViewIds.layout_user_options_block)
        val reportButton = view.findViewById<Button>(ViewIds.layout_user_options_report)
        val removeFriendButton = view.findViewById<Button>(ViewIds.layout_user_options_remove_as_friend)
        cancelButton.setOnClickListener { dismissOptionsView() }
        blockButton.setOnClickListener {
            if (!presenter.isBlocked) {
                createBlockDialog().show()
            } else {
                createUnblockDialog().show()
            }
        }
        reportButton.setOnClickListener {
            listener.reportUser(userID, reportBundle)
            dismissOptionsView()
        }
        // Removing a friend hands off to the presenter and leaves the panel open.
        removeFriendButton.setOnClickListener { presenter.removeFriend() }
    }

    /**
     * The background animator goes from yellow to white and the icon animator from white to
     * yellow, each over 250 ms, both interpolated by ArgbEvaluator. Scrolling up plays them
     * forward and scrolling down reverses them. The rest of the method wires every tap handler of
     * the page, split by isOwnProfile.
     */
    private fun setupScrollAnimations() {
        val colorFrom = ContextCompat.getColor( requireContext(), R.color.yellow_flat_button)
        val colorTo = ContextCompat.getColor( requireContext(), R.color.white)
        val colorToIcon = ContextCompat.getColor( requireContext(), R.color.white)
        val colorFromIcon = ContextCompat.getColor( requireContext(), R.color.yellow_flat_button)
        val colorAnimationBack = ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo)
        val colorAnimationIcon = ValueAnimator.ofObject(ArgbEvaluator(), colorToIcon, colorFromIcon)
        colorAnimationBack.duration = 250
        colorAnimationIcon.duration = 250
        colorAnimationBack.addUpdateListener { animator ->
            if (view?.findViewById<FrameLayout>(ViewIds.profile_new_settings) != null &&
                view?.findViewById<FrameLayout>(ViewIds.profile_new_back_arrow) != null
            ) {
                // ArgbEvaluator yields packed ARGB Ints, hence the cast before building a
                // ColorStateList.
                requireView().findViewById<FrameLayout>(ViewIds.profile_new_settings).backgroundTintList = ColorStateList.valueOf(animator.animatedValue as Int)
                requireView().findViewById<FrameLayout>(ViewIds.profile_new_back_arrow).backgroundTintList = ColorStateList.valueOf(animator.animatedValue as Int)
            }
        }
        colorAnimationIcon.addUpdateListener { animator ->
            if (view?.findViewById<View>(ViewIds.profile_new_settings_icon) != null &&
                view?.findViewById<View>(ViewIds.profile_new_arrow_icon) != null
            ) {
                requireView().findViewById<View>(ViewIds.profile_new_settings_icon).backgroundTintList = ColorStateList.valueOf(animator.animatedValue as Int)
                requireView().findViewById<View>(ViewIds.profile_new_arrow_icon).backgroundTintList = ColorStateList.valueOf(animator.animatedValue as Int)
            }
        }
        // Compares the old and new Y offsets. For example, 300→280 is upward and starts the
        // animators if scrollState is not already 1, while 280→290 is downward and reverses them
        // if it is not already -1. Equal offsets change nothing.
        requireView().findViewById<NestedScrollView>(ViewIds.profile_new_scroll).setOnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            if (oldScrollY > scrollY) {
                if (scrollState != 1) {
                    colorAnimationBack.start()
                    colorAnimationIcon.start()
                    scrollState = 1
                }
            } else if (oldScrollY < scrollY) {
                if (scrollState != -1) {
                    colorAnimationBack.reverse()
                    colorAnimationIcon.reverse()
                    scrollState = -1
                }
            }
        }
        if (isOwnProfile) {
            if (forceBackButton) {
                // The owner gets a back handler only when forced. Bottom navigation is shown
                // before going back so the previous screen has it.
                requireView().findViewById<FrameLayout>(ViewIds.profile_new_back_arrow).setOnClickListener {
                    (requireActivity() as MainActivity).showBottomNav()
                    requireActivity().onBackPressed()
                }
            }
            // On the owner's profile the header button opens settings; for other users it opens
            // the block/report menu in the else branch.
            requireView().findViewById<FrameLayout>(ViewIds.profile_new_settings).setOnClickListener {
                listener.openSettings()
            }
            requireView().findViewById<TextView>(ViewIds.profile_new_user_location).setOnClickListener {
                val location = LocationChoiceFragment.newInstance(0)
                listener.openLocationChoice(location)
            }
            requireView().findViewById<TextView>(ViewIds.profile_new_topics_edit).setOnClickListener {
                listener.openInterests(VelreZaFragment.newInstance(0, userID))
            }
            requireView().findViewById<Button>(ViewIds.profile_new_add_interest).setOnClickListener {
                listener.openInterests(VelreZaFragment.newInstance(0, userID))
            }
            // Records a share event in both trackers, then opens the platform share sheet with the
            // invite text.
            requireView().findViewById<FrameLayout>(ViewIds.profile_new_friends_banner).setOnClickListener {
                val category = resources.getString(R.string.analytics_category_global)
                val action = resources.getString(R.string.analytics_action_share_app)
                trackEvent(category, action)

                SearchTracker.helper.logStringEvent("global_share_app", null)

                val message = getString(R.string.invite_friends_dornetra_text)
                ShareHelper.shareText(message, requireContext())
            }
            // Passes the current bio text as the editor's initial value.
            requireView().findViewById<TextView>(ViewIds.profile_new_user_bio_edit).setOnClickListener {
                listener.openProfileEditor(EditProfileFragment.create(0, userID,
                    requireView().findViewById<TextView>(ViewIds.propfile_new_user_bio).text.toString(), EditProfileFragment.TYPE_BIO))
            }
        } else {
            requireView().findViewById<FrameLayout>(ViewIds.profile_new_back_arrow).setOnClickListener {
                (requireActivity() as MainActivity).showBottomNav()
                requireActivity().onBackPressed()
            }
            // The block label and the remove-friend button are set from presenter state at tap
            // time, before the panel is shown and bound.
            requireView().findViewById<FrameLayout>(ViewIds.profile_new_settings).setOnClickListener {
                if (presenter.isBlocked) {
                    optionsView.findViewById<Button>(ViewIds.layout_user_options_block).setText(R.string.unblock_user_option)
                } else {
                    optionsView.findViewById<Button>(ViewIds.layout_user_options_block).setText(R.string.block_user_option)
                }
                if (presenter.isFriend()) {
                    optionsView.findViewById<Button>(ViewIds.layout_user_options_remove_as_friend).visibility = View.VISIBLE
                }
                replaceContainerView(optionsView)
                ViewAnimator.showFast(requireContext(), requireView().findViewById<FrameLayout>(ViewIds.profile_new_options_container))
                bindOptionsButtons(optionsView)
            }
        }
        // Launches the picker through the activity, so its result goes to the activity's
        // onActivityResult with REQUEST_GALLERY rather than to this fragment. Only JPEG and PNG
        // are requested as MIME types.
        requireView().findViewById<TextView>(ViewIds.profile_new_gallery_option).setOnClickListener {

            Permissions.check(requireContext(),
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                null, null, object : PermissionHandler() {
                    override fun onGranted() {
                        val galleryIntent = Intent(Intent.ACTION_PICK)
                        galleryIntent.type = "image/*"
                        galleryIntent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png"))
                        activity?.startActivityForResult(galleryIntent, MainActivity.REQUEST_GALLERY)
                    }

                })
        }
        // Creates an output URI first and hands it to the listener before starting the camera, so
        // it is known when REQUEST_CAMERA returns to the activity. If creating the URI throws or
        // returns null, the camera is not started.
        requireView().findViewById<TextView>(ViewIds.profile_new_camera_option).setOnClickListener {

            Permissions.check(requireContext(), arrayOf(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), null, null, object : PermissionHandler() {
                override fun onGranted() {
                    val intent = Intent()
                    intent.action = MediaStore.ACTION_IMAGE_CAPTURE
                    var imageUri:Uri? = null
                    try {
                        imageUri = ImageStorage.createImageUri(requireContext())
                    } catch (e: Exception) {

                    }

                    if (imageUri != null) {
                        listener.onCameraImageUri(imageUri!!)
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                        requireActivity().startActivityForResult(intent, MainActivity.REQUEST_CAMERA)
                    }
                }
            })

        }

        // On the owner's profile, the photo and its edit badge both toggle the mood overlay. For
        // other users, both open the photo viewer with presenter.photoUri, which may be null.
        if (isOwnProfile) {
            requireView().findViewById<CircularImageView>(ViewIds.profile_new_user_image).setOnClickListener { toggleOverlay() }
            requireView().findViewById<View>(ViewIds.profile_new_user_image_edit).setOnClickListener { toggleOverlay() }
        } else {
            requireView().findViewById<CircularImageView>(ViewIds.profile_new_user_image).setOnClickListener { listener.viewProfilePhoto(presenter.photoUri) }
            requireView().findViewById<View>(ViewIds.profile_new_user_image_edit).setOnClickListener { listener.viewProfilePhoto(presenter.photoUri) }
        }
    }

    /**
     * Switches by the current flag; showOverlay and hideOverlay each also check the flag.
     */
    private fun toggleOverlay() {
        if (overlayVisible)
            hideOverlay()
        else {
            showOverlay()
        }
    }


    /**
     * Formats the version code into the resource string, and is skipped if the view is gone.
     */
    override fun showAppVersion(versionCode: String) {

        if (view?.findViewById<TextView>(ViewIds.profile_new_version_app) != null) {
            requireView().findViewById<TextView>(ViewIds.profile_new_version_app).text = getString(R.string.profile_version, versionCode)
        }
    }

    /**
     * Starts from all panels hidden, then shows exactly one. Owner with no interests: the banner,
     * with the edit link hidden. Owner with interests: chips. Other users: edit link hidden, then
     * the placeholder or chips.
     */
    override fun showInterests(interests: List<String>) {
        hideTopicsSection()
        if (isOwnProfile) {
            if (interests.isEmpty()) {
                showTopicsBanner()
                setTopicsEditVisibility(View.GONE)
            } else {
                showInterestChips(interests)
                showTopicsList()
            }
        } else {
            setTopicsEditVisibility(View.GONE)
            if (interests.isEmpty()) {
                showNoTopicsPlaceholder()
            } else {
                showInterestChips(interests)
                showTopicsList()
            }
        }
    }

    /**
     * Clears the flexbox, then adds one chip per valid interest. Invalid topics still advance
     * currentSize.
     */
    private fun showInterestChips(interests: List<String>) {
        if (view?.findViewById<FlexboxLayout>(ViewIds.profile_new_topics_list_flexbox) != null) {
            requireView().findViewById<FlexboxLayout>(ViewIds.profile_new_topics_list_flexbox).removeAllViews()
            val totalSize = interests.size
            var currentSize = 0
            for (interest in interests) {
                val chip = createInterestChip(interest)
                if (chip != null) {
                    requireView().findViewById<FlexboxLayout>(ViewIds.profile_new_topics_list_flexbox).addView(chip)
                }
                // On the owner's profile the loop stops right after handling the item at index 4.
                // Other users' profiles have no cap.
                if (isOwnProfile && currentSize == 4) break
                currentSize += 1
            }
            // The count chip shows the total minus 4, so 9 interests on the owner's profile give
            // "+5".
            if (isOwnProfile && totalSize > 4) {
                val countChip = createCountChip("+" + (totalSize - 4))
                requireView().findViewById<FlexboxLayout>(ViewIds.profile_new_topics_list_flexbox).addView(countChip)
            }
        }
    }

    /**
     * Forwards the picked or captured image to the host for cropping, passing isBusinessProfile as
     * the last argument.
     */
    fun onImageSelected(imageUriPath: Uri, cameraOption: Int) {
        listener.requestImageCrop(imageUriPath, cameraOption, isBusinessProfile)
    }

    /**
     * A null URI leaves the current image as it is. Picasso shows the placeholder while loading
     * and on failure. fit() waits until the image view has a measured size, and any exception here
     * is ignored.
     */
    override fun showPhoto(photoUri: Uri?) {
        if (photoUri != null) {
            try {
                if (view?.findViewById<CircularImageView>(ViewIds.profile_new_user_image) != null) {
                    Picasso.get().load(photoUri)
                        .placeholder(R.drawable.ic_img_profile_place_holder)
                        .fit()
                        .centerCrop()
                        .error(R.drawable.ic_img_profile_place_holder)
                        .into(requireView().findViewById<CircularImageView>(ViewIds.profile_new_user_image))
                }
            } catch (e: Exception) {
            }
        }

    }

    /**
     * Must be called before the fragment's handlers run, since listener is lateinit.
     */
    fun setListener(listener: ProfileListener) {
        this.listener = listener
    }

    override fun setBusinessProfile(isBusiness: Boolean) {
        isBusinessProfile = isBusiness
    }

    /**
     * Routes keyboard emoji selections through the same path as other string results.
     */
    override fun onEmojiSelected(text: String) = onResult(text)

    /**
     * Replaces the overlay's emoji field with the chosen text.
     */
    override fun onResult(emoji: String) {
        requireView().findViewById<TextView>(ViewIds.profile_new_overlay_emoji).text = Editable.Factory.getInstance().newEditable(emoji)
    }

    /**
     * Each tap re-checks presenter.isBlocked. A blocked user gets the already-blocked dialog;
     * otherwise the request is logged and sent.
     */
    override fun showSendRequest() {
        requireView().findViewById<FrameLayout>(ViewIds.friend_invitation_request_button).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(ViewIds.friend_invitation_request_button).setOnClickListener {
            if (presenter.isBlocked) {
                createAlreadyBlockedDialog().show()
            } else {
                SearchTracker.helper.logStringEvent("send_friend_request", null)
                presenter.sendFriendRequest()
            }
        }
    }

    /**
     * Tapping the "requested" button asks the presenter to cancel the pending invitation.
     */
    override fun showRequestSent() {
        requireView().findViewById<FrameLayout>(ViewIds.friend_invitation_requested_button).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(ViewIds.friend_invitation_requested_button).setOnClickListener { presenter.cancelInvitation() }
    }

    /**
     * Fades out the map loader that hide() made visible.
     */
    override fun reset() {
        if (view?.findViewById<CircularProgressBar>(ViewIds.profile_new_loader_view_profile_map) != null) {
            ViewAnimator.fadeToInvisible(requireContext(), requireView().findViewById<CircularProgressBar>(ViewIds.profile_new_loader_view_profile_map))
        }
    }

    /**
     * Accepting logs the event and asks the presenter to create a one-to-one group; rejecting logs
     * it and declines the invitation.
     */
    override fun showInvitationReceived() {
        requireView().findViewById<LinearLayout>(ViewIds.friend_invitation_received_block).visibility = View.VISIBLE

        requireView().findViewById<FrameLayout>(ViewIds.friend_invitation_accept_button).setOnClickListener {
            SearchTracker.helper.logStringEvent("accept_friend_request", null)
            presenter.createOneToOneGroup()
        }
        requireView().findViewById<FrameLayout>(ViewIds.friend_invitation_reject_button).setOnClickListener {
            SearchTracker.helper.logStringEvent("reject_friend_request", null)
            presenter.declineInvitation()
        }
    }

    override fun hide() {
        // The qualified super call picks the AnalyticsFragment implementation of hide.
        super<AnalyticsFragment>.hide()
        // The loader stays visible until reset fades it out.
        requireView().findViewById<CircularProgressBar>(ViewIds.profile_new_loader_view_profile_map).visibility = View.VISIBLE
    }


    /**
     * Returning true consumes every touch, so the scroll view cannot scroll while the overlay is
     * open.
     */
    private object ConsumeTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return true
        }
    }

    /**
     * Returning false passes touches on to the view's normal handling, which restores scrolling.
     */
    private object NoTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return false
        }
    }

    /**
     * Closes only the dialog that was tapped.
     */
    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Implemented by the host to handle navigation (location, chat, settings, interests, profile
     * editor, photo viewer), reporting, image cropping and the camera output URI.
     */
    interface ProfileListener {
        fun openLocationChoice(location: LocationChoiceFragment)
        fun openChat(group: Group)
        fun openSettings()
        fun openInterests(choice: VelreZaFragment)
        fun reportUser(userId: String, reportBundle: Bundle?)
        /**
         * isPending receives isBusinessProfile from onImageSelected.
         */
        fun requestImageCrop(path: Uri, cameraOption: Int, isPending: Boolean)
        fun openProfileEditor(fragment: EditProfileFragment)
        fun onCameraImageUri(imageUri: Uri)
        fun viewProfilePhoto(photoUri: Uri?)
    }
}
