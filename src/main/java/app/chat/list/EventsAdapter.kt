/*
 * Lays out a mixed list where each EventAndDateModel row is a date header when its date is set and
 * an event otherwise. View type, holder creation and binding all repeat that same date test, so
 * they must stay in step. squaredLayout picks the event holder for the whole adapter: the
 * binding-based EventHolder or the view-based EventViewHolder. fullWidth stretches either kind to
 * the parent width.
 */
package app.chat.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.base.BasePresenter
import app.chat.member.MemberActions
import app.search.intermediate.EventAndDateModel
import app.ui.binding.EventSquaredBinding
import com.dornetra.Utils.Language
import com.dornetra.commonHolders.DateAloneHolder
import com.dornetra.commonHolders.EventHolder
import com.dornetra.commonHolders.EventViewHolder
import es.melnevio.dornetra.R

class EventsAdapter(
        private val eventsWithDate: List<EventAndDateModel>,
        private val context: Context,
        private val userID: String,
        private val eventListener: MemberActions?,
        private val presenter: BasePresenter,
        private val fullWidth: Boolean,
        private val hideAvatar: Boolean,
        private val squaredLayout: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The current language is read once, when the adapter is built, and every squared EventHolder
     * is given that same value.
     */
    private val sessionKey = Language.getCurrentLanguage()

    override fun getItemCount(): Int {
        return eventsWithDate.size
    }

    //0 - Date only type
    //1 - Event item view type
    override fun getItemViewType(position: Int): Int {
        // A row with both date and event set counts as a date header, and its event is not shown.
        return if (eventsWithDate[position].date == null) {
            1
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Event rows need a non-null event; the !! below throws if a row has neither a date nor an
        // event.
        if (eventsWithDate[position].date == null) {
            if(squaredLayout) {
                (holder as EventHolder).bind(context, eventsWithDate[position].event!!)
            } else {
                (holder as EventViewHolder).bind(eventsWithDate[position].event!!, userID)
            }
        } else {
            (holder as DateAloneHolder).bindDateAlone(context, eventsWithDate[position].date!!)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val v: View = LayoutInflater.from(context).inflate(R.layout.date_alone_item, parent, false)
            DateAloneHolder(v)
        } else if(squaredLayout) {
            val binding = EventSquaredBinding.inflate(LayoutInflater.from(context), parent, false)

            // The same params object goes to both the root and the card, so both match the parent
            // width.
            if (fullWidth) {
                val lps = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)

                binding.root.layoutParams = lps
                binding.card.layoutParams = lps
            }

            EventHolder(binding, eventListener, userID, sessionKey)
        } else {
            val v: View = LayoutInflater.from(context).inflate(R.layout.layout_event, parent, false)

            if (fullWidth) {
                val lps = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                v.layoutParams = lps
                // layout_event must contain this container. Otherwise findViewById returns null
                // and assigning it to the non-null type throws.
                val container: ConstraintLayout = v.findViewById(R.id.event_card_container_general)
                container.layoutParams = lps
            }
            EventViewHolder(v, context, eventListener, presenter, hideAvatar)
        }
    }
}
