/*
 * A broadcast receiver that, for any broadcast it gets, calls SuperBoostService.wake with a tag
 * built from the action and then MainProcessPullAliveService.pullAlive.
 */
package com.zenberia.multiple.account.tool.service.alive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenberia.multiple.account.tool.service.SuperBoostService;
import com.zenberia.multiple.account.tool.service.alive.MainProcessPullAliveService;

public class DaemonReceiver extends BroadcastReceiver {
    private static final String TAG = "DaemonReceiver";
    private static final String RECEIVER_PREFIX = "receiver_for_";


    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The tag is "receiver_for_" plus the action, for example
        // "receiver_for_android.intent.action.BOOT_COMPLETED"; a null action leaves the bare
        // prefix.
        String name = RECEIVER_PREFIX;
        if (intent.getAction() != null) {
            name += intent.getAction();
        }
        SuperBoostService.wake(context, name);
        MainProcessPullAliveService.pullAlive(context);
    }


}
