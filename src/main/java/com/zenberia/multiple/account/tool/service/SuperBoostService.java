package com.zenberia.multiple.account.tool.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.zenberia.multiple.account.tool.R;

import ads2.Logger;

/**
 * The keep-alive service of the ":service" process. Every other process wakes it when it starts,
 * and so do the keep-alive receiver and sync adapter, each naming itself. When it is created it adds
 * the app's sync account, so that the system runs the keep-alive sync adapter from then on.
 */
public class SuperBoostService extends Service {
    private static final String TAG = "SuperBoostService";
    public static final String EXTRA_FROM = "from";
    public static final String ACCOUNT_TYPE = "com.zenberia.multiple.account.tool.account";
    public static final String SYNC_AUTHORITY = "com.zenberia.multiple.account.tool.sync";
    private static final long SYNC_PERIOD_SECONDS = 60 * 60;

    public static void wake(Context context, String from) {
        Intent intent = new Intent(context, SuperBoostService.class);
        intent.putExtra(EXTRA_FROM, from);
        try {
            context.startService(intent);
        } catch (Exception e) {
            // From API 26 on the system refuses to start a service for an app in the background.
            Logger.w(TAG, "wake from", from, "refused:", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Account account = new Account(getString(R.string.app_name), ACCOUNT_TYPE);
        if (AccountManager.get(this).addAccountExplicitly(account, null, null)) {
            ContentResolver.setSyncAutomatically(account, SYNC_AUTHORITY, true);
            ContentResolver.addPeriodicSync(account, SYNC_AUTHORITY, Bundle.EMPTY, SYNC_PERIOD_SECONDS);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(TAG, "woken by", intent == null ? null : intent.getStringExtra(EXTRA_FROM));
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
