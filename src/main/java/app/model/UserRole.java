/*
 * User roles; EventEntry.getUserType parses stored strings into these by exact name.
 */
package app.model;

public enum UserRole {
    NORMAL, USER, IDEA_BARCELONA, AGENDA, BUSINESS, COMMUNITY, THIRD_PARTY, NULL, IDEA_BARCELONA_VENUE
}
