// Stand-in for Firebase Realtime Database (not served): converts between app objects and the JSON tree, as Firebase does.
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The tree holds String, Long, Double, Boolean and non-empty TreeMaps only. Objects are written
 * through their public getters and fields, lists as maps keyed "0", "1", ...; they are read
 * through a no-argument constructor and their setters or fields.
 */
final class CustomClassMapper {

    private static final String TAG = "FirebaseDatabase";

    private CustomClassMapper() {
    }

    /** The tree form of a value written with setValue(); null for nothing. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (value instanceof Double || value instanceof Float) {
                return d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 9.007199254740992E15 ? (Object) (long) d : (Object) d;
            }
            // Any other Number, such as a BigDecimal or Short, is truncated to a long here, while
            // Firebase throws for numbers other than int, long, float and double.
            return ((Number) value).longValue();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        TreeMap<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                putChild(map, (String) entry.getKey(), entry.getValue());
            }
        } else if (value instanceof Collection || value instanceof Object[]) {
            int index = 0;
            // Object arrays and every Collection, a Set included, are written as lists here, while
            // Firebase writes only Lists and throws for arrays and other collections.
            for (Object item : value instanceof Collection ? (Collection<?>) value : java.util.Arrays.asList((Object[]) value)) {
                putChild(map, String.valueOf(index++), item);
            }
        } else if (value instanceof Character || value.getClass().isArray()) {
            throw new DatabaseException("Serializing " + value.getClass().getSimpleName() + " is not supported");
        } else {
            // Getters are matched by name only here, while Firebase also honours @Exclude and
            // @PropertyName and throws when two properties differ only in case.
            for (Method getter : value.getClass().getMethods()) {
                String name = propertyOfGetter(getter);
                if (name != null) {
                    putChild(map, name, invoke(getter, value));
                }
            }
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !map.containsKey(field.getName())) {
                    try {
                        putChild(map, field.getName(), field.get(value));
                    } catch (IllegalAccessException e) {
                        throw new DatabaseException("Cannot read " + field, e);
                    }
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    /** The plain Java form of a tree node: HashMaps, ArrayLists (for maps keyed 0..n-1) and leaves. */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        if (isListShaped(map)) {
            List<Object> list = new ArrayList<>();
            for (Object child : children(map)) {
                list.add(toPlain(child));
            }
            return list;
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            out.put((String) entry.getKey(), toPlain(entry.getValue()));
        }
        return out;
    }

    /** Reads a tree node as the given type. */
    static Object fromTree(Object node, Type type) {
        if (node == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Class<?> raw = (Class<?>) parameterized.getRawType();
            Type[] arguments = parameterized.getActualTypeArguments();
            // The key type argument is never checked here, while Firebase throws unless a map's
            // key type is String.
            if (Map.class.isAssignableFrom(raw) && node instanceof Map) {
                Map<String, Object> out = new HashMap<>();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                    out.put((String) entry.getKey(), fromTree(entry.getValue(), arguments[1]));
                }
                return out;
            }
            // Any Collection type gets an ArrayList here, taking the values in key order when the
            // node is not list-shaped, while Firebase reads only into List and throws for other
            // collection types.
            if (Collection.class.isAssignableFrom(raw) && node instanceof Map) {
                List<Object> out = new ArrayList<>();
                for (Object child : children((Map<?, ?>) node)) {
                    out.add(fromTree(child, arguments[0]));
                }
                return out;
            }
            return fromTree(node, raw);
        }
        Class<?> cls = type instanceof Class ? (Class<?>) type : Object.class;
        if (cls == Object.class || Map.class.isAssignableFrom(cls) || Collection.class.isAssignableFrom(cls)) {
            return toPlain(node);
        }
        if (cls == String.class) {
            if (node instanceof String) {
                return node;
            }
            throw mismatch(node, cls);
        }
        if (cls == Boolean.class || cls == boolean.class) {
            if (node instanceof Boolean) {
                return node;
            }
            throw mismatch(node, cls);
        }
        if (cls.isPrimitive() || Number.class.isAssignableFrom(cls)) {
            if (!(node instanceof Number)) {
                throw mismatch(node, cls);
            }
            Number number = (Number) node;
            if (cls == int.class || cls == Integer.class) {
                // intValue() wraps an out-of-range value silently here, while Firebase throws when
                // the number does not fit in 32 bits.
                return number.intValue();
            }
            if (cls == long.class || cls == Long.class) {
                return number.longValue();
            }
            if (cls == double.class || cls == Double.class) {
                return number.doubleValue();
            }
            if (cls == float.class || cls == Float.class) {
                return number.floatValue();
            }
            // Shorts and bytes are converted here, while Firebase refuses to deserialize into
            // them.
            if (cls == short.class || cls == Short.class) {
                return number.shortValue();
            }
            if (cls == byte.class || cls == Byte.class) {
                return number.byteValue();
            }
            throw mismatch(node, cls);
        }
        if (cls.isEnum()) {
            if (!(node instanceof String)) {
                throw mismatch(node, cls);
            }
            for (Object constant : cls.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(node)) {
                    return constant;
                }
            }
            throw new DatabaseException("Could not find enum value of " + cls.getName() + " for value \"" + node + "\"");
        }
        if (!(node instanceof Map)) {
            throw mismatch(node, cls);
        }
        return toBean((Map<?, ?>) node, cls);
    }

    private static Object toBean(Map<?, ?> node, Class<?> cls) {
        Object bean;
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Class " + cls.getName() + " does not define a no-argument constructor.", e);
        }
        for (Map.Entry<?, ?> entry : node.entrySet()) {
            String key = (String) entry.getKey();
            Method setter = setterFor(cls, key);
            try {
                if (setter != null) {
                    setter.invoke(bean, fromTree(entry.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                Field field = fieldFor(cls, key);
                if (field != null) {
                    field.setAccessible(true);
                    field.set(bean, fromTree(entry.getValue(), field.getGenericType()));
                } else if (!cls.isAnnotationPresent(IgnoreExtraProperties.class)) {
                    Log.w(TAG, "No setter/field for " + key + " found on class " + cls.getName());
                }
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Cannot set " + key + " on " + cls.getName(), e);
            }
        }
        return bean;
    }

    private static Method setterFor(Class<?> cls, String key) {
        for (Method method : cls.getMethods()) {
            if (method.getParameterCount() == 1 && !Modifier.isStatic(method.getModifiers())
                    && method.getName().equalsIgnoreCase("set" + key)) {
                return method;
            }
        }
        return null;
    }

    private static Field fieldFor(Class<?> cls, String key) {
        for (Field field : cls.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && field.getName().equalsIgnoreCase(key)) {
                return field;
            }
        }
        return null;
    }

    private static String propertyOfGetter(Method method) {
        if (method.getParameterCount() != 0 || Modifier.isStatic(method.getModifiers())
                || method.getDeclaringClass() == Object.class || method.getReturnType() == void.class) {
            return null;
        }
        String name = method.getName();
        String rest;
        if (name.startsWith("get") && name.length() > 3) {
            rest = name.substring(3);
        } else if (name.startsWith("is") && name.length() > 2
                && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
            rest = name.substring(2);
        } else {
            return null;
        }
        return Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
    }

    private static Object invoke(Method getter, Object target) {
        try {
            return getter.invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Cannot read " + getter, e);
        }
    }

    private static void putChild(Map<String, Object> map, String key, Object value) {
        Object child = toTree(value);
        if (child != null) {
            map.put(key, child);
        }
    }

    /** Keyed "0" to "n-1", as a written list is. */
    private static boolean isListShaped(Map<?, ?> map) {
        // Only keys 0 to n-1 with none missing count as a list here, while Firebase also reads
        // integer-keyed maps with few gaps as lists, filling the gaps with null.
        for (int i = 0; i < map.size(); i++) {
            if (!map.containsKey(String.valueOf(i))) {
                return false;
            }
        }
        return true;
    }

    /** A node's children, by index for a list-shaped node, else by key. */
    private static List<Object> children(Map<?, ?> map) {
        List<Object> out = new ArrayList<>();
        if (isListShaped(map)) {
            for (int i = 0; i < map.size(); i++) {
                out.add(map.get(String.valueOf(i)));
            }
        } else {
            out.addAll(map.values());
        }
        return out;
    }

    private static DatabaseException mismatch(Object node, Class<?> cls) {
        return new DatabaseException("Failed to convert value of type " + node.getClass().getName() + " to " + cls.getName());
    }
}
