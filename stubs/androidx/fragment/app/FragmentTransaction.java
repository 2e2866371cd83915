// Stand-in for the AndroidX FragmentTransaction (androidx.fragment): add, replace, addToBackStack and
// commit, on the platform's transaction.
package androidx.fragment.app;

/**
 * Unlike AndroidX, which runs transactions through its own fragment manager, every call here is
 * passed to the platform's android.app.FragmentTransaction, so add, replace, addToBackStack and
 * commit behave as the platform's do.
 */
public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction add(int containerId, Fragment fragment) {
        transaction.add(containerId, fragment);
        return this;
    }

    public FragmentTransaction replace(int containerId, Fragment fragment) {
        transaction.replace(containerId, fragment);
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    public int commit() {
        return transaction.commit();
    }
}
