/*
 * Shows one avatar for each user id in a RecyclerView. Every row is bound through
 * UserAvatarViewHolder with the owner details that setOwner stores. setOwner updates only the
 * fields, so rows already bound keep the old values until they are rebound.
 */
package app.agenda.presenter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dornetra.commonHolders.UserAvatarViewHolder
import es.melnevio.dornetra.R

class UserImageAdapter(
    private val context: Context,
    private var userIdList: List<String>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays "" with isOwner false until setOwner is called, and those values are passed to every
     * holder.
     */
    private var ownerId: String = ""
    private var isOwner: Boolean = false

    fun setOwner(ownerId: String, isOwner: Boolean) {
        this.ownerId = ownerId
        this.isOwner = isOwner
    }

    override fun getItemCount(): Int = userIdList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast is valid because onCreateViewHolder creates only this holder type, whatever the
        // viewType.
        val viewHolder = holder as UserAvatarViewHolder
        viewHolder.loadAvatar(userIdList[position], ownerId, isOwner)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = LayoutInflater.from(context).inflate(R.layout.layout_item_user_image, null)
        return UserAvatarViewHolder(layout, context)
    }
}
