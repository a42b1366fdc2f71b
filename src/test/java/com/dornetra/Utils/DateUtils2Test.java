/*
 * Exercises the DateUtils2 companion's formatting, parsing and day checks against the real clock
 * and default time zone. Stored days use yyyy-MM-dd and times use HH:mm. Several tests derive
 * their expectations from Calendar.getInstance rather than fixed dates, so they hold on whatever
 * day they run.
 */
package com.dornetra.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.model.InitEndHourContainer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import kotlin.Pair;
import org.junit.Test;

/**
 * The day and hour formats the plans are stored and filtered with.
 */
public class DateUtils2Test {

    /**
     * The Kotlin companion is reached from Java as a static field, and every call below goes
     * through it.
     */
    private final DateUtils2.Companion dates = DateUtils2.Companion;

    @Test
    public void pickedDayIsNormalizedToThePaddedStoredForm() {
        // A single-digit month and day gain a leading zero, and an already padded date passes
        // through unchanged.
        assertEquals("2024-03-05", dates.normalizeDate("2024-3-5"));
        assertEquals("2024-12-25", dates.normalizeDate("2024-12-25"));
    }

    @Test
    public void storedDayRoundTripsAndMatchesTheMapFilterPattern() throws Exception {
        // A leap day late in the evening shows that formatting keeps the calendar date instead of
        // rolling over, and that the minutes survive.
        Date day = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse("2024-02-29 23:30");
        String stored = dates.formatIsoDate(day);
        assertEquals("2024-02-29", stored);
        // Parsing the stored text and formatting it again gives the same text back.
        assertEquals(stored, dates.formatIsoDate(dates.parseDate(stored)));
        assertEquals("23:30", dates.formatTime(day));
    }

    @Test
    public void dateTimeTextThatDoesNotMatchGivesNull() {
        // Text that does not match the pattern gives null rather than an exception, so callers
        // must check before formatting.
        assertNull(dates.parseDateTime("tomorrow at nine"));
        Date parsed = dates.parseDateTime("2024-05-10 18:05");
        assertEquals("2024-05-10", dates.formatIsoDate(parsed));
        assertEquals("18:05", dates.formatTime(parsed));
    }

    @Test
    public void todayAndTomorrowAreTellApartFromOtherDays() {
        Calendar calendar = Calendar.getInstance();
        assertTrue(dates.isToday(calendar.getTime()));
        assertFalse(dates.isTomorrow(calendar.getTime()));
        // Moving one day and then a second shows that isTomorrow covers exactly the next calendar
        // day.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        assertTrue(dates.isTomorrow(calendar.getTime()));
        assertEquals(dates.getTomorrowDate(), dates.formatIsoDate(calendar.getTime()));
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        assertFalse(dates.isTomorrow(calendar.getTime()));
        assertTrue(dates.isTodayString(dates.getTodayString()));
    }

    @Test
    public void weekendRangeRunsFromSaturdayToSunday() throws Exception {
        Pair<String, String> weekend = dates.getWeekendRange();
        Calendar start = Calendar.getInstance();
        start.setTime(dates.parseDate(weekend.getFirst()));
        Calendar end = Calendar.getInstance();
        end.setTime(dates.parseDate(weekend.getSecond()));
        // The end is always a Sunday. The start may be Saturday or Sunday, must not come after the
        // end, and must not fall before today's midnight.
        assertEquals(Calendar.SUNDAY, end.get(Calendar.DAY_OF_WEEK));
        assertFalse(start.after(end));
        assertTrue(start.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
                || start.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        assertFalse(start.before(today));
    }

    @Test
    public void defaultRangeIsTwoHoursFromTheNextFullHourAndParses() {
        InitEndHourContainer range = dates.getDefaultTimeRange();
        int start = Integer.parseInt(range.getInitHour());
        int end = Integer.parseInt(range.getEndHour());
        // Example: at 14:20 the range runs from 15 to 17. At 23:xx both values wrap through modulo
        // 24, giving 00 and 02.
        assertEquals((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24, start);
        assertEquals((start + 2) % 24, end);
        // The start hour is padded to two characters, so 9 becomes "09".
        assertEquals(2, range.getInitHour().length());
        assertEquals("00", range.getInitMins());
        String text = dates.getTodayString() + " " + range.getInitHour() + ":" + range.getInitMins();
        // Joining today's date with the start hour and "00" minutes must parse back to exactly
        // that hour on the hour.
        assertEquals(range.getInitHour() + ":00", dates.formatTime(dates.parseDateTime(text)));
    }

    @Test
    public void consentTimesAreComparedInOrder() throws Exception {
        Date accepted = dates.getTimestampFormatter().parse("2023-01-10 10:00:00");
        Date declined = dates.getTimestampFormatter().parse("2023-01-10 10:00:01");
        // Timestamps one second apart are enough for isBefore to tell them apart. A null first
        // argument gives false rather than an exception.
        assertTrue(dates.isBefore(accepted, declined));
        assertFalse(dates.isBefore(declined, accepted));
        assertFalse(dates.isBefore(null, declined));
    }
}
