/*
 * Base list row whose viewType picks the adapter layout and holder; subclasses may override the
 * label and date defaults.
 */
package app.myzone.adapter

import java.util.Calendar
import java.util.Date
import java.util.Locale

open class ViewItem(open val viewType: Int) {

    open fun getLabel(locale: String): String {
        return ""
    }

    open fun getEpochDate(): Date {

        // Fallback date set to 1970 on the default-locale calendar.
        val localizedContext = Calendar.getInstance(Locale.getDefault())
        localizedContext.set(1970, 1, 1, 0, 0, 0)

        return localizedContext.time
    }
}
