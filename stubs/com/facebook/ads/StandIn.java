// Stand-in for Facebook Audience Network, no network: what the stand-in's ads share. Callbacks answer
// on the main looper; an ad's view is a plain placeholder box with the word "Ad".
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

final class StandIn {

    private StandIn() {
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static TextView box(Context context) {
        TextView box = new TextView(context);
        box.setText("Ad");
        box.setGravity(Gravity.CENTER);
        box.setTextColor(Color.BLACK);
        box.setBackgroundColor(Color.LTGRAY);
        return box;
    }
}
