/*
 * Two int tables map ConversationType ordinals to case numbers: in both, GENERAL (ordinal 0) gets
 * 1 and ONE_TO_ONE (ordinal 1) gets 2.
 */
package app.event;

import meetup.model.ConversationType;

// Ordinal lookup tables for switches over ConversationType
public final class ConversationTypeMapping {

    public static final int[] $EnumSwitchMapping$0 = new int[ConversationType.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[ConversationType.GENERAL.ordinal()] = 1;
        $EnumSwitchMapping$0[ConversationType.ONE_TO_ONE.ordinal()] = 2;
        // Allocated inside the static block, before any of its entries are written.
        $EnumSwitchMapping$1 = new int[ConversationType.values().length];
        $EnumSwitchMapping$1[ConversationType.GENERAL.ordinal()] = 1;
        $EnumSwitchMapping$1[ConversationType.ONE_TO_ONE.ordinal()] = 2;
    }

}
