/*
 * Decides whether a business record holds every field needed to count as complete, reading loosely
 * typed entries from its info map and checking its typed fields in one short-circuiting boolean
 * chain.
 */
package com.dornetra.Utils

import app.event.Business
import meetup.model.Status
import app.model.UserRole
import com.google.firebase.firestore.GeoPoint

object BusinessValidator {
    /**
     * Map values are read with safe casts, so a value of the wrong type counts the same as a
     * missing one. Types must be non-empty yet must not include UserRole.BUSINESS, and the
     * description needs all three of CAT, ESP and ENG.
     */
    fun isComplete(business: Business): Boolean {
        val address = business.businessInfo["address"] as? String
        val category = business.businessInfo["category"] as? String
        // A GeoPoint of (0.0, 2.15) fails the check, because a zero on either axis rejects it.
        val coords = business.businessInfo["coordinates"] as? GeoPoint
        val businessDescription = business.businessInfo["description"] as? String

        // Missing coordinates do not make the business incomplete; only zero values do
        return !address.isNullOrBlank() &&
                !category.isNullOrBlank() &&
                (coords == null || coords.latitude != 0.0) &&
                (coords == null || coords.longitude != 0.0) &&
                !businessDescription.isNullOrBlank() &&
                business.cities.isNotEmpty() &&
                !business.description["CAT"].isNullOrBlank() &&
                !business.description["ESP"].isNullOrBlank() &&
                !business.description["ENG"].isNullOrBlank() &&
                business.email.isNotBlank() &&
                business.name.isNotBlank() &&
                business.status != Status.INACTIVE &&
                business.types.isNotEmpty() &&
                !business.types.contains(UserRole.BUSINESS) &&
                !business.getCustomerId().isNullOrBlank()
    }
}
