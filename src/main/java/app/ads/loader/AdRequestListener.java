package app.ads.loader;

import com.google.android.gms.ads.j;

public class AdRequestListener {

    @Deprecated
    public void onErrorCode(int errorCode) {
        throw null;
    }

    public void onRequest() {
        throw null;
    }

    public void onRequestError(j error) {
    }

}
