/*
 * A sync adapter whose only work on each sync run is to call SuperBoostService.wake with the tag
 * "syncAdapter" and then MainProcessPullAliveService.pullAlive. It reads no account, extras or
 * provider data and writes nothing into the SyncResult.
 */
package com.zenberia.multiple.account.tool.service.alive.accountsync;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Build;
import android.os.Bundle;

import com.zenberia.multiple.account.tool.service.SuperBoostService;
import com.zenberia.multiple.account.tool.service.alive.MainProcessPullAliveService;

public class SyncAdapter extends AbstractThreadedSyncAdapter {
    static final String TAG_SYNC_ADAPTER = "syncAdapter";
    ContentResolver contentResolver;


    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        contentResolver = context.getContentResolver();
    }

    /**
     * The three-argument form passes allowParallelSyncs on to the framework; TargetApi only
     * silences lint for this Honeycomb-level constructor and does not guard the call at runtime.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
        contentResolver = context.getContentResolver();
    }


    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        Context context = getContext();
        SuperBoostService.wake(context, TAG_SYNC_ADAPTER);
        MainProcessPullAliveService.pullAlive(context);
    }


}
