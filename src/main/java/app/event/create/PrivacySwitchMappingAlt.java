/*
 * Gives every PrivacyLevel a case number equal to its ordinal plus one, following declaration
 * order, so PRIVATE maps to 2 and FRIENDS to 3.
 */
package app.event.create;

import app.event.model.PrivacyLevel;

/**
 * Ordinal lookup table used when switching over {@link PrivacyLevel}.
 */
public final class PrivacySwitchMappingAlt {
    public static final int[] $EnumSwitchMapping$0 = new int[PrivacyLevel.values().length];

    static {
        $EnumSwitchMapping$0[PrivacyLevel.PUBLIC.ordinal()] = 1;
        $EnumSwitchMapping$0[PrivacyLevel.PRIVATE.ordinal()] = 2;
        $EnumSwitchMapping$0[PrivacyLevel.FRIENDS.ordinal()] = 3;
        $EnumSwitchMapping$0[PrivacyLevel.GROUP.ordinal()] = 4;
    }
}
