/*
 * Stored patterns are formatted with Locale.ENGLISH, so that text does not change with the device
 * language, while display patterns use the default locale. Each call builds its own
 * SimpleDateFormat. Day checks compare Calendar fields in the default time zone, and relative
 * labels test today, then tomorrow, before falling back to a formatted date.
 */
package com.dornetra.Utils

import android.content.Context
import app.model.InitEndHourContainer
import es.melnevio.dornetra.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Date formats of the app. Days are stored and passed around as "yyyy-MM-dd" (initialDate,
 * finalDate, day filters, grouping keys) and hours as "HH:mm" (initialHour, finalHour).
 */
class DateUtils2 {

    /**
     * All members are called on the class itself; timestampFormatter is the only formatter that
     * callers share.
     */
    companion object {

        /**
         * Parsing with this pattern accepts a month and day of one digit, which normalizeDate
         * relies on.
         */
        private const val DAY_PATTERN = "yyyy-MM-dd"
        private const val TIME_PATTERN = "HH:mm"
        private const val DISPLAY_DATE_PATTERN = "dd/MM/yyyy"

        /**
         * Format of the marketing consent times kept under the user's legal node.
         */
        val timestampFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)

        fun getCurrentDate(): Date = Date()

        fun getCurrentTimeMillis(): Long = System.currentTimeMillis()

        /** "yyyy-MM-dd" of the given date. */
        fun formatIsoDate(date: Date): String = SimpleDateFormat(DAY_PATTERN, Locale.ENGLISH).format(date)

        /**
         * Parses a "yyyy-MM-dd" day (also "2024-3-5"); throws ParseException on other text.
         */
        fun parseDate(day: String): Date = SimpleDateFormat(DAY_PATTERN, Locale.ENGLISH).parse(day)!!

        /**
         * Turns a picked "y-M-d" day into "yyyy-MM-dd", e.g. "2024-3-5" gives "2024-03-05".
         */
        fun normalizeDate(day: String): String = formatIsoDate(parseDate(day))

        /**
         * Uses the default time zone, so the day changes at local midnight.
         */
        fun getTodayString(): String = formatIsoDate(Date())

        fun getTomorrowDate(): String = formatIsoDate(daysFromToday(1).time)

        /**
         * Plain string equality, so "2024-3-5" never counts as today; pass it through
         * normalizeDate first.
         */
        fun isTodayString(day: String): Boolean = day == getTodayString()

        /**
         * The coming weekend as ("yyyy-MM-dd" Saturday, "yyyy-MM-dd" Sunday); on a Saturday or
         * Sunday it is the current one, and on a Sunday it starts today.
         */
        fun getWeekendRange(): Pair<String, String> {
            // Calendar numbers the days from SUNDAY = 1 to SATURDAY = 7, and the shift below
            // relies on that.
            val start = Calendar.getInstance()
            // Wednesday is 4, so the else branch moves 7 - 4 = 3 days forward to Saturday; a
            // Saturday is left as it is.
            when (start.get(Calendar.DAY_OF_WEEK)) {
                // On a Sunday only today is left of the weekend, so both ends are today's date.
                Calendar.SUNDAY -> return Pair(formatIsoDate(start.time), formatIsoDate(start.time))
                Calendar.SATURDAY -> Unit
                else -> start.add(Calendar.DAY_OF_YEAR, Calendar.SATURDAY - start.get(Calendar.DAY_OF_WEEK))
            }
            // A clone, so adding the day for Sunday leaves start on Saturday.
            val end = start.clone() as Calendar
            end.add(Calendar.DAY_OF_YEAR, 1)
            return Pair(formatIsoDate(start.time), formatIsoDate(end.time))
        }

        /** "HH:mm" of the given date. */
        fun formatTime(date: Date): String = SimpleDateFormat(TIME_PATTERN, Locale.ENGLISH).format(date)

        /**
         * The date as shown to the user, "dd/MM/yyyy" unless another pattern is given; "" for no
         * date.
         */
        fun formatDate(date: Date?, pattern: String = DISPLAY_DATE_PATTERN): String =
            if (date == null) "" else SimpleDateFormat(pattern, Locale.getDefault()).format(date)

        /** Day and time in full, for support mails: "dd/MM/yyyy HH:mm:ss". */
        fun formatDateTimeFull(date: Date): String =
            SimpleDateFormat("$DISPLAY_DATE_PATTERN HH:mm:ss", Locale.getDefault()).format(date)

        /** Short day and time for chat rows: "dd/MM HH:mm". */
        fun formatShortDateTime(date: Date): String =
            SimpleDateFormat("dd/MM $TIME_PATTERN", Locale.getDefault()).format(date)

        /**
         * "yyyy-MM-dd HH:mm" to a Date; null when the text does not match.
         */
        fun parseDateTime(dateTime: String): Date? = try {
            // DateFormat.parse(String) may stop before the end, so trailing text after a valid
            // prefix is ignored rather than rejected.
            SimpleDateFormat("$DAY_PATTERN $TIME_PATTERN", Locale.ENGLISH).parse(dateTime)
        } catch (e: java.text.ParseException) {
            null
        }

        /**
         * Compares year and day of year in the default time zone, so any time during the day
         * counts.
         */
        fun isToday(date: Date): Boolean = sameDay(date, Calendar.getInstance())

        /**
         * On 31 December this matches 1 January of the next year, which is why sameDay checks the
         * year as well.
         */
        fun isTomorrow(date: Date): Boolean = sameDay(date, daysFromToday(1))

        /** True once the moment has passed. */
        fun isExpired(date: Date): Boolean = date.before(Date())

        /**
         * Null dates are never before anything.
         */
        fun isBefore(first: Date?, second: Date?): Boolean =
            first != null && second != null && first.before(second)

        /**
         * "Today", "Tomorrow" or the day in words. Style 1 names the week day ("Monday 5 March");
         * any other style gives only day and month ("5 March").
         */
        fun formatRelativeDate(date: Date, style: Int = 1, context: Context): String = when {
            // Today is tested first. Because context follows the defaulted style, callers that
            // leave out style must pass context by name.
            isToday(date) -> context.getString(R.string.today_string)
            isTomorrow(date) -> context.getString(R.string.p_tomorrow)
            else -> capitalize(
                SimpleDateFormat(if (style == 1) "EEEE d MMMM" else "d MMMM", Locale.getDefault()).format(date)
            )
        }

        /**
         * [formatRelativeDate] of a "yyyy-MM-dd" day; "" when there is no day.
         */
        fun formatEventDate(day: String?, style: Int, context: Context): String =
            if (day == null) "" else formatRelativeDate(parseDate(day), style, context)

        /**
         * A "yyyy-MM-dd" day in words, e.g. "Monday 5 March"; today and tomorrow by name.
         */
        fun formatLongDate(day: String, context: Context): String = formatEventDate(day, 1, context)

        /**
         * Label of a past entry (feed): "Today" for today, otherwise day and month ("5 March").
         */
        fun formatDateLabel(date: Date, context: Context): String =
            if (isToday(date)) context.getString(R.string.today_string)
            else SimpleDateFormat("d MMMM", Locale.getDefault()).format(date)

        /**
         * Start and end of a plan as "Today, 18:00h - 20:00h" (the hours through hour_format).
         */
        fun formatTimeRange(start: Date, end: Date, context: Context): String =
            formatRelativeDate(start, 1, context) + ", " +
                    String.format(context.getString(R.string.hour_format), formatTime(start), formatTime(end))

        /**
         * The range a new plan gets: from the next full hour to two hours later, as zero-padded
         * strings. The end hour is lower than the start when the range passes midnight.
         */
        fun getDefaultTimeRange(): InitEndHourContainer {
            // For example, at 22:40 the start becomes 23:40, giving start hour 23 and end hour (23
            // + 2) % 24 = 1, so the range is 23:00 to 01:00. Minutes are dropped, so 22:00 also
            // gives 23.
            val start = Calendar.getInstance()
            start.add(Calendar.HOUR_OF_DAY, 1)
            val startHour = start.get(Calendar.HOUR_OF_DAY)
            val endHour = (startHour + 2) % 24
            return InitEndHourContainer(pad(startHour), "00", pad(endHour), "00")
        }

        /**
         * Locale.ENGLISH keeps the digits ASCII whatever the device language; 7 becomes "07".
         */
        private fun pad(value: Int) = String.format(Locale.ENGLISH, "%02d", value)

        /**
         * Upper-cases only the first character, such as the start of a weekday name in lower case;
         * the rest is left as formatted.
         */
        private fun capitalize(text: String) =
            if (text.isEmpty()) text else text.substring(0, 1).uppercase(Locale.getDefault()) + text.substring(1)

        /**
         * Keeps the current time of day; adding to DAY_OF_YEAR rolls the month and year over as
         * needed.
         */
        private fun daysFromToday(days: Int): Calendar {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_YEAR, days)
            return calendar
        }

        /**
         * Two moments on the same local calendar day match whatever their times; neither argument
         * is changed.
         */
        private fun sameDay(date: Date, day: Calendar): Boolean {
            val other = Calendar.getInstance()
            other.time = date
            return other.get(Calendar.YEAR) == day.get(Calendar.YEAR) &&
                    other.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)
        }
    }
}
