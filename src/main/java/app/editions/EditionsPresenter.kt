/*
 * loadEditions passes the date to a SpecialEditionsLoader built with this presenter, and the
 * loader answers through showEditions, which keeps the list and hands it to the view.
 */
package app.editions

import app.model.SpecialEdition
import com.dornetra.Utils.DateUtils2
import java.util.Calendar
import java.util.Date

class EditionsPresenter(private val view: ListCallback) {
    private val loader: DateCallback
    private var editions: List<SpecialEdition>? = null

    init {
        loader = SpecialEditionsLoader(this)
    }

    /**
     * Walks from dateFrom up to but not including dateTo and keeps only the days after calendar,
     * which is first moved back one day in place and must not be null. For example, with dateFrom
     * Jan 1 00:00, dateTo Jan 5 and calendar Jan 3 10:00, Jan 3 and Jan 4 are kept.
     */
    fun buildDayLabels(calendar: Calendar?, specialEdition: SpecialEdition): List<String> {
        val days = ArrayList<String>()
        val auxDate: Calendar = Calendar.getInstance()
        auxDate.setTime(specialEdition.dateFrom)
        calendar!!.add(Calendar.DATE, -1)
        while (!auxDate.getTime().after(specialEdition.dateTo) && auxDate.getTime() != specialEdition.dateTo) {
            val result = auxDate.getTime()
            val timeString = DateUtils2.formatIsoDate(result)
            if (auxDate.after(calendar))
                days.add(timeString)
            auxDate.add(Calendar.DATE, 1)
        }

        return days.toList()
    }

    fun loadEditions(actualDate: Date) {
        loader.onDate(actualDate)
    }

    fun showEditions(specialEditions: List<SpecialEdition>) {
        this.editions = specialEditions
        view.onItems(specialEditions)
    }
}
