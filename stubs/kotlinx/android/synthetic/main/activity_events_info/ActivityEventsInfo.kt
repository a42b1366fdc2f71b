// Stands in for the synthetic view accessors of layout activity_events_info in a fragment (Kotlin Android Extensions).
package kotlinx.android.synthetic.main.activity_events_info

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.dornetra.customViews.MatButtonBig
import com.google.android.material.tabs.TabLayout
import es.melnevio.dornetra.R
import kotlinx.android.synthetic.FragmentViews

/**
 * Each read looks the view up again. The plugin kept found views in a cache per fragment.
 */
val Fragment.events_info_back_button get() = FragmentViews.find<View>(this, R.id.events_info_back_button)
val Fragment.events_info_title get() = FragmentViews.find<TextView>(this, R.id.events_info_title)
val Fragment.events_info_share_button get() = FragmentViews.find<View>(this, R.id.events_info_share_button)
val Fragment.events_info_options_button get() = FragmentViews.find<View>(this, R.id.events_info_options_button)
val Fragment.events_info_tablayout get() = FragmentViews.find<TabLayout>(this, R.id.events_info_tablayout)
val Fragment.events_info_viewpager get() = FragmentViews.find<ViewPager2>(this, R.id.events_info_viewpager)
val Fragment.events_info_bottom_frame get() = FragmentViews.find<FrameLayout>(this, R.id.events_info_bottom_frame)
val Fragment.events_info_join_chat_button get() = FragmentViews.find<MatButtonBig>(this, R.id.events_info_join_chat_button)
val Fragment.events_info_share_preview get() = FragmentViews.find<FrameLayout>(this, R.id.events_info_share_preview)
val Fragment.events_info_info_loading get() = FragmentViews.find<FrameLayout>(this, R.id.events_info_info_loading)
val Fragment.events_info_loading get() = FragmentViews.find<FrameLayout>(this, R.id.events_info_loading)
val Fragment.events_info_options_container get() = FragmentViews.find<FrameLayout>(this, R.id.events_info_options_container)
