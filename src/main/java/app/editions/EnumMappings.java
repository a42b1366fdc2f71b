/*
 * Holds three lookup arrays, keyed by Category, CircularItem and EditionCategory ordinals, that a
 * switch reads to pick a 1-based case number. All three are filled once when the class loads.
 */
package app.editions;

import app.model.CircularItem;

import meetup.model.Category;

// Ordinal-to-branch tables used by switches over Category, ActivityEmoji and EditionCategory.
public final class EnumMappings {
    /**
     * CITY_LIFE is 1 and CUSTOM is 6; FINISHED, which FilterMappings maps to 7, is not set here
     * and reads 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[Category.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;

    static {
        $EnumSwitchMapping$0[Category.CITY_LIFE.ordinal()] = 1;
        $EnumSwitchMapping$0[Category.MUSIC.ordinal()] = 2;
        $EnumSwitchMapping$0[Category.SPORT.ordinal()] = 3;
        $EnumSwitchMapping$0[Category.CULTURAL.ordinal()] = 4;
        $EnumSwitchMapping$0[Category.SOCIAL.ordinal()] = 5;
        $EnumSwitchMapping$0[Category.CUSTOM.ordinal()] = 6;
        // Keyed by CircularItem: COFFEE is 1 up through CUSTOM_EMOJI at 6, and any other
        // CircularItem constant reads 0.
        $EnumSwitchMapping$1 = new int[CircularItem.values().length];
        $EnumSwitchMapping$1[CircularItem.COFFEE.ordinal()] = 1;
        $EnumSwitchMapping$1[CircularItem.MUSIC.ordinal()] = 2;
        $EnumSwitchMapping$1[CircularItem.SPORT.ordinal()] = 3;
        $EnumSwitchMapping$1[CircularItem.RELAX.ordinal()] = 4;
        $EnumSwitchMapping$1[CircularItem.BEER.ordinal()] = 5;
        $EnumSwitchMapping$1[CircularItem.CUSTOM_EMOJI.ordinal()] = 6;
        // Repeats the numbering of the first CategoryMappings table, so EditionCategory.CITY_LIFE
        // reads 3 here while Category.CITY_LIFE reads 1 in the first table above.
        $EnumSwitchMapping$2 = new int[EditionCategory.values().length];
        $EnumSwitchMapping$2[EditionCategory.MUSIC.ordinal()] = 1;
        $EnumSwitchMapping$2[EditionCategory.SPORT.ordinal()] = 2;
        $EnumSwitchMapping$2[EditionCategory.CITY_LIFE.ordinal()] = 3;
        $EnumSwitchMapping$2[EditionCategory.CULTURAL.ordinal()] = 4;
        $EnumSwitchMapping$2[EditionCategory.SOCIAL.ordinal()] = 5;
        $EnumSwitchMapping$2[EditionCategory.CUSTOM.ordinal()] = 6;
    }
}
