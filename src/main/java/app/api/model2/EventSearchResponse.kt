package app.api.model2

/**
 * Answer of the event search endpoint.
 */
class EventSearchResponse
