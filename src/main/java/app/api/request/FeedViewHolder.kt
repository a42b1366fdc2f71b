/*
 * Binds one feed row: a header with the user's name, photo, date, unread badge and an action
 * sentence, plus a horizontal list of the entry's events. The nested list's adapter, layout and
 * decoration are set up once in init and reused across binds, so bind only swaps data and text.
 */
package app.api.request

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.list.SquaredEventsAdapter
import app.chat.member.MemberActions
import app.event.Event
import app.event.model.PrivacyLevel
import app.ui.binding.FeedHolderBinding
import com.dornetra.Utils.DateUtils2
import es.melnevio.dornetra.R
import meetup.model.EventType

class FeedViewHolder(
    private val binding: FeedHolderBinding,
    private val userId: String,
    private val userSession: MemberActions?, val listener: ErrorCallback?
) :
    RecyclerView.ViewHolder(binding.root) {

    private var events: MutableList<Event> = arrayListOf()
    private val decoration = FeedItemDecoration()
    private val adapter =
        SquaredEventsAdapter(events, binding.root.context, userId, userSession, null, false, true)

    init {
        with(binding.eventsRecyclerview) {
            layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            adapter = this@FeedViewHolder.adapter
            setHasFixedSize(true)
            addItemDecoration(decoration)
        }
    }

    fun bind(feed: FeedDataComplete) {
        binding.readBadge.visibility = if (feed.isAllRead) View.GONE else View.VISIBLE
        binding.userName.text = feed.user.name
        // Chooses among six strings: created events split by the first event's privacy, FRIENDS
        // versus any other level, while joins are not; each uses the singular only when there is
        // exactly one event. first() throws on an empty events list.
        binding.actionDescription.text = if (feed.feedType == EventType.EVENT_CREATED) {
            if (feed.events.first().privacy == PrivacyLevel.FRIENDS) {
                if (feed.events.size == 1) binding.root.context.getString(R.string.feed_publish_friends)
                else binding.root.context.getString(R.string.feed_publish_friends_plural)
            } else {
                if (feed.events.size == 1) binding.root.context.getString(R.string.feed_publish_public)
                else binding.root.context.getString(R.string.feed_publish_public_plural)
            }
        } else {
            if (feed.events.size == 1) binding.root.context.getString(R.string.feed_join)
            else binding.root.context.getString(R.string.feed_join_plural)
        }
        binding.userImage.showProfile(feed.user.name, "", feed.userImageUri)
        binding.feedDate.text = DateUtils2.formatDateLabel(feed.date, binding.root.context)
        // toList hands the adapter a copy, not the feed's own list.
        adapter.onListChanged(feed.events.toList())
        // Reset on each bind so a recycled row reports its current user, not a previous one.
        binding.headerClickZone.setOnClickListener { listener?.onUserClicked(feed.user.id) }
    }
}
