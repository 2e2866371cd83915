package ads2;

public class Checks {

    /**
     * Ensures that a value is not null.
     *
     * @param value   the value to check.
     * @param message an error message.
     * @return the value if it is not {@code null}.
     * @throws RuntimeException if the parameter is {@code null}.
     */
    public static <T> T checkNotNull(T value, String message) {
        if (value != null) {
            return value;
        }

        // fail always throws, so the return below is never reached; Java still requires it.
        fail(message);
        return null;
    }

    public static void fail(String message) {
        throw new RuntimeException(message);
    }
}
