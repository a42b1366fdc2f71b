/*
 * The same three-case table as the other change mappings: a change's type ordinal indexes it,
 * giving 1 for ADDED, 2 for MODIFIED and 3 for REMOVED.
 */
package app.community.events;

import com.google.firebase.firestore.DocumentChange;

public final class SyncChangeMapping {

    /** Switch table for Firestore document change types. **/
    public static final int[] $EnumSwitchMapping$0 = new int[DocumentChange.Type.values().length];

    static {
        $EnumSwitchMapping$0[DocumentChange.Type.ADDED.ordinal()] = 1;
        $EnumSwitchMapping$0[DocumentChange.Type.MODIFIED.ordinal()] = 2;
        $EnumSwitchMapping$0[DocumentChange.Type.REMOVED.ordinal()] = 3;
    }
}
