/*
 * Builds two lookup tables indexed by UserRole ordinal. The first gives five roles the case
 * numbers 1 to 5; the second gives BUSINESS 1 and THIRD_PARTY 2. Every other ordinal is left 0.
 */
package com.dornetra.customViews;

import app.model.UserRole;

// Switch case indices for each event source, by ordinal.
public final class ButtonTypeOrdinalMapping {
  public static final int[] $EnumSwitchMapping$0 = new int[UserRole.values().length];
  /**
   * Assigned in the static block after the first table is filled.
   */
  public static final int[] $EnumSwitchMapping$1;

  static {
    // Held in locals so both tables index the same constants.
    UserRole business = UserRole.BUSINESS;
    $EnumSwitchMapping$0[business.ordinal()] = 1;
    UserRole thirdParty = UserRole.THIRD_PARTY;
    $EnumSwitchMapping$0[thirdParty.ordinal()] = 2;
    $EnumSwitchMapping$0[UserRole.AGENDA.ordinal()] = 3;
    $EnumSwitchMapping$0[UserRole.IDEA_BARCELONA.ordinal()] = 4;
    $EnumSwitchMapping$0[UserRole.USER.ordinal()] = 5;
    $EnumSwitchMapping$1 = new int[UserRole.values().length];
    $EnumSwitchMapping$1[business.ordinal()] = 1;
    $EnumSwitchMapping$1[thirdParty.ordinal()] = 2;
  }
}
