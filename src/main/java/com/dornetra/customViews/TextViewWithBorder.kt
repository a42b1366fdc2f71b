/*
 * Bordered multi-line text field that checks itself as the user types. Any change that leaves it
 * empty shows the error message and turns the card stroke to the error color, and any non-empty
 * text hides the message and restores the grey stroke. Construction inflates the layout, focuses
 * the field, installs that watcher and fixes the field at six lines. The other methods read or
 * write the field's text, hint, selection and line count, and let callers show or clear the error
 * directly.
 */
package com.dornetra.customViews

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.styles.ViewIds
import androidx.core.content.ContextCompat
import com.google.android.material.card.MaterialCardView
import es.melnevio.dornetra.R

class TextViewWithBorder @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    i: Int = 0
) : ConstraintLayout(context, set, i) {

    companion object {}

    init {
        LayoutInflater.from(context).inflate(
            R.layout.cv_text_view_with_border,
            this,
            true
        )
        findViewById<EditText>(ViewIds.description).requestFocus()

        // Only afterTextChanged acts, because TextWatcher requires the other two callbacks.
        // Assigning descriptionText also fires it, so setting an empty string shows the error.
        findViewById<EditText>(ViewIds.description).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                if (editable != null) {
                    if (editable.isEmpty()) {
                        showError()
                    } else {
                        clearError()
                    }
                } else showError()
            }
        })

        // Equal minimum and maximum keep the field exactly six lines tall.
        setDescriptionLines(6, 6)
    }

    fun clearError() {
        findViewById<TextView>(ViewIds.error_message).visibility = View.GONE
        setColor(1)
    }

    fun isDescriptionEmpty(): Boolean {
        return findViewById<EditText>(ViewIds.description).text.isEmpty()
    }

    fun focusDescription() {
        findViewById<EditText>(ViewIds.description).requestFocus()
        findViewById<EditText>(ViewIds.description).performClick()
    }

    fun setDescriptionLines(min: Int, max: Int) {
        findViewById<EditText>(ViewIds.description).minLines = min
        findViewById<EditText>(ViewIds.description).maxLines = max
    }

    fun showError() {
        findViewById<TextView>(ViewIds.error_message).visibility = View.VISIBLE
        setColor(0)
    }

    var descriptionText: String
        get() {
        return findViewById<EditText>(ViewIds.description).text.toString()
    }
        set(text) {
        findViewById<EditText>(ViewIds.description).setText(
            Editable.Factory.getInstance()
                .newEditable(text)
        )
    }

    var textHint: CharSequence?
        get() {
        return findViewById<EditText>(ViewIds.description).hint
    }
        set(value) {
        findViewById<EditText>(ViewIds.description).hint = value
    }

    /**
     * 0 selects the error color, while 1 and any other value select the grey color.
     */
    fun setColor(i: Int) {

        findViewById<MaterialCardView>(ViewIds.root_card).strokeColor = when (i) {
            0 -> ContextCompat.getColor(context, R.color.login_tooltip_error)
            1 -> ContextCompat.getColor(
                context, R.color.grey_material_light
            )
            else -> ContextCompat.getColor(
                context, R.color.grey_material_light
            )
        }
    }

    /**
     * The index must lie within the current text length, as EditText.setSelection requires;
     * otherwise it throws.
     */
    fun setDescriptionSelectionText(i: Int) {
        findViewById<EditText>(ViewIds.description).setSelection(i)
    }

    fun setErrorMessage(text: String) {
        findViewById<TextView>(ViewIds.error_message).setText(
            Editable.Factory.getInstance().newEditable(text)
        )
    }
}
