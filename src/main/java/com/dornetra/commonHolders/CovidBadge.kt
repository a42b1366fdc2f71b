/*
 * A LinearLayout that inflates the badge layout and attaches it to itself when constructed;
 * @JvmOverloads supplies the shorter constructors used when the view is created from XML.
 */
package com.dornetra.commonHolders

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import es.melnevio.dornetra.commons.binding.CovidBadgeLayoutBinding

class CovidBadge @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val binding = CovidBadgeLayoutBinding.inflate(LayoutInflater.from(context), this, true)
}
