/*
 * Binds each chat message to a row view. Text, formatted date and owner name are set at once. The
 * avatar is first reset to a placeholder, then the owner's profile image is fetched asynchronously
 * and loaded with Picasso. onCreateViewHolder inflates the row, and onBindViewHolder passes the
 * message, presenter and listener to MessageViewHolder.bind, which does all the view work. Each
 * fetch subscription is handed to the presenter, and a per-holder counter makes late results from
 * an earlier bind be ignored. Taps on the avatar go to the optional listener.
 */
package app.callbacks

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.BasePresenter
import app.event.Message
import com.mikhaellopez.circularimageview.CircularImageView
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.FirebaseServices
import com.dornetra.Utils.ViewAnimator
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import es.melnevio.dornetra.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import fr.castorflex.android.circularprogressbar.CircularProgressBar

/**
 * Adapter for RecyclerView.
 */
class ConversationAdapter(
    private val messages: List<Message>,
    private val presenter: BasePresenter,
    private val listener: ConversationItemListener?
) :
        RecyclerView.Adapter<ConversationAdapter.MessageViewHolder>() {

    interface ConversationItemListener {
        fun onItemClicked(ownerId: String, messageId: String)
    }

    /**
     * ViewHolder
     */
    class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * Increases on every bind. A subscription captures the value it started with and applies
         * its image only if the holder has not been rebound since. Example: binding message A
         * gives 1 and rebinding to B gives 2, so A's image arriving later sees 1 ≠ 2 and is
         * dropped, without hiding the progress bar either.
         */
        private var bindToken = 0

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(message: Message, presenter: BasePresenter, listener: ConversationItemListener?) {
            // Set on every bind, so the click reports the owner and id of the message currently
            // bound; with a null listener the tap does nothing.
            itemView.findViewById<CircularImageView>(R.id.conversation_user_image).setOnClickListener {
                listener?.onItemClicked(message.ownerId, message.id)
            }
            if (itemView.findViewById<CircularImageView>(R.id.conversation_user_image) != null) {
                // Resets the avatar to the placeholder so a recycled row does not show the
                // previous message's image while the new one loads.
                val creator = Picasso.get().load(R.drawable.ic_img_profile_place_holder).placeholder(R.drawable.ic_img_profile_place_holder)
                        .fit().centerCrop()
                creator.into(itemView.findViewById<CircularImageView>(R.id.conversation_user_image))
            }
            itemView.findViewById<TextView>(R.id.conversation_content_text).text = message.text
            itemView.findViewById<TextView>(R.id.conversation_date_text).text = DateUtils2.formatDate(
                    message.date)

            itemView.findViewById<TextView>(R.id.conversation_user_name).text = message.ownerName
            // Load the owner's profile image in the background and show it on the main thread
            val token = ++bindToken
            val disposable = FirebaseServices.getProfileImage(message.ownerId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<Uri> { uri ->
                        if (token == bindToken && itemView.findViewById<CircularImageView>(R.id.conversation_user_image) != null) {
                            val creator = Picasso.get().load(uri).fit().centerCrop().placeholder(R.drawable.ic_img_profile_place_holder)
                            creator.into(itemView.findViewById<CircularImageView>(R.id.conversation_user_image), object : Callback {
                                override fun onSuccess() {
                                    ViewAnimator.hide(itemView.context, itemView.findViewById<CircularProgressBar>(R.id.conversation_user_image_progress))
                                }

                                // Both Picasso outcomes hide the progress bar; on error the
                                // placeholder image stays.
                                override fun onError(e: Exception?) {
                                    ViewAnimator.hide(itemView.context, itemView.findViewById<CircularProgressBar>(R.id.conversation_user_image_progress))
                                }
                            })
                        }
                    },
                            Consumer { ViewAnimator.hide(itemView.context, itemView.findViewById<CircularProgressBar>(R.id.conversation_user_image_progress)) }
                    )
            // The holder keeps no reference to the subscription; the presenter receives it through
            // addDisposable.
            presenter.addDisposable(disposable)
        }

        override fun onClick(v: View?) {
        }
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        holder.bind(messages[position], presenter, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.conversation_adapter, parent, false)
        return MessageViewHolder(view)
    }

    override fun getItemCount(): Int {
        return messages.size
    }
}
