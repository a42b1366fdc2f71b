/*
 * Tests the info screen of a private community owned by a business: its header and upcoming plans,
 * the see-all overlay, a plan dropping off the list when its status changes, joining and leaving,
 * and the password prompt. quiz seeds the owning business, the quiz community in the default city
 * with the given members and password, and a common community, then idles. Tests reach the screen
 * either through the communities section or by calling openCommunityInfo with a null first
 * argument. Plans are tied to the community through ownerCommunityId in their extra fields.
 */
package app.community.events

import android.view.View
import android.widget.EditText
import app.events.Plans
import app.model.UserRole
import com.dornetra.Utils.CityDefaults
import com.dornetra.Utils.PasswordHasher
import com.dornetra.main.AppStart
import com.dornetra.main.MainActivity
import com.google.android.material.tabs.TabLayout
import com.google.firebase.firestore.FirebaseFirestore
import es.melnevio.dornetra.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Date

/** A private community's info: its header, its plans from now on, join and leave. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class CommunityInfoTest {

    private val db get() = FirebaseFirestore.getInstance()
    private val placeId = CityDefaults.getDefaultCity().placeId

    private fun quiz(users: List<String>, password: String = "") {
        db.collection("business").document("bar").set(mapOf("name" to "Bar Sol", "email" to "bar@example.com",
            "createdDate" to Date(), "status" to "ACTIVE", "cities" to listOf(placeId)))
        // joiningAsksThePasswordFirst passes the hash of owl here, so only owl is accepted there.
        db.collection("communitiesPrivate").document("quiz").set(mapOf("name" to "Quiz night", "description" to "Tuesdays at eight",
            "ownerId" to "bar", "placeId" to placeId, "password" to password, "status" to "ACTIVE", "users" to users))
        db.collection("communitiesCommon").document("runners").set(mapOf("name" to "Runners", "emoji" to "R",
            "categories" to listOf("sport")))
        AppStart.idle()
    }

    private fun click(view: View) {
        view.performClick()
        AppStart.idle()
    }

    private fun screen(home: MainActivity) = home.supportFragmentManager.findFragmentById(R.id.main_container)

    @Test
    fun aMemberSeesTheHeaderAndThePlansFromNowOn() {
        val home = Plans.home("nil.info@example.com", "Nil")
        quiz(listOf(Plans.uid()))
        // final lies ahead, while old has negative offsets and lies in the past. Both name quiz in
        // ownerCommunityId, so only the time should keep old off the plans from now on.
        Plans.plan("final", "Quiz final", 24, 26, ownerType = UserRole.BUSINESS, ownerId = "bar",
            extra = mapOf("ownerCommunityId" to "quiz"))
        Plans.plan("old", "Old quiz", -30, -28, ownerType = UserRole.BUSINESS, ownerId = "bar",
            extra = mapOf("ownerCommunityId" to "quiz"))

        Plans.section(home, R.id.navigation_communities)
        click(home.findViewById<TabLayout>(R.id.communities_tabs).getTabAt(1)!!.view)
        click(home.findViewById(R.id.business_card))
        click(home.findViewById<View>(R.id.communities_private_panel).findViewById(R.id.community_join_button))

        assertTrue(screen(home) is CommunityInfoFragment)
        val texts = Plans.texts(screen(home)!!.requireView())
        // 1 is the member count, from the single uid in users.
        assertTrue(texts.toString(), texts.containsAll(listOf("Quiz night", "Tuesdays at eight", "1", "Quiz final")))
        assertFalse(texts.contains("Old quiz"))
    }

    @Test
    fun seeAllOpensTheAllPlansScreenAndADeletedPlanLeaves() {
        val home = Plans.home("eva.info@example.com", "Eva")
        quiz(listOf(Plans.uid()))
        Plans.plan("final", "Quiz final", 24, 26, ownerType = UserRole.BUSINESS, ownerId = "bar",
            extra = mapOf("ownerCommunityId" to "quiz"))
        // Opening by id goes straight to the info screen without passing through the communities
        // section.
        home.openCommunityInfo(null, "quiz")
        AppStart.idle()
        val info = screen(home)!!.requireView()

        click(info.findViewById(R.id.private_community_info_see_all_events))
        val overlay = info.findViewById<View>(R.id.community_info_overlay_container)
        // See all shows an overlay inside the info view rather than replacing the screen.
        assertEquals(View.VISIBLE, overlay.visibility)
        assertTrue(Plans.texts(overlay).contains(home.getString(R.string.layout_community_info_see_all_events_all_plans)))

        assertTrue(Plans.texts(info).contains("Quiz final"))
        // Setting the plan's status to INACTIVE must take it off the open screen without a reopen.
        db.collection("events").document("final").update("status", "INACTIVE")
        AppStart.idle()
        assertFalse(Plans.texts(info).contains("Quiz final"))
    }

    @Test
    fun joinAndLeave() {
        val home = Plans.home("ona.info@example.com", "Ona")
        quiz(listOf())
        home.openCommunityInfo(null, "quiz")
        AppStart.idle()
        val info = screen(home)!!.requireView()

        // Without a password the join button adds the uid at once, and the count becomes 1.
        click(info.findViewById(R.id.private_community_info_join_button))
        assertEquals(listOf(Plans.uid()), Plans.document("communitiesPrivate", "quiz")!!["users"])
        assertTrue(Plans.texts(info).contains("1"))

        // Leave sits in the options menu. Leaving empties users and closes the info screen.
        click(info.findViewById(R.id.private_community_info_options_button))
        click(info.findViewById(R.id.layout_view_options__leave))
        assertEquals(listOf<Any>(), Plans.document("communitiesPrivate", "quiz")!!["users"])
        assertFalse(screen(home) is CommunityInfoFragment)
    }

    @Test
    fun joiningAsksThePasswordFirst() {
        val home = Plans.home("pau.info@example.com", "Pau")
        quiz(listOf(), PasswordHasher.md5("owl"))
        home.openCommunityInfo(null, "quiz")
        AppStart.idle()

        click(screen(home)!!.requireView().findViewById(R.id.private_community_info_join_button))
        val dialog = ShadowDialog.getLatestDialog()
        val password = dialog.findViewById<EditText>(R.id.private_community_access_password)
        password.setText("cat")
        click(dialog.findViewById(R.id.private_community_access_accept))
        // The wrong word leaves users unchanged. The dialog stays open, so owl can be tried in the
        // same field.
        assertEquals(listOf<Any>(), Plans.document("communitiesPrivate", "quiz")!!["users"])
        password.setText("owl")
        click(dialog.findViewById(R.id.private_community_access_accept))
        assertEquals(listOf(Plans.uid()), Plans.document("communitiesPrivate", "quiz")!!["users"])
    }
}
