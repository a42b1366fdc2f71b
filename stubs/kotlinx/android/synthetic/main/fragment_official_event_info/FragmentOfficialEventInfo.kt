// Stands in for the synthetic view accessors of layout fragment_official_event_info in a fragment (Kotlin Android Extensions).
package kotlinx.android.synthetic.main.fragment_official_event_info

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dornetra.customViews.EmojiContainer
import com.dornetra.customViews.MatButtonBig
import es.melnevio.dornetra.R
import kotlinx.android.synthetic.FragmentViews

/**
 * Every property here also searches the fragment's view hierarchy afresh on each read, unlike the
 * plugin, which caches found views per fragment until onDestroyView, so code reading one of these
 * many times pays for a new search each time.
 */
val Fragment.layout_title_back get() = FragmentViews.find<View>(this, R.id.layout_title_back)
val Fragment.layout_title_create get() = FragmentViews.find<View>(this, R.id.layout_title_create)
val Fragment.layout_title_share get() = FragmentViews.find<View>(this, R.id.layout_title_share)
val Fragment.layout_title_options get() = FragmentViews.find<View>(this, R.id.layout_title_options)
val Fragment.official_event_info_header_background get() = FragmentViews.find<View>(this, R.id.official_event_info_header_background)
val Fragment.official_event_info_header_image get() = FragmentViews.find<ImageView>(this, R.id.official_event_info_header_image)
val Fragment.layout_header_emoji_container get() = FragmentViews.find<EmojiContainer>(this, R.id.layout_header_emoji_container)
val Fragment.official_event_info_title get() = FragmentViews.find<TextView>(this, R.id.official_event_info_title)
val Fragment.official_event_info_time_1 get() = FragmentViews.find<TextView>(this, R.id.official_event_info_time_1)
val Fragment.official_event_info_time_2 get() = FragmentViews.find<TextView>(this, R.id.official_event_info_time_2)
val Fragment.layout_location_item get() = FragmentViews.find<LinearLayout>(this, R.id.layout_location_item)
val Fragment.official_event_info_location get() = FragmentViews.find<TextView>(this, R.id.official_event_info_location)
val Fragment.layout_location_map get() = FragmentViews.find<View>(this, R.id.layout_location_map)
val Fragment.official_event_info_description get() = FragmentViews.find<TextView>(this, R.id.official_event_info_description)
val Fragment.inv_layout get() = FragmentViews.find<LinearLayout>(this, R.id.inv_layout)
val Fragment.official_event_info_assistants_recycler get() = FragmentViews.find<RecyclerView>(this, R.id.official_event_info_assistants_recycler)
val Fragment.inv_button get() = FragmentViews.find<Button>(this, R.id.inv_button)
val Fragment.layout_buttons_join get() = FragmentViews.find<MatButtonBig>(this, R.id.layout_buttons_join)
val Fragment.view_container get() = FragmentViews.find<FrameLayout>(this, R.id.view_container)
val Fragment.official_event_info_link get() = FragmentViews.find<TextView>(this, R.id.official_event_info_link)
