/*
 * Static table that gives ADDED, MODIFIED and REMOVED the indices 1, 2 and 3, looked up by their
 * ordinals.
 */
package app.chat;

import com.google.firebase.firestore.DocumentChange;

/**
 * Maps document change types to switch indices.
 */
public final class DocChangeTypeMapping {
    /**
     * Sized by values().length so every ordinal is in range; slots the static block does not set
     * stay 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[DocumentChange.Type.values().length];

    static {
        $EnumSwitchMapping$0[DocumentChange.Type.ADDED.ordinal()] = 1;
        $EnumSwitchMapping$0[DocumentChange.Type.MODIFIED.ordinal()] = 2;
        $EnumSwitchMapping$0[DocumentChange.Type.REMOVED.ordinal()] = 3;
    }
}
