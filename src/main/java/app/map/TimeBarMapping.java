package app.map;

import com.app.filter.TimeFilter;

// Ordinal lookup table for switches over TimeFilter
public final class TimeBarMapping {

    /**
     * Unmapped TimeFilter constants stay 0, making a switch take its default branch.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[TimeFilter.values().length];

    static {
        // TIMEBAR is 1 and SPECIAL_ALL_DAY is 2, the same as table 1 in ScreenSwitchMapping.
        $EnumSwitchMapping$0[TimeFilter.TIMEBAR.ordinal()] = 1;
        $EnumSwitchMapping$0[TimeFilter.SPECIAL_ALL_DAY.ordinal()] = 2;
    }
}
