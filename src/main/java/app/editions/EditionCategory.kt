/*
 * Names each edition category and pairs it with a string label, and fromLabel turns a label back
 * into a category.
 */
package app.editions

enum class EditionCategory(val label: String) {
    TODAY("today"),
    TOMORROW("tomorrow"),
    WEEKEND("day_weekend"),
    SELECT_DAY("selectDay"),

    TIMEBAR("timebar"),
    TIME_ALL("timeAll"),
    EVENT_ALL("eventAll"),

    MUSIC("music"),
    SPORT("sport"),
    CITY_LIFE("cityLife"),
    CULTURAL("cultural"),
    SOCIAL("social"),
    CUSTOM("custom"),
    PUBLISHER_ALL("publisherAll"),
    OFFICIAL("official"),
    NO_SPECIAL_EDITION("no_special_edition"),
    SPECIAL_ALL_DAY("special_all_day"),
    TRAVEL_LOCAL("travel_local"),
    TRAVEL_TOURIST("travel_tourist"),
    USER("user"),
    OFFLINE("place_offline"),
    ONLINE("place_online");
    /**
     * All labels are distinct, so at most one entry matches, and an unknown label yields null.
     */
    companion object {
        // SPECIAL_ALL_DAY is never resolved from a label
        fun fromLabel(label: String): EditionCategory? =
            entries.find { it != SPECIAL_ALL_DAY && it.label == label }
    }
}
