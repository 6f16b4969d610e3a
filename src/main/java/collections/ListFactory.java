/*
 * Copies an array into a growable list.
 */
package collections;

import java.util.ArrayList;
import java.util.Arrays;

/** Builds a mutable list holding the given elements. */
public final class ListFactory {
    private ListFactory() {
    }

    public static <T> ArrayList<T> arrayListOf(T[] elements) {
        // Arrays.asList alone is fixed-size; copying it into an ArrayList permits add and remove.
        return new ArrayList<>(Arrays.asList(elements));
    }
}
