/*
 * Drives reporting from a seeded user's profile: openReport seeds the user, signs an account in,
 * opens that profile, taps its options and report, then builds the ModalActivity itself from the
 * intent started for a result. reason taps one row of the reasons list, and reports reads the
 * Firestore "reports" collection back. One test checks that the first reason writes a report at
 * once and closes with RESULT_OK; the other that the reason at position 6 opens a text box and
 * writes nothing until text is entered.
 */
package com.dornetra.reportActivity

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.profile.ProfileScreens
import app.profile.ProfileScreens.click
import com.dornetra.main.AppStart
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import es.melnevio.dornetra.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Reporting a user from their profile's options: the report screen and the reports it writes. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ReportTest {

    @Before
    fun clean() = ProfileScreens.clean()

    /** Opens Marc's profile, taps report in its options and starts the screen that asks for. */
    private fun openReport(): ModalActivity {
        ProfileScreens.seedUser("marc", "Marc")
        val main = ProfileScreens.startSignedIn("rosa.report@example.com", "Rosa")
        main.openUserProfile("marc")
        AppStart.idle()
        click(main, R.id.profile_new_settings)
        click(main, R.id.layout_user_options_report)
        // nextStartedActivityForResult is null when the tap started nothing, or started without
        // asking for a result, so the flow fails here in that case.
        val started = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(ModalActivity::class.java.name, started.component!!.className)
        // Robolectric only records the started intent, so the report screen is built and set up
        // here from it.
        val report = Robolectric.buildActivity(ModalActivity::class.java, started).setup().get()
        AppStart.idle()
        return report
    }

    private fun reason(report: ModalActivity, position: Int) {
        val recycler = report.findViewById<RecyclerView>(R.id.user_alert_recycler)
        // A row off screen has no view holder, so the list scrolls and idles first; otherwise
        // findViewHolderForAdapterPosition returns null and the !! throws.
        recycler.scrollToPosition(position)
        AppStart.idle()
        recycler.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        AppStart.idle()
    }

    /**
     * The Task's result is read straight away, so the query has to be complete by the time this
     * runs or the read throws.
     */
    private fun reports() = FirebaseFirestore.getInstance().collection("reports").get().result.documents

    @Test
    fun aReasonSendsTheReportAndCloses() {
        val report = openReport()
        reason(report, 0)

        assertEquals(1, reports().size)
        val sent = reports()[0]
        assertEquals(FirebaseAuth.getInstance().uid, sent.getString("reporterId"))
        assertEquals("marc", sent.getString("reportedUserId"))
        // The reason at position 0 is expected to be sent as report_user_did_not_attend, and the
        // report to name both users.
        assertEquals("report_user_did_not_attend", sent.getString("reason"))
        assertTrue(report.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(report).resultCode)
    }

    @Test
    fun anotherReasonNeedsItsText() {
        val report = openReport()
        reason(report, 6)
        assertEquals(View.VISIBLE, report.findViewById<View>(R.id.writeMsgContainer).visibility)

        click(report, R.id.edit_bio_edit_save_description)
        // With the text box empty, the save tap writes no report and the screen stays open.
        assertTrue(reports().isEmpty())
        assertFalse(report.isFinishing)

        report.findViewById<EditText>(R.id.user_alert_description).setText("Shouts at people")
        click(report, R.id.edit_bio_edit_save_description)
        assertEquals("Shouts at people", reports()[0].getString("info"))
        // The second save writes the typed text as info under report_another, and the screen
        // returns RESULT_OK.
        assertEquals("report_another", reports()[0].getString("reason"))
        assertEquals(Activity.RESULT_OK, shadowOf(report).resultCode)
    }
}
