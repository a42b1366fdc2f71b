/*
 * Maps ItemType ordinals to switch case numbers, TEXT 1 and EVENT 2; any type not listed reads 0.
 */
package app.community.conversation;

import meetup.model.ItemType;

public final class ContentTypeMapping {

    /** Switch table for content types. **/
    public static final int[] $EnumSwitchMapping$0 = new int[ItemType.values().length];

    static {
        $EnumSwitchMapping$0[ItemType.TEXT.ordinal()] = 1;
        $EnumSwitchMapping$0[ItemType.EVENT.ordinal()] = 2;
    }
}
