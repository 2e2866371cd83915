// Stand-in for the virtual engine's activity hook, called before an activity's onCreate. The
// stand-in hooks nothing.
package com.lody.virtual.client.hook.delegate;

import android.app.Activity;

public class a {
    public static void a(Activity activity) {
    }
}
