// Stand-in for the AndroidX FragmentManager (androidx.fragment): transactions, the back-stack count
// and popping the back stack, on the platform's fragment manager.
package androidx.fragment.app;

public class FragmentManager {
    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    public int getBackStackEntryCount() {
        return manager.getBackStackEntryCount();
    }

    public void popBackStack() {
        manager.popBackStack();
    }
}
