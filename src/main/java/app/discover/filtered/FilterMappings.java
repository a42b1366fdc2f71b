/*
 * Holds two lookup arrays, sized to the constant counts of Category and FilterOption and filled
 * once at class load, that turn an ordinal into a 1-based case number.
 */
package app.discover.filtered;

import meetup.model.Category;

// Ordinal-to-branch tables used by switches over Category and FilterOption.
public final class FilterMappings {
    public static final int[] $EnumSwitchMapping$0 = new int[Category.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[Category.CITY_LIFE.ordinal()] = 1;
        $EnumSwitchMapping$0[Category.MUSIC.ordinal()] = 2;
        $EnumSwitchMapping$0[Category.SPORT.ordinal()] = 3;
        $EnumSwitchMapping$0[Category.CULTURAL.ordinal()] = 4;
        $EnumSwitchMapping$0[Category.SOCIAL.ordinal()] = 5;
        $EnumSwitchMapping$0[Category.CUSTOM.ordinal()] = 6;
        $EnumSwitchMapping$0[Category.FINISHED.ordinal()] = 7;
        // Only the four hour options are set, so every other FilterOption ordinal keeps Java's
        // default 0; for example, TODAY reads 0 while HOUR_NIGHT reads 4.
        $EnumSwitchMapping$1 = new int[FilterOption.values().length];
        $EnumSwitchMapping$1[FilterOption.HOUR_ALL.ordinal()] = 1;
        $EnumSwitchMapping$1[FilterOption.HOUR_MORNING.ordinal()] = 2;
        $EnumSwitchMapping$1[FilterOption.HOUR_AFTERNOON.ordinal()] = 3;
        $EnumSwitchMapping$1[FilterOption.HOUR_NIGHT.ordinal()] = 4;
    }
}
