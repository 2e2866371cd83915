// Stand-in for the AndroidX FragmentActivity (androidx.fragment): a platform Activity.
package androidx.fragment.app;

import android.app.Activity;

/**
 * Has no getSupportFragmentManager, unlike AndroidX.
 */
public class FragmentActivity extends Activity {
}
