/*
 * Reads fields that the game and the JDK keep private. Fields are made accessible as they are
 * found; a field that is missing or can't be read fails with an IllegalStateException.
 */
package sampler.util;

import java.lang.reflect.Field;

public final class Reflection {

    public static Field getField(Class clazz, String name) {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object getValue(Field field, Object instance) {
        try {
            return field.get(instance);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object getFieldValue(Class clazz, String name, Object instance) {
        return getValue(getField(clazz, name), instance);
    }
}
