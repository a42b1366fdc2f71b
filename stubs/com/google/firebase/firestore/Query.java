// Stand-in for Firebase Firestore (not served): a query over one collection (filters, order, limit), evaluated on the stored documents.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Queries compare by identity here, since equals is not overridden; Firestore's Query compares by
 * its query and instance.
 */
public class Query {

    /** The direction of an orderBy. */
    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    /**
     * Firestore also offers greater-than-or-equal, array-contains-any and not-in filters; they
     * have no counterpart in this stub.
     */
    private enum Operator {
        EQUAL,
        NOT_EQUAL,
        IN,
        ARRAY_CONTAINS,
        GREATER_THAN,
        LESS_THAN,
        LESS_THAN_OR_EQUAL;

        boolean isInequality() {
            return this == NOT_EQUAL || this == GREATER_THAN || this == LESS_THAN || this == LESS_THAN_OR_EQUAL;
        }
    }

    private static final class Filter {

        final String field;
        final Operator operator;
        final Object value;

        Filter(String field, Operator operator, Object value) {
            this.field = field;
            this.operator = operator;
            this.value = value;
        }

        @SuppressWarnings("unchecked")
        boolean matches(Map<String, Object> data) {
            if (!Values.contains(data, field)) {
                return false;
            }
            Object stored = Values.get(data, field);
            switch (operator) {
                case EQUAL:
                    return Values.same(stored, value);
                case NOT_EQUAL:
                    return stored != null && !Values.same(stored, value);
                case IN:
                    for (Object candidate : (List<Object>) value) {
                        if (Values.same(stored, candidate)) {
                            return true;
                        }
                    }
                    return false;
                case ARRAY_CONTAINS:
                    if (stored instanceof List) {
                        for (Object element : (List<Object>) stored) {
                            if (Values.same(element, value)) {
                                return true;
                            }
                        }
                    }
                    return false;
                default:
                    if (Values.rank(stored) != Values.rank(value)) {
                        return false;
                    }
                    int comparison = Values.compare(stored, value);
                    if (operator == Operator.GREATER_THAN) {
                        return comparison > 0;
                    }
                    return operator == Operator.LESS_THAN ? comparison < 0 : comparison <= 0;
            }
        }
    }

    private static final class Order {

        final String field;
        final Direction direction;

        Order(String field, Direction direction) {
            this.field = field;
            this.direction = direction;
        }
    }

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Filter> filters;
    private final List<Order> orders;
    private final long limit;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, Collections.<Filter>emptyList(), Collections.<Order>emptyList(), -1);
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<Filter> filters, List<Order> orders,
                  long limit) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
    }

    private Query where(String field, Operator operator, Object value) {
        Values.fieldPath(field);
        List<Filter> more = new ArrayList<>(filters);
        more.add(new Filter(field, operator, Values.encode(value)));
        return new Query(firestore, collectionPath, more, orders, limit);
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, Operator.EQUAL, value);
    }

    public Query whereNotEqualTo(String field, Object value) {
        return where(field, Operator.NOT_EQUAL, value);
    }

    /** The field equals one of the values. */
    public Query whereIn(String field, List<?> values) {
        // An empty list is accepted here and matches nothing; Firestore rejects it with
        // IllegalArgumentException, requiring a non-empty array.
        return where(field, Operator.IN, values);
    }

    /** The field is an array holding the value. */
    public Query whereArrayContains(String field, Object value) {
        // Several array-contains filters are accepted here; Firestore throws
        // IllegalArgumentException on a second one.
        return where(field, Operator.ARRAY_CONTAINS, value);
    }

    public Query whereGreaterThan(String field, Object value) {
        return where(field, Operator.GREATER_THAN, value);
    }

    public Query whereLessThan(String field, Object value) {
        return where(field, Operator.LESS_THAN, value);
    }

    public Query whereLessThanOrEqualTo(String field, Object value) {
        return where(field, Operator.LESS_THAN_OR_EQUAL, value);
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    /** Documents without the field are left out of the result. */
    public Query orderBy(String field, Direction direction) {
        Values.fieldPath(field);
        List<Order> more = new ArrayList<>(orders);
        more.add(new Order(field, direction));
        return new Query(firestore, collectionPath, filters, more, limit);
    }

    /**
     * Cursors (startAt, startAfter, endAt, endBefore) and limitToLast, part of Firestore's Query,
     * have no counterpart here.
     */
    public Query limit(long limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Invalid Query. Query limit (" + limit + ") is invalid. Limit must be positive.");
        }
        return new Query(firestore, collectionPath, filters, orders, limit);
    }

    public Task<QuerySnapshot> get() {
        // The result is read from memory and the task is already complete; Firestore's get()
        // completes later and may fail.
        List<QueryDocumentSnapshot> documents = firestore.store.run(this);
        List<DocumentChange> changes = new ArrayList<>();
        for (QueryDocumentSnapshot document : documents) {
            changes.add(new DocumentChange(DocumentChange.Type.ADDED, document));
        }
        return Tasks.forResult(new QuerySnapshot(documents, changes));
    }

    /** Delivers the result now and again after every write that changes it, until removed. */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.store.listen(this, listener);
    }

    /**
     * The documents of the collection that pass every filter, sorted by the orderBy fields (by the
     * first inequality field when none is given), then by document id, and cut to the limit.
     */
    List<QueryDocumentSnapshot> select(Map<String, Map<String, Object>> documents) {
        final List<Order> effective = new ArrayList<>(orders);
        if (effective.isEmpty()) {
            for (Filter filter : filters) {
                if (filter.operator.isInequality()) {
                    effective.add(new Order(filter.field, Direction.ASCENDING));
                    break;
                }
            }
        }
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : documents.entrySet()) {
            if (!MemoryStore.parentPath(entry.getKey()).equals(collectionPath)) {
                continue;
            }
            Map<String, Object> data = entry.getValue();
            boolean matches = true;
            for (Filter filter : filters) {
                matches &= filter.matches(data);
            }
            for (Order order : effective) {
                matches &= Values.contains(data, order.field);
            }
            if (matches) {
                result.add(new QueryDocumentSnapshot(new DocumentReference(firestore, entry.getKey()), data));
            }
        }
        final Direction keyDirection = effective.isEmpty()
                ? Direction.ASCENDING : effective.get(effective.size() - 1).direction;
        Collections.sort(result, new Comparator<QueryDocumentSnapshot>() {
            @Override
            public int compare(QueryDocumentSnapshot a, QueryDocumentSnapshot b) {
                for (Order order : effective) {
                    int comparison = Values.compare(Values.get(a.data, order.field), Values.get(b.data, order.field));
                    if (comparison != 0) {
                        return order.direction == Direction.ASCENDING ? comparison : -comparison;
                    }
                }
                int byId = a.reference.path.compareTo(b.reference.path);
                return keyDirection == Direction.ASCENDING ? byId : -byId;
            }
        });
        if (limit > 0 && result.size() > limit) {
            return new ArrayList<>(result.subList(0, (int) limit));
        }
        return result;
    }
}
