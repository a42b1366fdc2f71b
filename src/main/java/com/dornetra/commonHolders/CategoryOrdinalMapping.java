package com.dornetra.commonHolders;

import core.data.model.category.CategoryType;

// Switch case indices for each category, by ordinal.
public final class CategoryOrdinalMapping {
  /**
   * Each slot holds the case number for one category; ordinals not listed stay 0, which matches no
   * case and falls through to the default branch.
   */
  public static final int[] $EnumSwitchMapping$0 = new int[CategoryType.values().length];

  static {
    $EnumSwitchMapping$0[CategoryType.SOCIAL.ordinal()] = 1;
    $EnumSwitchMapping$0[CategoryType.SPORT.ordinal()] = 2;
    $EnumSwitchMapping$0[CategoryType.CULTURAL.ordinal()] = 3;
    $EnumSwitchMapping$0[CategoryType.MUSIC.ordinal()] = 4;
    $EnumSwitchMapping$0[CategoryType.CITY_LIFE.ordinal()] = 5;
    $EnumSwitchMapping$0[CategoryType.CUSTOM.ordinal()] = 6;
  }
}
