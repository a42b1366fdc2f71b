// Stands in for the synthetic view accessors of layout layout_options on a view (Kotlin Android Extensions).
package kotlinx.android.synthetic.main.layout_options.view

import android.view.View
import android.widget.Button
import es.melnevio.dornetra.R

val View.layout_view_options_edit: Button get() = findViewById(R.id.layout_view_options_edit)
val View.layout_view_options__leave: Button get() = findViewById(R.id.layout_view_options__leave)
val View.layout_view_options_denounce: Button get() = findViewById(R.id.layout_view_options_denounce)
val View.layout_view_options_cancel: Button get() = findViewById(R.id.layout_view_options_cancel)
