/*
 * Holds the email register and login pages as two tabs of a ViewPager2. Both are
 * LoginEmailFragment2 instances, made in onAttach with this fragment as their Listener. setupPager
 * joins the pager to the tab layout through TabLayoutMediator. Each page change calls hideAbout on
 * the selected page and logs a screen event. The callbacks from the child pages are passed on to
 * the AuthView listener set through setListener.
 */
package app.auth.verify

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.base.AnalyticsFragment
import app.login.AuthPagerAdapter
import app.login.AuthProvider
import app.login.contract.AuthView
import app.login.contract.ProfileView
import app.styles.ViewIds
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dornetra.Utils.SearchTracker
import es.melnevio.dornetra.R

class LoginEmailFragment : AnalyticsFragment(), LoginEmailFragment2.Listener {
    /**
     * Pairs of tab title and page. Index 0 is register and 1 is login, and trackPageAnalytics and
     * the tab labels rely on that order.
     */
    private var fragments: MutableList<Pair<String,Fragment>> = mutableListOf<Pair<String,Fragment>>()
    private fun setupBackButton() {
        requireView().findViewById<View>(ViewIds.login_new_email_back).setOnClickListener {
            activity?.onBackPressed()
        }
    }
    private fun setupPager() {
        val mPager: ViewPager2 = requireView().findViewById(ViewIds.login_new_email_viewpager)
        // Needs an attached activity; the adapter gets the list filled in onAttach.
        val pagerAdapter = AuthPagerAdapter(activity!!, fragments)
        mPager.setAdapter(pagerAdapter)
        requireView().findViewById<TabLayout>(ViewIds.login_new_email_tablayout).tabTextColors = ContextCompat.getColorStateList(context!!, R.color.generic_black_text)
        TabLayoutMediator(
            requireView().findViewById(ViewIds.login_new_email_tablayout), requireView().findViewById(ViewIds.login_new_email_viewpager),
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                tab.text = when(position) {
                    // Position 0 takes the first title and any other position takes the second, so
                    // with two pages, position 1 shows the login header.
                    0-> fragments[0].first //"Register"
                    else-> fragments[1].first //"Login"
                }
                requireView().findViewById<ViewPager2>(ViewIds.login_new_email_viewpager).setCurrentItem(tab.position,true)
            }).attach()
        mPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                (fragments[position].second as ProfileView).hideAbout()
                trackPageAnalytics(position)
            }
        })

    }

    private var listener: AuthView? = null
    fun setListener(listener: AuthView) {
        this.listener = listener

    }
    /**
     * The pages are built here, before onCreateView, so the list is filled when setupPager runs.
     * getString needs the context that attaching provides.
     */
    override  fun onAttach(  c:Context){
        super.onAttach(c)

        val registerEmailFragment =LoginEmailFragment2.newInstance(0)
        registerEmailFragment.setListener(this)

        val loginEmailFragment = LoginEmailFragment2.newInstance(1)
        loginEmailFragment.setListener(this)
        fragments.add(Pair(getString(R.string.register_header),registerEmailFragment))//first
        fragments.add(Pair(getString(R.string.login_login_header),loginEmailFragment))//last
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?  = inflater.inflate(R.layout.fragment_login_new_email, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPager()
        setupBackButton()
         val mPager: ViewPager2 = requireView().findViewById(ViewIds.login_new_email_viewpager)
        // Logs the page shown at first, read from the pager's current item.
        trackPageAnalytics(mPager.currentItem)
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    /**
     * When no listener is set, this and the other forwarded callbacks are dropped.
     */
    override fun onLoginSuccess() {
        listener?.resumeSession()
    }
    override fun saveUser(alreadyExist: Boolean,provider: AuthProvider) {
        listener?.saveUser(alreadyExist,provider)
    }
     private fun trackPageAnalytics(position: Int) {
        // Returns early when the fragment is detached, since setScreen needs an activity.
        if (activity == null) return
            // Positions other than 0 and 1 log nothing. Register logs the event before setting the
            // screen, and login does the reverse.
            when (position) {
                0 ->{
                    SearchTracker.logStringEvent("s_0_register_email",null)
                    SearchTracker.setScreen(activity!!, "s_0_register_email")
                } // Register page
                1 ->{
                    SearchTracker.setScreen(activity!!, "s_0_login_email")
                    SearchTracker.logStringEvent("s_0_login_email",null)
                } // Login page
            }

    }
    override fun openEmailVerification() {
        listener?.openEmailVerification()
    }
    override fun onForgotPassword() {
        listener?.openForgotPassword()
    }
    override fun onError(errorMessage: String) {
        // The child's message is shown as is, with true as the first argument.
        listener?.showMessage(true,errorMessage)
    }
    companion object {
        fun newInstance(): LoginEmailFragment {
            val fragment = LoginEmailFragment()
            val args = Bundle()
            // Arguments are set to an empty bundle.
            fragment.arguments = args
            return fragment
        }
    }
}
