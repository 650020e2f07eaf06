/*
 * Null-tolerant equality: two nulls are equal, and a null and a non-null are not.
 */
package com.lb.library;

public class ObjectUtil {

    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
