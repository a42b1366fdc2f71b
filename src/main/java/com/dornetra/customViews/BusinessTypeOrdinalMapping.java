package com.dornetra.customViews;

import app.model.UserRole;

// Switch case indices for each event source, by ordinal.
public final class BusinessTypeOrdinalMapping {
  /**
   * Only BUSINESS maps to case 1; every other source stays 0 and hits the default.
   */
  public static final int[] $EnumSwitchMapping$0 = new int[UserRole.values().length];

  static {
    $EnumSwitchMapping$0[UserRole.BUSINESS.ordinal()] = 1;
  }
}
