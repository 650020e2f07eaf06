/*
 * Tests by name whether a class exists and extends or implements a given type.
 */
package com.lb.library;

public class ClassUtil {

    /**
     * False when the class cannot be loaded.
     */
    public static boolean isSubclass(String className, Class<?> parent) {
        try {
            // Class.forName also initialises the class, which runs its static initialisers.
            return parent.isAssignableFrom(Class.forName(className));
        } catch (Throwable e) {
            return false;
        }
    }
}
