/*
 * Binds a list of chat messages to RecyclerView rows, choosing a text row or an event card by
 * message type, with the layout resource id doubling as the view type. The adapter precomputes a
 * day key per message in dates, which each holder uses to decide whether its message is the first
 * of its day. Text rows fill in the text, author and timestamp at once, then load the author's
 * profile image asynchronously and register that subscription with the presenter.
 * setMessageListener must be called before any holder is created.
 */
package app.community.conversation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.BasePresenter
import app.data.firestore.FirebaseDataSource
import app.event.Event
import app.event.Message
import meetup.model.ItemType
import com.mikhaellopez.circularimageview.CircularImageView
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.FirebaseServices
import com.dornetra.Utils.ViewAnimator
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import es.melnevio.dornetra.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import fr.castorflex.android.circularprogressbar.CircularProgressBar

class MessageAdapter(
    private val messages: List<Message>,
    private val repo: FirebaseDataSource,
    private val context: Context,
    private val presenter: BasePresenter
) : RecyclerView.Adapter<MessageAdapter.MessageHolder>() {

    private class TextMessageHolder(itemView: View, val listener: MessageListener) : MessageHolder(itemView){

        /**
         * Id of the message this holder currently shows; the async callbacks compare it with the
         * message they were started for, to drop stale results.
         */
        private var boundMessageId: String? = null

        override fun bind(message: Message, presenter: BasePresenter, position: Int, totalDateList: MutableList<String>) {
            boundMessageId = message.id
            // The loader is shown on every bind, and the image callbacks below hide it again.
            itemView.findViewById<CircularProgressBar>(R.id.conversation_loader_view_image_profile).visibility = View.VISIBLE
            try {
                if (itemView.findViewById<CircularImageView>(R.id.conversation_image_profile) != null) {
                    // Loads the placeholder first so a recycled row does not keep showing the
                    // previous author's picture while the real image loads.
                    Picasso.get()
                            .load(R.drawable.ic_img_profile_place_holder)
                            .placeholder(R.drawable.ic_img_profile_place_holder)
                            .fit()
                            .centerCrop()
                            .into(itemView.findViewById<CircularImageView>(R.id.conversation_image_profile))
                }
            }catch (e:Exception){}

            itemView.findViewById<TextView>(R.id.conversation_content_text).text = message.text

            val date = DateUtils2.formatIsoDate(message.date)
            // Because dates mirrors messages, index is the position of the first message on the
            // same day. For example, if positions 0 and 1 share a day and 2 starts a new one,
            // positions 0 and 2 show formatTime and position 1 shows formatDate; a day missing
            // from stale dates gives -1 and formatDate.
            val index = totalDateList.indexOfFirst { it == date }
            val firstMsgOfTheDay = position == index
            itemView.findViewById<TextView>(R.id.conversation_date_text).text = if(firstMsgOfTheDay)
                DateUtils2.formatTime(message.date)
                 else
                DateUtils2.formatDate(message.date)

            itemView.findViewById<TextView>(R.id.conversation_user_name).text = message.ownerName
            itemView.findViewById<CircularImageView>(R.id.conversation_image_profile).setOnClickListener {
                listener.onProfileClick(message.ownerId, message.id)
            }
            // The subscription is handed to the presenter so it can be disposed with the screen. A
            // result that arrives after the holder is rebound to another message is ignored.
            presenter.addDisposable(
                    FirebaseServices.helper.getProfileImage(message.ownerId)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer{ uri ->
                                if (boundMessageId == message.id && itemView.findViewById<CircularImageView>(R.id.conversation_image_profile) != null) {
                                    // Both Picasso callbacks hide the loader, so it disappears
                                    // whether or not the image loads.
                                    Picasso.get()
                                            .load(uri)
                                            .placeholder(R.drawable.ic_img_profile_place_holder)
                                            .fit()
                                            .centerCrop()
                                            .placeholder(R.drawable.ic_img_profile_place_holder)
                                            .into(itemView.findViewById<CircularImageView>(R.id.conversation_image_profile), object : Callback {
                                                override fun onSuccess() {
                                                    ViewAnimator.hide(itemView.context, itemView.findViewById<CircularProgressBar>(R.id.conversation_loader_view_image_profile))
                                                }

                                                override fun onError(e: Exception?) {
                                                    ViewAnimator.hide(itemView.context, itemView.findViewById<CircularProgressBar>(R.id.conversation_loader_view_image_profile))
                                                }
                                            })
                                }
                }, Consumer{
                                // On a failed lookup the loader is hidden only if the row still
                                // shows this message, so a newer bind's loader is left alone.
                                if (boundMessageId == message.id)
                                    ViewAnimator.hide(itemView.context, itemView.findViewById<CircularProgressBar>(R.id.conversation_loader_view_image_profile))
                            }))
        }
    }

    /**
     * One day key per message, index-aligned with messages and shared by reference with every
     * holder.
     */
    private val dates = mutableListOf<String>()

    init {
        updateDates()
    }

    /**
     * Rebuilds the day keys from messages; call it whenever the list behind messages changes and
     * before rows are rebound, or positions and keys fall out of step.
     */
    fun updateDates(){
        dates.clear()
        dates.addAll(
                messages.map {
                    DateUtils2.formatIsoDate(it.date)
                }
        )
    }

    override fun onBindViewHolder(holder: MessageHolder, position: Int) {
        holder.bind(messages[position], presenter, position, dates)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder{
        val layoutInflater = LayoutInflater.from(parent.context)
        // viewType is a layout resource id from getItemViewType, so it can be inflated directly.
        val view = layoutInflater.inflate(viewType, parent, false)

        // stays unset for unknown view types
        lateinit var holder: MessageHolder
        when(viewType){
            R.layout.conversation_adapter -> holder = TextMessageHolder(view, listener)
            R.layout.layout_event_card_community_chat -> holder = CommunityConvViewHolder(
                    view,
                    listener,
                    repo,
                    context
            )
        }
        listener // throws if no listener has been set
        return holder
    }

    override fun getItemCount() = messages.size

    /**
     * Returns layout ids rather than small integers, which onCreateViewHolder relies on for both
     * inflation and holder choice.
     */
    override fun getItemViewType(position: Int) =
            when(messages[position].type){
                ItemType.TEXT -> R.layout.conversation_adapter
                ItemType.EVENT -> R.layout.layout_event_card_community_chat
            }

    /**
     * Base for row holders; bind gets the position and the shared day-key list so it can compare
     * the two.
     */
    abstract class MessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        abstract fun bind(message: Message, presenter: BasePresenter, position: Int, totalDateList: MutableList<String>)
    }

    /**
     * Callbacks to the hosting screen; TextMessageHolder uses only onProfileClick, passing the
     * owner and message ids.
     */
    interface MessageListener{
        fun trackDisposable(disposable: Disposable)
        fun onEventSelected(event: Event, position: Int)
        fun onProfileClick(ownerId: String, messageId: String)
        fun onEventClick(event: Event)
    }

    /**
     * Read during onCreateViewHolder, so setMessageListener must run before the adapter creates
     * its first row.
     */
    lateinit var listener: MessageListener

    fun setMessageListener(listener: MessageListener) {
        this.listener = listener
    }
}
