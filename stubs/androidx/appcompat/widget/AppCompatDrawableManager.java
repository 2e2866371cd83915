// Stand-in for AppCompat's AppCompatDrawableManager (androidx.appcompat): get() and
// getDrawable(context, id), handed on to the platform Context.
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class AppCompatDrawableManager {
    private static final AppCompatDrawableManager INSTANCE = new AppCompatDrawableManager();

    public static AppCompatDrawableManager get() {
        return INSTANCE;
    }

    public Drawable getDrawable(Context context, int resId) {
        // A plain lookup; the AppCompat manager also tints its own drawables.
        return context.getDrawable(resId);
    }
}
