/*
 * Turns a launcher activity alias on or off and then makes home apps reload. Each change sets the
 * alias component's enabled state with DONT_KILL_APP, so this app's process survives. It records
 * the active alias class name in AppPrefs and kills background processes of every installed home
 * app. A lazily created singleton caches the PackageManager and the alias ComponentName.
 */
package com.zenberia.multiple.account.tool.applock;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.zenberia.multiple.account.framework.utils.AppContext;

import java.util.List;

import ads2.AppPrefs;
import ads2.Logger;

public class AppIconManager {
    private final String TAG = "AppIconChangeMgr";

    private final String ALIAS_CLASS_NAME = "com.zenberia.multiple.account.tool.aliasZenbeRia";

    private PackageManager packageManager;
    private ComponentName aliasComponent;

    private volatile static AppIconManager sInstance;

    /**
     * Double-checked locking on a volatile field; the constructor reads AppContext, so
     * AppContext.init must already have run.
     */
    public static AppIconManager getInstance(){
        if(sInstance == null){
            synchronized (AppIconManager.class){
                if(sInstance == null){
                    sInstance = new AppIconManager();
                }
            }
        }
        return sInstance;
    }

    AppIconManager(){
        initComponents();
    }

    private void initComponents(){
        packageManager = AppContext.get().getApplicationContext().getPackageManager();
        aliasComponent = new ComponentName("com.zenberia.multiple.account.tool", ALIAS_CLASS_NAME);
    }

    public void enableComponent(ComponentName component){
        Logger.debug(TAG, "enableComponent =" + component.getClassName());
        packageManager.setComponentEnabledSetting(component,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public void disableComponent(ComponentName component){
        Logger.debug(TAG, "disableComponent =" +component.getClassName());
        packageManager.setComponentEnabledSetting(component,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Resolves every activity that answers MAIN with the HOME and DEFAULT categories, and asks the
     * system to kill background processes of each package. This needs the
     * KILL_BACKGROUND_PROCESSES permission and does not kill a launcher that is in the foreground.
     */
    public void killHomeApps(){
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> homes = packageManager.queryIntentActivities(homeIntent, 0);
        //遍历并kill循环
        for (ResolveInfo res : homes) {
            if(res.activityInfo != null){
                ActivityManager manager = (ActivityManager) AppContext.get().getSystemService(Context.ACTIVITY_SERVICE);
                manager.killBackgroundProcesses(res.activityInfo.packageName);
            }
        }
    }

    public ComponentName getAliasComponent() {
        return aliasComponent;
    }

    /**
     * Always disables the alias first, then re-enables it only when asked. The stored alias is ""
     * when off and the alias class name when on. Launchers are killed in both cases.
     */
    public void setAliasEnabled(boolean enabled){
        disableComponent(aliasComponent);
        if(!enabled){
            AppPrefs.setReplaceAppIconAlias("");
        }else{
            enableComponent(aliasComponent);
            AppPrefs.setReplaceAppIconAlias(ALIAS_CLASS_NAME);
        }

        killHomeApps();
    }
}
