// Stand-in for the AndroidX ResourcesCompat (androidx.core): getColor, handed on to the platform
// Resources.
package androidx.core.content.res;

import android.content.res.Resources;

public class ResourcesCompat {
    public static int getColor(Resources resources, int id, Resources.Theme theme) {
        // Calls the theme overload on every API level, unlike AndroidX, which drops the theme
        // below API 23.
        return resources.getColor(id, theme);
    }
}
