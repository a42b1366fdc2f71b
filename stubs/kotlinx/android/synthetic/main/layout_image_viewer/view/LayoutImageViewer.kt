// Stands in for the synthetic view accessors of layout layout_image_viewer on a view (Kotlin Android Extensions).
package kotlinx.android.synthetic.main.layout_image_viewer.view

import android.view.View
import android.widget.ImageView
import es.melnevio.dornetra.R

val View.iv__hi get() = findViewById<ImageView>(R.id.iv__hi)
