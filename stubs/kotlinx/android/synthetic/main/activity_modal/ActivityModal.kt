// Stands in for the synthetic view accessors of layout activity_modal (Kotlin Android Extensions).
package kotlinx.android.synthetic.main.activity_modal

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import es.melnevio.dornetra.R

/**
 * Each read looks the view up again. The plugin caches found views per activity.
 */
val Activity.user_alert_cross: View get() = findViewById(R.id.user_alert_cross)
val Activity.user_alert_toolbar_title: TextView get() = findViewById(R.id.user_alert_toolbar_title)
val Activity.user_alert_recycler: RecyclerView get() = findViewById(R.id.user_alert_recycler)
val Activity.writeMsgContainer: LinearLayout get() = findViewById(R.id.writeMsgContainer)
val Activity.user_alert_description: EditText get() = findViewById(R.id.user_alert_description)
val Activity.edit_bio_edit_save_description: Button get() = findViewById(R.id.edit_bio_edit_save_description)
