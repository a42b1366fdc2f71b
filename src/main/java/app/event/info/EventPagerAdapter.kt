package app.event.info

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Pages over a fixed, prebuilt list of fragments; the page count equals the list size.
 */
class EventPagerAdapter(
    private val activity: FragmentActivity,
    private val fragments: List<Fragment>
) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = fragments.size

    /**
     * Returns the prebuilt instance for the position instead of creating a new fragment.
     */
    override fun createFragment(position: Int): Fragment = fragments[position]
}
