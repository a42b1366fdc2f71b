/*
 * Holds three lookup arrays over FilterOption, one for each group of options (category, travel
 * type, day). Each array is sized to the full constant count, so any ordinal is in range.
 */
package app.discover.filtered;

// Ordinal-to-branch tables used by switches over FilterOption.
public final class SwitchMappings {
    public static final int[] $EnumSwitchMapping$0 = new int[FilterOption.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;

    static {
        $EnumSwitchMapping$0[FilterOption.MUSIC.ordinal()] = 1;
        $EnumSwitchMapping$0[FilterOption.SPORT.ordinal()] = 2;
        $EnumSwitchMapping$0[FilterOption.CITY_LIFE.ordinal()] = 3;
        $EnumSwitchMapping$0[FilterOption.CULTURAL.ordinal()] = 4;
        $EnumSwitchMapping$0[FilterOption.SOCIAL.ordinal()] = 5;
        $EnumSwitchMapping$0[FilterOption.CUSTOM.ordinal()] = 6;
        // Each table numbers only its own group, so a constant reads 0 in the other two tables;
        // MUSIC is 1 in the first table but 0 here.
        $EnumSwitchMapping$1 = new int[FilterOption.values().length];
        $EnumSwitchMapping$1[FilterOption.TRAVEL_LOCAL.ordinal()] = 1;
        $EnumSwitchMapping$1[FilterOption.TRAVEL_TOURIST.ordinal()] = 2;
        $EnumSwitchMapping$2 = new int[FilterOption.values().length];
        $EnumSwitchMapping$2[FilterOption.DAY_ALL.ordinal()] = 1;
        $EnumSwitchMapping$2[FilterOption.TODAY.ordinal()] = 2;
        $EnumSwitchMapping$2[FilterOption.TOMORROW.ordinal()] = 3;
        $EnumSwitchMapping$2[FilterOption.WEEKEND.ordinal()] = 4;
    }
}
