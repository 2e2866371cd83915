// Stand-in for the scrambled AndroidX fragment library (androidx.fragment). It is a
// platform fragment: a(...) is onCreateView, b(Bundle) is onCreate, b(int) is getString, x() is
// getActivity and C() is getFragmentManager, as the project's fragments call them.
package androidx.fragment.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b(savedInstanceState);
    }

    public void b(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public final String b(int resId) {
        return getString(resId);
    }

    public final Activity x() {
        return getActivity();
    }

    public final f C() {
        return new f(getFragmentManager());
    }
}
