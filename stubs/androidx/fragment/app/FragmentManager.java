// Stand-in for the scrambled AndroidX FragmentManager: a() begins a transaction, f() is
// the back-stack count and d() pops the back stack, on the platform's fragment manager.
package androidx.fragment.app;

import android.app.FragmentManager;

public class f {
    private final FragmentManager manager;

    public f(FragmentManager manager) {
        this.manager = manager;
    }

    public k a() {
        return new k(manager.beginTransaction());
    }

    public int f() {
        return manager.getBackStackEntryCount();
    }

    public void d() {
        manager.popBackStack();
    }
}
