/*
 * Keeps process-wide event state in a singleton: events, string listeners and a replaceable alert
 * list. removeEvent deletes the first event with a matching id and, only when one existed, passes
 * that id to every listener registered at that moment.
 */
package com.dornetra.main

import app.event.Event
import app.model.CountryItem as Item
import app.model.ItemList

object EventManager {

    private val events = arrayListOf<Event>()
    private val eventIds = arrayListOf<String>()
    private val eventTypes = arrayListOf<String>()
    private val listeners = arrayListOf<StringHandler>()
    private val alerts = arrayListOf<Item>()
    private val cacheById = HashMap<String, List<String>>()

    private val tags = arrayListOf<String>()

    fun setAlerts(items: ItemList?) {
        // A null list leaves the current alerts untouched instead of clearing them.
        if (items != null) {
            alerts.clear()
            alerts.addAll(items)
        }
    }

    fun addListener(listener: StringHandler): Unit {
        listeners.add(listener)
    }

    fun removeEvent(eventId: String): Unit {
        val indexRemoved = events.indexOfFirst { e -> e.id == eventId }
        if (indexRemoved >= 0) {
            events.removeAt(indexRemoved)
            listeners.forEach { it.handle(eventId) }
        }
    }

    fun removeListener(listener: StringHandler): Unit {
        listeners.remove(listener)
    }

}
