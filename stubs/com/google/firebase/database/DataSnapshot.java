// Stand-in for Firebase Realtime Database (not served): a location's value at one moment.
package com.google.firebase.database;

public class DataSnapshot {

    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    /** The last segment of the location, or null at the root. */
    public String getKey() {
        return key;
    }

    public boolean exists() {
        return node != null;
    }

    /** String, Long, Double, Boolean, Map or List; null when nothing is stored. */
    public Object getValue() {
        return CustomClassMapper.toPlain(node);
    }

    /** The value as the given class: a bean read through its setters or fields, or a plain type. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) CustomClassMapper.fromTree(node, valueType);
    }
}
