// Stand-in for the AndroidX AppCompatActivity (androidx.appcompat): a FragmentActivity whose
// support action bar is the platform one and whose p() is the fragment manager.
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.f;

public class AppCompatActivity extends FragmentActivity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public f p() {
        return new f(getFragmentManager());
    }
}
