// Stand-in for the AndroidX Fragment (androidx.fragment): a platform fragment whose
// getParentFragmentManager() is the platform fragment manager under the FragmentManager stand-in.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {

    public final FragmentManager getParentFragmentManager() {
        // Never throws when unattached, unlike AndroidX, which throws IllegalStateException; a
        // null manager gets wrapped here.
        return new FragmentManager(getFragmentManager());
    }
}
