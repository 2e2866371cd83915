// Stand-in for AppCompat's AppCompatDrawableManager (androidx.appcompat, scrambled to u): h() = get,
// j(context, id) = getDrawable, handed on to the platform Context.
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class u {
    private static final u INSTANCE = new u();

    public static u h() {
        return INSTANCE;
    }

    public Drawable j(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
