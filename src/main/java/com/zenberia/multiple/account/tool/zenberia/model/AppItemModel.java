/*
 * Mutable description of an app, keyed by package name. It lazily fills its label and icon from
 * PackageManager and can be reduced to a Serializable SerialInfo. equals and hashCode use only
 * pkgName, so two models of the same package match in sets and maps whatever their other fields
 * hold.
 */
package com.zenberia.multiple.account.tool.zenberia.model;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zenberia.multiple.account.tool.application.SuperBoostApplication;

import java.io.Serializable;

/**
 * Explain: 应用model
 */
public class AppItemModel {
    public Drawable drawable;
    public String pkgName;
    public String appName;
    public boolean isAddSymbol;
    public boolean isRecommend;
    public boolean checked;
    public String shortcutName;

    public boolean isStart;
    public boolean installed;

    public boolean isNeedDown;

    public AppItemModel() {

    }

    public AppItemModel(String pkgName, boolean installed) {
        this.pkgName = pkgName;
        this.installed = installed;

    }

    public String getPackageName() {
        return pkgName;
    }

    /**
     * The label is looked up only while appName is empty and is cached once found. If the package
     * is not installed, the current value (null or empty) is returned.
     */
    public String getAppName() {
        if (TextUtils.isEmpty(appName)) {
            final SuperBoostApplication applicationContext = SuperBoostApplication.getInstance();
            PackageManager pm = applicationContext.getPackageManager();
            try {
                CharSequence appLabel = pm.getPackageInfo(pkgName, 0).applicationInfo.loadLabel(pm);
                if (appLabel != null) {
                    appName = appLabel.toString();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();

            }
        }
        return appName;
    }

    /**
     * 获取app logo
     */
    public Drawable getLogoDrawable() {
        // The icon is cached after the first successful lookup. A failed lookup leaves it null, so
        // the next call tries again.
        if (null == drawable) {
            final SuperBoostApplication applicationContext = SuperBoostApplication.getInstance();
            PackageManager pm = applicationContext.getPackageManager();
            try {
                drawable = pm.getPackageInfo(pkgName, 0).applicationInfo.loadIcon(pm);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }

    /**
     * Not cached: each call queries PackageManager. Returns null when the package is not
     * installed.
     */
    public String getSourceDir() {
        final SuperBoostApplication applicationContext = SuperBoostApplication.getInstance();
        PackageManager pm = applicationContext.getPackageManager();
        try {
            return pm.getPackageInfo(pkgName, 0).applicationInfo.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Keeps only package name, installed, isRecommend and shortcutName. The icon, label and the
     * other flags are dropped.
     */
    public SerialInfo getSerialInfo() {
        return new SerialInfo(this.getPackageName(),
                this.installed,
                this.isRecommend,
                this.shortcutName);
    }

    public static class SerialInfo implements Serializable {
        /**
         * A fixed serialVersionUID keeps previously serialized data readable as long as the fields
         * stay compatible.
         */
        private static final long serialVersionUID = 461370158495910886L;

        public String pkgName;
        public boolean installed;
        public boolean isRecommend;
        public String shortcutName;

        public SerialInfo(String pkgName,
                          boolean installed,
                          boolean isRecommend,
                          String shortcutName) {
            this.pkgName = pkgName;
            this.installed = installed;
            this.isRecommend = isRecommend;
            this.shortcutName = shortcutName;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null || getClass() != obj.getClass())
            return false;

        AppItemModel other = (AppItemModel) obj;

        // Two models whose pkgName are both null compare equal.
        if (pkgName != null) {
            return pkgName.equals(other.pkgName);
        } else if (other.pkgName != null) {
            return false;
        }

        return true;

    }

    @Override
    public int hashCode() {
        int hashCode = 0;
        // Matches equals: a null pkgName hashes to 0, so equal models always share a hash.
        hashCode += (pkgName != null ? pkgName.hashCode() : 0);

        return hashCode;
    }
}
