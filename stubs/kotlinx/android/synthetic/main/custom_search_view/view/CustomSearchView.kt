// Stands in for the synthetic view accessors of layout custom_search_view inside a view (Kotlin Android Extensions).
package kotlinx.android.synthetic.main.custom_search_view.view

import android.view.View
import android.widget.EditText
import es.melnevio.dornetra.R

val View.ivSearchField: EditText get() = findViewById(R.id.ivSearchField)
val View.ivSearchBtn: View get() = findViewById(R.id.ivSearchBtn)
