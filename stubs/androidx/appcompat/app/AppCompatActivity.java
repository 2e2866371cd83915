// Stand-in for the AndroidX AppCompatActivity (androidx.appcompat): a FragmentActivity whose
// support action bar is the platform one and whose support fragment manager is the platform one under
// the FragmentManager stand-in.
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class AppCompatActivity extends FragmentActivity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public FragmentManager getSupportFragmentManager() {
        // Builds a new wrapper on each call, while AndroidX returns the same manager every time.
        return new FragmentManager(getFragmentManager());
    }
}
