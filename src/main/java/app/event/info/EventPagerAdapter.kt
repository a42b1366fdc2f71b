package app.event.info

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Pages over a fixed, prebuilt list of fragments; the page count equals the list size. The pages
 * are children of the host fragment, so they go away with it.
 */
class EventPagerAdapter(
    private val host: Fragment,
    private val fragments: List<Fragment>
) : FragmentStateAdapter(host) {

    override fun getItemCount(): Int = fragments.size

    /**
     * Returns the prebuilt instance for the position instead of creating a new fragment.
     */
    override fun createFragment(position: Int): Fragment = fragments[position]
}
