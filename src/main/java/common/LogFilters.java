/*
 * Holds the per-level predicates the Logger applies.
 */
package common;

import ads2.Logger;

/** Which messages the Logger lets through. */
public final class LogFilters {
    private LogFilters() {
    }

    /** Lets through the given level and those above it. */
    public static class LevelFilter implements Logger.Filter {
        private final Logger.Level minLevel;

        public LevelFilter(Logger.Level minLevel) {
            this.minLevel = minLevel;
        }

        @Override
        public boolean accept(Logger.Level level) {
            // Enum compareTo uses declaration order, so this filter holds only while Level
            // declares its constants from least to most severe.
            return level.compareTo(minLevel) >= 0;
        }
    }
}
