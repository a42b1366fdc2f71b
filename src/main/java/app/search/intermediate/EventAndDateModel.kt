/*
 * Pairs an optional date string with an optional event, both defaulting to null.
 */
package app.search.intermediate

import app.event.Event

data class EventAndDateModel(
        val date : String? = null,
        val event : Event? = null
)
