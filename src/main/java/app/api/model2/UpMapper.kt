/*
 * Extension functions converting UptoDto to UpForUser and back.
 */
package app.api.model2

import app.model.UpFor
import app.model.UpForUser
import meetup.model.Status

/**
 * Builds UpFor from the point, emoji, a fixed not_available string and the id, then wraps it with
 * the same id.
 */
fun UptoDto.toUpForUser() : UpForUser = UpFor(
        this.point.latitude,
        this.point.longitude,
        this.emoji,
        "not_available",
        this.idFirebase).let {
    UpForUser(
            it,
            this.idFirebase,
            try {
                Status.valueOf(this.status)
            } catch (ex: Exception) {
                Status.INACTIVE
            }
    )
}

/**
 * Status is written back by its enum name, and the fixed string given to UpFor is not carried
 * over.
 */
fun UpForUser.toUpToDto() : UptoDto = UptoDto(
        this.userId,
        this.upFor.emoji,
        this.status.name,
        GeoPoint(this.upFor.lat, this.upFor.lon)
)
