package com.zenberia.multiple.account.tool.report;

import android.content.Intent;
import android.text.TextUtils;

import com.zenberia.multiple.account.tool.MainActivity;

import ads2.StatisticsManager;

/**
 * Reports the opening of the main screen: one app_open event, whose result is cached like the
 * install events, and one app_open_ex event naming where the user came from.
 */
public class ReportManager {
    private static ReportManager instance;

    public static synchronized ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    /**
     * The source is the intent's main_from extra; an intent without one came from the launcher.
     */
    public void reportAppOpen(Intent intent) {
        StatisticsManager.getInstance().sendNormal(StatisticsManager.AppEvents.APP_ENV,
                StatisticsManager.AppEvents.APP_OPEN, true);
        String from = intent == null ? null : intent.getStringExtra(MainActivity.FROM_KEY);
        if (TextUtils.isEmpty(from)) {
            from = MainActivity.FROM_LAUNCHER;
        }
        StatisticsManager.getInstance().sendNormalWithExtra(StatisticsManager.AppEvents.APP_ENV,
                StatisticsManager.AppEvents.APP_OPEN_EX, from, false);
    }
}
