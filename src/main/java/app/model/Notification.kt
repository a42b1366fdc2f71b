/*
 * Carries the data a notification may refer to, with a default for every field so an empty
 * instance can be built.
 */
package app.model

import java.io.Serializable
import app.model.EventEntry as DornetraEvent

/**
 * Java serialization of an instance also requires each nested model and every extras value to be
 * serializable.
 */
data class Notification(
    var dornetraEvent:DornetraEvent = DornetraEvent(),
    var communityId:String = "",
    var communityUser: CommunityUser = CommunityUser(),
    var privateCommunity: PrivateCommunityNotificationModel= PrivateCommunityNotificationModel(),
    var businessNotificationModel:BusinessNotificationModel= BusinessNotificationModel(),
    var notificationType: NotificationType = NotificationType.NULL,
    var eventId:String = "",
    var cityInterestDate:String = "",
    var groupId:String?="",
    var userId:String?="",
    var extras:HashMap<String,Any> = kotlin.collections.HashMap()
) : Serializable
