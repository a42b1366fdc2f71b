// Stands in for the synthetic view accessors of layout dialog_title_description_custom on a view (Kotlin Android Extensions).
package kotlinx.android.synthetic.main.dialog_title_description_custom.view

import android.view.View
import android.widget.TextView
import es.melnevio.dornetra.R

val View.custom_dialog_title: TextView get() = findViewById(R.id.custom_dialog_title)
val View.custom_dialog_description: TextView get() = findViewById(R.id.custom_dialog_description)
