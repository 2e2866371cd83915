package app.concurrent;

/**
 * 占位符
 */
final class Placeholder {

}
