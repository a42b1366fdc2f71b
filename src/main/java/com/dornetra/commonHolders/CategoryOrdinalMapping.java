/*
 * Builds a static lookup table, indexed by Category ordinal, that gives six categories the case
 * numbers 1 to 6. Any ordinal not listed reads 0.
 */
package com.dornetra.commonHolders;

import meetup.model.Category;

// Switch case indices for each category, by ordinal.
public final class CategoryOrdinalMapping {
  /**
   * Sized from the enum itself, so every ordinal is a valid index.
   */
  public static final int[] $EnumSwitchMapping$0 = new int[Category.values().length];

  static {
    $EnumSwitchMapping$0[Category.SOCIAL.ordinal()] = 1;
    $EnumSwitchMapping$0[Category.SPORT.ordinal()] = 2;
    $EnumSwitchMapping$0[Category.CULTURAL.ordinal()] = 3;
    $EnumSwitchMapping$0[Category.MUSIC.ordinal()] = 4;
    $EnumSwitchMapping$0[Category.CITY_LIFE.ordinal()] = 5;
    $EnumSwitchMapping$0[Category.CUSTOM.ordinal()] = 6;
  }
}
