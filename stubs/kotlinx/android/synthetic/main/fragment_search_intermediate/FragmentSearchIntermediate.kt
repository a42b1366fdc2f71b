// Stands in for the synthetic view accessors of layout fragment_search_intermediate in a fragment (Kotlin Android Extensions).
package kotlinx.android.synthetic.main.fragment_search_intermediate

import android.view.View
import androidx.fragment.app.Fragment
import com.dornetra.customViews.CustomSearchView
import es.melnevio.dornetra.R

/**
 * Throws when the fragment has no view, where synthetics give null.
 */
val Fragment.btnClose: View get() = requireView().findViewById(R.id.btnClose)
val Fragment.ivSearch: CustomSearchView get() = requireView().findViewById(R.id.ivSearch)
