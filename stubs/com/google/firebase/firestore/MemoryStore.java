// Stand-in for Firebase Firestore (not served): the in-memory document store behind FirebaseFirestore, with its snapshot listeners.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Documents are kept by path ("events/abc/messages/xyz"). Writes are applied at once; snapshot
 * listeners get the current state when added and a new snapshot after each write that changes
 * what they watch, delivered on the main looper.
 */
final class MemoryStore {

    /** One write to one document; a batch is a list of them, applied together or not at all. */
    static final class Write {

        private enum Kind { SET, MERGE, UPDATE, DELETE }

        final String path;
        private final Kind kind;
        private final Map<String, Object> data;

        private Write(String path, Kind kind, Map<String, Object> data) {
            this.path = path;
            this.kind = kind;
            this.data = data;
        }

        static Write set(String path, Map<String, Object> data, boolean merge) {
            return new Write(path, merge ? Kind.MERGE : Kind.SET, data);
        }

        /** The keys of data are dotted field paths. */
        static Write update(String path, Map<String, Object> data) {
            return new Write(path, Kind.UPDATE, data);
        }

        static Write delete(String path) {
            return new Write(path, Kind.DELETE, null);
        }

        /** The document's data after this write, or null when it no longer exists. */
        Map<String, Object> apply(Map<String, Object> current) throws FirebaseFirestoreException {
            switch (kind) {
                case DELETE:
                    return null;
                case UPDATE: {
                    if (current == null) {
                        throw new FirebaseFirestoreException("No document to update: " + path,
                                FirebaseFirestoreException.Code.NOT_FOUND);
                    }
                    Map<String, Object> result = Values.copyMap(current);
                    for (Map.Entry<String, Object> entry : data.entrySet()) {
                        Values.writePath(result, entry.getKey(), entry.getValue());
                    }
                    return result;
                }
                default: {
                    boolean merge = kind == Kind.MERGE;
                    Map<String, Object> result = merge && current != null
                            ? Values.copyMap(current) : new HashMap<String, Object>();
                    Values.merge(result, data, merge);
                    return result;
                }
            }
        }
    }

    private final Map<String, Map<String, Object>> documents = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private Handler mainHandler;

    synchronized Map<String, Object> read(String path) {
        return documents.get(path);
    }

    synchronized List<QueryDocumentSnapshot> run(Query query) {
        return query.select(documents);
    }

    /** Applies the writes in order, all or none, then tells the listeners. */
    synchronized void commit(List<Write> writes) throws FirebaseFirestoreException {
        Map<String, Map<String, Object>> pending = new LinkedHashMap<>();
        for (Write write : writes) {
            Map<String, Object> current = pending.containsKey(write.path)
                    ? pending.get(write.path) : documents.get(write.path);
            pending.put(write.path, write.apply(current));
        }
        for (Map.Entry<String, Map<String, Object>> entry : pending.entrySet()) {
            if (entry.getValue() == null) {
                documents.remove(entry.getKey());
            } else {
                documents.put(entry.getKey(), entry.getValue());
            }
        }
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.changed(pending.keySet());
        }
    }

    /** Empties the store and drops every listener, as a fresh start. */
    synchronized void clear() {
        documents.clear();
        for (Listener listener : listeners) {
            listener.active = false;
        }
        listeners.clear();
    }

    synchronized ListenerRegistration listen(DocumentReference reference, EventListener<DocumentSnapshot> callback) {
        DocumentListener listener = new DocumentListener(reference, callback);
        listeners.add(listener);
        listener.start();
        return listener;
    }

    synchronized ListenerRegistration listen(Query query, EventListener<QuerySnapshot> callback) {
        QueryListener listener = new QueryListener(query, callback);
        listeners.add(listener);
        listener.start();
        return listener;
    }

    static String parentPath(String path) {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash);
    }

    private abstract class Listener implements ListenerRegistration {

        volatile boolean active = true;

        abstract void start();

        /** Called, under the store's lock, with the paths a write has just changed. */
        abstract void changed(Iterable<String> paths);

        /** Hands the snapshot to the callback on the main looper, unless removed by then. */
        <T> void deliver(final EventListener<T> callback, final T snapshot) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (active) {
                        // The error argument is always null here, so callbacks never see a
                        // failure; Firestore can end a listener with an error such as
                        // PERMISSION_DENIED.
                        callback.onEvent(snapshot, null);
                    }
                }
            });
        }

        @Override
        public void remove() {
            synchronized (MemoryStore.this) {
                active = false;
                listeners.remove(this);
            }
        }
    }

    private final class DocumentListener extends Listener {

        private final DocumentReference reference;
        private final EventListener<DocumentSnapshot> callback;
        private Map<String, Object> last;

        DocumentListener(DocumentReference reference, EventListener<DocumentSnapshot> callback) {
            this.reference = reference;
            this.callback = callback;
        }

        @Override
        void start() {
            last = documents.get(reference.path);
            deliver(callback, new DocumentSnapshot(reference, last));
        }

        @Override
        void changed(Iterable<String> paths) {
            for (String path : paths) {
                if (path.equals(reference.path)) {
                    Map<String, Object> now = documents.get(reference.path);
                    boolean same = last == null ? now == null : now != null && Values.same(last, now);
                    if (!same) {
                        last = now;
                        deliver(callback, new DocumentSnapshot(reference, now));
                    }
                    return;
                }
            }
        }
    }

    private final class QueryListener extends Listener {

        private final Query query;
        private final EventListener<QuerySnapshot> callback;
        private List<QueryDocumentSnapshot> last;

        QueryListener(Query query, EventListener<QuerySnapshot> callback) {
            this.query = query;
            this.callback = callback;
        }

        @Override
        void start() {
            last = query.select(documents);
            List<DocumentChange> changes = new ArrayList<>();
            for (QueryDocumentSnapshot document : last) {
                changes.add(new DocumentChange(DocumentChange.Type.ADDED, document));
            }
            deliver(callback, new QuerySnapshot(last, changes));
        }

        @Override
        void changed(Iterable<String> paths) {
            boolean concerned = false;
            for (String path : paths) {
                concerned |= parentPath(path).equals(query.collectionPath);
            }
            if (!concerned) {
                return;
            }
            List<QueryDocumentSnapshot> now = query.select(documents);
            Map<String, QueryDocumentSnapshot> before = new LinkedHashMap<>();
            for (QueryDocumentSnapshot document : last) {
                before.put(document.reference.path, document);
            }
            Map<String, QueryDocumentSnapshot> after = new LinkedHashMap<>();
            for (QueryDocumentSnapshot document : now) {
                after.put(document.reference.path, document);
            }
            List<DocumentChange> changes = new ArrayList<>();
            for (QueryDocumentSnapshot document : last) {
                if (!after.containsKey(document.reference.path)) {
                    changes.add(new DocumentChange(DocumentChange.Type.REMOVED, document));
                }
            }
            for (QueryDocumentSnapshot document : now) {
                QueryDocumentSnapshot old = before.get(document.reference.path);
                if (old == null) {
                    changes.add(new DocumentChange(DocumentChange.Type.ADDED, document));
                } else if (!Values.same(old.data, document.data)) {
                    changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, document));
                }
            }
            if (!changes.isEmpty()) {
                last = now;
                deliver(callback, new QuerySnapshot(now, changes));
            }
        }
    }
}
