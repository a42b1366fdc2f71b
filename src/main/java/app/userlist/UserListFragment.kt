/*
 * Shows a list of users that a presenter fetches, either for the user ids passed in the arguments
 * or, in blocked-user mode, for ids that arrive through onUsersIdsFiltered after the presenter is
 * asked to load blocked users. onCreate reads the arguments and gives the id lists to the
 * presenter, and onViewCreated sets up the scroll listener, invite and back buttons and adapter
 * before starting the first load. The presenter reports back through the UserListView methods: it
 * appends to the users list the adapter renders, toggles the loader overlay, and sets the loading
 * and paging flags. The invite button shares the event by capturing the share view as an image,
 * uploading it to Firebase Storage, building a dynamic link from its URL and opening a text share.
 */
package app.userlist

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.AnalyticsFragment
import app.event.Event
import app.event.User
import app.share.ShareHelper
import app.styles.ViewIds
import com.orhanobut.logger.Logger
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.FirebaseStorage
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.ShareHelper as IntentUtils
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.Language
import com.dornetra.Utils.ViewAnimator
import com.dornetra.main.MainActivity
import es.melnevio.dornetra.R

class UserListFragment : AnalyticsFragment(), UserListView,
    UserListAdapter.UserClickListener {
  /**
   * Created in setupAdapter over the users list itself, so appending to users and notifying the
   * adapter is enough to show new rows.
   */
  private var adapter: UserListAdapter? = null
  /**
   * Backing list shared with the adapter; onUsersRetrieved appends to it and onUsersIdsFiltered
   * empties it.
   */
  private var users: MutableList<User> = ArrayList()
  private var isFromCommunity = false
  private var isFromBlockUser = false
  /**
   * Forwarded unchanged to the listener with every selected user.
   */
  private var reportBundle: Bundle? = null
  private var event: Event? = null
  /**
   * Read once when the fragment is built, and used as the key for the event's localized title when
   * sharing.
   */
  private val sessionKey: String = Language.getCurrentLanguage()
  /**
   * Must be set through setListener before a row is tapped, otherwise reading the lateinit
   * property throws.
   */
  private lateinit var listener: Listener
  /**
   * Set by the presenter via setHasMorePages and read by the scroll listener.
   */
  private var hasMorePages = false
  /**
   * Set by the presenter via setLoading and read by the scroll listener.
   */
  private var isLoading = false
  /**
   * Page offset handed to presenter.loadMore.
   */
  private var pageOffset: Int = 0
  /**
   * Filled from the arguments in onCreate, so any access before onCreate, or without arguments,
   * throws.
   */
  private lateinit var usersIds: MutableList<String>
  /**
   * Same list object is given to both the presenter and the adapter.
   */
  private lateinit var usersIdsInvitedToGroups: MutableList<String>

  /**
   * Blank ids are ignored; otherwise the tap is forwarded with show set to true and the report
   * bundle.
   */
  override fun onUserSelected(userId: String) {
    if (!userId.isBlank()) {
      listener.onUserSelected(userId, true, reportBundle)
    }
  }

  /**
   * Same blank-id guard as for users.
   */
  override fun onBusinessSelected(businessId: String) {
    if (!businessId.isBlank()) {
      listener.onBusinessSelected(businessId)
    }
  }

  private lateinit var presenter: UserListPresenter

  interface Listener {

    fun onUserSelected(userId: String, show: Boolean, reportBundle: Bundle?)

    fun onBusinessSelected(businessId: String)
  }


  /**
   * Drops the users shown so far and refills usersIds in place with the filtered ids, then hands
   * both id lists to the presenter again before loading, so the next pages are requested for the
   * new ids.
   */
  override fun onUsersIdsFiltered(blockedUsersList: List<String>) {
    // Cleared first so rows belonging to the previous ids are not kept next to the new ones.
    users.clear()

    usersIds.clear()
    usersIds.addAll(blockedUsersList)
    presenter.setUserIds(usersIds, usersIdsInvitedToGroups)
    if (users.isEmpty())
      presenter.loadMore(pageOffset)
    else {
      setupAdapter()
      this.reset()

    }

  }

  fun setListener(listener: Listener) {
    this.listener = listener
  }



  override fun setLoading(loading: Boolean) {
    isLoading = loading
  }

  override fun setHasMorePages(hasMore: Boolean) {
    hasMorePages = hasMore
  }

  /**
   * Hides the loader overlay; the safe calls make this a no-op when the view is already gone, so
   * late presenter callbacks do not crash.
   */
  override fun reset() {
    view?.findViewById<FrameLayout>(ViewIds.loaderViewUserList)
        ?.setVisibility(View.GONE)
  }

  /**
   * Appends rather than replaces, so successive pages add up; while the adapter is still null the
   * users are kept and appear once setupAdapter builds it over this list.
   */
  override fun onUsersRetrieved(usersListRetrieved: List<User>) {
    users.addAll(usersListRetrieved)
    adapter?.notifyDataSetChanged()
  }

  /**
   * Makes the loader overlay visible with a fast animation unless it already is, and returns
   * quietly without a context or view.
   */
  override fun hide() {
    val ctx = context ?: return
    val loading = view?.findViewById<FrameLayout>(ViewIds.loaderViewUserList) ?: return
    if (loading.visibility != View.VISIBLE) {
      ViewAnimator.showFast(ctx, loading)
    }
  }

  /**
   * The presenter is built before the arguments are read, because setUserIds below needs it.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // instantiate presenter and model
    presenter = UserListPresenter(this, UserListLoader())
    (activity as? MainActivity)?.hideBottomNav()

    arguments?.let {
      // Assumes the argument holds a string ArrayList, as newInstance stores it, and copies it
      // into a list this fragment can modify.
      usersIds = (it.get(ARG_USERS_ID) as ArrayList<String>).toMutableList()
      usersIdsInvitedToGroups = (it.get(ARG_USERS_INVITATION_GROUPS) as ArrayList<String>).toMutableList()
      isFromCommunity = it.getBoolean(ARG_IS_FROM_COMMUNITY)
      isFromBlockUser = it.getBoolean(ARG_IS_FROM_BLOCK_USER)
      reportBundle = it.getBundle(ARG_REPORT_BUNDLE)
      // Null when newInstance received no event, which leaves the share view untouched in
      // onViewCreated.
      event = it.getSerializable(ARG_EVENT) as Event?
    }
    // In blocked-user mode the ids are handed to the presenter later, from onUsersIdsFiltered.
    if (!isFromBlockUser)
      presenter.setUserIds(usersIds, usersIdsInvitedToGroups)

  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Inflate the layout for this fragment
    val view = inflater.inflate(R.layout.fragment_user_list, container, false)

    return view
  }

  /**
   * The loader is shown first and the adapter is attached before any load starts, so the first
   * page lands in a list that is already on screen.
   */
  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
    // Check if there is an event
    event?.let {
      Logger.d("Event: $it")
      showShareView()
    } ?: run {
      Logger.d("NO event")
    }

    // Stays visible until a reset call hides it.
    hide()

    // Paging state for EndlessScrollListener comes from the flags the presenter sets through
    // setLoading and setHasMorePages.
    requireView().findViewById<RecyclerView>(ViewIds.usersListRecyclerView)
        .addOnScrollListener(

            object : EndlessScrollListener() {
              override fun isLoading(): Boolean =
                isLoading

              override fun isLastPage(): Boolean =
                hasMorePages

              override fun loadMore() {
              }

            })

    // Needs the inflated view and usersIds, so it runs here rather than in onCreate.
    updateInviteVisibility()
    setInviteClickListener()

    setupAdapter()

    // Blocked-user mode swaps the title and asks the presenter for blocked users instead of
    // loading usersIds.
    if (isFromBlockUser){
      requireView().findViewById<TextView>(ViewIds.usersListTitle)
          .setText(R.string.block_user_plural)

      presenter.loadBlockedUsers()
      activity?.let {
        SearchTracker.helper.setScreen(
            it, "s_5_4_blocked_users")
        SearchTracker.helper.logStringEvent(
            "s_5_4_blocked_users", null)
      }

    } else {
      // Get users
      if (users.isEmpty()) {
        // The users list outlives the view, so a recreated view that already holds users skips the
        // load and just hides the loader.
        presenter.loadMore(pageOffset)
      } else {
        reset()
      }
      trackScreen2(resources.getString(R.string.analytics_screen_event_user_list))

      activity?.let {
        SearchTracker.helper.setScreen(
            it,
            "s_7_1_user_list"
        )
        SearchTracker.helper.logStringEvent(
            "s_7_1_user_list",
            null
        )
      }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * Without an event or context nothing is shown; if binding the event view throws, the container
   * is hidden instead of crashing.
   */
  private fun showShareView() {
    val e = event ?: return
    context ?: return

    val shareView = requireView().findViewById<FrameLayout>(ViewIds.shareSocialNetworkContainer) ?: return

    try {
      ShareHelper.bindEventView(e, requireContext(), shareView)
      requireView().findViewById<FrameLayout>(ViewIds.shareSocialNetworkContainer).visibility = View.VISIBLE
    } catch (e: Exception) {
      requireView().findViewById<FrameLayout>(ViewIds.shareSocialNetworkContainer).visibility = View.GONE
    }
  }

  /**
   * Without a context the fragment backs out instead of building an adapter.
   */
  private fun setupAdapter() {
    context ?: run {
      activity?.onBackPressed()
      return
    }

    // The adapter gets the same users and invitation lists this fragment mutates, plus the
    // presenter.
    adapter = UserListAdapter(
        users,
        usersIdsInvitedToGroups,
        context!!,
        presenter
    )
    adapter?.run {
      // Taps on rows come back to onUserSelected and onBusinessSelected of this fragment.
      this.listener = this@UserListFragment
      setupRecyclerView()
    }
  }

  private fun setInviteClickListener() {
    context ?: return
    requireView().findViewById<Button>(ViewIds.buttonInviteMorePeople).setOnClickListener {
      shareEvent()
    }
  }

  /**
   * Vertical linear list; nested scrolling is disabled and the size is marked fixed.
   */
  private fun setupRecyclerView() {

    requireView().findViewById<RecyclerView>(ViewIds.usersListRecyclerView).layoutManager =
        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    requireView().findViewById<RecyclerView>(ViewIds.usersListRecyclerView).adapter = adapter
    requireView().findViewById<RecyclerView>(ViewIds.usersListRecyclerView).isNestedScrollingEnabled = false
    requireView().findViewById<RecyclerView>(ViewIds.usersListRecyclerView).setHasFixedSize(true)
  }

  private fun setupBackButton() {
    requireView().findViewById<View>(ViewIds.usersListBack).setOnClickListener {
      activity?.onBackPressed()
    }
  }

  /**
   * Shows the invite button when the signed-in user's uid is among usersIds, then hides it again
   * for group lists, so the group check wins; a signed-in user is required because of the non-null
   * assertion.
   */
  private fun updateInviteVisibility() {
    for (userId in usersIds) {
      if (userId == FirebaseAuth.getInstance().currentUser!!.uid){
        requireView().findViewById<Button>(ViewIds.buttonInviteMorePeople).visibility = View.VISIBLE
      }
    }

    if (isFromGroup())
      requireView().findViewById<Button>(ViewIds.buttonInviteMorePeople).visibility = View.GONE

    setupBackButton()
  }

  /**
   * Shows the loader, builds the title and description for the dynamic link, and shares through
   * the chain below; missing event fields fall back to empty strings in the texts.
   */
  private fun shareEvent() {
    hide()
    val map = java.util.HashMap<String, Any>()
    val dateFrom = event?.let { DateUtils2.formatTime(it.dateFrom) } ?: ""
    val dateTo = event?.let { DateUtils2.formatTime(it.dateTo) } ?: ""
    val formattedDate = event?.let { DateUtils2.formatDate(it.dateFrom) } ?: ""

    val title = String.format(
        getString(R.string.chat_share_title),
        event?.emoji ?: "",
        event?.getLocalizedTitle(sessionKey) ?: ""
    )
    map["title"] = title

    val description = String.format(
        getString(R.string.chat_share_text),
        event?.placeName ?: "",
        dateFrom,
        dateTo,
        formattedDate
    )
    map["description"] = description

    val shareView = view?.findViewById<FrameLayout>(ViewIds.shareSocialNetworkContainer) ?: return

    // A null bitmap or a failed save both leave file null.
    val bitmap = ShareHelper.captureView(shareView)
    val file = bitmap?.let {
      ShareHelper.saveBitmapToFile(
          requireContext(),
          it,
          "share_event_${System.currentTimeMillis()}.png"
      )
    }

    // On failure the loader is hidden and the invite button's click listener is removed, so it
    // stays inert until setInviteClickListener runs again.
    if (file == null) {
      reset()
      requireView().findViewById<Button>(ViewIds.buttonInviteMorePeople).setOnClickListener(null)
      return
    }

    // Extension of the saved file, used as the suffix of the storage path: event id abc with a png
    // file gives ShareImages/abc.png.
    val imageFileName = file.extension

    // Requires an event, since the non-null assertion throws without one.
    val mImageReference = FirebaseStorage.getInstance().getReference(
        "ShareImages/${event!!.id}.$imageFileName"
    )

    // continueWithTask swaps the upload result for the download URL, so the listener below
    // receives the image URI.
    mImageReference.putFile(Uri.fromFile(file))


        .continueWithTask { mImageReference.downloadUrl }

        .addOnCompleteListener(OnCompleteListener<Uri> { task ->
          if (task.isSuccessful) {

            val uri = task.result
            // Added next to title and description so the dynamic link carries the uploaded image.
            map["uriImage"] = uri
            val instance = ShareHelper.createDynamicLink(
                0,
                event?.id ?: "",
                map
            )
            instance?.addOnCompleteListener(
                OnCompleteListener {
                  // If link creation fails, shareLink is empty and the share text is still sent.
                  val shareLink = if (it.isSuccessful) {
                    val link = it.result
                    link.shortLink
                  } else {

                    ""
                  }
                  // Context is checked again because this callback can arrive after the fragment
                  // is detached.
                  context?.let {
                    IntentUtils.shareText(

                        String.format(
                            getString(R.string.chat_share_message),
                            shareLink
                        ), it
                    )
                  }
                  reset()
                }
            )
                ?.addOnFailureListener(FailureIgnorer)
          }

          // Runs whether the task succeeded or not, hiding the loader and binding the invite click
          // listener again.
          reset()
          setInviteClickListener()

        }) ?: run {
      reset()
      requireView().findViewById<Button>(ViewIds.buttonInviteMorePeople)
          .setOnClickListener(null)
    }
  }

  companion object {

    private const val ARG_IS_FROM_COMMUNITY = "arg_is_from_community"
    private const val ARG_IS_FROM_BLOCK_USER = "arg_is_from_blockuser"
    private const val ARG_USERS_ID = "arg_users_id"
    private const val ARG_USERS_INVITATION_GROUPS = "arg_users_invitation_groups"
    private const val ARG_REPORT_BUNDLE = "arg_report_bundle"
    private const val ARG_EVENT = "arg_event"
    private const val ARG_INSTANCE = "argsInstance"
    private const val ARG_IS_FROM_GROUP = "args_is_from_group"

    /**
     * The lists are copied into ArrayLists for the bundle; the report bundle and event are stored
     * only when non-null, matching the nullable reads in onCreate.
     */
    fun newInstance(
      argsInstance: Int,
      usersId: List<String>,
      isFromCommunity: Boolean,
      isFromBlockUser: Boolean,
      reportBundle: Bundle? = null,
      event: Event? = null,
      isFromGroup: Boolean = false,
      usersListInvitationFromGroups: List<String>
    ): UserListFragment {
      val args = Bundle()
      reportBundle?.let {
        args.putBundle(
            ARG_REPORT_BUNDLE,
            it
        )
      }
      args.putInt(ARG_INSTANCE, argsInstance)
      args.putStringArrayList(ARG_USERS_ID, ArrayList(usersId))
      args.putStringArrayList(ARG_USERS_INVITATION_GROUPS, ArrayList(usersListInvitationFromGroups))
      args.putBoolean(ARG_IS_FROM_COMMUNITY, isFromCommunity)
      args.putBoolean(ARG_IS_FROM_BLOCK_USER, isFromBlockUser)
      args.putBoolean(ARG_IS_FROM_GROUP, isFromGroup)
      event?.let { args.putSerializable(ARG_EVENT, event) }
      val fragment = UserListFragment()
      fragment.arguments = args
      return fragment
    }
  }
}
