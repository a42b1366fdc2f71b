// Stands in for the synthetic view accessors of layout fragment_conversation in a fragment (Kotlin Android Extensions).
package kotlinx.android.synthetic.main.fragment_conversation

import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import es.melnevio.dornetra.R
import kotlinx.android.synthetic.FragmentViews

/**
 * Each read runs findViewById on the fragment's view again, while the plugin's generated accessors
 * keep each found view in a cache held by the fragment, which onDestroyView clears.
 */
val Fragment.app_bar_layout get() = FragmentViews.find<AppBarLayout>(this, R.id.app_bar_layout)
val Fragment.event_info_layout get() = FragmentViews.find<LinearLayout>(this, R.id.event_info_layout)
val Fragment.conversation_emoji_clock get() = FragmentViews.find<TextView>(this, R.id.conversation_emoji_clock)
val Fragment.conversation_emoji_world get() = FragmentViews.find<TextView>(this, R.id.conversation_emoji_world)
val Fragment.text_sharies_count get() = FragmentViews.find<TextView>(this, R.id.text_sharies_count)
val Fragment.directions_button get() = FragmentViews.find<View>(this, R.id.directions_button)
val Fragment.share_event_button get() = FragmentViews.find<View>(this, R.id.share_event_button)
val Fragment.edit_event_button get() = FragmentViews.find<View>(this, R.id.edit_event_button)
val Fragment.options_event_button get() = FragmentViews.find<View>(this, R.id.options_event_button)
val Fragment.nestedScrollView get() = FragmentViews.find<NestedScrollView>(this, R.id.nestedScrollView)
val Fragment.conversation_recycler_view get() = FragmentViews.find<RecyclerView>(this, R.id.conversation_recycler_view)
val Fragment.layout_edit_text get() = FragmentViews.find<LinearLayout>(this, R.id.layout_edit_text)
val Fragment.message_edit_text get() = FragmentViews.find<EditText>(this, R.id.message_edit_text)
val Fragment.send_button get() = FragmentViews.find<ImageButton>(this, R.id.send_button)
val Fragment.conversation_message_edit_text get() = FragmentViews.find<EditText>(this, R.id.conversation_message_edit_text)
val Fragment.dismiss_overlay get() = FragmentViews.find<View>(this, R.id.dismiss_overlay)
