// Stands in for the synthetic view accessors of layout view_custom_pop_up inside a view (Kotlin Android Extensions).
package kotlinx.android.synthetic.main.view_custom_pop_up.view

import android.view.View
import android.widget.Button
import android.widget.TextView
import es.melnevio.dornetra.R

val View.pop_up_text: TextView get() = findViewById(R.id.pop_up_text)
val View.cancel_button: Button get() = findViewById(R.id.cancel_button)
val View.confirm_button: Button get() = findViewById(R.id.confirm_button)
