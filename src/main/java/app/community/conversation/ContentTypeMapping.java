package app.community.conversation;

import app.core.model.content.ContentType;

public final class ContentTypeMapping {

    /** Switch table for content types. **/
    public static final int[] $EnumSwitchMapping$0 = new int[ContentType.values().length];

    static {
        $EnumSwitchMapping$0[ContentType.TEXT.ordinal()] = 1;
        $EnumSwitchMapping$0[ContentType.EVENT.ordinal()] = 2;
    }
}
