/*
 * Same table as DocChangeTypeMapping: the ordinals of ADDED, MODIFIED and REMOVED map to 1, 2 and
 * 3.
 */
package app.chat;

import com.google.firebase.firestore.DocumentChange;

/**
 * Maps document change types to switch indices.
 */
public final class DocChangeTypeMappingAlt {
    /**
     * Any DocumentChange.Type that the static block does not set keeps the default 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[DocumentChange.Type.values().length];

    static {
        $EnumSwitchMapping$0[DocumentChange.Type.ADDED.ordinal()] = 1;
        $EnumSwitchMapping$0[DocumentChange.Type.MODIFIED.ordinal()] = 2;
        $EnumSwitchMapping$0[DocumentChange.Type.REMOVED.ordinal()] = 3;
    }
}
