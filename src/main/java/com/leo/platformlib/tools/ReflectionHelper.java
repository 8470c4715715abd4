/*
 * Wraps one target object for reflective access to a field by name; any failure is logged and
 * swallowed.
 */
package com.leo.platformlib.tools;

import java.lang.reflect.Field;

/**
 * Reads and writes a field declared by the object's own class, private ones too.
 */
public class ReflectionHelper {
    private final Object target;

    private ReflectionHelper(Object target) {
        this.target = target;
    }

    public static ReflectionHelper of(Object target) {
        return new ReflectionHelper(target);
    }

    /**
     * Null when the field cannot be read.
     */
    public Object getField(String name) {
        try {
            return field(name).get(target);
        } catch (Exception e) {
            Debug.e("AD_LOG_PL", "get field " + name + " failed:" + e.getMessage());
            // A missing field, a failed access or a null target all give null here, so null can't
            // tell a failure from a field that holds null.
            return null;
        }
    }

    public void setField(String name, Object value) {
        try {
            field(name).set(target, value);
        } catch (Exception e) {
            Debug.e("AD_LOG_PL", "set field " + name + " failed:" + e.getMessage());
        }
    }

    private Field field(String name) throws NoSuchFieldException {
        // getDeclaredField sees only the target's own class, so an inherited field fails as
        // missing. setAccessible opens private fields, and a null target throws here and ends up
        // in the callers' log.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
