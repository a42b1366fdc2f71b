/*
 * Six status constants; declaration order fixes their ordinals, with ACTIVE at 0.
 */
package meetup.model;

public enum Status {
    ACTIVE,
    INACTIVE,
    INVITATION,
    HIDDEN,
    CLOSED,
    BANNED
}
