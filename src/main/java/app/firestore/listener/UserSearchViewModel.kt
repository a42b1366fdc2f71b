/*
 * Keeps the list of users found by a text search, tracks which of them the caller has ticked, and
 * adds the ticked ones to a group's invitations. search asks one of two sources, chosen by
 * elasticEnabled, and maps each hit to an unselected UserWithSelectionBox. It starts a profile
 * image lookup for any id not yet in UserUriCache, and keeps only users who pass the group and
 * query filters, which become the new candidates. publishResults then rebuilds the observable list
 * with selected users first. setGroup has to be called before search and saveGroup: it supplies
 * the owner and excluded ids used by the filter, and saveGroup reports an error result without it.
 */
package app.firestore.listener

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.api.model.shard.UserSearchElasticModel
import app.data.firestore.FirestoreRepository
import app.data.firestore.Result
import app.event.Group
import app.event.UserElasticSearchModel
import app.event.UserWithSelectionBox
import app.invite.phone.PhoneContactSource
import app.logging.Logger
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.dornetra.Utils.UserUriCache
import java.util.Locale

class UserSearchViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * init points this at the candidates list itself; after that, every publish replaces it with a
     * new list.
     */
    val results: MutableLiveData<List<UserWithSelectionBox>> = MutableLiveData(ArrayList())
    private val searchRepository = GroupRepositoryImpl()
    private val userSearchRepo = PhoneContactSource()
    private var isLoading: Boolean = false
    private val candidates = mutableListOf<UserWithSelectionBox>()
    private val selectedUsers = mutableListOf<UserWithSelectionBox>()
    /**
     * Read once when the view model is built, so later changes to the signed-in user are not seen
     * here.
     */
    private val myUserId = FirestoreRepository.getCurrentUserId() ?: ""
    private var group: Group? = null
    /**
     * Rebuilt by setGroup from the group's invitations and members; these ids never appear as
     * candidates.
     */
    private val excludedIds = mutableListOf<String>()
    private var elasticEnabled = false
    private var query: String = ""

    private val appContext: Context
        get() = getApplication<Application>().applicationContext

    init {
        results.value = candidates
        userSearchRepo.readPlugins(appContext)
    }

    private fun selectUser(userId: String) {
        // Only the first candidate with this id is taken; an id not among the current candidates
        // changes nothing, but the list is still republished.
        val user = candidates.firstOrNull { it.userId == userId }
        if (user != null) {
            selectedUsers.add(user)
        }
        publishResults()
    }

    /**
     * Example: candidates [a, b, c] with b selected publish as [b, a, c]. Selected users stay at
     * the top even after a new search drops them from candidates.
     */
    private fun publishResults() {
        val publishList = mutableListOf<UserWithSelectionBox>()
        publishList.addAll(selectedUsers)

        // Matching is by userId, so a selected entry hides any candidate with the same id.
        val difference =
            candidates.filterNot { candidate -> selectedUsers.any { candidate.userId == it.userId } }

        publishList.addAll(difference)
        results.value = publishList
    }

    private fun deselectUser(userId: String) {
        // Removes only the first selected entry with this id.
        val user = selectedUsers.firstOrNull { it.userId == userId }
        if (user != null) {
            selectedUsers.remove(user)
        }
        publishResults()
    }

    fun search(word: String) {
        // The callbacks read this field when results arrive, so a slower earlier search is
        // filtered by the newest word.
        query = word
        if (!elasticEnabled) {
            searchRepository.searchUsers(word) {
                when (it) {
                    is Result.Loading -> {
                        isLoading = true
                    }
                    is Result.ErrorResult -> {
                        isLoading = false
                    }
                    is Result.Success -> {
                        // Candidates are cleared only on success, so the previous list stays
                        // visible while loading or after an error.
                        candidates.clear()
                        val users = mutableListOf<UserWithSelectionBox>()
                        val searchModel = it.value as? UserSearchElasticModel
                        if (searchModel != null) {
                            // With a missing or zero total, users stays empty and candidates end
                            // up empty.
                            if ((searchModel.hits?.total?.value ?: 0) > 0) {
                                users.addAll(
                                    searchModel.hits?.hits.orEmpty().mapNotNull {
                                        // A hit with no source, userId or name throws on the
                                        // non-null assertion; the catch returns null, and
                                        // mapNotNull drops that hit.
                                        try {
                                            UserWithSelectionBox(
                                                it.source!!.userId!!,
                                                UserElasticSearchModel(
                                                    it.source!!.userId!!,
                                                    it.source!!.name!!
                                                ), false
                                            )
                                        } catch (e: Exception) {
                                            null
                                        }
                                    })
                                // Image lookups are not awaited; a success stores the URI under
                                // the returned id, failures are ignored, and the list is not
                                // republished when an image arrives.
                                users.forEach { user ->
                                    //get profile image
                                    if (!UserUriCache.instance.hasUri(user.userId)) {
                                        FirestoreRepository.getProfileImageWithId(
                                            user.userId,
                                            OnSuccessListener {
                                                UserUriCache.instance.setUri(it.first, it.second)
                                            },
                                            OnFailureListener {}
                                        )
                                    }
                                }
                            }
                        }

                        // Excludes the current user, the group owner and already invited or joined
                        // ids, then keeps names containing the query, case-insensitively: query
                        // "An" keeps "Joanna".
                        val filteredList =
                            users.filter { (it.userId != myUserId) && (it.userId != group?.ownerId) && (!excludedIds.contains(
                                it.userId
                            )) && (it.user.name.lowercase(Locale.getDefault()).contains(
                                query.lowercase(
                                    Locale.getDefault()
                                )
                            ))
                            }

                        candidates.addAll(filteredList)
                        publishResults()
                        // Cleared after publishing, so observers see the new list before loading
                        // ends.
                        isLoading = false
                    }
                }
            }
        } else {
            userSearchRepo.writePlugin(word) {
                when (it) {
                    is Result.ErrorResult -> {
                        isLoading = false
                    }

                    is Result.Loading -> {
                        isLoading = true
                    }

                    is Result.Success -> {
                        candidates.clear()
                        // The success value is taken as a list of UserElasticSearchModel; each
                        // item becomes an unselected entry with its own id and name.
                        val searchModel = it.value as List<UserElasticSearchModel>
                        val users = mutableListOf<UserWithSelectionBox>()
                        val mappedItems = searchModel.map {
                            UserWithSelectionBox(
                                it.id,
                                UserElasticSearchModel(it.id, it.name),
                                false
                            )
                        }
                        users.addAll(mappedItems)
                        // Same image prefetch as the other search path.
                        users.forEach { user ->
                            //get profile image
                            if (!UserUriCache.instance.hasUri(user.userId)) {
                                FirestoreRepository.getProfileImageWithId(
                                    user.userId,
                                    OnSuccessListener {
                                        UserUriCache.instance.setUri(it.first, it.second)
                                    },
                                    OnFailureListener {}
                                )
                            }
                        }

                        // Same exclusion and name filter as the other search path.
                        val filteredList =
                            users.filter { (it.userId != myUserId) && (it.userId != group?.ownerId) && (!excludedIds.contains(
                                it.userId
                            )) && (it.user.name.lowercase(Locale.getDefault()).contains(
                                query.lowercase(
                                    Locale.getDefault()
                                )
                            ))
                            }

                        candidates.addAll(filteredList)
                        publishResults()
                        isLoading = false
                    }
                }
            }
        }
    }


    fun saveGroup(callback: (Result<Any>) -> Unit) {
        val grp = group
        if (grp != null) {
            // The selected ids are appended to the local group before the update, so this change
            // remains on the group object even if the update fails.
            grp.invitations = grp.invitations + selectedUsers.map { it.userId }
            searchRepository.updateGroup(grp) {
                if (it is Result.Loading) {
                    callback.invoke(Result.Loading)
                } else if (it is Result.ErrorResult) {
                    // Errors are logged and passed on to the callback as a failure result.
                    Logger.error("error :" + it.error)
                    callback.invoke(Result.ErrorResult(it.error))
                } else if (it is Result.Success) {
                    // Passes back the locally modified group, not the value the repository
                    // returned.
                    callback.invoke(Result.Success(grp))
                }
            }
        } else {
            // Reached when setGroup was never called.
            callback.invoke(Result.ErrorResult("not group found"))
        }
    }

    fun setGroup(group: Group) {
        this.group = group
        // Clearing first means ids from a previously set group are not carried over.
        this.excludedIds.clear()
        this.excludedIds.addAll(group.invitations)
        this.excludedIds.addAll(group.users)
    }

    fun setElasticEnabled(b: Boolean) {
        elasticEnabled = b
    }

    /**
     * true selects the user, false deselects them; both paths republish the list.
     */
    fun setUserSelected(userId: String, selected: Boolean) {
        if (selected) {
            selectUser(userId)
        } else if (!selected) {
            deselectUser(userId)
        }
    }
}
