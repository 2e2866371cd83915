/*
 * A singleton keeps decoded bitmaps in a small in-memory cache keyed by URL. loadWithCache answers
 * a cached URL directly. Otherwise it fetches the URL over HTTP on a background thread, decodes
 * the stream, caches any bitmap it gets and posts the outcome to the main thread.
 */
package app.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.zenberia.multiple.account.framework.utils.ThreadUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads images by address in the background and keeps them in memory; a cached one answers at once.
 */
public class ImageLoader {
    private static ImageLoader instance;
    /**
     * LruCache counts each entry as one unless sizeOf is overridden, so this holds at most 16
     * bitmaps and evicts the least recently used one first.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(16);

    private ImageLoader() {
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /** Decodes with the given options (null: the defaults); the callback may be null. */
    public void loadWithCache(String url, BitmapFactory.Options options, BitmapCallback callback) {
        Bitmap cached = url == null ? null : cache.get(url);
        // A cache hit calls back at once on the caller's own thread; only a download posts its
        // result to the main thread.
        if (cached != null) {
            if (callback != null) {
                callback.onBitmapLoaded(cached);
            }
            return;
        }
        ThreadUtils.runInBackground(() -> {
            Bitmap bitmap = null;
            String error = null;
            try {
                // A null url misses the cache and comes here; new URL(null) throws
                // MalformedURLException, which the catch below turns into an error message.
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                error = String.valueOf(e);
            }
            final Bitmap loaded = bitmap;
            // decodeStream returns null without throwing when the bytes are not an image, so a
            // null bitmap with no exception still gets a message.
            final String message = loaded == null && error == null ? "not an image" : error;
            if (loaded != null) {
                cache.put(url, loaded);
            }
            if (callback != null) {
                ThreadUtils.runOnUiThread(() -> {
                    if (loaded != null) {
                        callback.onBitmapLoaded(loaded);
                    } else {
                        // Every failure uses code -1, so only the message tells them apart.
                        callback.onError(-1, message);
                    }
                });
            }
        });
    }
}
