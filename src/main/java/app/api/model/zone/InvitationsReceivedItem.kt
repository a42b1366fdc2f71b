/*
 * Row carrying the whole list of received invitation events under one view type.
 */
package app.api.model.zone

import app.event.Event
import app.myzone.adapter.ViewItem

class InvitationsReceivedItem(val invitationsReceived: List<Event>, private val viewType5 : Int) : ViewItem(viewType5)
{

    override val viewType: Int
        get() = viewType5
}
