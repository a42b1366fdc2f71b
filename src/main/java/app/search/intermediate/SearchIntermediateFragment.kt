/*
 * Shows a search screen whose city comes from the fragment arguments. When the user presses the
 * search button or triggers an accepted editor action, the field's text and that city go to the
 * SearchListener set by setListener. The keyboard is shown once the view exists and is hidden on
 * close, on a button search and on pause. Each resume records the screen and a matching event.
 */
package app.search.intermediate

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.base.AnalyticsFragment
import app.model.PlaceAddress
import com.dornetra.Utils.UrlTextUtils
import com.dornetra.Utils.SearchTracker
import com.dornetra.main.MainActivity
import es.melnevio.dornetra.R
import kotlinx.android.synthetic.main.custom_search_view.view.*
import kotlinx.android.synthetic.main.fragment_search_intermediate.*
import org.jetbrains.anko.sdk27.coroutines.onEditorAction

class SearchIntermediateFragment : AnalyticsFragment() {
    interface SearchListener {
        fun onSearch(query: String, city: PlaceAddress?)
    }

    /**
     * Null until setListener is called; a search made without one is dropped by the safe call.
     */
    private var listener: SearchListener? = null
    private var city: PlaceAddress? = null

    fun setListener(listener: SearchListener?) {
        this.listener = listener
    }

    companion object {
        /**
         * The city is put into the Bundle only when it is non-null, so a missing key means no
         * city.
         */
        fun newInstance(instance: Int, cityName : PlaceAddress?): SearchIntermediateFragment {
            val args = Bundle()
            args.putInt("argsInstance", instance)
            if (cityName != null) {
                args.putSerializable("city_selected", cityName)
            }

            val fragment = SearchIntermediateFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // as? turns both a missing key and a value of another type into null. requireArguments
        // throws if the fragment has no arguments.
        city = requireArguments().getSerializable("city_selected") as? PlaceAddress
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_search_intermediate, container, false)
    }

    override fun onPause() {
        super.onPause()
        activity?.let { UrlTextUtils.hideKeyboard(it) }
    }

    override fun onResume() {
        super.onResume()
        SearchTracker.helper.setScreen(requireActivity(), "s_2_9_searcher")
        SearchTracker.helper.logStringEvent("s_2_9_searcher", null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? MainActivity)?.hideBottomNav()
        ivSearch?.setupStyle()
        ivSearch?.setupInput()
        ivSearch?.ivSearchField?.requestFocus()
        btnClose.setOnClickListener {
            activity?.onBackPressed()
            UrlTextUtils.hideKeyboard(requireActivity())
        }
        UrlTextUtils.showKeyboard(requireActivity())
        // A button search passes the text to the listener but, unlike the editor action, does not
        // call logSearchWord.
        ivSearch?.ivSearchBtn?.setOnClickListener {
            val initSearch = ivSearch?.ivSearchField?.text.toString()
            listener?.onSearch(initSearch, city)
            UrlTextUtils.hideKeyboard(requireActivity())
        }

        ivSearch?.ivSearchField?.onEditorAction { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (event != null && event.keyCode == 66 || actionId == EditorInfo.IME_ACTION_DONE) {
                val initSearch = v?.text.toString()
                SearchTracker.helper.logSearchWord(initSearch)
                listener?.onSearch(initSearch, city)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
