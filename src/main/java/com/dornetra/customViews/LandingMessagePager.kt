/*
 * Shows four fixed title and text messages from string resources in a ViewPager2 with a TabLayout
 * indicator, and can step through them on a timer. Construction inflates the layout, fills the
 * message list shared with the adapter, attaches the tab mediator, shows page 0 and leaves
 * auto-scroll off. Turning auto-scroll on replaces the Timer with a new one whose task posts a
 * Runnable through a Handler, so each page change runs on the thread that started it. The
 * auto-scroll position is kept in its own counter, apart from the page the pager currently shows.
 */
package com.dornetra.customViews

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import app.styles.ViewIds
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import es.melnevio.dornetra.R
import java.util.Timer
import java.util.TimerTask

class LandingMessagePager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The adapter is built around this same list, so the messages added in init are what the pager
     * shows.
     */
    private val messages: MutableList<PagerMessage> = mutableListOf()
    private val adapter = LandingMessageAdapter(this.context, messages)
    /**
     * This is a var because a cancelled Timer cannot be scheduled again, so startAutoScroll swaps
     * in a new instance.
     */
    private var timer = Timer()
    /**
     * This is the next page index for auto-scroll only; swiping or tapping a tab does not update
     * it, so auto-scroll goes on from its own count.
     */
    private var currentPage = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.custom_landing_message_pager, this, true)

        messages.add(
            PagerMessage(
                context.getString(R.string.login_1_title),
                context.getString(R.string.login_1_text)
            )
        )
        messages.add(
            PagerMessage(
                context.getString(R.string.login_2_title),
                context.getString(R.string.login_2_text)
            )
        )
        messages.add(
            PagerMessage(
                context.getString(R.string.login_3_title),
                context.getString(R.string.login_3_text)
            )
        )
        messages.add(
            PagerMessage(
                context.getString(R.string.login_4_title),
                context.getString(R.string.login_4_text)
            )
        )

        // The adapter was created while the list was still empty, so it is told that the data
        // changed before it is attached to the pager.
        adapter.notifyDataSetChanged()
        val pager = findViewById<ViewPager2>(ViewIds.landing_message_pager)
        pager.adapter = adapter
        // Set the pagers Tab Layout
        TabLayoutMediator(findViewById<TabLayout>(ViewIds.landing_message_tabs),
            this.findViewById<ViewPager2>(ViewIds.landing_message_pager),
            TabLayoutMediator.TabConfigurationStrategy { tab, _ ->
                this.findViewById<ViewPager2>(ViewIds.landing_message_pager)
                    .setCurrentItem(tab.position, true)
            }).attach()
        pager.setCurrentItem(0, false)

        // This cancels the initial Timer, which has no tasks yet, so the pager stays still until
        // setAutoScroll(true) is called.
        setAutoScroll(false)
    }

    fun setAutoScroll(activate: Boolean) {
        if (activate) {
            startAutoScroll()
        } else {
            // Timer.cancel may be called more than once, and later calls have no effect.
            timer.cancel()
        }
    }

    private fun startAutoScroll() {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one; the page change then runs there rather than on the Timer's
        // thread.
        val handler = Handler()
        val runnable = Runnable {
            // The counter wraps around: with four messages the pages go 0, 1, 2, 3, then the
            // counter reaches 4, is reset, and page 0 is shown again. The post-increment shows the
            // current value and then moves on.
            if (currentPage == adapter.itemCount) {
                currentPage = 0
            }
            this.findViewById<ViewPager2>(ViewIds.landing_message_pager)
                .setCurrentItem(currentPage++, true)
        }

        // A cancelled Timer cannot be scheduled again, so start from a fresh one
        timer.cancel()
        timer = Timer()
        // This is a fixed-delay schedule: the first step comes after 200 ms and then one follows
        // every 1000 ms.
        timer.schedule(PostTask(handler, runnable), 200, 1000)
    }

    /**
     * It runs on the Timer's background thread and only hands the runnable to the handler, so no
     * view is touched from that thread.
     */
    private class PostTask(private val handler: Handler, private val runnable: Runnable) :
        TimerTask() {
        override fun run() {
            handler.post(runnable)
        }
    }
}
