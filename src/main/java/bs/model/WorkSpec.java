/*
 * Immutable pairing of a work id with its androidx.work Constraints, both fixed at construction.
 */
package bs.model;

import androidx.work.Constraints;

/** A unit of work: its id and the constraints it waits for. */
public final class WorkSpec {

    public final String id;

    public final Constraints constraints;

    public WorkSpec(String id, Constraints constraints) {
        this.id = id;
        this.constraints = constraints;
    }
}
