// Stand-in for the renamed AndroidX AppCompatActivity (androidx.appcompat): a FragmentActivity whose
// support action bar is the platform one and whose p() is the fragment manager.
package androidxc.appcompat.app;

import androidxc.appcompat.widget.Toolbar;
import androidxc.fragment.app.FragmentActivity;
import androidxc.fragment.app.f;

public class AppCompatActivity extends FragmentActivity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public f p() {
        return new f(getFragmentManager());
    }
}
