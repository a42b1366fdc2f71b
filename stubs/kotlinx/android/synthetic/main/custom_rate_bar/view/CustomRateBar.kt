// Stands in for the synthetic view accessors of layout custom_rate_bar inside a view (Kotlin Android Extensions).
package kotlinx.android.synthetic.main.custom_rate_bar.view

import android.view.View
import com.dornetra.customViews.CustomStarCheck
import es.melnevio.dornetra.R

val View.rate_star_1: CustomStarCheck get() = findViewById(R.id.rate_star_1)
val View.rate_star_2: CustomStarCheck get() = findViewById(R.id.rate_star_2)
val View.rate_star_3: CustomStarCheck get() = findViewById(R.id.rate_star_3)
val View.rate_star_4: CustomStarCheck get() = findViewById(R.id.rate_star_4)
val View.rate_star_5: CustomStarCheck get() = findViewById(R.id.rate_star_5)
