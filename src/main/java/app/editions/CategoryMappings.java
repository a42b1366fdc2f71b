/*
 * Holds two lookup arrays over EditionCategory, filled once at class load, that map a constant's
 * ordinal to a 1-based case number.
 */
package app.editions;

// Ordinal-to-branch tables used by switches over EditionCategory.
public final class CategoryMappings {
    public static final int[] $EnumSwitchMapping$0 = new int[EditionCategory.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[EditionCategory.MUSIC.ordinal()] = 1;
        $EnumSwitchMapping$0[EditionCategory.SPORT.ordinal()] = 2;
        $EnumSwitchMapping$0[EditionCategory.CITY_LIFE.ordinal()] = 3;
        $EnumSwitchMapping$0[EditionCategory.CULTURAL.ordinal()] = 4;
        $EnumSwitchMapping$0[EditionCategory.SOCIAL.ordinal()] = 5;
        $EnumSwitchMapping$0[EditionCategory.CUSTOM.ordinal()] = 6;
        // Only TRAVEL_LOCAL (1) and TRAVEL_TOURIST (2) are set, so the six category constants
        // above read the default 0 in this table.
        $EnumSwitchMapping$1 = new int[EditionCategory.values().length];
        $EnumSwitchMapping$1[EditionCategory.TRAVEL_LOCAL.ordinal()] = 1;
        $EnumSwitchMapping$1[EditionCategory.TRAVEL_TOURIST.ordinal()] = 2;
    }
}
