/*
 * Receives the outcome of an image load: either a decoded bitmap, or an error code with a message.
 */
package app.loader;

import android.graphics.Bitmap;

/**
 * What an image load answers, on the main thread.
 */
public interface BitmapCallback {
    void onError(int code, String message);

    void onBitmapLoaded(Bitmap bitmap);
}
