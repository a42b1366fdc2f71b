package app.event.model;

/**
 * Represents the privacy level of an event.
 */
public enum PrivacyLevel {
    /**
     * The ordinal switch tables depend on these constants; reordering them changes ordinals but
     * not the tables' mapping.
     */
    PUBLIC,
    PRIVATE,
    FRIENDS,
    GROUP
}
