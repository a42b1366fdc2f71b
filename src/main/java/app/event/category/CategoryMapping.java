package app.event.category;

import app.model.category.EventFilter;

import com.dornetra.Utils.Category;

/**
 * Ordinal lookup tables used when switching over {@link Category} and {@link EventFilter}.
 */
public final class CategoryMapping {
    /**
     * Each table is indexed by Category or EventFilter ordinal; any constant not assigned below
     * keeps 0 and matches no case.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[Category.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[Category.SOCIAL.ordinal()] = 1;
        $EnumSwitchMapping$0[Category.SPORT.ordinal()] = 2;
        $EnumSwitchMapping$0[Category.CULTURAL.ordinal()] = 3;
        $EnumSwitchMapping$0[Category.MUSIC.ordinal()] = 4;
        $EnumSwitchMapping$0[Category.CITY_LIFE.ordinal()] = 5;
        // Sized from EventFilter, not Category, because its slots are indexed by EventFilter
        // ordinals.
        $EnumSwitchMapping$1 = new int[EventFilter.values().length];
        $EnumSwitchMapping$1[EventFilter.SPORT.ordinal()] = 1;
        $EnumSwitchMapping$1[EventFilter.MUSIC.ordinal()] = 2;
        $EnumSwitchMapping$1[EventFilter.CULTURAL.ordinal()] = 3;
        $EnumSwitchMapping$1[EventFilter.CITY_LIFE.ordinal()] = 4;
        $EnumSwitchMapping$1[EventFilter.SOCIAL.ordinal()] = 5;
        $EnumSwitchMapping$1[EventFilter.CUSTOM.ordinal()] = 6;
        $EnumSwitchMapping$1[EventFilter.FINISHED.ordinal()] = 7;
    }
}
