// Stand-in for the virtual engine's crash-handler interface: a(thread, e) for an uncaught
// exception in a clone, a(e) for an engine error.
package com.lody.virtual.client.core;

public interface c {
    void a(Thread t, Throwable e);

    void a(Throwable e);
}
