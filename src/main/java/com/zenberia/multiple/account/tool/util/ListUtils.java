/*
 * Small list helpers: duplicate removal in place, an emptiness check that accepts null, and
 * sorting of a CopyOnWriteArrayList.
 */
package com.zenberia.multiple.account.tool.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListUtils {
    // Keeps one copy of each element, placed where its last occurrence was.
    @SuppressWarnings("unchecked")
    public static void removeDuplicates(List list) {
        Set seen = new HashSet();
        List newList = new ArrayList();
        for (Object obj : list) {
            if (seen.add(obj)) {
                newList.add(obj);
            } else {
                // A repeated element moves to the end, so [a, b, a, c] becomes [b, a, c].
                newList.remove(obj);
                newList.add(obj);
            }
        }
        list.clear();
        list.addAll(newList);
    }

    public static boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }

    @SuppressWarnings("unchecked")
    public static void sortCopyOnWriteList(CopyOnWriteArrayList list, Comparator comparator) {
        // Sorts an array-backed copy, then replaces the contents with clear and addAll. A
        // concurrent reader can briefly see the list empty between those two steps.
        List snapshot = Arrays.asList(list.toArray());
        Collections.sort(snapshot, comparator);
        list.clear();
        list.addAll(snapshot);
    }
}
