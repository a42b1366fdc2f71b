/*
 * Holds seven int tables, one per switch. Each is indexed by a constant's ordinal and holds that
 * constant's case number, starting at 1. Constants left unset read 0, because new int arrays are
 * zero-filled. Tables 0, 1, 2, 5 and 6 cover EditionCategory, and tables 3 and 4 cover Category.
 */
package app.map;

import app.editions.EditionCategory;
import meetup.model.Category;

// Ordinal lookup tables for switches over TimeFilter and Category
public final class ScreenSwitchMapping {

    /**
     * Allocated at its declaration, so it exists before the static block fills it; sizing by
     * values().length keeps every ordinal in range.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[EditionCategory.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    public static final int[] $EnumSwitchMapping$3;
    public static final int[] $EnumSwitchMapping$4;
    public static final int[] $EnumSwitchMapping$5;
    public static final int[] $EnumSwitchMapping$6;

    static {
        $EnumSwitchMapping$0[EditionCategory.TIME_ALL.ordinal()] = 1;
        $EnumSwitchMapping$0[EditionCategory.TIMEBAR.ordinal()] = 2;
        // Each later table is allocated here, before its entries are set, since writing to it
        // earlier would throw NullPointerException.
        $EnumSwitchMapping$1 = new int[EditionCategory.values().length];
        $EnumSwitchMapping$1[EditionCategory.TIMEBAR.ordinal()] = 1;
        $EnumSwitchMapping$1[EditionCategory.SPECIAL_ALL_DAY.ordinal()] = 2;
        $EnumSwitchMapping$2 = new int[EditionCategory.values().length];
        $EnumSwitchMapping$2[EditionCategory.SELECT_DAY.ordinal()] = 1;
        $EnumSwitchMapping$2[EditionCategory.WEEKEND.ordinal()] = 2;
        // Category declares CITY_LIFE first, so SOCIAL has ordinal 3 and index 3 is set to 1;
        // FINISHED, at ordinal 6, is never set and stays 0.
        $EnumSwitchMapping$3 = new int[Category.values().length];
        $EnumSwitchMapping$3[Category.SOCIAL.ordinal()] = 1;
        $EnumSwitchMapping$3[Category.MUSIC.ordinal()] = 2;
        $EnumSwitchMapping$3[Category.CULTURAL.ordinal()] = 3;
        $EnumSwitchMapping$3[Category.SPORT.ordinal()] = 4;
        $EnumSwitchMapping$3[Category.CITY_LIFE.ordinal()] = 5;
        $EnumSwitchMapping$3[Category.CUSTOM.ordinal()] = 6;
        // Holds the same six entries as table 3, but as a separate array.
        $EnumSwitchMapping$4 = new int[Category.values().length];
        $EnumSwitchMapping$4[Category.SOCIAL.ordinal()] = 1;
        $EnumSwitchMapping$4[Category.MUSIC.ordinal()] = 2;
        $EnumSwitchMapping$4[Category.CULTURAL.ordinal()] = 3;
        $EnumSwitchMapping$4[Category.SPORT.ordinal()] = 4;
        $EnumSwitchMapping$4[Category.CITY_LIFE.ordinal()] = 5;
        $EnumSwitchMapping$4[Category.CUSTOM.ordinal()] = 6;
        $EnumSwitchMapping$5 = new int[EditionCategory.values().length];
        $EnumSwitchMapping$5[EditionCategory.TODAY.ordinal()] = 1;
        $EnumSwitchMapping$5[EditionCategory.TOMORROW.ordinal()] = 2;
        $EnumSwitchMapping$6 = new int[EditionCategory.values().length];
        $EnumSwitchMapping$6[EditionCategory.TODAY.ordinal()] = 1;
        $EnumSwitchMapping$6[EditionCategory.TOMORROW.ordinal()] = 2;
    }
}
