/*
 * Opens EditActivity for a result the way the plan screens do, then drives it through a
 * description edit, a delete confirmation and a place pick, and checks both Firestore and the
 * result it hands back. There are two entry paths. openEdit starts the screen from MainActivity
 * with createIntent and request code 155. detailOfOwnPlan reaches it from a plan's detail, after
 * which covered() pauses and stops the home before building the edit screen from the captured
 * intent. Robolectric does not move a covered activity through its lifecycle on its own, so the
 * tests feed results back with receiveResult and resume the home by reflection.
 */
package com.dornetra.editSharyplan

import android.app.Activity
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.events.Plans
import com.rtchagas.pingplacepicker.ui.PlacePickerActivity
import androidx.appcompat.app.AlertDialog
import app.event.Event
import app.event.info.EventDetailFragment
import app.event.model.PrivacyLevel
import app.model.UserRole
import com.dornetra.main.AppStart
import com.dornetra.main.ComponentHolder
import com.dornetra.main.MainActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import es.melnevio.dornetra.R
import meetup.model.Category
import meetup.model.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import java.util.Date

/**
 * Editing and deleting a plan in EditActivity, opened the way the plan detail and the plan chat
 * open it (createIntent, for a result): a new description saved to events/{id}, the status set
 * to INACTIVE with result 157 (the detail it was opened from closes), a cancelled delete leaving the save button, and an unknown plan closing the screen; from a plan's detail, the
 * place saved through the edit screen shows on the detail when the home comes back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class EditPlanTest {

    @Before
    fun clean() {
        // Each test signs in and writes its own plans, so the signed-in user, the stored documents
        // and the held component are reset first.
        FirebaseAuth.getInstance().signOut()
        FirebaseFirestore.getInstance().clearPersistence()
        ComponentHolder.INSTANCE.setComponent(null)
    }

    @Test
    fun newDescriptionIsSavedAndTheScreenEndsWithTheEvent() {
        val edit = openEdit(storedPlan())
        // The share button leads to the description step. Its text field is found by walking
        // description_field, whatever its nesting.
        edit.findViewById<View>(R.id.edit_share_button).performClick()
        AppStart.idle()
        val field = edit.findViewById<ViewGroup>(R.id.description_field)
        // single() fails the test when description_field holds no EditText or more than one.
        views(field).single().setText("Tapas after the match")
        edit.findViewById<View>(R.id.next_button).performClick()
        AppStart.idle()
        // Saving writes the ENG description to events/plan-1 and ends the screen with RESULT_OK
        // and the saved Event under "dornetraEvent".
        edit.findViewById<View>(R.id.edit_save_button).performClick()
        AppStart.idle()

        assertEquals("Tapas after the match", (plan().get("description") as Map<*, *>)["ENG"])
        assertTrue(edit.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        val saved = shadowOf(edit).resultIntent.getSerializableExtra("dornetraEvent") as Event
        assertEquals("plan-1", saved.id)
    }

    @Test
    fun deleteFromTheDetailSetsTheStatusInactiveAndLeavesTheDetail() {
        val home = detailOfOwnPlan()
        // The edit option started EditActivity for a result. Its request is kept so the edit
        // screen's result can be returned to that same request.
        val request = shadowOf(home).nextStartedActivityForResult
        val edit = covered(home, request)
        // Here edit_location_link opens the delete confirmation, and its positive button confirms
        // the delete.
        edit.findViewById<View>(R.id.edit_location_link).performClick()
        AppStart.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppStart.idle()
        // The result is delivered before the resume, as the system does, so the home has it when
        // it comes back.
        shadowOf(home).receiveResult(request.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        // performResume is not public, so it is called by reflection with exactly the parameter
        // types it takes on this SDK level.
        lifecycle(home, "performResume", from(Boolean::class.java, false), from(String::class.java, "back"))
        AppStart.idle()

        // The delete keeps the document in events and only sets its status to INACTIVE. After the
        // resume, no EventDetailFragment is left on the home.
        assertEquals("INACTIVE", Plans.document("events", "picnic")!!["status"])
        assertEquals(157, shadowOf(edit).resultCode)
        assertTrue(home.supportFragmentManager.fragments.none { it is EventDetailFragment })
    }

    @Test
    fun aCancelledDeleteLeavesTheSaveButton() {
        val edit = openEdit(storedPlan())
        edit.findViewById<View>(R.id.edit_location_link).performClick()
        AppStart.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppStart.idle()

        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.edit_save_button).visibility)
        assertEquals("ACTIVE", plan().getString("status"))
    }

    @Test
    fun unknownPlanClosesTheScreen() {
        AppStart.signIn("pau.edit@example.com", "secret123")
        // With no events/no-such-plan document, the edit screen is already finishing once setup
        // returns.
        assertTrue(openEdit("no-such-plan").isFinishing)
    }

    @Test
    fun theDetailShowsThePlaceSavedThroughItsEditButton() {
        val home = detailOfOwnPlan()

        // The edit screen covers the home, then its place button opens the picker.
        val request = shadowOf(home).nextStartedActivityForResult
        // The detail uses request code 155, the same code openEdit passes.
        assertEquals(155, request.requestCode)
        val edit = covered(home, request)
        // edit_online_button starts the place picker for a result. The picker is then built from
        // that intent and left to run.
        edit.findViewById<View>(R.id.edit_online_button).performClick()
        val pick = shadowOf(edit).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(PlacePickerActivity::class.java, pick.intent).setup().get()
        // Waits at most 100 rounds of 20 ms (two seconds) for the picker to finish by itself,
        // idling after each sleep so its posted work runs. Once isFinishing is true, the remaining
        // rounds do nothing.
        repeat(100) { if (!picker.isFinishing) Thread.sleep(20).also { AppStart.idle() } }
        // The picker's result code and data go to the edit screen, as they would on return from
        // the picker.
        shadowOf(edit).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        edit.findViewById<View>(R.id.edit_save_button).performClick()
        AppStart.idle()
        // The edit screen's save result is handed to the home's original request before the home
        // resumes.
        shadowOf(home).receiveResult(request.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        lifecycle(home, "performResume", from(Boolean::class.java, false), from(String::class.java, "back"))
        AppStart.idle()

        // The stored name is the simulated fix in degrees, minutes and seconds. For latitude,
        // 0.3874 × 60 = 23.244 gives 23', and 0.244 × 60 = 14.64 rounds to 15". For longitude,
        // 0.1686 × 60 = 10.116 gives 10', and 0.116 × 60 = 6.96 rounds to 7".
        val place = (Plans.document("events", "picnic")!!["place"] as Map<*, *>)["name"] as String
        assertEquals("41°23'15\"N, 2°10'7\"E", place)
        // After the resume, the detail shows the same name that was stored.
        assertEquals(place, home.findViewById<TextView>(R.id.official_event_info_location).text.toString())
    }

    /** Signs in with a plan of one's own, opens its detail from My zone and taps its edit option. */
    private fun detailOfOwnPlan(): MainActivity {
        // The plan picnic lists the signed-in uid both as its owner and among its users.
        val home = Plans.home("rui.edit@example.com", "Rui")
        Plans.plan("picnic", "Picnic", 2, 4, users = listOf(Plans.uid()), ownerId = Plans.uid())
        // This fix on the GPS provider is where the picked place's coordinates come from in the
        // place test.
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 41.3874; longitude = 2.1686; time = 1 }
        shadowOf(home.getSystemService(LocationManager::class.java)).simulateLocation(here)
        Plans.openFromMyPlans(home, "Picnic")
        home.findViewById<View>(R.id.events_info_options_button).performClick()
        home.findViewById<View>(R.id.layout_view_options_edit).performClick()
        return home
    }

    /** The edit screen the request starts, covering the home. */
    private fun covered(home: Activity, request: org.robolectric.shadows.ShadowActivity.IntentForResult): Activity {
        // Pause and then stop, in the order the system uses when another screen covers this one;
        // the edit screen is built only after both.
        lifecycle(home, "performPause")
        lifecycle(home, "performStop", from(Boolean::class.java, false), from(String::class.java, "covered"))
        return Robolectric.buildActivity(EditActivity::class.java, request.intent).setup().get().also { AppStart.idle() }
    }

    /** Moves the home through its lifecycle as the system does while another screen covers it. */
    private fun lifecycle(activity: Activity, step: String, vararg args: ReflectionHelpers.ClassParameter<*>) {
        // The arguments must match the lifecycle method's parameter types exactly, or reflection
        // cannot find it. The idle that follows lets whatever the step posted run.
        ReflectionHelpers.callInstanceMethod<Any>(activity, step, *args)
        AppStart.idle()
    }

    /** Signs in and stores a plan of the user's own. */
    private fun storedPlan(): String {
        AppStart.signIn("pau.edit@example.com", "secret123")
        // The plan is stored under this user's uid as owner and as its only user.
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        val place = hashMapOf<String, Any>("name" to "Plaça Reial", "address" to "Plaça Reial, Barcelona",
            "latitude" to 41.38, "longitude" to 2.175)
        // Both dates lie in the future, one and two hours ahead of the moment the plan is built.
        val plan = Event("plan-1", place, mapOf("ENG" to "Football at the square"), mapOf(), "⚽", "", "",
            hashMapOf(), Date(System.currentTimeMillis() + 7_200_000), Date(System.currentTimeMillis() + 3_600_000),
            UserRole.USER, uid, "", Status.ACTIVE, Category.SPORT, "category_02_sport_football", listOf(),
            mutableListOf(uid), rank = 0, rankHistory = mapOf(), privacy = PrivacyLevel.PUBLIC)
        // Stored under the fixed id plan-1, which openEdit is given and plan() reads back.
        FirebaseFirestore.getInstance().collection("events").document("plan-1").set(plan.toMap())
        AppStart.idle()
        return "plan-1"
    }

    /** Opens the edit screen from the home for a result, as the plan's screens do. */
    private fun openEdit(planId: String): Activity {
        // With a user signed in, the last screen of the launch chain is MainActivity.
        val main = AppStart.follow(AppStart.launcherIntent(), null).last() as MainActivity
        main.startActivityForResult(EditActivity.createIntent(main, planId, false), 155)
        val request = shadowOf(main).nextStartedActivityForResult
        // Robolectric only records the started intent, so the edit screen is built from it here.
        val edit = Robolectric.buildActivity(EditActivity::class.java, request.intent).setup().get()
        AppStart.idle()
        return edit
    }

    /**
     * Idles after get() so the task has finished before its result is read.
     */
    private fun plan(): DocumentSnapshot = FirebaseFirestore.getInstance().collection("events")
        .document("plan-1").get().also { AppStart.idle() }.result

    /**
     * Collects every EditText under root, depth-first in child order. An EditText returns itself,
     * a ViewGroup returns its children's results, and any other view adds nothing.
     */
    private fun views(root: View): List<EditText> = when (root) {
        is EditText -> listOf(root)
        is ViewGroup -> (0 until root.childCount).flatMap { views(root.getChildAt(it)) }
        else -> listOf()
    }
}
