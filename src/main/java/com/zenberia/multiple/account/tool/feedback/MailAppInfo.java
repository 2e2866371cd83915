/*
 * Plain holder for one resolved mail-sending activity, filled by
 * MailFeedbackManager.queryMailApps.
 */
package com.zenberia.multiple.account.tool.feedback;

import android.graphics.drawable.Drawable;

public class MailAppInfo {
    public String appName;
    public String packageName;
    public String activityName;
    public Drawable icon;
    public boolean preferred;
    public boolean selected;
}
