package app.concurrent;

/**
 * 压抑标志
 */
public interface SuppressionMarker {
}
