/*
 * These tests cover the page of a plan's owner (a business, a venue or an agenda), which is
 * reached by tapping the place in a plan's info tab. Each test seeds owner data and plans with
 * Plans.plan, opens a plan the user already belongs to through openOwnerPage, and gets back the
 * BusinessEventFragment's view. The page shows its plans in two lists, today's and the next ones.
 * row finds a plan's card in whichever list holds it, so buttons can be tapped inside that card.
 * The checks read Firestore documents, the intents the activity started, and the analytics log
 * lines.
 */
package app.chat.view

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.event.info.EventDetailFragment
import app.events.Plans
import app.model.UserRole
import app.userlist.UserListFragment
import com.dornetra.main.AppStart
import com.dornetra.main.MainActivity
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.GeoPoint
import es.melnevio.dornetra.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import java.util.Date

/** The pages of a business, a venue and an agenda, opened from the place of a plan they own. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class BusinessPagesTest {

    /** Opens the plan from My plans, then taps its place in the info tab. */
    private fun openOwnerPage(home: MainActivity, title: String): View {
        // Only plans the user belongs to are listed in My plans, so every test puts the user in
        // the users of the plan it opens.
        Plans.openFromMyPlans(home, title)
        // The place view lives in the info tab inside the window, so it is looked up from the
        // decor view rather than the fragment.
        home.window.decorView.findViewById<View>(R.id.official_event_info_location).performClick()
        AppStart.idle()
        // The cast throws if the tap led anywhere other than BusinessEventFragment, so it doubles
        // as a check of where the tap goes.
        val page = home.supportFragmentManager.findFragmentById(R.id.main_container) as BusinessEventFragment
        // A RecyclerView creates its rows only during layout, so the page is laid out and idled
        // before any text or row is read.
        Plans.layout(page.requireView())
        AppStart.idle()
        return page.requireView()
    }

    /** The row of the page's lists that shows the text. */
    private fun row(page: View, text: String): View {
        // Searches today's list first and then the next list. first throws if neither list shows
        // the text, which fails the test at that point.
        val list = listOf(R.id.today_events_recycler, R.id.next_events_recycler).map { page.findViewById<RecyclerView>(it) }
            .first { Plans.texts(it).any { t -> t.contains(text) } }
        // rowWith can return a view nested inside a card.
        var row = Plans.rowWith(list, text)
        // Climbs up until the view is a direct child of the list, so later findViewById calls stay
        // inside that plan's card. If the text is not inside the list at all, the climb reaches a
        // null parent and the cast throws.
        while (row.parent !== list) row = row.parent as View
        return row
    }

    @Test
    fun businessPageShowsTheBusinessAndItsPlansJoinsOneSharesReportsAndLeadsThere() {
        val home = Plans.home("rita.business@example.com", "Rita")
        val uid = Plans.uid()
        // The business document that the plans below point to through ownerId. Its name, address
        // and English description are the texts checked on the page, and its coordinates are the
        // ones the directions intent must carry.
        FirebaseFirestore.getInstance().collection("business").document("biz-1").set(hashMapOf(
            "name" to "Bar Sol", "email" to "sol@example.com", "createdDate" to Date(), "status" to "ACTIVE",
            "businessInfo" to hashMapOf("address" to "Carrer Sol 3", "coordinates" to GeoPoint(41.4, 2.1)), "description" to hashMapOf("ENG" to "Tapas and music")))
        // The user belongs to Wine tasting so it can be opened. Cheese fair has the same owner but
        // not the user, so joining it is what the page's join button must do.
        Plans.plan("wine", "Wine tasting", 2, 4, users = listOf("biz-1", uid), ownerType = UserRole.BUSINESS, ownerId = "biz-1")
        Plans.plan("cheese", "Cheese fair", 72, 76, users = listOf("biz-1"), ownerType = UserRole.BUSINESS, ownerId = "biz-1")
        // Owned by another business, so the page must leave it out: it lists only the owner's
        // plans.
        Plans.plan("other", "Other bar", 72, 76, ownerType = UserRole.BUSINESS, ownerId = "biz-2")

        val page = openOwnerPage(home, "Wine tasting")

        val texts = Plans.texts(page)
        assertTrue(texts.containsAll(listOf("Bar Sol", "Carrer Sol 3", "Tapas and music")))
        assertTrue(texts.any { it.contains("Wine tasting") } && texts.any { it.contains("Cheese fair") })
        assertTrue(texts.none { it.contains("Other bar") })
        // Pressing join adds the user to the plan's users and posts a JOIN message owned by the
        // user in the plan's messages.
        row(page, "Cheese fair").findViewById<View>(R.id.join_button).performClick()
        AppStart.idle()
        assertTrue((Plans.document("events", "cheese")!!["users"] as List<*>).contains(uid))
        assertTrue(Plans.messages("cheese").any { it["notifType"] == "JOIN" && it["ownerId"] == uid })

        page.findViewById<View>(R.id.share_button).performClick()
        // The share button starts a send intent whose text names the business.
        assertEquals("Have a look at Bar Sol on Dornetra", shadowOf(home).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT))
        page.findViewById<View>(R.id.options_button).performClick()
        page.findViewById<View>(R.id.report_button).performClick()
        // The report button starts a chooser, so the mail intent it wraps sits in EXTRA_INTENT,
        // and the subject is read from that inner intent.
        val mail = shadowOf(home).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Report: Bar Sol", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        page.findViewById<View>(R.id.location_button).performClick()
        // The location button opens directions to the business's coordinates, so the data string
        // holds the same 41.4,2.1 written in businessInfo above.
        assertTrue(shadowOf(home).nextStartedActivity.dataString!!.contains("daddr=41.4,2.1"))
    }

    @Test
    fun venuePageShowsTheVenuePlansAndJoiningOneCopiesItForTheUser() {
        val home = Plans.home("pau.venue@example.com", "Pau")
        val uid = Plans.uid()
        // The same third-party map is put on the user's plan and on the third-party document,
        // which ties the source document to this venue's page.
        val venue = mapOf("provider" to "tiqets", "tiqets_venueId" to "venue-9")
        Plans.plan("museum", "Museum visit", 2, 4, users = listOf(uid), ownerType = UserRole.THIRD_PARTY,
            ownerId = "tiqets", extra = mapOf("thirdParty" to venue))
        // The third-party plan is a document in eventsThirdParty and not in events. Its id is
        // "third_party_night", while the check below looks for a copy whose
        // thirdParty.virtualEventId is "night".
        FirebaseFirestore.getInstance().collection("eventsThirdParty").document("third_party_night").set(hashMapOf(
            "emoji" to "🖼", "ownerId" to "tiqets", "ownerCommunityId" to "", "status" to "ACTIVE",
            "dateFrom" to Date(System.currentTimeMillis() + 50 * Plans.HOUR), "dateTo" to Date(System.currentTimeMillis() + 52 * Plans.HOUR),
            "categoryS" to "", "categoryP" to "CULTURAL", "ownerType" to "THIRD_PARTY", "users" to listOf<String>(),
            "invitations" to listOf<String>(), "title" to hashMapOf("ENG" to "Night at the museum"),
            "description" to hashMapOf("ENG" to "Late opening"), "thirdParty" to venue,
            "infoUrl" to "", "place" to hashMapOf("address" to "Carrer 1", "coordinates" to GeoPoint(41.39, 2.17),
                "name" to "Museum visit place", "city" to "Barcelona")))
        // Lets the write settle before the plan is opened, so the venue page can see the
        // third-party plan.
        AppStart.idle()

        val page = openOwnerPage(home, "Museum visit")

        val texts = Plans.texts(page)
        // The venue page takes its name from the plan's place.
        assertEquals("Museum visit place", page.findViewById<android.widget.TextView>(R.id.name).text.toString())
        assertTrue(texts.any { it.contains("Museum visit") } && texts.any { it.contains("Night at the museum") })
        row(page, "Night at the museum").findViewById<View>(R.id.join_button).performClick()
        AppStart.idle()
        var copies = listOf<Map<String, Any>>()
        // The copy is read with a query and a success listener. copies is filled only when
        // AppStart.idle runs the listener.
        FirebaseFirestore.getInstance().collection("events").whereEqualTo("thirdParty.virtualEventId", "night").get()
            .addOnSuccessListener { snapshot -> copies = snapshot.documents.map { it.data!! } }
        AppStart.idle()
        // Exactly one copy exists in events, and it holds the user. Joining writes a copy rather
        // than changing the third-party document.
        assertEquals(1, copies.size)
        assertTrue((copies[0]["users"] as List<*>).contains(uid))
        // After the join the plan still shows once, so the copy does not add a second row next to
        // the third-party one.
        assertEquals(1, Plans.texts(page).count { it.contains("Night at the museum") })
    }

    @Test
    fun agendaPageShowsThePlansAtItsPlaceItsPeopleAndOpensOne() {
        val home = Plans.home("nil.agenda@example.com", "Nil")
        val uid = Plans.uid()
        // The agenda's plan that the user belongs to. Its place is the place the page shows.
        Plans.plan("choir", "Choir", 2, 4, users = listOf(uid), ownerType = UserRole.AGENDA, ownerId = "agenda-1")
        // The agenda's own user document, whose name the member list must show.
        Plans.user("agenda-1", "City agenda")
        // Organ has the same owner as Choir and is given a place named like Choir's, so it is
        // listed. Elsewhere has the same owner but no such place, so it is left out: the agenda
        // page lists the plans at the place, not all of the owner's plans.
        Plans.plan("organ", "Organ", 30, 32, users = listOf("agenda-1"), ownerType = UserRole.AGENDA, ownerId = "agenda-1",
            extra = mapOf("place" to hashMapOf("address" to "Carrer 1", "coordinates" to GeoPoint(41.39, 2.17),
                "name" to "Choir place", "city" to "Barcelona")))
        Plans.plan("elsewhere", "Elsewhere", 30, 32, ownerType = UserRole.AGENDA, ownerId = "agenda-1")

        val page = openOwnerPage(home, "Choir")

        val texts = Plans.texts(page)
        assertEquals("Choir place", page.findViewById<android.widget.TextView>(R.id.name).text.toString())
        assertTrue(texts.any { it.contains("Organ") } && texts.none { it.contains("Elsewhere") })
        row(page, "Organ").findViewById<View>(R.id.join_button).performClick()
        AppStart.idle()
        // Joining from the agenda page logs an analytics event. The check reads that event from
        // Robolectric's log under the FirebaseAnalytics tag and needs both the event name and the
        // plan's emoji parameter.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.contains("agenda_agenda_joins") && it.msg.contains("agenda_event_emoji=🎸") })
        // The member count opens UserListFragment in the main container, listing the agenda's
        // user.
        row(page, "Organ").findViewById<View>(R.id.number_users).performClick()
        AppStart.idle()
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.main_container) is UserListFragment)
        assertTrue(Plans.texts(home.window.decorView).contains("City agenda"))
        home.onBackPressed()
        AppStart.idle()
        // After going back, the card is found again and its container opens the detail of the plan
        // it shows.
        row(page, "Organ").findViewById<View>(R.id.event_container).performClick()
        AppStart.idle()
        val detail = home.supportFragmentManager.findFragmentById(R.id.main_container) as EventDetailFragment
        assertEquals("organ", detail.getCurrentEventId())
    }
}
