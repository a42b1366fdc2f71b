/*
 * Inflates a search layout into itself and forwards two events to a listener: a tap on the city
 * label, and the text becoming empty. The host sets the listener and then calls either setupStyle,
 * for a plain box, or setCityName once the location is known; both hide the loader. showSearching
 * and hideSearching toggle the filter indicator on their own.
 */
package com.dornetra.customViews

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import es.melnevio.dornetra.R

/**
 * Search box with the city being searched in: tapping the city asks the listener for the location
 * picker, clearing the text tells it so. It shows a loader until the city is known.
 */
class CustomSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface SearchViewListener {
        fun onEmptyAction()
        fun openLocationPicker()
    }

    /**
     * Null until setListener is called; taps and clears before then are dropped.
     */
    private var listener: SearchViewListener? = null

    init {
        // With attachToRoot true, the layout's views are placed inside this FrameLayout, so the
        // findViewById calls on this view find them.
        LayoutInflater.from(context).inflate(R.layout.custom_search_view, this, true)
        findViewById<View>(R.id.search_city_name).setOnClickListener {
            listener?.openLocationPicker()
        }
        // This fires on every change that leaves the field empty, including setTextSearch("") from
        // code, not only when the user deletes the text.
        field().addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (editable.isNullOrEmpty()) {
                    listener?.onEmptyAction()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Looked up on every call instead of being cached; the id must exist in the inflated layout.
     */
    private fun field(): EditText = findViewById(R.id.ivSearchField)

    fun setListener(listener: SearchViewListener?) {
        this.listener = listener
    }

    /**
     * Plain search box: no city part and no loader.
     */
    fun setupStyle() {
        findViewById<View>(R.id.search_city_name).visibility = View.GONE
        hideLoading()
    }

    /**
     * Makes the field editable on a single line, with the keyboard's action key set to Done.
     */
    fun setupInput() {
        field().apply {
            isEnabled = true
            isSingleLine = true
            inputType = InputType.TYPE_CLASS_TEXT
            imeOptions = EditorInfo.IME_ACTION_DONE
        }
    }

    fun getTextTSearch(): String? = field().text?.toString()

    fun setTextSearch(text: String) {
        field().setText(text)
    }

    /**
     * Shows the city searched in and ends the loading state.
     */
    fun setCityName(cityName: String) {
        findViewById<TextView>(R.id.search_city_name).text = cityName
        hideLoading()
    }

    /**
     * Unlike setCityName, this does not touch the loader.
     */
    fun clearCity() {
        findViewById<TextView>(R.id.search_city_name).text = ""
    }

    fun hideLoading() {
        findViewById<View>(R.id.search_loading).visibility = View.GONE
    }

    /**
     * Marks that filters other than the defaults narrow the search.
     */
    fun showSearching() {
        findViewById<View>(R.id.search_active_indicator).visibility = View.VISIBLE
    }

    fun hideSearching() {
        findViewById<View>(R.id.search_active_indicator).visibility = View.GONE
    }
}
