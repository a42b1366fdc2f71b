package app.api.model2

/**
 * A position sent to and read from the REST API under its "latitude" and "longitude" keys: the
 * same class as [Coordinates].
 */
typealias GeoPoint = Coordinates
