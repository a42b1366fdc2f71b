/*
 * Feeds a ViewPager2 by returning the fragment half of each pair in the supplied list, chosen by
 * page position.
 */
package app.login

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class AuthPagerAdapter(
    private val fragmentActivity: FragmentActivity,
    private val fragments: MutableList<Pair<String, Fragment>>
): FragmentStateAdapter(fragmentActivity) {

    /**
     * The count is fixed at two, so the list must hold at least two entries.
     */
    private val pageCount = 2
    override fun getItemCount(): Int { return pageCount }

    override fun createFragment(position: Int): Fragment {
        return fragments[position].second
    }
}
