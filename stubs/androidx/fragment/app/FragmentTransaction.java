// Stand-in for the scrambled AndroidX FragmentTransaction: a(int, Fragment) adds,
// b(int, Fragment) replaces, a(String) adds to the back stack and i() commits, on the platform's
// transaction.
package androidx.fragment.app;

import android.app.FragmentTransaction;

public class k {
    private final FragmentTransaction transaction;

    k(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public k a(int containerId, Fragment fragment) {
        transaction.add(containerId, fragment);
        return this;
    }

    public k b(int containerId, Fragment fragment) {
        transaction.replace(containerId, fragment);
        return this;
    }

    public k a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    public int i() {
        return transaction.commit();
    }
}
