// Stand-in for the AndroidX ContextCompat (androidx.core): getDrawable, getColor and
// getColorStateList, on the platform Context.
package androidx.core.content;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public class ContextCompat {
    public static Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }

    public static int getColor(Context context, int resId) {
        return context.getColor(resId);
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        // Resolves without the context's theme, unlike AndroidX, so theme-attribute colors can
        // differ.
        return context.getResources().getColorStateList(resId);
    }
}
