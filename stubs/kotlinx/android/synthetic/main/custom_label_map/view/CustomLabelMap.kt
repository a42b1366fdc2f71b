// Stands in for the synthetic view accessors of layout custom_label_map inside a view (Kotlin Android Extensions).
package kotlinx.android.synthetic.main.custom_label_map.view

import android.view.View
import android.widget.TextView
import es.melnevio.dornetra.R

val View.custom_label_text: TextView get() = findViewById(R.id.custom_label_text)
