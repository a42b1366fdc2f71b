/*
 * Checks the My plans tab of My zone: which seeded plans it lists, the collapsed past plans, the
 * empty state and answering an invitation. Each test signs in with Plans.home, writes plans
 * relative to now, and opens the tab through myPlans. It then reads the shown texts with
 * Plans.texts and checks the Firestore documents after each press.
 */
package app.events.viewmodel

import android.view.View
import app.events.Plans
import app.myzone.MyZoneFragment
import com.dornetra.main.AppStart
import com.dornetra.main.MainActivity
import es.melnevio.dornetra.R
import meetup.model.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** My plans, the first tab of My zone: upcoming and past plans, received invitations. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MyPlansTest {

    /**
     * Presses My zone in the bottom bar and returns the fragment in its inner container, which
     * must be a PlansFragment or the cast fails.
     */
    private fun myPlans(home: MainActivity): PlansFragment {
        Plans.section(home, R.id.navigation_my_zone)
        val zone = home.supportFragmentManager.findFragmentById(R.id.main_container) as MyZoneFragment
        return zone.childFragmentManager.findFragmentById(R.id.my_zone_container) as PlansFragment
    }

    @Test
    fun upcomingPlansListedAndPastPlansBehindPast() {
        val home = Plans.home("mia.plans@example.com", "Mia")
        val uid = Plans.uid()
        Plans.plan("jazz", "Jazz night", 2, 4, users = listOf("owner-1", uid))
        Plans.plan("picnic", "Old picnic", -30, -26, users = listOf(uid))
        // The default users hold only owner-1, so this plan is not the signed-in user's and must
        // not be listed.
        Plans.plan("other", "Not mine", 2, 4)

        val plans = myPlans(home)
        val view = plans.requireView()
        val upcoming = Plans.texts(view.findViewById(R.id.events_recyclerview))
        assertTrue(upcoming.toString(), upcoming.containsAll(listOf("My plans", "Jazz night")))
        assertFalse(upcoming.contains("Not mine"))
        // Checked with contains because a listed past plan would show its place name, "Old picnic
        // place", not only its title.
        assertFalse(upcoming.any { it.contains("Old picnic") })
        // Past plans stay hidden until the Past header's button is pressed.
        assertEquals(View.GONE, view.findViewById<View>(R.id.old_events_container).visibility)

        Plans.rowWith(view.findViewById(R.id.events_recyclerview), "Past")
        view.findViewById<View>(R.id.my_zone_section_title_button_area).performClick()
        AppStart.idle()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.old_events_container).visibility)
        assertTrue(Plans.texts(view.findViewById(R.id.old_events_recycler)).contains("Old picnic place"))
    }

    @Test
    fun noPlansShowsTheEmptyRow() {
        val home = Plans.home("nil.plans@example.com", "Nil")

        val texts = Plans.texts(myPlans(home).requireView().findViewById(R.id.events_recyclerview))

        // With no plans, the list shows the string resource for having none.
        assertTrue(texts.toString(), texts.contains(home.getString(R.string.myzone_section_empty_plans_you_have_no)))
    }

    @Test
    fun acceptedInvitationMovesTheUserToThePlan() {
        val home = Plans.home("ona.plans@example.com", "Ona")
        val uid = Plans.uid()
        // The plan has status INVITATION and holds the user only in invitations. Accepting must
        // move the user into users, drop the invitation and set the plan ACTIVE.
        Plans.plan("beach", "Beach volley", 5, 7, invitations = listOf(uid), status = Status.INVITATION)

        val view = myPlans(home).requireView()
        assertTrue(Plans.texts(view).contains("Invitations"))
        Plans.rowWith(view.findViewById(R.id.events_recyclerview), "Beach volley place")
        view.findViewById<View>(R.id.invitation_received_accept_button).performClick()
        AppStart.idle()

        val plan = Plans.document("events", "beach")!!
        assertTrue((plan["users"] as List<*>).contains(uid))
        assertFalse((plan["invitations"] as List<*>).contains(uid))
        assertEquals("ACTIVE", plan["status"])
    }

    @Test
    fun declinedInvitationLeavesTheInvitations() {
        val home = Plans.home("pau.plans@example.com", "Pau")
        val uid = Plans.uid()
        // Another invitee is listed too, so declining must remove only the user's own entry.
        Plans.plan("beach", "Beach volley", 5, 7, invitations = listOf(uid, "other"))

        val view = myPlans(home).requireView()
        Plans.rowWith(view.findViewById(R.id.events_recyclerview), "Beach volley place")
        view.findViewById<View>(R.id.invitation_received_decline_button).performClick()
        AppStart.idle()

        val plan = Plans.document("events", "beach")!!
        assertEquals(listOf("other"), plan["invitations"])
        assertFalse((plan["users"] as List<*>).contains(uid))
    }
}
