// Stand-in for Firebase Firestore (not served): a document's data as read at one moment, or its absence.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.util.Date;
import java.util.Map;

/**
 * Snapshots compare by identity here, since equals is not overridden; Firestore's DocumentSnapshot
 * compares instance, key, data and metadata.
 */
public class DocumentSnapshot {

    final DocumentReference reference;
    /** The stored data (never changed once stored), or null when the document does not exist. */
    final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public String getId() {
        return reference.getId();
    }

    public DocumentReference getReference() {
        return reference;
    }

    public boolean exists() {
        return data != null;
    }

    /** A copy of all fields, or null when the document does not exist. */
    public Map<String, Object> getData() {
        return data == null ? null : Values.copyMap(data);
    }

    /** Whether the dotted field path is present. */
    public boolean contains(String field) {
        return data != null && Values.contains(data, field);
    }

    /** The value at the dotted field path, or null when absent; dates are Timestamps. */
    public Object get(String field) {
        return data == null ? null : Values.copy(Values.get(data, field));
    }

    public String getString(String field) {
        return typed(field, String.class);
    }

    public Boolean getBoolean(String field) {
        return typed(field, Boolean.class);
    }

    public Long getLong(String field) {
        Number number = typed(field, Number.class);
        return number == null ? null : number.longValue();
    }

    public Double getDouble(String field) {
        Number number = typed(field, Number.class);
        return number == null ? null : number.doubleValue();
    }

    public Date getDate(String field) {
        Timestamp timestamp = getTimestamp(field);
        return timestamp == null ? null : timestamp.toDate();
    }

    public Timestamp getTimestamp(String field) {
        return typed(field, Timestamp.class);
    }

    public GeoPoint getGeoPoint(String field) {
        return typed(field, GeoPoint.class);
    }

    /** The document mapped onto the class, or null when it does not exist. */
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : ClassMapper.toObject(Values.copyMap(data), valueType);
    }

    private <T> T typed(String field, Class<T> type) {
        Object value = get(field);
        if (value != null && !type.isInstance(value)) {
            throw new RuntimeException("Field '" + field + "' is not a " + type.getName());
        }
        return type.cast(value);
    }

    @Override
    public String toString() {
        return "DocumentSnapshot{key=" + reference.path + ", data=" + data + "}";
    }
}
