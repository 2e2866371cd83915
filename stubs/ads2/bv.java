// Stand-in for the scrambled AndroidX ResourcesCompat (androidx.core): b(...) is getColor, handed
// on to the platform Resources.
package ads2;

import android.content.res.Resources;

public class bv {
    public static int b(Resources resources, int id, Resources.Theme theme) {
        return resources.getColor(id, theme);
    }
}
