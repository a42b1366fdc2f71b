/*
 * Click listener that only logs click_onboarding_activity with type "users"; the clicked view is
 * not read.
 */
package app.map

import android.view.View
import com.dornetra.Utils.SearchTracker

object UsersOnboardingClick : View.OnClickListener {
    override fun onClick(v: View?) {
        val properties: MutableList<Pair<String, String>> = mutableListOf()
        properties.add(Pair("type", "users"))
        SearchTracker.logStringEvent("click_onboarding_activity", properties)
    }
}
