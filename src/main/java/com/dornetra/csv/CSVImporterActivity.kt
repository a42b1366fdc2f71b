/*
 * Lets the user pick a CSV file and turns each row after the first into an Event saved through
 * FirestoreRepository. Control runs from the import button through the system file picker to
 * onActivityResult, which passes the URI to importCsvFile. Progress and outcome are routed through
 * CSVImporterPresenter, which calls back into this activity's CsvCallbacks methods to switch the
 * button, the progress layout and the status text. Reading and creating rows happen inside
 * onActivityResult, on the main thread. importedCount is the only state shared across rows.
 */
package com.dornetra.csv

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.dornetra.Utils.NetworkUtils
import com.dornetra.Utils.ViewAnimator
import es.melnevio.dornetra.R
import app.styles.ViewIds
import android.net.Uri
import app.data.firestore.FirestoreRepository
import app.event.Event
import app.event.model.PrivacyLevel
import app.model.UserRole
import com.dornetra.Utils.Language
import com.opencsv.CSVReader
import meetup.model.Category
import meetup.model.Status
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Locale

class CSVImporterActivity : AppCompatActivity(), CsvCallbacks {
  /**
   * Matches the result to the picker started in openFilePicker. Results with any other request
   * code only reach super.
   */
  private val requestCode = 102

  companion object {
    private val TAG = CSVImporterActivity::class.java.simpleName.toString()

    fun createIntent(
      context: Context
    ): Intent {
      // No extras are set, so the apply block adds nothing.
      return Intent(context, CSVImporterActivity::class.java).apply {
      }
    }
  }

  private lateinit var presenter: CSVImporterPresenter

  /**
   * A row is one plan, its columns in the order of the Event fields that the create flow sets:
   * place name, latitude, longitude, address, description, title, emoji, info URL, end date, start
   * date (both yyyy-MM-dd HH:mm), category, subcategory. The signed-in user owns it.
   */
  private fun importRow(cutLine: Array<String>) {
    // With no signed-in user the owner id is empty. The same value is also the single element of
    // the mutableListOf passed to Event.
    val ownerId = FirestoreRepository.getCurrentUserId() ?: ""
    val dates = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
    val place = hashMapOf<String, Any>("name" to cutLine[0], "latitude" to cutLine[1].toDouble(),
      "longitude" to cutLine[2].toDouble(), "address" to cutLine[3])
    // Description and title are repeated for every Language code, so every language gets the same
    // text. Category.valueOf needs the exact constant name and throws IllegalArgumentException
    // otherwise. Dates that don't match the pattern make parse throw ParseException.
    val event = Event("", place, Language.values().associate { it.code to cutLine[4] },
      Language.values().associate { it.code to cutLine[5] }, cutLine[6], "", cutLine[7], HashMap(),
      dates.parse(cutLine[8])!!, dates.parse(cutLine[9])!!, UserRole.USER, ownerId, "", Status.ACTIVE,
      Category.valueOf(cutLine[10]), cutLine[11], ArrayList(), mutableListOf(ownerId),
      rank = 0L, rankHistory = HashMap(), privacy = PrivacyLevel.PUBLIC)
    FirestoreRepository.createEvent(event, null, null)
    // Incremented once for each row passed to createEvent, after the call returns.
    importedCount++
  }

  /**
   * Shared by all rows of one file, and reset only after a file finishes without an exception.
   */
  private var importedCount = 0;

  private fun importCsvFile(uri: Uri) {
    try {
      // readAll loads every row into memory before any row is imported.
      var events = CSVReader(InputStreamReader(contentResolver.openInputStream(uri))).readAll()
      // Skip the header row
      events.removeAt(0);

      // An empty file makes removeAt(0) throw, which goes to the catch. showImporting runs once
      // per row, and because all of this runs on the main thread, the screen only updates after
      // the loop.
      events.forEach {
        presenter.showImporting()
        importRow(it)
      }
      // The count is reset for the next file.
      Toast.makeText(this, importedCount.toString() + "Events created", Toast.LENGTH_SHORT).show()
      importedCount = 0
      // Through the presenter this calls onError and then onSuccess. The import button and the
      // status text go to showFadeOut, and the progress layout is hidden.
      presenter.showError()
    } catch(e:Exception) {
      Log.e("EXCEPTION CSV IMPORTER", e.message ?: "")
      // Through the presenter this calls onError and then onFinish, which also replaces the status
      // text with the failure message.
      presenter.showResult()
    }
  }

  private fun openFilePicker() {
    val chooseFile = Intent(Intent.ACTION_GET_CONTENT)
    chooseFile.addCategory(Intent.CATEGORY_OPENABLE)
    // Limits the picker to text/csv. CATEGORY_OPENABLE asks for content that openInputStream can
    // open.
    chooseFile.setType("text/csv")
    val intent = Intent.createChooser(chooseFile, "Open CSV")
    startActivityForResult(intent, requestCode)
  }

  override fun onSuccess() {
    ViewAnimator.showFadeOut(this, findViewById<TextView>(ViewIds.textEventsCreatedSuccessfully))
  }

  override fun onFinish() {
    ViewAnimator.showFadeOut(this, findViewById<TextView>(ViewIds.textEventsCreatedSuccessfully))
    var status = findViewById<TextView>(ViewIds.textEventsCreatedSuccessfully)

    status.text = "There was an error loading and creating the events"
  }

  override fun onError() {
    ViewAnimator.showFadeOut(this, findViewById<Button>(ViewIds.importCsvButton))
    ViewAnimator.hide(this, findViewById<LinearLayout>(ViewIds.importProgressLayout))
  }

  override fun onRetry() {
    ViewAnimator.hide(this, findViewById<Button>(ViewIds.importCsvButton))
    ViewAnimator.showFadeOut(this, findViewById<LinearLayout>(ViewIds.importProgressLayout))
  }

  private fun setupListeners() {
    findViewById<Button>(ViewIds.importCsvButton).setOnClickListener {
      openFilePicker()
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // A cancelled picker or a different request code does nothing here.
    if (requestCode == this.requestCode && resultCode == RESULT_OK) {
      // Throws if the result carries no data or URI; the file is read through the content resolver.
      importCsvFile(data!!.data!!)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_csv_importer)
    // Created before setupListeners, so the presenter exists before any import can start.
    presenter = CSVImporterPresenter(this, CsvRecord())
    setupListeners()
    NetworkUtils.checkConnection(this);
  }

}
