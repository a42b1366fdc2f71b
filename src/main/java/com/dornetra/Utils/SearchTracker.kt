/*
 * Turns search filters and small user actions into Firebase Analytics events sent through the
 * shared FirebaseServices.analytics instance. The two filter mappers only return event names and
 * log nothing themselves. logStringEvent and logMixedEvent pack a parameter list into a Bundle and
 * log it. logMethodCall and logSearchWord are fixed-name wrappers over logStringEvent, and
 * setScreen reports the current screen.
 */
package com.dornetra.Utils

import android.app.Activity
import android.os.Bundle
import app.discover.filtered.EventFilter
import app.editions.EditionCategory

class SearchTracker {

    companion object helper {

        /**
         * Discovery filters map to names prefixed search_filter_disc_, grouped by day, hours, type
         * and publisher; CUSTOM is logged as others, and any value without a branch returns ""
         * instead of throwing.
         */
        fun getDiscoveryFilterEvent(filter: EventFilter) = when (filter) {
            EventFilter.DAY_ALL -> "search_filter_disc_day_all"
            EventFilter.TODAY -> "search_filter_disc_day_today"
            EventFilter.TOMORROW -> "search_filter_disc_day_tomorrow"
            EventFilter.DAY_CUSTOM -> "search_filter_disc_day_selected_day"
            EventFilter.HOUR_ALL -> "search_filter_disc_hours_all"
            EventFilter.HOUR_MORNING -> "search_filter_disc_hours_morning"
            EventFilter.HOUR_AFTERNOON -> "search_filter_disc_hours_afternoon"
            EventFilter.HOUR_NIGHT -> "search_filter_disc_hours_night"
            EventFilter.EVENT_ALL -> "search_filter_disc_type_all"
            EventFilter.MUSIC -> "search_filter_disc_type_music"
            EventFilter.SPORT -> "search_filter_disc_type_sports"
            EventFilter.CITY_LIFE -> "search_filter_disc_type_citylife"
            EventFilter.CULTURAL -> "search_filter_disc_type_culture"
            EventFilter.SOCIAL -> "search_filter_disc_type_social"
            EventFilter.CUSTOM -> "search_filter_disc_type_others"
            EventFilter.PUBLISHER_ALL -> "search_filter_disc_publisher_all"
            EventFilter.OFFICIAL -> "search_filter_disc_publisher_official"
            EventFilter.USER -> "search_filter_disc_publisher_users"
            else -> ""

        }

        /**
         * Edition-search counterpart without the disc infix; it has a TIMEBAR entry and no
         * whole-day or morning/afternoon/night entries.
         */
        fun getSearchFilterEvent(filter: EditionCategory) = when (filter) {
            EditionCategory.TODAY -> "search_filter_day_today"
            EditionCategory.TOMORROW -> "search_filter_day_tomorrow"
            EditionCategory.SELECT_DAY -> "search_filter_day_selected_day"
            EditionCategory.TIMEBAR -> "search_filter_hours_timebar"
            EditionCategory.TIME_ALL -> "search_filter_hours_all"
            EditionCategory.EVENT_ALL -> "search_filter_type_all"
            EditionCategory.MUSIC -> "search_filter_type_music"
            EditionCategory.SPORT -> "search_filter_type_sports"
            EditionCategory.CITY_LIFE -> "search_filter_type_citylife"
            EditionCategory.CULTURAL -> "search_filter_type_culture"
            EditionCategory.SOCIAL -> "search_filter_type_social"
            EditionCategory.CUSTOM -> "search_filter_type_others"
            EditionCategory.PUBLISHER_ALL -> "search_filter_publisher_all"
            EditionCategory.OFFICIAL -> "search_filter_publisher_official"
            EditionCategory.USER -> "search_filter_publisher_users"
            else -> ""
        }

        /**
         * Every value goes in as a String via toString(), so numbers arrive as text; a null value
         * is kept as a null string under its key, and a null list logs the event with an empty
         * Bundle.
         */
        fun logStringEvent(trackEvent: String, params: List<Pair<String, *>>?) {
            val firebaseAnalytics = FirebaseServices.analytics

            val bundle = Bundle()
            params?.forEach {
                bundle.putString(it.first, it.second?.toString())
            }
            firebaseAnalytics.logEvent(trackEvent, bundle)
        }

        fun logMixedEvent(trackEvent: String, params: List<Pair<String, *>>?) {
            val firebaseAnalytics = FirebaseServices.analytics

            val bundle = Bundle()
            params?.forEach {
                // Only String, Int and Long keep their type; any other value, null included, is
                // skipped, so its key is simply absent from the event.
                val paramValue = it.second

                if (paramValue is String)
                    bundle.putString(it.first, paramValue)
                else if (paramValue is Int)
                    bundle.putInt(it.first, paramValue)
                else if (paramValue is Long)
                    bundle.putLong(it.first, paramValue)
            }
            firebaseAnalytics.logEvent(trackEvent, bundle)
        }

        fun logMethodCall(screenAndMethod: String) {
            val parameters = arrayListOf<Pair<String, String>>()
            parameters.add(Pair("method", screenAndMethod))

            // Logs glg_places_calls with a single method parameter holding the given label.
            logStringEvent("glg_places_calls", parameters)
        }

        fun setScreen(activity: Activity, screenName: String, screenClass: String? = null) {
            // When screenClass is omitted or null, the screen name is reported as the class too.
            val screenClassToApply = screenClass ?: screenName
            FirebaseServices.analytics.setCurrentScreen(activity, screenName, screenClassToApply)
        }

        fun logSearchWord(word: String) {
            val parameters = arrayListOf<Pair<String, String>>()
            // Lower-casing makes differently capitalised searches, such as Jazz and jazz, arrive
            // as one value.
            parameters.add(Pair("word", word.toLowerCase()))

            logStringEvent("search_word", parameters)
        }
    }
}
