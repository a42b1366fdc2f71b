package app.callbacks;

import com.google.firebase.firestore.DocumentChange;

public final class DocumentChangeMapping {

    // Case index for each document change type, indexed by ordinal
    public static final int[] CHANGE_TYPE_CASES = new int[DocumentChange.Type.values().length];

    static {
        // Each change type maps to a fixed case number, 1 to 3; any type not listed here reads as
        // 0, so switches over this table need a default.
        CHANGE_TYPE_CASES[DocumentChange.Type.ADDED.ordinal()] = 1;
        CHANGE_TYPE_CASES[DocumentChange.Type.MODIFIED.ordinal()] = 2;
        CHANGE_TYPE_CASES[DocumentChange.Type.REMOVED.ordinal()] = 3;
    }
}
