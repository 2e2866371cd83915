/*
 * Generic callback interface, typed by the value of the constraint it follows.
 */
package bs.state;

/** Told the new value of a tracked constraint whenever it changes. */
public interface ConstraintListener<T> {

    void onConstraintChanged(T newValue);
}
