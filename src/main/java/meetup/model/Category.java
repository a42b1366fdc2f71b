/*
 * Lists seven categories; their declaration order sets the ordinals that the switch tables index.
 */
package meetup.model;

public enum Category {
    CITY_LIFE,
    SPORT,
    MUSIC,
    SOCIAL,
    CULTURAL,
    CUSTOM,
    FINISHED
}
