// Stand-in for Firebase Realtime Database (not served): FirebaseDatabase, one in-memory JSON tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The tree is rebuilt along the written path on each write, so a snapshot keeps the value it was
 * taken with. Value listeners get the current value when added and each changed value after a
 * write, on the main looper.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;
        Object delivered;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private Object root;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        // Needs no FirebaseApp here; Firebase's getInstance throws IllegalStateException when the
        // default app is not initialized.
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    synchronized void set(List<String> path, Object value) {
        root = setIn(root, path, 0, CustomClassMapper.toTree(value));
        for (Registration registration : registrations) {
            Object node = get(registration.path);
            if (!Objects.equals(node, registration.delivered)) {
                deliver(registration, node);
            }
        }
    }

    synchronized void addValueListener(List<String> path, ValueEventListener listener) {
        Registration registration = new Registration(path, listener);
        registrations.add(registration);
        deliver(registration, get(path));
    }

    synchronized void addSingleValueListener(List<String> path, ValueEventListener listener) {
        DataSnapshot snapshot = snapshot(path, get(path));
        // Always posts the in-memory value at once; Firebase may first wait for the server when
        // nothing is cached.
        mainHandler.post(() -> listener.onDataChange(snapshot));
    }

    synchronized void removeListener(List<String> path, ValueEventListener listener) {
        for (Registration registration : registrations) {
            if (registration.listener == listener && registration.path.equals(path)) {
                registrations.remove(registration);
            }
        }
    }

    private void deliver(Registration registration, Object node) {
        registration.delivered = node;
        DataSnapshot snapshot = snapshot(registration.path, node);
        // Nothing here ever calls onCancelled; Firebase calls it when a read is denied, such as by
        // security rules.
        mainHandler.post(() -> {
            if (registrations.contains(registration)) {
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    private Object get(List<String> path) {
        Object node = root;
        for (String segment : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        return node;
    }

    private static DataSnapshot snapshot(List<String> path, Object node) {
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), node);
    }

    /** A copy of node with value at path[index..]; maps left empty are removed. */
    @SuppressWarnings("unchecked")
    private static Object setIn(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        Object child = setIn(map.get(path.get(index)), path, index + 1, value);
        if (child == null) {
            map.remove(path.get(index));
        } else {
            map.put(path.get(index), child);
        }
        return map.isEmpty() ? null : map;
    }
}
