/*
 * Single-method interface that a caller implements to hand over an object whenever asked.
 */
package app.binder;

/** Supplies a value. */
public interface Supplier {
    Object get();
}
