// Stand-in for Firebase Firestore (not served): maps stored document data onto the app's model classes (toObject).
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class is filled through its no-argument constructor, then each stored field goes to the setter
 * or public field of the same name; stored fields without one are ignored. Dates come from
 * Timestamps, enums from their names, nested maps become nested objects.
 */
final class ClassMapper {

    private ClassMapper() {
    }

    @SuppressWarnings("unchecked")
    static <T> T toObject(Map<String, Object> data, Class<T> type) {
        return (T) convert(data, type, "");
    }

    @SuppressWarnings("unchecked")
    private static Object convert(Object value, Type type, String path) {
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Class<?> raw = (Class<?>) parameterized.getRawType();
            Type[] arguments = parameterized.getActualTypeArguments();
            if (value == null) {
                return null;
            }
            if (Collection.class.isAssignableFrom(raw)) {
                return toList(value, arguments[0], path);
            }
            if (Map.class.isAssignableFrom(raw)) {
                return toMap(value, arguments[1], path);
            }
            return convert(value, raw, path);
        }
        if (type instanceof WildcardType) {
            return convert(value, ((WildcardType) type).getUpperBounds()[0], path);
        }
        if (type instanceof TypeVariable) {
            // Passed through unconverted; Firestore resolves the type variable against the class's
            // type arguments and converts to that.
            return value;
        }
        if (!(type instanceof Class)) {
            throw new RuntimeException("Could not deserialize " + path + ": unsupported type " + type);
        }
        Class<?> target = (Class<?>) type;
        if (value == null || target == Object.class) {
            return value;
        }
        if (target == String.class) {
            return cast(value, String.class, path);
        }
        if (target == boolean.class || target == Boolean.class) {
            return cast(value, Boolean.class, path);
        }
        if (target == long.class || target == Long.class) {
            return cast(value, Number.class, path).longValue();
        }
        if (target == int.class || target == Integer.class) {
            // Any Number is truncated here; Firestore throws when the value is a Double or lies
            // outside the 32-bit int range, as 3000000000 would.
            return cast(value, Number.class, path).intValue();
        }
        if (target == double.class || target == Double.class) {
            return cast(value, Number.class, path).doubleValue();
        }
        if (target == float.class || target == Float.class) {
            return cast(value, Number.class, path).floatValue();
        }
        if (target == Date.class) {
            return cast(value, Timestamp.class, path).toDate();
        }
        if (target == Timestamp.class || target == GeoPoint.class || target == DocumentReference.class) {
            return cast(value, target, path);
        }
        if (target.isEnum()) {
            String name = cast(value, String.class, path);
            for (Object constant : target.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(name)) {
                    return constant;
                }
            }
            throw new RuntimeException("Could not find enum value of " + target.getName() + " for value \""
                    + name + "\" (found in field '" + path + "')");
        }
        if (Collection.class.isAssignableFrom(target)) {
            return toList(value, Object.class, path);
        }
        if (Map.class.isAssignableFrom(target)) {
            return toMap(value, Object.class, path);
        }
        if (target.isArray() || target.isPrimitive()) {
            throw new RuntimeException("Deserializing to " + target.getName() + " is not supported (found in field '"
                    + path + "')");
        }
        return toBean((Map<String, Object>) cast(value, Map.class, path), target, path);
    }

    private static ArrayList<Object> toList(Object value, Type elementType, String path) {
        List<?> list = cast(value, List.class, path);
        ArrayList<Object> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            result.add(convert(list.get(i), elementType, path + "." + i));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> toMap(Object value, Type valueType, String path) {
        Map<String, Object> map = cast(value, Map.class, path);
        HashMap<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            result.put(entry.getKey(), convert(entry.getValue(), valueType, path + "." + entry.getKey()));
        }
        return result;
    }

    private static Object toBean(Map<String, Object> data, Class<?> target, String path) {
        Object bean;
        try {
            Constructor<?> constructor = target.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Could not deserialize object. Class " + target.getName()
                    + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not create an instance of " + target.getName(), e);
        }
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            String property = entry.getKey();
            String fieldPath = path.isEmpty() ? property : path + "." + property;
            Method setter = findSetter(target, property);
            try {
                if (setter != null) {
                    Type parameter = setter.getGenericParameterTypes()[0];
                    Object converted = convert(entry.getValue(), parameter, fieldPath);
                    if (converted != null || !setter.getParameterTypes()[0].isPrimitive()) {
                        setter.invoke(bean, converted);
                    }
                    continue;
                }
                Field field = findField(target, property);
                // Keys with no setter or public field are dropped silently; Firestore logs a
                // warning for them unless the class has IgnoreExtraProperties.
                if (field != null) {
                    Object converted = convert(entry.getValue(), field.getGenericType(), fieldPath);
                    if (converted != null || !field.getType().isPrimitive()) {
                        field.set(bean, converted);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not set " + fieldPath, e);
            }
        }
        return bean;
    }

    private static Method findSetter(Class<?> target, String property) {
        // Names come straight from the stored key; Firestore also honours PropertyName and Exclude
        // annotations, which are ignored here.
        String name = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (Method method : target.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers())) {
                return method;
            }
        }
        return null;
    }

    private static Field findField(Class<?> target, String property) {
        for (Field field : target.getFields()) {
            if (field.getName().equals(property) && !Modifier.isStatic(field.getModifiers())
                    && !Modifier.isFinal(field.getModifiers())) {
                return field;
            }
        }
        return null;
    }

    private static <T> T cast(Object value, Class<T> type, String path) {
        if (!type.isInstance(value)) {
            throw new RuntimeException("Failed to convert value of type " + value.getClass().getName() + " to "
                    + type.getSimpleName() + " (found in field '" + path + "')");
        }
        return type.cast(value);
    }
}
