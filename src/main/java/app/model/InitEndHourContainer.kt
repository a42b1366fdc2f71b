/*
 * Holds a start time and an end time as separate hour and minute strings, all four required.
 */
package app.model

data class InitEndHourContainer(var initHour: String,
                                var initMins: String,
                                var endHour: String,
                                var endMins: String)
