// Stand-in for the MoPub SDK entry point: initializing reports finished on the main looper.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPub {

    /**
     * The context and configuration go unused here, unlike in MoPub.
     */
    public static void initializeSdk(Context context, SdkConfiguration configuration, final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationFinished();
            }
        });
    }
}
