/*
 * Runs the CSV import end to end: a signed-in profile opens its settings and taps the CSV row, and
 * the test builds the importer activity from the intent that row started. importFile then answers
 * the importer's file-picker request with a content URI whose stream is registered on the shadow
 * content resolver, so the importer reads the given text as the picked file. The tests then check
 * the events collection, the toast and the importer's status text. Both tests count documents in
 * the shared events collection, which is why ProfileScreens.clean runs before each one.
 */
package com.dornetra.csv

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.profile.ProfileScreens
import app.profile.ProfileScreens.click
import com.dornetra.main.AppStart
import com.dornetra.main.MainActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import es.melnevio.dornetra.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The CSV import, from the settings' CSV row that only the app's Barcelona profile has. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class CsvImportTest {

    @Before
    fun clean() = ProfileScreens.clean()

    /** Signs in as the profile, opens its settings, taps the CSV row and picks the file. */
    private fun importFile(content: String): CSVImporterActivity {
        // The id given to addStandInAccount is the uid the first test expects as the ownerId of
        // every imported plan.
        val profileId = "barcelona_profile"
        FirebaseAuth.getInstance().addStandInAccount(profileId, "agenda@example.com", "secret123")
        val main = ProfileScreens.startSignedIn("agenda@example.com", "Barcelona")
        ProfileScreens.openOwnProfile(main)
        click(main, R.id.profile_new_settings)
        click(main, R.id.layout_csv)
        // The settings row starts the importer with a plain startActivity, and Robolectric only
        // records that intent, so the test takes it from the shadow and builds the activity
        // itself.
        val importer = Robolectric.buildActivity(CSVImporterActivity::class.java,
            shadowOf(main).nextStartedActivity).setup().get()
        click(importer, R.id.import_csv_button)
        // The import button starts the picker for a result; only its intent is kept, so the answer
        // below can match that request.
        val picker = shadowOf(importer).nextStartedActivityForResult
        val file = Uri.parse("content://com.android.providers.downloads.documents/document/42")
        // The stream has to be registered before receiveResult, so the URI can be opened as soon
        // as the result arrives.
        shadowOf(importer.contentResolver).registerInputStream(file, content.byteInputStream())
        shadowOf(importer).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(file))
        AppStart.idle()
        return importer
    }

    @Test
    fun eachRowOfThePickedFileBecomesAPlan() {
        // One header row and two data rows. The second row leaves infoUrl empty, so both a filled
        // column and an empty column are parsed. In each row, dateTo comes before dateFrom but
        // holds the later time.
        val importer = importFile(
            "place,latitude,longitude,address,description,title,emoji,infoUrl,dateTo,dateFrom,category,subcategory\n" +
                "Razzmatazz,41.3976,2.1911,Carrer dels Almogàvers 122,Live jazz,Jazz night,🎷,https://example.com/jazz,2026-12-20 23:00,2026-12-20 21:00,MUSIC,jazz\n" +
                "Parc Güell,41.4145,2.1527,Carrer d'Olot,Morning walk,Walk,🌳,,2026-12-21 11:00,2026-12-21 09:00,SPORT,walk\n")

        // The toast joins the created count and the message with no space, so two rows give
        // "2Events created".
        assertEquals("2Events created", ShadowToast.getTextOfLatestToast())
        val events = FirebaseFirestore.getInstance().collection("events").get().result.documents
        assertEquals(2, events.size)
        // Title and description are stored as maps keyed by language, and the query has no order,
        // so the jazz row is found by its ENG title. The file's single description text is read
        // back under the ESP key.
        val jazz = events.first { (it.get("title") as Map<*, *>)["ENG"] == "Jazz night" }
        assertEquals("barcelona_profile", jazz.getString("ownerId"))
        assertEquals("Razzmatazz", (jazz.get("place") as Map<*, *>)["name"])
        assertEquals("Live jazz", (jazz.get("description") as Map<*, *>)["ESP"])
        assertEquals("MUSIC", jazz.get("categoryP").toString())
        assertEquals("ACTIVE", jazz.get("status").toString())
        // The row whose header column is dateFrom (21:00) must be stored earlier than dateTo
        // (23:00).
        assertTrue(jazz.getDate("dateFrom")!!.before(jazz.getDate("dateTo")))
        assertEquals(View.VISIBLE, importer.findViewById<View>(R.id.text_events_created_successfully).visibility)
    }

    @Test
    fun anEmptyFileShowsTheError() {
        // An empty file has no header and no rows, so the status text shows the error message and
        // no event document is written.
        val importer = importFile("")

        assertEquals("There was an error loading and creating the events",
            importer.findViewById<TextView>(R.id.text_events_created_successfully).text.toString())
        assertTrue(FirebaseFirestore.getInstance().collection("events").get().result.isEmpty)
    }
}
