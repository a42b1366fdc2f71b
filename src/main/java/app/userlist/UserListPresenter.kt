/*
 * Keeps the ids for a user list screen, splits them into pages of ten, and asks UserListModel to
 * load users. It passes itself to the model, and retrieved users reach the view through showPage.
 * A separate read fetches the current user's blocked ids for the view.
 */
package app.userlist

import app.base.BasePresenter
import app.data.firestore.FirebaseFirestoreService
import app.event.User
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentSnapshot
import kotlin.math.ceil

class UserListPresenter(private val view: UserListView,
                        private val model: UserListModel)
    : BasePresenter(view) {

    private val userIds = ArrayList<String>()
    private val invitedIds = ArrayList<String>()
    private val pages = ArrayList<List<String>>()
    private var pageCount: Int = 0
    private var pageIndex: Int = -1


    /**
     * The view always receives a list. A missing document, a usersBlocked field that is not a list
     * and a failed read each produce an empty one.
     */
    fun loadBlockedUsers () {

        val listener = OnSuccessListener<DocumentSnapshot> {

            val usersBlocked: List<String> = if(it.exists()) {
                it.get("usersBlocked") as? MutableList<String> ?: mutableListOf()
            } else {
                mutableListOf()
            }
            view.onUsersIdsFiltered(usersBlocked)
        }

        val errorListener = OnFailureListener {

            view.onUsersIdsFiltered(mutableListOf())
        }

        val userId = FirebaseFirestoreService.getFirebaseUser().uid
        FirebaseFirestoreService.getBlockedUser(userId, listener, errorListener)

    }

    private fun loadPage(list : List<String>) {
        model.loadUsers(list, this)
    }

    /**
     * Requests every stored id in a single call; index is not used.
     */
    fun loadMore(index: Int) {
        loadPage(userIds)
    }

    fun showPage(retrievedList: List<User>) {
        if (pageIndex == pageCount)
            view.setHasMorePages(true)
        view.onUsersRetrieved(retrievedList)

        view.setLoading(false)
        view.hideLoading()
    }

    /**
     * Invited ids are appended after the main ids with no de-duplication. For example, 23 ids give
     * pageCount ceil(2.3) = 3 and pages of 10, 10 and 3, and pageIndex goes back to -1.
     */
    fun setUserIds(usersIdsList: List<String>, usersIdsInvitedToGroups: List<String>) {

        invitedIds.clear()
        invitedIds.addAll(usersIdsInvitedToGroups)

        userIds.clear()
        userIds.addAll(usersIdsList)
        userIds.addAll(invitedIds)

        pageCount = ceil(userIds.size / 10.0).toInt()
        pageIndex = -1

        pages.clear()
        pages.addAll(userIds.chunked(10))
    }

    override fun getView(): UserListView {
        return view
    }


}
