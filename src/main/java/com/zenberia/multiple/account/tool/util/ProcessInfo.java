/*
 * Classifies the running process into main, service, plugin or one of two addon packages and
 * records the result in static flags that the getters read. detectProcessType must run first.
 * Until it does, every getter returns false and getProcessName falls through to VA_APP_NAME.
 */
package com.zenberia.multiple.account.tool.util;

import android.app.ActivityManager;
import android.content.Context;

public class ProcessInfo {
    public static boolean mainProcess;
    public static boolean serviceProcess;
    public static boolean pluginProcess;
    public static boolean arm32Addon;
    public static boolean arm64Addon;
    private static final String MAIN_APP_NAME = "main_application";
    private static final String SERVICE_APP_NAME = "service_application";
    private static final String VA_APP_NAME = "va_application";
    private static final String PLUGIN32_APP_NAME = "32bit_plugin_application";
    public static final String SERVICE_SUFFIX = ":service";

    /**
     * Package checks come first, so every process of an addon package counts as addon. Otherwise,
     * a process named exactly like the package is main, one whose name contains ':service' is
     * service, and anything else is plugin. Flags are only ever set to true, so repeated calls can
     * leave more than one flag set.
     */
    public static void detectProcessType(Context context) {
        String currentProcessName = getCurrentProcessName(context);
        if (context.getPackageName().equals("com.zenberia.multiple.account.tool.addon.arm64")) {
            arm64Addon = true;
        } else if (context.getPackageName().equals("com.zenberia.multiple.account.tool.addon.arm32")) {
            arm32Addon = true;
        } else if (currentProcessName.equals(context.getPackageName())) {
            mainProcess = true;
        } else if (currentProcessName.contains(SERVICE_SUFFIX)) {
            serviceProcess = true;
        } else {
            pluginProcess = true;
        }
    }

    /**
     * Looks up this pid among the running app processes and throws when it is not listed.
     */
    private static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
                break;
            }
        }

        if (processName == null) {
            throw new RuntimeException("processName = null");
        }
        return processName;
    }

    public static boolean isMainProcess() {
        return mainProcess;
    }

    public static boolean isServiceProcess() {
        return serviceProcess;
    }

    public static boolean isPluginProcess() {
        return pluginProcess;
    }

    public static boolean is32bitAddon() {
        return arm32Addon;
    }

    public static boolean is64bitAddon() {
        return arm64Addon;
    }

    /**
     * Maps the flags to a label in this priority order. Plugin processes and the 64-bit addon both
     * fall through to VA_APP_NAME.
     */
    public static String getProcessName() {
        if (isMainProcess()) {
            return MAIN_APP_NAME;
        } else if (isServiceProcess()) {
            return SERVICE_APP_NAME;
        } else if (is32bitAddon()) {
            return PLUGIN32_APP_NAME;
        } else {
            return VA_APP_NAME;
        }
    }
}
