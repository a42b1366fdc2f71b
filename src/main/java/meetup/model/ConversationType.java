/*
 * Two conversation kinds: GENERAL has ordinal 0, ONE_TO_ONE has ordinal 1.
 */
package meetup.model;

public enum ConversationType {
    GENERAL,
    ONE_TO_ONE
}
