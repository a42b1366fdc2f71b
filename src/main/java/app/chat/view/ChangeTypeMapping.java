/*
 * Holds two identical lookup tables, indexed by a Firestore DocumentChange.Type ordinal, giving
 * the case number a switch branches on: ADDED 1, MODIFIED 2, REMOVED 3.
 */
package app.chat.view;

import com.google.firebase.firestore.DocumentChange;

public final class ChangeTypeMapping {

    /** Switch tables for Firestore document change types. **/
    public static final int[] $EnumSwitchMapping$0 = new int[DocumentChange.Type.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        // The three Type constants are read once into locals and reused when the second table is
        // filled.
        DocumentChange.Type added = DocumentChange.Type.ADDED;
        $EnumSwitchMapping$0[added.ordinal()] = 1;
        DocumentChange.Type modified = DocumentChange.Type.MODIFIED;
        $EnumSwitchMapping$0[modified.ordinal()] = 2;
        DocumentChange.Type removed = DocumentChange.Type.REMOVED;
        $EnumSwitchMapping$0[removed.ordinal()] = 3;
        $EnumSwitchMapping$1 = new int[DocumentChange.Type.values().length];
        $EnumSwitchMapping$1[added.ordinal()] = 1;
        $EnumSwitchMapping$1[modified.ordinal()] = 2;
        $EnumSwitchMapping$1[removed.ordinal()] = 3;
    }
}
