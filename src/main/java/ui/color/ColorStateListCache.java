/*
 * Returns a ColorStateList for a resource id. On API 23 and later it relies on the platform; below
 * that it inflates color-selector XML itself with the context theme and caches the result per
 * Context. Cache entries are keyed by resource id inside a weakly keyed map of contexts and are
 * tied to the Configuration seen when stored. Plain color values and XML that fails to inflate are
 * left to ContextCompat and are never cached. All cache reads and writes hold cacheLock.
 */
package ui.color;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.ContextCompat;

import app.res.ColorStateListInflater;

import java.util.WeakHashMap;

@SuppressLint("RestrictedAPI")
public final class ColorStateListCache {
    /**
     * Keeps one reusable TypedValue per thread, so isColorResource allocates only on a thread's
     * first call and threads never share the mutable object.
     */
    private static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();
    /**
     * Weak keys let a Context and its cached colors be collected once nothing else refers to that
     * Context.
     */
    private static final WeakHashMap<Context, SparseArray<ColorStateListEntry>> colorCacheByContext = new WeakHashMap<>(0);
    private static final Object cacheLock = new Object();

    private static void addToCache(Context context, int resId, ColorStateList colorStateList) {
        synchronized (cacheLock) {
            SparseArray<ColorStateListEntry> cachedColors = colorCacheByContext.get(context);
            if (cachedColors == null) {
                cachedColors = new SparseArray<>();
                colorCacheByContext.put(context, cachedColors);
            }
            // The configuration stored here is what getFromCache later compares against.
            cachedColors.append(resId, new ColorStateListEntry(colorStateList, context.getResources().getConfiguration()));
        }
    }

    private static ColorStateList getFromCache(Context context, int resId) {
        synchronized (cacheLock) {
            SparseArray<ColorStateListEntry> cachedColors = colorCacheByContext.get(context);
            if (cachedColors == null || cachedColors.size() <= 0) {
                return null;
            } else {
                ColorStateListEntry entry = cachedColors.get(resId);
                if (entry == null) {
                    return null;
                } else if (entry.configuration.equals(context.getResources().getConfiguration())) {
                    return entry.colorStateList;
                } else {
                    cachedColors.remove(resId);
                    return null;
                }
            }
        }
    }

    private static class ColorStateListEntry {
        final ColorStateList colorStateList;
        final Configuration configuration;

        ColorStateListEntry(ColorStateList colorStateList, Configuration configuration) {
            this.colorStateList = colorStateList;
            this.configuration = configuration;
        }
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        // From API 23, Context.getColorStateList resolves theme attributes itself, so the cache is
        // bypassed entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColorStateList(resId);
        }
        ColorStateList cachedColors = getFromCache(context, resId);
        if (cachedColors != null) {
            return cachedColors;
        }

        ColorStateList colorStateList = inflateColorStateList(context, resId);
        if (colorStateList != null) {
            addToCache(context, resId, colorStateList);
            return colorStateList;
        }

        // Reached for plain colors and for failed inflation; this result is not cached.
        return ContextCompat.getColorStateList(context, resId);
    }

    public static Drawable getDrawable(Context context, int id) {
        return AppCompatDrawableManager.get().getDrawable(context, id);
    }

    private static TypedValue getTypedValue() {
        TypedValue tv = typedValueCache.get();
        if (tv == null) {
            tv = new TypedValue();
            typedValueCache.set(tv);
        }
        return tv;
    }

    private static ColorStateList inflateColorStateList(Context context, int resId) {
        // A missing id throws Resources.NotFoundException from getValue inside isColorResource,
        // before any parsing.
        if (isColorResource(context, resId)) {
            // Plain color values are left to the framework
            return null;
        }

        final Resources r = context.getResources();
        final XmlResourceParser parser = r.getXml(resId);
        try {
            return ColorStateListInflater.createFromXml(r, parser, context.getTheme());
        } catch (Exception e) {
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            return null;
        } finally {
            // Runs on success and failure alike, so the parser is always released.
            parser.close();
        }
    }

    private static boolean isColorResource(Context context, int resId) {
        final Resources r = context.getResources();
        TypedValue value = getTypedValue();
        // resolveRefs set to true follows references to the final value, so an alias to a plain
        // color also counts as a color. The type range covers every integer color format: #RGB,
        // #ARGB, #RRGGBB and #AARRGGBB.
        r.getValue(resId, value, true);
        return value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }
}
