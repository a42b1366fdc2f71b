/*
 * These tests cover the plan detail, EventDetailFragment, with its info tab and chat tab. It is
 * opened either from My plans with Plans.openFromMyPlans or from a received invitation card with
 * openInvitation. The tests check that opening clears the plan's notification, and they cover
 * joining, leaving and reporting, sending and receiving chat messages, how the bottom bar looks
 * across pause and resume, and where the info link leads. Pause and resume are driven through
 * ReflectionHelpers on the activity. The last tests check the share sheet and the calendar entry
 * that joining adds. Locale and granted permissions are set per test, and the locale is put back
 * afterwards.
 */
package app.event.info

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.webkit.WebView
import org.robolectric.Robolectric
import app.model.UserRole
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.GroupScreens
import app.events.Plans
import app.myzone.MyZoneFragment
import com.dornetra.main.AppStart
import com.dornetra.main.MainActivity
import com.dornetra.reportActivity.ModalActivity
import com.dornetra.webcontainer.WebActivity
import com.google.firebase.firestore.FirebaseFirestore
import es.melnevio.dornetra.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.provider.CalendarContract
import com.google.firebase.storage.FirebaseStorage
import java.util.Locale

/** The plan detail (info and chat tabs), opened from My plans, and the web page of its info link. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PlanDetailTest {

    /** Opens My zone and taps the row of My plans (or of its past plans) that shows the text. */
    /** Opens the received invitation's card, "Beach volley", from My plans. */
    private fun openInvitation(home: MainActivity) {
        // The invitation card sits in My zone's child fragment, so the view is reached through the
        // child fragment manager of MyZoneFragment.
        Plans.section(home, R.id.navigation_my_zone)
        val zone = home.supportFragmentManager.findFragmentById(R.id.main_container) as MyZoneFragment
        val plans = zone.childFragmentManager.findFragmentById(R.id.my_zone_container)!!.requireView()
        // The row is found by the plan's place name, which also makes sure the list has bound it
        // before the card is tapped.
        Plans.rowWith(plans.findViewById(R.id.events_recyclerview), "Beach volley place")
        plans.findViewById<View>(R.id.invitation_received_card).performClick()
        AppStart.idle()
    }

    @Test
    fun openedFromMyPlansItShowsThePlanAndClearsItsNotification() {
        val home = Plans.home("lia.detail@example.com", "Lia")
        val uid = Plans.uid()
        Plans.plan("jazz", "Jazz night", 2, 4, users = listOf("owner-1", uid))
        // Gives the plan a MESSAGE notification under notifications.events, so opening the detail
        // has something to clear.
        FirebaseFirestore.getInstance().collection("users").document(uid)
            .update("notifications", hashMapOf("events" to hashMapOf("jazz" to listOf("MESSAGE"))))
        AppStart.idle()

        val detail = Plans.openFromMyPlans(home, "Jazz night")

        val view = detail.requireView()
        assertEquals("🎸 Jazz night", view.findViewById<TextView>(R.id.events_info_title).text.toString())
        assertTrue(Plans.texts(view).contains("Jazz night place"))
        val notifications = Plans.document("users", uid)!!["notifications"] as Map<*, *>
        // Opening removes the plan's key from the events map, rather than emptying its list.
        assertFalse((notifications["events"] as Map<*, *>).containsKey("jazz"))
    }

    @Test
    fun joinLeaveAndReportFromTheInvitation() {
        val home = Plans.home("max.detail@example.com", "Max")
        val uid = Plans.uid()
        // The user is only invited to the plan, so the detail opens with a join button rather than
        // as a member.
        Plans.plan("beach", "Beach volley", 5, 7, invitations = listOf(uid))
        openInvitation(home)
        val detail = home.supportFragmentManager.findFragmentById(R.id.main_container) as EventDetailFragment
        val view = detail.requireView()

        view.findViewById<View>(R.id.events_info_join_chat_button).performClick()
        AppStart.idle()
        assertTrue((Plans.document("events", "beach")!!["users"] as List<*>).contains(uid))
        assertTrue(Plans.messages("beach").any { it["notifType"] == "JOIN" && it["ownerId"] == uid })

        // Leaving is in the options menu. The menu's views are found in the detail's view right
        // after opening it.
        view.findViewById<View>(R.id.events_info_options_button).performClick()
        AppStart.idle()
        view.findViewById<View>(R.id.layout_view_event_options_leave).performClick()
        AppStart.idle()
        assertFalse((Plans.document("events", "beach")!!["users"] as List<*>).contains(uid))

        view.findViewById<View>(R.id.events_info_options_button).performClick()
        // Report needs no idle between the two taps. It starts ModalActivity with the plan's id in
        // the "eventID" extra.
        view.findViewById<View>(R.id.layout_view_event_options_denounce).performClick()
        val report = shadowOf(home).nextStartedActivity
        assertEquals(ModalActivity::class.java.name, report.component!!.className)
        assertEquals("beach", report.getStringExtra("eventID"))
    }

    @Test
    fun chatTabSendsAMessageToThePlan() {
        val home = Plans.home("ona.chat@example.com", "Ona")
        val uid = Plans.uid()
        Plans.plan("jazz", "Jazz night", 2, 4, users = listOf("owner-1", uid))
        val detail = Plans.openFromMyPlans(home, "Jazz night")

        val tabs = detail.requireView().findViewById<com.google.android.material.tabs.TabLayout>(R.id.events_info_tablayout)
        // Tab 1 is the chat tab.
        tabs.getTabAt(1)!!.select()
        AppStart.idle()
        // The chat's views are created inside the tab, so the window is laid out before they are
        // looked up from its root.
        Plans.layout(home.window.decorView)
        AppStart.idle()
        val root = home.window.decorView
        root.findViewById<EditText>(R.id.conversation_official_event_message_edit_text).setText("See you there")
        root.findViewById<View>(R.id.conversation_official_event_send_button).performClick()
        AppStart.idle()

        assertTrue(Plans.messages("jazz").any { it["text"] == "See you there" && it["ownerId"] == uid })
    }

    @Test
    fun chatTabShowsNewMessagesAfterTheHomeResumes() {
        val home = Plans.home("ona.resume@example.com", "Ona")
        Plans.plan("jazz", "Jazz night", 2, 4, users = listOf("owner-1", Plans.uid()))
        val detail = Plans.openFromMyPlans(home, "Jazz night")
        detail.requireView().findViewById<com.google.android.material.tabs.TabLayout>(R.id.events_info_tablayout).getTabAt(1)!!.select()
        AppStart.idle()
        // Runs the activity's pause and then resume steps directly, as happens when the user
        // leaves and returns, while the detail stays open.
        ReflectionHelpers.callInstanceMethod<Any>(home, "performPause")
        ReflectionHelpers.callInstanceMethod<Any>(home, "performResume", from(Boolean::class.java, false), from(String::class.java, "back"))
        AppStart.idle()
        val root = home.window.decorView
        Plans.layout(root)
        AppStart.idle()
        root.findViewById<EditText>(R.id.conversation_official_event_message_edit_text).setText("See you there")
        root.findViewById<View>(R.id.conversation_official_event_send_button).performClick()
        AppStart.idle()

        // The sent message must show in the chat list after the resume, so the chat still updates
        // after the activity has been paused.
        assertTrue(Plans.texts(root.findViewById(R.id.conversation_official_event_chat_recycler)).contains("See you there"))
    }

    @Test
    fun infoPageJoinButtonOfAJoinedPlanOpensTheChatTab() {
        val home = Plans.home("noa.detail@example.com", "Noa")
        Plans.plan("jazz", "Jazz night", 2, 4, users = listOf("owner-1", Plans.uid()))
        val detail = Plans.openFromMyPlans(home, "Jazz night")

        // For a plan the user already belongs to, the join button in the info page switches to the
        // chat tab.
        home.window.decorView.findViewById<View>(R.id.layout_buttons_join).performClick()
        AppStart.idle()

        assertEquals(1, detail.requireView().findViewById<com.google.android.material.tabs.TabLayout>(R.id.events_info_tablayout).selectedTabPosition)
    }

    @Test
    fun closedPlanLeavesTheBottomBarShownWhenTheHomeResumes() {
        val home = Plans.home("pia.detail@example.com", "Pia")
        Plans.plan("jazz", "Jazz night", 2, 4, users = listOf(Plans.uid()))
        Plans.openFromMyPlans(home, "Jazz night")
        // Closes the detail before the pause and resume, so the bottom bar check below covers the
        // state after the plan was closed.
        home.onBackPressed()
        AppStart.idle()

        ReflectionHelpers.callInstanceMethod<Any>(home, "performPause")
        ReflectionHelpers.callInstanceMethod<Any>(home, "performResume", from(Boolean::class.java, false), from(String::class.java, "back"))
        AppStart.idle()

        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.bottom_navigation).visibility)
    }

    @Test
    fun pastPlanHidesTheJoinBar() {
        val home = Plans.home("eva.detail@example.com", "Eva")
        Plans.plan("picnic", "Old picnic", -30, -26, users = listOf(Plans.uid()))

        // A past plan is listed in old_events_recycler, so that list and the place name are passed
        // to find its row.
        val detail = Plans.openFromMyPlans(home, "Old picnic place", R.id.old_events_recycler)

        assertEquals(View.GONE, detail.requireView().findViewById<View>(R.id.events_info_bottom_frame).visibility)
    }

    @Test
    fun infoLinkOpensTheWebPageOrTheBrowserForAnOnlinePlan() {
        val home = Plans.home("teo.detail@example.com", "Teo")
        val uid = Plans.uid()
        Plans.plan("jazz", "Jazz night", 2, 4, users = listOf(uid), infoUrl = "https://example.com/jazz",
            ownerType = UserRole.AGENDA)
        Plans.plan("talk", "Online talk", 3, 4, users = listOf(uid), infoUrl = "https://example.com/talk",
            ownerType = UserRole.AGENDA, extra = mapOf("online" to true))
        // The browser intent is registered with Robolectric's package manager so that it resolves.
        // Without a matching activity the online plan's link would have no browser to go to.
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/talk"))
        shadowOf(home.packageManager).addResolveInfoForIntent(browserIntent,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })

        Plans.openFromMyPlans(home, "Jazz night").requireView()
        home.window.decorView.findViewById<View>(R.id.official_event_info_link).performClick()
        val web = shadowOf(home).nextStartedActivity
        // For a plan that is not online, the link opens the app's WebActivity with the address in
        // the "web_url" extra.
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals("https://example.com/jazz", web.getStringExtra("web_url"))
        // Builds the WebActivity from the captured intent and checks that its WebView loaded the
        // same address.
        val page = Robolectric.buildActivity(WebActivity::class.java, web).setup().get()
        assertEquals("https://example.com/jazz", shadowOf(page.findViewById<WebView>(R.id.activity_web_web_container)).lastLoadedUrl)
        page.findViewById<View>(R.id.activity_web_share).performClick()
        val sent = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        // The web page's share text contains the plan's description.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Jazz night description"))

        home.onBackPressed()
        AppStart.idle()
        Plans.openFromMyPlans(home, "Online talk")
        home.window.decorView.findViewById<View>(R.id.official_event_info_link).performClick()
        val browser = shadowOf(home).nextStartedActivity
        // The online plan's link skips WebActivity and opens the browser with a VIEW intent on its
        // own address.
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://example.com/talk", browser.dataString)
    }

    @Test
    fun infoLinkGivenOnlyInEnglishOpensOnASpanishDevice() {
        val home = Plans.home("ivo.detail@example.com", "Ivo")
        Plans.plan("jazz", "Jazz night", 2, 4, users = listOf(Plans.uid()), ownerType = UserRole.AGENDA,
            extra = mapOf("infoUrlLoc" to hashMapOf("ENG" to "https://example.com/jazz")))
        val saved = Locale.getDefault()
        // Sets a Spanish default locale while the only localized link is under "ENG", so the link
        // must fall back to the English entry.
        Locale.setDefault(Locale("es", "ES"))
        try {
            Plans.openFromMyPlans(home, "Jazz night")
            home.window.decorView.findViewById<View>(R.id.official_event_info_link).performClick()
            assertEquals("https://example.com/jazz", shadowOf(home).nextStartedActivity.getStringExtra("web_url"))
        } finally {
            // The default Locale belongs to the whole JVM, so it is put back even when the check
            // fails.
            Locale.setDefault(saved)
        }
    }

    @Test
    fun shareSheetCopiesThePlansLinkAndPostsThePlanToAGroup() {
        val home = Plans.home("gus.share@example.com", "Gus")
        val uid = Plans.uid()
        Plans.plan("jazz", "Jazz night", 2, 4, users = listOf("owner-1", uid))
        FirebaseFirestore.getInstance().collection("groups").document("g").set(mapOf("name" to "Hikers", "emoji" to "🌲",
            "ownerId" to uid, "status" to "ACTIVE", "type" to "GENERAL", "users" to listOf(uid), "invitations" to listOf<String>()))
        val detail = Plans.openFromMyPlans(home, "Jazz night")

        detail.requireView().findViewById<View>(R.id.events_info_share_button).performClick()
        AppStart.idle()
        // share_link_zone copies the invitation text with the plan's link to the clipboard.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.share_link_zone).performClick()
        AppStart.idle()
        val clip = (home.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertTrue(clip.getItemAt(0).text.toString().startsWith("Join my plan on Dornetra: http"))
        // The share also uploads the plan's picture to storage under its id. The download URL task
        // succeeds only if the file exists.
        val picture = FirebaseStorage.getInstance().getReference("share/jazz.png").downloadUrl
        AppStart.idle()
        assertTrue(picture.isSuccessful)

        detail.requireView().findViewById<View>(R.id.events_info_share_button).performClick()
        AppStart.idle()
        // The second share posts the plan to the Hikers group as an EVENT message whose media
        // carries "jazz".
        GroupScreens.click(GroupScreens.row(ShadowDialog.getLatestDialog().findViewById(R.id.groups_recycler), "Hikers"))
        val posted = Plans.messages("g", "groups")
        assertTrue(posted.toString(), posted.any { it["type"] == "EVENT" && (it["media"] as Map<*, *>)["eventId"] == "jazz" })
    }

    @Test
    fun joiningAddsThePlanToTheCalendarWhenTheSettingsAskForIt() {
        val home = Plans.home("ines.calendar@example.com", "Ines")
        val uid = Plans.uid()
        // The calendar entry is added only when the user's settings ask for it and both calendar
        // permissions are granted, so both are set before the plan is opened.
        FirebaseFirestore.getInstance().collection("users").document(uid).update("settings", mapOf("save_to_calendar" to true))
        shadowOf(home.application).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        Plans.plan("beach", "Beach volley", 5, 7, invitations = listOf(uid))
        openInvitation(home)

        home.window.decorView.findViewById<View>(R.id.events_info_join_chat_button).performClick()
        AppStart.idle()

        // single fails unless exactly one insert went to the calendar events URI, so joining adds
        // one entry titled with the plan.
        val added = shadowOf(home.contentResolver).insertStatements.single { it.uri == CalendarContract.Events.CONTENT_URI }
        assertEquals("Beach volley", added.contentValues.getAsString(CalendarContract.Events.TITLE))
        // The detail is still open after joining, so the bottom navigation stays hidden.
        assertEquals(View.GONE, home.findViewById<View>(R.id.bottom_navigation).visibility)
    }
}
