/*
 * ListReducer uses it with S and R as the same type, feeding each result back in as the next
 * state.
 */
package common;

/**
 * One folding step: combines an element with the state so far.
 */
public interface Reducer<T, S, R> {
    R reduce(T obj, S state);
}
