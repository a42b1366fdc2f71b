// Stand-in for Firebase Firestore (not served): write operations on a single field (delete, array union/remove, increment).
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FieldValue {

    enum Kind {
        DELETE,
        ARRAY_UNION,
        ARRAY_REMOVE,
        INCREMENT
    }

    final Kind kind;
    final List<Object> elements;
    final Number operand;

    private FieldValue(Kind kind, List<Object> elements, Number operand) {
        this.kind = kind;
        this.elements = elements;
        this.operand = operand;
    }

    /** Removes the field. */
    public static FieldValue delete() {
        return new FieldValue(Kind.DELETE, null, null);
    }

    /** Adds each element not already in the array field; a missing or non-array field becomes the array. */
    public static FieldValue arrayUnion(Object... elements) {
        return new FieldValue(Kind.ARRAY_UNION, encodeAll(elements), null);
    }

    /** Removes every occurrence of the elements from the array field; a non-array field becomes empty. */
    public static FieldValue arrayRemove(Object... elements) {
        return new FieldValue(Kind.ARRAY_REMOVE, encodeAll(elements), null);
    }

    /** Adds l to the numeric field; a missing or non-numeric field becomes l. */
    public static FieldValue increment(long l) {
        // Only a long increment is offered; Firestore's FieldValue also has increment(double) and
        // serverTimestamp().
        return new FieldValue(Kind.INCREMENT, null, l);
    }

    private static List<Object> encodeAll(Object[] elements) {
        List<Object> encoded = new ArrayList<>();
        for (Object element : Arrays.asList(elements)) {
            encoded.add(Values.encode(element));
        }
        return encoded;
    }
}
