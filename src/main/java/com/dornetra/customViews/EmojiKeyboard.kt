/*
 * Shows a paged emoji picker with one tab per entry of a fixed list and passes each picked emoji
 * on to a registered receiver. The adapter gets this view as its consumer, so picks come back
 * through onEmojiPicked and go to whatever TextReceiver was set, or are dropped if none was.
 */
package com.dornetra.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import app.styles.ViewIds

import es.melnevio.dornetra.R

class EmojiKeyboard @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), TextConsumer {

	private lateinit var viewPager: ViewPager2
	private lateinit var adapter: EmojiListAdapter
	private var listener: TextReceiver? = null

	init {
		LayoutInflater.from(context).inflate(R.layout.emoji_keyboard_layout, this, true)

		viewPager = findViewById(ViewIds.emoji_view_pager)

		// The same list feeds the adapter and the tab labels, so tab position n is labelled with
		// entry n of this list.
		val emojis = arrayListOf("\uD83D\uDE00", "\uD83D\uDC36", "\uD83C\uDF4F", "\u26BD", "\uD83D\uDE97" , "\u231A", "\u2764", "\uD83C\uDFF3")

		adapter = EmojiListAdapter(context, emojis, this)
		// The adapter must be set before the mediator's attach call below, which throws if the
		// pager has no adapter yet.
		viewPager.adapter = adapter

		// Set up TabLayout with ViewPager2
		val tabLayout: TabLayout = findViewById(ViewIds.emoji_tab_layout)

		// The mediator looks the pager up again through ViewIds.emoji_view_pager, the same view as
		// viewPager, so the tabs line up with the adapter's pages.
		TabLayoutMediator(tabLayout, findViewById<ViewPager2>(ViewIds.emoji_view_pager), object : TabLayoutMediator.TabConfigurationStrategy {
			override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {

				val text = emojis[position]

				tab.text = text

			}
		}).attach()
	}

	fun setListener(listener: TextReceiver) {
		this.listener = listener
		// Rebinds every page of the adapter once the receiver changes.
		adapter.notifyDataSetChanged()
	}

	override fun onEmojiPicked(emoji: String) {
		listener?.onEmojiSelected(emoji)
	}
}
