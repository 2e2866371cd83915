/*
 * Loads a background bitmap on a worker thread, preferring a copy saved in the app's files
 * directory and otherwise taking a blurred copy of the system wallpaper. Two FutureTasks run the
 * same loading: startPreload and startAltPreload queue them, and the matching getters wait up to
 * five seconds for the result. Every load also refreshes the saved copy in the background. The
 * last bitmap obtained is kept in a shared field that getBitmap reads.
 */
package ads2;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.Nullable;

import com.zenberia.multiple.account.framework.utils.AppContext;
import com.zenberia.multiple.account.framework.utils.ThreadUtils;
import com.zenberia.multiple.account.tool.application.SuperBoostApplication;
import com.zenberia.multiple.account.tool.util.BitmapBlurUtils;
import com.zenberia.multiple.account.tool.util.BitmapUtils;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class WallpaperCache {
    private Bitmap bitmap;
    private Context context;
    private static final String WALLPAPER_FILE = "wallpaper_bg.jpg";
    private static volatile WallpaperCache instance;
    /**
     * Set to true once a load finishes, even when no bitmap was found.
     */
    public volatile boolean loaded;

    /**
     * Double-checked locking on a class lock; the volatile instance field keeps other threads from
     * seeing a partly built object.
     */
    public static WallpaperCache getInstance() {
        if (instance == null) {
            synchronized (VirtualPkgMgr.class) {
                if (instance == null) {
                    instance = new WallpaperCache();
                }
            }
        }
        return instance;
    }


    private WallpaperCache() {
        context = AppContext.getContext();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Waits at most five seconds; a timeout, an interruption or a failure inside the load all
     * return null. If the task has not been run, the call waits the full five seconds and returns
     * null. A finished task keeps its result, so repeated calls return the same bitmap.
     */
    public Bitmap getWallpaperBitmap(){
        try {
            return wallpaperTask.get(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Bitmap getWallpaperBitmapAlt() {
        try {
            return secondWallpaperTask.get(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void startPreload() {
        ThreadUtils.runInBackground(wallpaperTask);
    }

    public void startAltPreload() {
        ThreadUtils.runInBackground(secondWallpaperTask);
    }

    public boolean isPreloadDone() {
        return wallpaperTask.isDone();
    }

    /**
     * A FutureTask computes at most once, so a second startPreload leaves the stored result in
     * place.
     */
    FutureTask<Bitmap> wallpaperTask = new FutureTask<Bitmap>(new Callable<Bitmap>() {
        @Override
        public Bitmap call() throws Exception {

            return preloadBitmap();
        }

        public Bitmap preloadBitmap() throws Exception {
            long s = System.currentTimeMillis();
            Bitmap b = loadWallpaper();
            Logger.d("SuperBoostApplication", "preloadWallpaperBitmap time " + (System.currentTimeMillis() - s));
            return b;
        }
    });

    /**
     * A separate task with the same loading, so the second preload does a full load of its own
     * instead of reusing the first result.
     */
    FutureTask<Bitmap> secondWallpaperTask = new FutureTask<Bitmap>(new Callable<Bitmap>() {
        @Override
        public Bitmap call() throws Exception {

            return preloadBitmap();
        }

        public Bitmap preloadBitmap() throws Exception {
            long s = System.currentTimeMillis();
            Bitmap b = loadWallpaper();
            Logger.d("SuperBoostApplication", "preloadWallpaperBitmap time " + (System.currentTimeMillis() - s));
            return b;
        }
    });

    /**
     * Loads the cached wallpaper from the files dir, or falls back to the
     * blurred system wallpaper and caches that one.
     */
    private Bitmap loadWallpaper() {
        // When a saved file exists, it is decoded, and a background refresh from the system
        // wallpaper is queued whether or not decoding works, so the saved copy follows wallpaper
        // changes on later loads.
        File file = new File(getStorageDir(), WALLPAPER_FILE);
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            persistWallpaper(null);
            if (bitmap != null) {
                this.bitmap = bitmap;
                loaded = true;
                return this.bitmap;
            }
        }

        // Reached when no file exists or decoding failed. A null system bitmap leaves the field as
        // it was, so the return value may be an earlier bitmap or null.
        Bitmap bitmap = loadSystemWallpaper();
        if (bitmap != null) {
            this.bitmap = bitmap;
            persistWallpaper(this.bitmap);
        }
        loaded = true;
        return this.bitmap;
    }

    /**
     * With a null argument, the system wallpaper is read again on the worker thread. Either way,
     * the bitmap is compressed before being written as a JPEG.
     */
    private void persistWallpaper(final Bitmap cachedBitmap) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = cachedBitmap;
                if (bitmap == null) {
                    bitmap = loadSystemWallpaper();
                }
                if (bitmap != null) {
                    Bitmap b = BitmapUtils.compressBitmap(bitmap);
                    writeBitmapToCache(b);
                }
            }
        });
    }

    /**
     * Returns null when the required permissions are missing on Android O and later, when reading
     * throws a SecurityException, or when no drawable is returned. The drawable is converted and
     * blurred with radius 25, falling back to the unblurred bitmap if blurring yields null.
     */
    @Nullable
    private Bitmap loadSystemWallpaper() {
        WallpaperManager wm = WallpaperManager.getInstance(context);
        String[] permissions = PermissionUtils.requiredPermissions.toArray(new
                String[PermissionUtils.requiredPermissions.size()]);

        // from Android O on the system wallpaper is only read with the required permissions
        if (PermissionUtils.hasAllPermissions(permissions) ||
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Drawable drawable = null;
            try {
                drawable = wm.getDrawable();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            if (drawable == null) {
                return null;
            } else {
                Bitmap bitmap = BitmapUtils.drawableToBitmap(drawable);
                Bitmap blurredBitmap = BitmapBlurUtils.blurBitmap(
                        SuperBoostApplication.getAppContext(), bitmap, 25f);
                if (null != blurredBitmap) {
                    return blurredBitmap;
                } else if (null != bitmap) {
                    return bitmap;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    private File getStorageDir() {
        return context.getFilesDir();
    }

    /**
     * Skips writing when the files directory is null or does not exist.
     */
    private void writeBitmapToCache(Bitmap bitmap) {
        File dir = getStorageDir();
        if (dir != null && dir.exists()) {
            BitmapUtils.saveBitmap(bitmap, dir.getAbsolutePath(),
                    WALLPAPER_FILE, Bitmap.CompressFormat.JPEG);
        }
    }
}
