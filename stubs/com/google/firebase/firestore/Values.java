// Stand-in for Firebase Firestore (not served): how values are stored, copied, compared, read by field path and written.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stored values are null, Boolean, Long, Double, String, Timestamp, GeoPoint, DocumentReference,
 * ArrayList and HashMap with String keys. A stored map is never changed once stored: every write
 * builds a new one, and readers get copies.
 */
final class Values {

    private Values() {
    }

    /** Turns a value the app gives into its stored form; FieldValue operations are kept as they are. */
    static Object encode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Timestamp || value instanceof GeoPoint
                || value instanceof DocumentReference || value instanceof FieldValue) {
            return value;
        }
        if (value instanceof Long || value instanceof Integer || value instanceof Short
                || value instanceof Byte) {
            // Short and Byte are widened to Long here, while Firestore's class mapper accepts only
            // int, long, float and double and throws for any other Number type.
            return ((Number) value).longValue();
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Date) {
            return new Timestamp((Date) value);
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Map) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Maps with non-string keys are not supported");
                }
                map.put((String) entry.getKey(), encode(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Collection) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object element : (Collection<?>) value) {
                list.add(encode(element));
            }
            return list;
        }
        if (value.getClass().isArray()) {
            throw new IllegalArgumentException("Serializing Arrays is not supported, please use Lists instead");
        }
        if (value instanceof Number || value instanceof Character) {
            throw new IllegalArgumentException("Unsupported type: " + value.getClass().getName());
        }
        return encodeBean(value);
    }

    /** The data of a document written from a map or an object. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> encodeDocument(Object data) {
        Object encoded = encode(data);
        if (!(encoded instanceof Map)) {
            throw new IllegalArgumentException("Invalid data. Data must be a Map<String, Object> or a suitable POJO object");
        }
        return (Map<String, Object>) encoded;
    }

    /** An object becomes the map of its public getters and public fields. */
    private static Map<String, Object> encodeBean(Object bean) {
        HashMap<String, Object> map = new HashMap<>();
        // Annotations are never read here, so @Exclude and @PropertyName change nothing, while
        // Firestore's mapper skips or renames the properties they mark.
        for (Method method : bean.getClass().getMethods()) {
            if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                    || method.getDeclaringClass() == Object.class) {
                continue;
            }
            String name = method.getName();
            String property = null;
            if (name.startsWith("get") && name.length() > 3 && method.getReturnType() != void.class) {
                property = decapitalize(name.substring(3));
            } else if (name.startsWith("is") && name.length() > 2
                    && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
                property = decapitalize(name.substring(2));
            }
            if (property != null) {
                try {
                    map.put(property, encode(method.invoke(bean)));
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Could not serialize property " + property, e);
                }
            }
        }
        for (Field field : bean.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !map.containsKey(field.getName())) {
                try {
                    map.put(field.getName(), encode(field.get(bean)));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("Could not serialize field " + field.getName(), e);
                }
            }
        }
        return map;
    }

    static String decapitalize(String name) {
        // Only the first letter is lowered, so getURL gives "uRL" here, while Firestore's mapper
        // lowers the whole leading run of capitals and gives "url".
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /** A copy of a stored value that the reader may change freely. */
    @SuppressWarnings("unchecked")
    static Object copy(Object value) {
        if (value instanceof Map) {
            return copyMap((Map<String, Object>) value);
        }
        if (value instanceof List) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object element : (List<Object>) value) {
                list.add(copy(element));
            }
            return list;
        }
        return value;
    }

    static HashMap<String, Object> copyMap(Map<String, Object> map) {
        HashMap<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            copy.put(entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    /** The segments of a dotted field path such as "place.city". */
    static List<String> fieldPath(String path) {
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("Invalid field path. Provided path must not be empty.");
        }
        // The -1 limit keeps empty segments, so "a..b" or "a." pass with an empty segment here,
        // while Firestore rejects such field paths.
        return Arrays.asList(path.split("\\.", -1));
    }

    /** Whether the field path is present in the data (a null value counts as present). */
    @SuppressWarnings("unchecked")
    static boolean contains(Map<String, Object> data, String path) {
        Object current = data;
        for (String segment : fieldPath(path)) {
            if (!(current instanceof Map) || !((Map<String, Object>) current).containsKey(segment)) {
                return false;
            }
            current = ((Map<String, Object>) current).get(segment);
        }
        return true;
    }

    /** The stored value at the field path, or null when it is absent. */
    @SuppressWarnings("unchecked")
    static Object get(Map<String, Object> data, String path) {
        Object current = data;
        for (String segment : fieldPath(path)) {
            if (!(current instanceof Map)) {
                return null;
            }
            current = ((Map<String, Object>) current).get(segment);
        }
        return current;
    }

    /** Writes the fields of data into target; nested maps are merged field by field when merge is set. */
    static void merge(Map<String, Object> target, Map<String, Object> data, boolean merge) {
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            write(target, entry.getKey(), entry.getValue(), merge);
        }
    }

    /** Writes value under the dotted field path, creating the maps on the way (update semantics). */
    @SuppressWarnings("unchecked")
    static void writePath(Map<String, Object> target, String path, Object value) {
        List<String> segments = fieldPath(path);
        Map<String, Object> parent = target;
        boolean deleting = value instanceof FieldValue && ((FieldValue) value).kind == FieldValue.Kind.DELETE;
        for (String segment : segments.subList(0, segments.size() - 1)) {
            Object child = parent.get(segment);
            if (!(child instanceof Map)) {
                if (deleting) {
                    return;
                }
                child = new HashMap<String, Object>();
                parent.put(segment, child);
            }
            parent = (Map<String, Object>) child;
        }
        write(parent, segments.get(segments.size() - 1), value, false);
    }

    @SuppressWarnings("unchecked")
    private static void write(Map<String, Object> target, String key, Object value, boolean merge) {
        if (value instanceof FieldValue) {
            apply(target, key, (FieldValue) value);
        } else if (value instanceof Map) {
            Object old = target.get(key);
            HashMap<String, Object> map = merge && old instanceof Map
                    ? (HashMap<String, Object>) old : new HashMap<String, Object>();
            merge(map, (Map<String, Object>) value, merge);
            target.put(key, map);
        } else {
            target.put(key, value);
        }
    }

    private static void apply(Map<String, Object> target, String key, FieldValue operation) {
        Object old = target.get(key);
        switch (operation.kind) {
            case DELETE:
                target.remove(key);
                break;
            case ARRAY_UNION: {
                ArrayList<Object> list = old instanceof List ? new ArrayList<>((List<?>) old) : new ArrayList<>();
                for (Object element : operation.elements) {
                    if (indexOf(list, element) < 0) {
                        list.add(element);
                    }
                }
                target.put(key, list);
                break;
            }
            case ARRAY_REMOVE: {
                ArrayList<Object> list = old instanceof List ? new ArrayList<>((List<?>) old) : new ArrayList<>();
                for (Object element : operation.elements) {
                    int index;
                    while ((index = indexOf(list, element)) >= 0) {
                        list.remove(index);
                    }
                }
                target.put(key, list);
                break;
            }
            case INCREMENT: {
                Number operand = operation.operand;
                if (old instanceof Long && operand instanceof Long) {
                    // Long.MAX_VALUE plus 1 wraps to Long.MIN_VALUE here, while Firestore's
                    // increment clamps an integer result to the long range.
                    target.put(key, (Long) old + (Long) operand);
                } else if (old instanceof Number) {
                    target.put(key, ((Number) old).doubleValue() + operand.doubleValue());
                } else {
                    target.put(key, operand);
                }
                break;
            }
            default:
                throw new IllegalStateException(operation.kind.name());
        }
    }

    private static int indexOf(List<Object> list, Object element) {
        for (int i = 0; i < list.size(); i++) {
            if (same(list.get(i), element)) {
                return i;
            }
        }
        return -1;
    }

    /** Firestore equality: numbers compare by value (1 equals 1.0), lists and maps by content. */
    static boolean same(Object a, Object b) {
        return rank(a) == rank(b) && compare(a, b) == 0;
    }

    /** The order of value types in Firestore queries. */
    static int rank(Object value) {
        if (value == null) {
            return 0;
        } else if (value instanceof Boolean) {
            return 1;
        } else if (value instanceof Number) {
            return 2;
        } else if (value instanceof Timestamp) {
            return 3;
        } else if (value instanceof String) {
            return 4;
        } else if (value instanceof DocumentReference) {
            // Rank 5 is left free: Firestore orders bytes values between strings and references,
            // and no bytes type is handled here.
            return 6;
        } else if (value instanceof GeoPoint) {
            return 7;
        } else if (value instanceof List) {
            return 8;
        } else if (value instanceof Map) {
            return 9;
        }
        throw new IllegalArgumentException("Unsupported value: " + value.getClass().getName());
    }

    /** Firestore ordering: by type first, then by value within the type. */
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        int byType = Integer.compare(rank(a), rank(b));
        if (byType != 0) {
            return byType;
        }
        switch (rank(a)) {
            case 0:
                return 0;
            case 1:
                return Boolean.compare((Boolean) a, (Boolean) b);
            case 2:
                if (a instanceof Long && b instanceof Long) {
                    return Long.compare((Long) a, (Long) b);
                }
                // Doubles are not exact above 2^53, so 9007199254740993L and 9007199254740992.0
                // compare equal here, while Firestore compares a long with a double exactly and
                // orders that long after the double.
                return compareNumbers(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 3:
                return ((Timestamp) a).compareTo((Timestamp) b);
            case 4:
                return ((String) a).compareTo((String) b);
            case 6:
                // The getPath strings are compared whole here, while Firestore compares paths
                // segment by segment; with slash-joined paths "a/x" sorts after "a-b/x" here,
                // because '/' follows '-', though segment "a" comes first in Firestore.
                return ((DocumentReference) a).getPath().compareTo(((DocumentReference) b).getPath());
            case 7:
                return ((GeoPoint) a).compareTo((GeoPoint) b);
            case 8: {
                List<Object> left = (List<Object>) a;
                List<Object> right = (List<Object>) b;
                for (int i = 0; i < Math.min(left.size(), right.size()); i++) {
                    int byElement = compare(left.get(i), right.get(i));
                    if (byElement != 0) {
                        return byElement;
                    }
                }
                return Integer.compare(left.size(), right.size());
            }
            default: {
                Map<String, Object> left = (Map<String, Object>) a;
                Map<String, Object> right = (Map<String, Object>) b;
                List<String> leftKeys = new ArrayList<>(new TreeSet<>(left.keySet()));
                List<String> rightKeys = new ArrayList<>(new TreeSet<>(right.keySet()));
                for (int i = 0; i < Math.min(leftKeys.size(), rightKeys.size()); i++) {
                    int byKey = leftKeys.get(i).compareTo(rightKeys.get(i));
                    if (byKey != 0) {
                        return byKey;
                    }
                    int byValue = compare(left.get(leftKeys.get(i)), right.get(rightKeys.get(i)));
                    if (byValue != 0) {
                        return byValue;
                    }
                }
                return Integer.compare(leftKeys.size(), rightKeys.size());
            }
        }
    }

    /** NaN sorts before every other number, as in Firestore. */
    private static int compareNumbers(double a, double b) {
        if (Double.isNaN(a) || Double.isNaN(b)) {
            return Boolean.compare(!Double.isNaN(a), !Double.isNaN(b));
        }
        return a < b ? -1 : (a > b ? 1 : 0);
    }
}
