/*
 * Holds two case-number tables. Index either array with a constant's ordinal() to get its case
 * number: 1 to 5 for the Utils Category and 1 to 7 for meetup.model.Category. Constants that are
 * not listed read as 0.
 */
package app.event.category;


import com.dornetra.Utils.Category;

/**
 * Ordinal lookup tables used when switching over {@link Category} and {@link EventFilter}.
 */
public final class CategoryMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[Category.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[Category.SOCIAL.ordinal()] = 1;
        $EnumSwitchMapping$0[Category.SPORT.ordinal()] = 2;
        $EnumSwitchMapping$0[Category.CULTURAL.ordinal()] = 3;
        $EnumSwitchMapping$0[Category.MUSIC.ordinal()] = 4;
        $EnumSwitchMapping$0[Category.CITY_LIFE.ordinal()] = 5;
        // This table is sized from meetup.model.Category, not from the Utils Category, so the two
        // arrays can differ in length; for example, indexing with CUSTOM.ordinal() yields 6.
        $EnumSwitchMapping$1 = new int[meetup.model.Category.values().length];
        $EnumSwitchMapping$1[meetup.model.Category.SPORT.ordinal()] = 1;
        $EnumSwitchMapping$1[meetup.model.Category.MUSIC.ordinal()] = 2;
        $EnumSwitchMapping$1[meetup.model.Category.CULTURAL.ordinal()] = 3;
        $EnumSwitchMapping$1[meetup.model.Category.CITY_LIFE.ordinal()] = 4;
        $EnumSwitchMapping$1[meetup.model.Category.SOCIAL.ordinal()] = 5;
        $EnumSwitchMapping$1[meetup.model.Category.CUSTOM.ordinal()] = 6;
        $EnumSwitchMapping$1[meetup.model.Category.FINISHED.ordinal()] = 7;
    }
}
