/*
 * Two constants, EVENT_JOINED then EVENT_CREATED, with no fields.
 */
package meetup.model;

public enum EventType {
    EVENT_JOINED,
    EVENT_CREATED
}
