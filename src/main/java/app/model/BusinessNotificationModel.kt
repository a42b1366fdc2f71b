/*
 * Serializable holder of one business ID, which defaults to an empty string.
 */
package app.model

import java.io.Serializable

data class BusinessNotificationModel(var businesID: String = ""):Serializable
