/*
 * Records a report that one user files against a user, event, message or community, and flattens
 * it into a string-keyed map through toFirestore.
 */
package app.model

import java.util.Date
import java.util.HashMap

data class ReportEntry(
        var reporterId: String,
        var date: Date,
        var reason: String,
        var info: String?,
        var reportedUserId: String?,
        var reportedEventId: String?,
        var reportedMessageId: String?,
        var reportedCommunityId: String?
) {
    fun toFirestore(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map["reporterId"] = reporterId
        map["date"] = date
        map["reason"] = reason
        // Each null optional field becomes an empty string, so all eight keys are always present;
        // for a report on an event, reportedUserId is stored as "".
        map["info"] = info ?: ""
        map["reportedUserId"] = reportedUserId ?: ""
        map["reportedEventId"] = reportedEventId ?: ""
        map["reportedMessageId"] = reportedMessageId ?: ""
        map["reportedCommunityId"] = reportedCommunityId ?: ""
        return map
    }
}
