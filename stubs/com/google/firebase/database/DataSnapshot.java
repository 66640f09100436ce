/*
 * Stand-in for the Realtime Database's DataSnapshot (see FirebaseDatabase): a copy of the value at
 * one path when it was taken.
 */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /**
     * The children in key order.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        // Children come in the map's own order, which is string order here ("10" before "9");
        // Firebase puts integer-like keys first, in numeric order.
        if (value instanceof Map)
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet())
                children.add(new DataSnapshot(child.getKey().toString(), child.getValue()));
        return children;
    }

    /**
     * The value as the given class: a node fills a new instance's setters, or else its public
     * fields, named as its children.
     */
    public <T> T getValue(Class<T> valueType) {
        if (value == null || valueType.isInstance(value))
            return valueType.cast(value);
        if (!(value instanceof Map))
            throw new IllegalStateException("Can't convert " + value + " to " + valueType.getName());
        try {
            T object = valueType.getDeclaredConstructor().newInstance();
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                String name = child.getKey().toString();
                Method setter = setter(valueType, "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
                if (setter != null) {
                    setter.invoke(object, convert(child.getValue(), setter.getParameterTypes()[0]));
                } else {
                    // A child with neither a setter nor a public field fails the whole call here;
                    // Firebase logs a warning and skips it.
                    Field field = valueType.getField(name);
                    field.set(object, convert(child.getValue(), field.getType()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't convert to " + valueType.getName(), e);
        }
    }

    private static Method setter(Class<?> type, String name) {
        for (Method method : type.getMethods())
            if (method.getName().equals(name) && method.getParameterTypes().length == 1)
                return method;
        return null;
    }

    private static Object convert(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            // A number out of range wraps: 4294967297 gives 1. Firebase throws instead.
            if (type == int.class || type == Integer.class)
                return number.intValue();
            if (type == long.class || type == Long.class)
                return number.longValue();
            if (type == double.class || type == Double.class)
                return number.doubleValue();
        }
        return value;
    }
}
