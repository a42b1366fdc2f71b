/*
 * Shows a list of received invitation events, one row per event, each bound with the context and
 * listener given at construction.
 */
package app.myzone.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.event.Event
import app.events.listener.InvitationReceivedViewHolder
import app.events.presenter.PresenterView
import es.melnevio.dornetra.R

class InvitationsAdapter(private var invitationsList: List<Event>, private val context: Context?, private val listener: PresenterView?) : RecyclerView.Adapter<InvitationReceivedViewHolder>() {

    override fun onBindViewHolder(holder: InvitationReceivedViewHolder, position: Int) {
        val invitation = invitationsList[position]
        // Context and listener may both be null and are passed to the holder unchanged.
        holder.bind(invitation, context, listener)
    }

    /**
     * Every row uses invitation_received_item whatever viewType is, and attachToRoot false lets
     * RecyclerView add the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InvitationReceivedViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.invitation_received_item, parent, false)
        return InvitationReceivedViewHolder(view)
    }

    override fun getItemCount(): Int {
        return invitationsList.size
    }
}
