package app.chat

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.data.firestore.Result
import app.event.Group

/**
 * Keeps the owner (the signed-in user), draft name and emoji for one group; the first save creates the group and
 * later saves update the stored one.
 */
class GroupViewModel(application: Application): AndroidViewModel(application) {
    private val source = GroupRepositoryImpl()
    private var group: Group? = null
    private var ownerId: String = ""
    private var name: String = ""

    val emoji = MutableLiveData("\uD83D\uDE0E")
    val valid = MutableLiveData(false)

    init {
        source.getCurrentUserId {
            ownerId = it
        }
    }

    fun save(callback: (Result<Any>) -> Unit) {
        // valid is created with false, so this only returns if the value was cleared; a false
        // value does not block saving.
        if (valid.value == null) {
            return
        }
        group?.let {
            it.emoji = emoji.value ?: "\uD83D\uDE0E"
            // The draft name is stored into the group's name field on update.
            it.name = name
            source.saveGroup(it) { result ->
                if (result is Result.Success<*>) {
                    // A success whose data is not a Group sets group to null, so the next save
                    // creates a new group.
                    group = result.data as? Group
                }
                callback(result)
            }
        } ?: run {
            source.createGroup(ownerId, emoji.value ?: "\uD83D\uDE0E", name) {
                if (it is Result.Success<*>) {
                    (it.data as? Group)?.let { created -> group = created }
                }
                callback.invoke(it as Result<Any>)
            }
        }
    }

    fun setName(name: String) {
        // Input longer than 30 characters is dropped and the previous name stays, so valid
        // is not recomputed.
        if (name.length > 30) {
            return
        }
        this.name = name
        validate()
    }

    fun setEmoji(emoji: String) {
        this.emoji.value = emoji
    }

    private fun validate() {
        valid.value = this.name.isNotEmpty()
    }
}
