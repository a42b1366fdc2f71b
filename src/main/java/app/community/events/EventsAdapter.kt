/*
 * Shows a list that mixes date headers and events. getItemViewType maps DateAloneModel items to
 * type 0 and every other item to type 1. onCreateViewHolder inflates the matching holder for each
 * type, and onBindViewHolder casts the item to fit that holder. The list is set once at
 * construction and is never changed here.
 */
package app.community.events

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.api.model.ApiModel
import app.api.model.DateAloneModel
import app.base.BasePresenter
import app.chat.member.FileActions
import app.model.EventEntry as DornetraEvent
import com.dornetra.commonHolders.DateAloneBoldedHolder
import com.dornetra.commonHolders.EventViewHolder3
import es.melnevio.dornetra.R

/**
 * Mixed list of date headers and events; every non-null item that is not a DateAloneModel must be
 * a DornetraEvent, or binding fails with a cast exception.
 */
class EventsAdapter(
    allEvents: List<ApiModel?>,
    private val context: Context,
    private val userId: String,
    private val userSession: FileActions?,
    private val presenter: BasePresenter?
) : RecyclerView.Adapter<ViewHolder>() {

    private var events: List<ApiModel?>

    init {
        this.events = allEvents
    }

    override fun getItemCount(): Int {
        return events.size
    }

    // 0 for date headers, 1 for events
    override fun getItemViewType(position: Int): Int {
        // A null entry is not a DateAloneModel, so it gets type 1. The DornetraEvent cast then
        // fails when it is bound.
        return if (events[position] !is DateAloneModel) {
            1
        } else 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {
            is DateAloneBoldedHolder -> holder.bindDateBolded(
                events[position] as DateAloneModel,
                context
            )
            else -> {
                // Every holder that is not a date header is expected to be an EventViewHolder3,
                // which holds because onCreateViewHolder builds only these two kinds.
                var eventViewHolder = holder as EventViewHolder3
                eventViewHolder.bind(events[position] as DornetraEvent, presenter)
            }
        }
    }

    /**
     * Any view type other than 0 gets an event holder. Inflating with attachToRoot false leaves
     * attaching the view to RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            0 -> {
                var view =
                    LayoutInflater.from(context).inflate(R.layout.date_alone_bolded_item, parent, false)
                DateAloneBoldedHolder(view)
            }
            else -> {
                var view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_user_event, parent, false)
                // The event holder receives the user id and the nullable session given to this
                // adapter.
                EventViewHolder3(view, context, userId, userSession)
            }
        }
    }

    companion object
}
