package com.dornetra.customViews;

import core.data.event.EventSource;

// Switch case indices for each event source, by ordinal.
public final class InvitationTypeOrdinalMapping {
  /**
   * BUSINESS maps to 1 and THIRD_PARTY to 2; every other source stays 0 and hits the default.
   */
  public static final int[] $EnumSwitchMapping$0 = new int[EventSource.values().length];

  static {
    $EnumSwitchMapping$0[EventSource.BUSINESS.ordinal()] = 1;
    $EnumSwitchMapping$0[EventSource.THIRD_PARTY.ordinal()] = 2;
  }
}
