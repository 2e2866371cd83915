// Stand-in for the virtual engine's 32-bit plugin bridge. There is no plugin here: the running
// tasks are the host's own.
package com.lody.virtual.server.bit64;

import android.app.ActivityManager;
import android.content.Context;

import com.lody.virtual.client.core.VirtualCore;

import java.util.List;

public class V32BitPluginHelper {
    public static List<ActivityManager.RunningTaskInfo> a(int maxNum) {
        ActivityManager am = (ActivityManager) VirtualCore.get().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        return am.getRunningTasks(maxNum);
    }
}
