/*
 * Serializable invitation with dornetraPlanId, event data, a map from strings to Ints, and a role
 * that defaults to USER.
 */
package app.model

import app.api.model.ApiModel
import java.io.Serializable

data class Invitation(
        var dornetraPlanId: String = "",
        var eventData: EventData = EventData(),
        var userList: HashMap<String, Int> = hashMapOf(),
        var userType: UserRole = UserRole.USER) : Serializable, ApiModel
