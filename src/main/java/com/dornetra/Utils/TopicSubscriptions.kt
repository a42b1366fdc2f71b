/*
 * Subscribes or unsubscribes this device to a named push topic.
 */
package com.dornetra.Utils

import com.google.firebase.messaging.FirebaseMessaging

/**
 * Push topics of the notification settings: a setting on subscribes the device to the topic of
 * the same name, a setting off unsubscribes it.
 */
object TopicSubscriptions {

    fun setTopicSubscription(topic: String, enabled: Boolean) {
        val messaging = FirebaseMessaging.getInstance()
        // Both calls return at once with a task; the change itself happens in the background.
        if (enabled) messaging.subscribeToTopic(topic) else messaging.unsubscribeFromTopic(topic)
    }
}
