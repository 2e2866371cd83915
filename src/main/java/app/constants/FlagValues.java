package app.constants;

/** The flag values that the suppliers of this package answer from. */
final class FlagValues {

    /** Nothing is loaded: the suppliers here answer fixed values. */
    static void ensureInitialized() {
    }
}
