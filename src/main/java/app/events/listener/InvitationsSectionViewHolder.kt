/*
 * Hosts a horizontal list of received invitations inside one outer row. The inner RecyclerView
 * gets its spacing, layout manager and InvitationsAdapter once in init, and each bind only
 * replaces the contents of the shared list.
 */
package app.events.listener

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.model.ItemSpacingDecoration
import app.api.model.zone.InvitationsReceivedItem
import app.event.Event
import app.events.presenter.PresenterView
import app.myzone.adapter.InvitationsAdapter
import app.styles.ViewIds
import com.dornetra.Utils.Dimens

class InvitationsSectionViewHolder(private val rootView: View, context: Context, presenter: PresenterView?) : RecyclerView.ViewHolder(rootView) {

    /**
     * This list is passed to the adapter at construction and never reassigned. Bind changes it in
     * place.
     */
    private var invitations: MutableList<Event> = mutableListOf()
    private val adapter: InvitationsAdapter
    
    init {
        // Runs in init rather than bind, so rebinding the holder does not stack another 8 dp
        // spacing decoration.
        rootView.findViewById<RecyclerView>(ViewIds.myZoneSectionRecyclerInvitationReceived).addItemDecoration(ItemSpacingDecoration(Dimens.dpToPx(8)))
        rootView.findViewById<RecyclerView>(ViewIds.myZoneSectionRecyclerInvitationReceived).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = InvitationsAdapter(invitations, context, presenter)
        rootView.findViewById<RecyclerView>(ViewIds.myZoneSectionRecyclerInvitationReceived).adapter = adapter
    }

    fun bind(context: Context, data: InvitationsReceivedItem, presenter: PresenterView?) {
        // Clearing before refilling means the new data fully replaces the old, with no duplicates
        // carried over.
        invitations.clear()
        invitations.addAll(data.invitationsReceived)
        // Asks for a full refresh, since the whole list may have changed.
        adapter.notifyDataSetChanged()
    }

}
