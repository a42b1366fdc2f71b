/*
 * Builds two case-number tables over the Utils Category. The first numbers SOCIAL, SPORT,
 * CULTURAL, MUSIC and CITY_LIFE as 1 to 5, and the second numbers MUSIC, SOCIAL, CULTURAL, SPORT
 * and CITY_LIFE as 1 to 5. SPORT therefore gives 2 in the first table and 4 in the second, and
 * unlisted constants give 0.
 */
package app.event.create;

import com.dornetra.Utils.Category;

/**
 * Ordinal lookup tables used when switching over {@link Category}.
 */
public final class CategorySwitchMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[Category.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[Category.SOCIAL.ordinal()] = 1;
        $EnumSwitchMapping$0[Category.SPORT.ordinal()] = 2;
        $EnumSwitchMapping$0[Category.CULTURAL.ordinal()] = 3;
        $EnumSwitchMapping$0[Category.MUSIC.ordinal()] = 4;
        $EnumSwitchMapping$0[Category.CITY_LIFE.ordinal()] = 5;
        $EnumSwitchMapping$1 = new int[Category.values().length];
        $EnumSwitchMapping$1[Category.MUSIC.ordinal()] = 1;
        $EnumSwitchMapping$1[Category.SOCIAL.ordinal()] = 2;
        $EnumSwitchMapping$1[Category.CULTURAL.ordinal()] = 3;
        $EnumSwitchMapping$1[Category.SPORT.ordinal()] = 4;
        $EnumSwitchMapping$1[Category.CITY_LIFE.ordinal()] = 5;
    }
}
