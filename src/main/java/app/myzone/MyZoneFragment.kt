/*
 * Hosts a tab bar and a container. Selecting a tab asks MainActivity.myZoneTab for that position's
 * fragment and replaces the container's content with it. Tab 0 is shown only on first creation,
 * because after recreation the child fragment manager restores the fragment that was showing.
 * Unselect and reselect do nothing. A host other than MainActivity, or a null from myZoneTab,
 * leaves the container as it is.
 */
package app.myzone

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dornetra.main.MainActivity
import com.google.android.material.tabs.TabLayout
import es.melnevio.dornetra.R

/**
 * The My zone section (s_4): its sibling screens, the user's plans and the groups feed, one tab
 * each. The host (MainActivity.myZoneTab) builds the screen of each tab and listens to it.
 */
class MyZoneFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_my_zone, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TabLayout>(R.id.my_zone_tabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        if (savedInstanceState == null) {
            showTab(0)
        }
    }

    private fun showTab(position: Int) {
        val fragment = (activity as? MainActivity)?.myZoneTab(position) ?: return
        // replace leaves only one tab screen in the container at a time.
        childFragmentManager.beginTransaction().replace(R.id.my_zone_container, fragment).commit()
    }
}
