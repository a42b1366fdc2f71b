/*
 * Lists the discover filter options in groups (day, hour, interest, publisher, travel and place)
 * and ties each option to a string label. fromLabel turns a stored label back into its option and
 * returns null for any string it does not know. FiltersDiscoverEnum is another name for the same
 * type.
 */
package app.discover.filtered

/**
 * Labels act as lookup keys, so each must be unique; fromLabel returns the first branch whose
 * label matches.
 */
enum class EventFilter(val label: String) {

    DAY_ALL("day_all"),
    TODAY("day_today"),
    TOMORROW("day_tomorrow"),
    WEEKEND("day_weekend"),
    DAY_CUSTOM("day_custom"),

    HOUR_ALL("hour_all"),
    HOUR_MORNING("hour_morning"),
    HOUR_AFTERNOON("hour_afternoon"),
    HOUR_NIGHT("hour_night"),

    //Interest
    EVENT_ALL("type_all"),
    MUSIC("type_music"),
    SPORT("type_sport"),
    CITY_LIFE("type_cityLife"),
    CULTURAL("type_cultural"),
    SOCIAL("type_social"),
    CUSTOM("type_custom"),

    //Publisher
    PUBLISHER_ALL("publisher_all"),
    OFFICIAL("publisher_official"),
    USER("publisher_user"),

    //Travel
    TRAVEL_LOCAL("travel_local"),
    TRAVEL_TOURIST("travel_tourist"),

    //Place
    OFFLINE("place_offline"),
    ONLINE("place_online");

    companion object EventFilterCompanion {
        /**
         * Matching is exact and case-sensitive: "type_cityLife" gives CITY_LIFE, but
         * "type_citylife" gives null. A new constant needs its own branch here, or its label will
         * come back as null.
         */
        fun fromLabel(label: String): EventFilter? {
            return when (label) {
                DAY_ALL.label -> DAY_ALL
                TODAY.label -> TODAY
                TOMORROW.label -> TOMORROW
                WEEKEND.label -> WEEKEND
                DAY_CUSTOM.label -> DAY_CUSTOM

                HOUR_ALL.label -> HOUR_ALL
                HOUR_MORNING.label -> HOUR_MORNING
                HOUR_AFTERNOON.label -> HOUR_AFTERNOON
                HOUR_NIGHT.label -> HOUR_NIGHT

                EVENT_ALL.label -> EVENT_ALL
                MUSIC.label -> MUSIC
                SPORT.label -> SPORT
                CITY_LIFE.label -> CITY_LIFE
                SOCIAL.label -> SOCIAL
                CULTURAL.label -> CULTURAL
                CUSTOM.label -> CUSTOM

                PUBLISHER_ALL.label -> PUBLISHER_ALL
                OFFICIAL.label -> OFFICIAL
                USER.label -> USER

                TRAVEL_LOCAL.label -> TRAVEL_LOCAL
                TRAVEL_TOURIST.label -> TRAVEL_TOURIST

                OFFLINE.label -> OFFLINE
                ONLINE.label -> ONLINE

                else -> null
            }
        }
    }
}

/** The name that discover's results screen gives these filters. */
typealias FiltersDiscoverEnum = EventFilter
