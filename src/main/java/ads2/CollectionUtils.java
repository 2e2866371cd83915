/*
 * Small helpers for arrays and collections.
 */
package ads2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CollectionUtils {

    /** A modifiable list holding the array's elements. */
    public static <T> List<T> asList(T[] array) {
        // Arrays.asList is fixed-size and backed by the array, so the copy lets callers add and
        // remove items without touching the array.
        return new ArrayList<>(Arrays.asList(array));
    }

    /**
     * Null counts as empty.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
