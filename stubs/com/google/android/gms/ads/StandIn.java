// Stand-in for Google Mobile Ads (play-services-ads), no network: what the stand-in's ads share.
// Callbacks answer on the main looper; an ad's view is a plain placeholder box with the word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public final class StandIn {

    private StandIn() {
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static TextView box(Context context) {
        TextView box = new TextView(context);
        box.setText("Ad");
        box.setGravity(Gravity.CENTER);
        box.setTextColor(Color.BLACK);
        box.setBackgroundColor(Color.LTGRAY);
        return box;
    }

    /** A click: the listener hears clicked, opened and left-application, as a tap on a real ad gives. */
    public static void click(b listener) {
        if (listener != null) {
            listener.onAdClicked();
            listener.v();
            listener.r();
        }
    }
}
