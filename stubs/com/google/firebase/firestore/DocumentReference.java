// Stand-in for Firebase Firestore (not served): the address of one document, through which it is read, written and listened to.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {

    final FirebaseFirestore firestore;
    /** Slash-separated path such as "events/abc". */
    final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public CollectionReference getParent() {
        return new CollectionReference(firestore, MemoryStore.parentPath(path));
    }

    /** A sub-collection of this document. */
    public CollectionReference collection(String collectionPath) {
        return firestore.collection(path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        // Always an already completed read of memory; Firestore's get() completes later and can
        // fail, for example offline with no cached copy.
        return Tasks.forResult(new DocumentSnapshot(this, firestore.store.read(path)));
    }

    /** Replaces the document with the data (a map or an object), creating it if needed. */
    public Task<Void> set(Object data) {
        return firestore.write(MemoryStore.Write.set(path, Values.encodeDocument(data), false));
    }

    /** With {@link SetOptions#merge()}, only the given fields are written, nested maps field by field. */
    public Task<Void> set(Object data, SetOptions options) {
        // Any non-null options means a full merge here; Firestore's SetOptions.mergeFields would
        // write only the listed fields.
        return firestore.write(MemoryStore.Write.set(path, Values.encodeDocument(data), options != null));
    }

    /** Writes the fields named by dotted paths; fails with NOT_FOUND when the document does not exist. */
    public Task<Void> update(Map<String, Object> data) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            fields.put(entry.getKey(), Values.encode(entry.getValue()));
        }
        return firestore.write(MemoryStore.Write.update(path, fields));
    }

    /** Same as {@link #update(Map)} with alternating field paths and values. */
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        if (moreFieldsAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Missing value in call to update(). There must be an even number of arguments that alternate between field names and values");
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put(field, value);
        for (int i = 0; i < moreFieldsAndValues.length; i += 2) {
            fields.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        return update(fields);
    }

    /** Removes the document; its sub-collections stay. */
    public Task<Void> delete() {
        return firestore.write(MemoryStore.Write.delete(path));
    }

    /** Delivers the document now and after every change to it, until removed. */
    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return firestore.store.listen(this, listener);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DocumentReference && ((DocumentReference) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "DocumentReference(" + path + ")";
    }
}
