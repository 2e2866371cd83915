// Stand-in for the renamed AndroidX FragmentActivity (androidx.fragment): a platform Activity.
package androidxc.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
