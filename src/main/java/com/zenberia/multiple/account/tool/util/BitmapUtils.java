package com.zenberia.multiple.account.tool.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.zenberia.multiple.account.framework.utils.AppContext;
import com.zenberia.multiple.account.framework.utils.DensityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scaling, drawing and saving of bitmaps.
 */
public class BitmapUtils {
    /** scaleDown brings a bitmap under this many bytes. */
    public static final int MAX_BYTES = 1024 * 1024;

    /** The bitmap scaled by the factor, or null when it can't be made. */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        try {
            int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (RuntimeException | OutOfMemoryError e) {
            return null;
        }
    }

    /** A copy small enough to stay under 1 MB, or the bitmap itself when that fails. */
    public static Bitmap scaleDown(Bitmap bitmap) {
        float scale = (float) Math.sqrt((double) MAX_BYTES / bitmap.getByteCount()) * 0.9f;
        Bitmap scaled = scaleBitmap(bitmap, scale);
        return scaled == null ? bitmap : scaled;
    }

    /** A bitmap that fits the screen, or the bitmap itself when it already does. */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        float scale = Math.min((float) DensityUtils.getScreenWidth(AppContext.get()) / bitmap.getWidth(),
                (float) DensityUtils.getScreenHeight(AppContext.get()) / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        Bitmap scaled = scaleBitmap(bitmap, scale);
        return scaled == null ? bitmap : scaled;
    }

    /** Draws the drawable at its own size (1x1 when it has none) into a new bitmap. */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static boolean saveBitmap(Bitmap bitmap, String dir, String name, Bitmap.CompressFormat format) {
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
