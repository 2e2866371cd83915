package ads2;

/**
 * Receives a result and may hand one back.
 */
public interface ResultCallback<I, O> {
    O onResult(I input);
}
