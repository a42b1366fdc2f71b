/*
 * Lists the home screen sections, each with a stored index that currently matches its declaration
 * position, 0 through 8.
 */
package app.discover;

public enum HomeSection {
    HOME(0),
    TODAY(1),
    USERS(2),
    WEEKEND(3),
    MUSIC(4),
    SPORT(5),
    CULTURE(6),
    LIFE_STYLE(7),
    SOCIAL(8);

    private final int index;

    HomeSection(int i) {
        this.index = i;
    }

    public final int getIndex() {
        return this.index;
    }
}
