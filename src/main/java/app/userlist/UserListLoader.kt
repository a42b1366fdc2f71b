/*
 * Fetches users for a list of ids from FirestoreRepository and passes them to the presenter's
 * showPage; on failure it passes an empty list instead. The presenter from each call is stored for
 * the listeners.
 */
package app.userlist

import app.data.firestore.FirestoreRepository
import app.event.User
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

class UserListLoader : UserListModel {
  lateinit var presenter: UserListPresenter

  override fun loadUsers(
    usersIdsList: List<String>,
    userListPresenter: UserListPresenter
  ) {
    presenter = userListPresenter
    val successListener = OnSuccessListener<MutableList<User>> { users -> presenter.showPage(users) }

    val failureListener: OnFailureListener = OnFailureListener{ presenter.showPage(ArrayList()) }

    FirestoreRepository.getUsersByIds(usersIdsList, successListener, failureListener)

  }
}
