/*
 * Passes a state through reducer calls from left to right; an empty list returns initial, and
 * summing [1,2,3] from 0 gives 6.
 */
package common;

import java.util.List;

/**
 * Folds a list from its first element to its last.
 */
public class ListReducer {

    public static <T, R> R reduce(List<T> list, R initial, Reducer<T, R, R> reducer) {
        R state = initial;
        for (T item : list) {
            state = reducer.reduce(item, state);
        }
        return state;
    }
}
