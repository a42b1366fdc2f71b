// Stands in for the synthetic view accessors of layout cv_cities_suggestion_component inside a view (Kotlin Android Extensions).
package kotlinx.android.synthetic.main.cv_cities_suggestion_component.view

import android.view.View
import android.widget.TextView
import com.dornetra.customViews.CitiesCardsBlockComponent
import es.melnevio.dornetra.R

val View.nearby_title: TextView get() = findViewById(R.id.nearby_title)
val View.nearby_city_block: CitiesCardsBlockComponent get() = findViewById(R.id.nearby_city_block)
val View.divider: View get() = findViewById(R.id.divider)
val View.abroad_title: TextView get() = findViewById(R.id.abroad_title)
val View.abroad_city_block: CitiesCardsBlockComponent get() = findViewById(R.id.abroad_city_block)
