/*
 * Callback base: both load callbacks throw NullPointerException and the error callback does
 * nothing unless overridden.
 */
package app.ads.loader;

import com.google.android.gms.ads.j;

public class AdRequestListener {

    @Deprecated
    public void onFailedToLoad(int errorCode) {
        throw null;
    }

    public void onLoaded() {
        throw null;
    }

    public void onRequestError(j error) {
    }

}
