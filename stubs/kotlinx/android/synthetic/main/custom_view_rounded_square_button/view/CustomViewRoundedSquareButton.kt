// Stands in for the synthetic view accessors of layout custom_view_rounded_square_button inside a view (Kotlin Android Extensions).
package kotlinx.android.synthetic.main.custom_view_rounded_square_button.view

import android.view.View
import android.widget.TextView
import es.melnevio.dornetra.R

val View.square_button_front: View get() = findViewById(R.id.square_button_front)
val View.square_button_icon: View get() = findViewById(R.id.square_button_icon)
val View.emoji_upfor: TextView get() = findViewById(R.id.emoji_upfor)
