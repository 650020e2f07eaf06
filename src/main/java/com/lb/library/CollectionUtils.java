/*
 * Null-tolerant helpers that find, remove or count the elements of any Collection, with a small
 * Predicate type for matching.
 */
package com.lb.library;

import java.util.Collection;
import java.util.Iterator;

public class CollectionUtils {

    /**
     * Returns the first match in iteration order, or null when nothing matches or the collection
     * is null; a null element that matches also comes back as null.
     */
    public static <T> T find(Collection<T> collection, Predicate<? super T> predicate) {
        if (collection != null) {
            for (T t : collection) {
                if (predicate.test(t)) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Removes every match and returns how many were removed.
     */
    public static <T> int remove(Collection<T> collection, Predicate<? super T> predicate) {
        int count = 0;
        if (collection != null) {
            // Removing through the iterator avoids ConcurrentModificationException; the collection
            // must support Iterator.remove.
            Iterator<T> iterator = collection.iterator();
            while (iterator.hasNext()) {
                if (predicate.test(iterator.next())) {
                    iterator.remove();
                    count++;
                }
            }
        }
        return count;
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public interface Predicate<T> {
        boolean test(T t);
    }
}
