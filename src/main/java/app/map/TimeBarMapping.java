/*
 * Maps EditionCategory ordinals to case numbers: TIMEBAR gets 1 and SPECIAL_ALL_DAY gets 2, while
 * every other constant reads 0.
 */
package app.map;

import app.editions.EditionCategory;

// Ordinal lookup table for switches over TimeFilter
public final class TimeBarMapping {

    public static final int[] $EnumSwitchMapping$0 = new int[EditionCategory.values().length];

    static {
        $EnumSwitchMapping$0[EditionCategory.TIMEBAR.ordinal()] = 1;
        $EnumSwitchMapping$0[EditionCategory.SPECIAL_ALL_DAY.ordinal()] = 2;
    }
}
