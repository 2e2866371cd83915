/*
 * Lazily created singleton that finds installed activities accepting message/rfc822 sends, keeps
 * them in one shared list, and launches a chosen one with the feedback text. queryMailApps clears
 * and refills the same list that getMailApps returns, so readers such as MailAppDialog see
 * whatever the last query produced. sendFeedbackEmail builds an ACTION_SEND intent addressed to
 * the support address. Its body is the feedback followed by a device-information block that is
 * computed once when the class loads.
 */
package com.zenberia.multiple.account.tool.feedback;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import com.zenberia.multiple.account.framework.utils.AppContext;
import com.zenberia.multiple.account.framework.utils.DensityUtils;
import com.zenberia.multiple.account.framework.utils.FormatUtils;
import com.zenberia.multiple.account.framework.utils.PackageUtils;
import com.zenberia.multiple.account.tool.application.SuperBoostApplication;
import com.zenberia.multiple.account.tool.base.AppEnvironment;
import com.zenberia.multiple.account.tool.util.CpuHelper;
import com.zenberia.multiple.account.tool.util.MemoryInfo;
import com.zenberia.multiple.account.tool.util.StorageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import ads2.StatisticsManager;

/**
 * Explain: 邮箱反馈
 */
public class MailFeedbackManager {

    private final static String SUPPORT_EMAIL = "feedback@mailbox.example";

    /**
     * Built in a static initializer, so screen size, language and country are captured when the
     * class first loads and later changes are not reflected. Four blank lines separate it from the
     * user's text, and every line ends in CRLF.
     */
    private static String DEVICE_INFO = new StringBuffer()
            .append("\r\n\r\n\r\n\r\n")
            .append("\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\r\n")
            .append("For fixing problem, please keep info below:\r\n")
            .append(String.format(Locale.ENGLISH, "Brand: %s\r\n", Build.BRAND))
            .append(String.format(Locale.ENGLISH, "Model: %s\r\n", Build.MODEL))
            .append(String.format(Locale.ENGLISH, "CPU: %s Cores %s\r\n",
                    CpuHelper.countCpuCores(),
                    FormatUtils.formatFrequency(CpuHelper.getMaxFrequency())))
            .append(String.format(Locale.ENGLISH, "RAM: %s\r\n", MemoryInfo.getTotalMemoryText()))
            .append(String.format(Locale.ENGLISH, "Storage: %s\r\n", FormatUtils.formatSize(StorageInfo.getTotalStorage(), false)))
            .append(String.format(Locale.ENGLISH, "Resolution: %dx%d\r\n",
                    DensityUtils.getScreenWidth(AppContext.get()),
                    DensityUtils.getScreenHeight(AppContext.get())))
            .append(String.format(Locale.ENGLISH, "System Language: %s\r\n", AppEnvironment.language))
            .append(String.format(Locale.ENGLISH, "Country: %s\r\n", AppEnvironment.simCountry))
            .append(String.format(Locale.ENGLISH, "Android Version: %s\r\n", Build.VERSION.RELEASE))
            .append(String.format(Locale.ENGLISH, "From ZenbeRia %s(%s)"
                    , PackageUtils.getVersionName(), PackageUtils.getVersionCode()))
            .toString();

    private ArrayList<String> preferredPackages;
    private ArrayList<MailAppInfo> mailApps;
    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread can see a
     * partly constructed instance.
     */
    private volatile static MailFeedbackManager instance;

    private MailFeedbackManager() {
        preferredPackages = new ArrayList<>(5);
        mailApps = new ArrayList<>();
    }

    /**
     * The lock is taken only while the instance is still null. The second check stops two racing
     * threads from each creating one.
     */
    public static MailFeedbackManager getInstance() {
        if (instance == null) {
            synchronized (MailFeedbackManager.class) {
                if (instance == null) {
                    instance = new MailFeedbackManager();
                }
            }
        }
        return instance;
    }

    /**
     * query mailApps from PackageManager, preferred apps first
     *
     * @return the found mail apps
     */
    public List<MailAppInfo> queryMailApps() {
        // The list is cleared first so repeated queries do not accumulate entries in the shared
        // list.
        mailApps.clear();
        // 优先支持的可通过邮箱发送邮件的应用
        preferredPackages.add("com.google.android.gm");
        preferredPackages.add("com.microsoft.office.outlook");
        preferredPackages.add("com.samsung.android.email.provider");
        preferredPackages.add("com.yahoo.mobile.client.android.mail");
        preferredPackages.add("ru.mail.mailapp");
        final PackageManager pm = SuperBoostApplication.getInstance().getPackageManager();
        // queryIntentActivities returns every activity that matches ACTION_SEND with this type,
        // and one package can appear more than once.
        Intent emailIntent = new Intent(Intent.ACTION_SEND, null);
        emailIntent.setType("message/rfc822");
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(emailIntent, 0);
        for (int i = 0; i < resolveInfoList.size(); i++) {
            ResolveInfo res = resolveInfoList.get(i);
            boolean preferred = preferredPackages.contains(res.activityInfo.packageName);
            // An activity is kept if its package is in the preferred list or its package name ends
            // in "mail". For example "x.y.mail" qualifies and "x.y.mailer" does not.
            if (preferred || res.activityInfo.packageName.endsWith("mail")) {

                // For these two packages only the activity whose name ends with the given suffix
                // is kept, so each contributes a single entry.
                if (TextUtils.equals(res.activityInfo.packageName, "com.tencent.androidqqmail")
                        && !res.activityInfo.name.endsWith("LaunchComposeMail")) {
                    // compatible with  com.tencent.androidqqmail and other email clients
                    continue;
                }

                if (TextUtils.equals(res.activityInfo.packageName, "ru.mail.mailapp")
                        && !res.activityInfo.name.endsWith("SharingActivity")) {
                    // compatible with  ru.mail.mailapp and other email clients
                    continue;
                }

                MailAppInfo info = new MailAppInfo();
                info.appName = res.loadLabel(pm).toString();
                info.icon = res.loadIcon(pm);
                info.packageName = res.activityInfo.packageName;
                info.activityName = res.activityInfo.name;
                info.selected = false;
                info.preferred = preferred;
                mailApps.add(info);
            }
        }

        // Sorting happens with two entries or more. Collections.sort is stable, so each group keeps
        // its query order.
        if (mailApps.size() > 1) {
            // sort preferred-apps above the others
            Collections.sort(mailApps, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByPreferred((MailAppInfo) o1, (MailAppInfo) o2);
                }

                // A preferred app against a non-preferred one returns -1, so the preferred app
                // comes first. Two apps in the same group return 0 and keep their relative order.
                public int compareByPreferred(MailAppInfo o1, MailAppInfo o2) {
                    if (o1.preferred != o2.preferred) {
                        return o1.preferred ? -1 : 1;
                    }
                    return 0;
                }
            });
        }
        return mailApps;
    }

    /**
     * Returns the live list, not a copy. The next queryMailApps clears and refills it in place.
     */
    public List<MailAppInfo> getMailApps() {
        return mailApps;
    }

    /**
     * send feedback email to special Activity of App
     *
     * @param appInfo  the MailAppInfo which App was chosen from
     * @param feedback user's input feedback info
     */
    public void sendFeedbackEmail(MailAppInfo appInfo, String feedback) {
        // Returns silently if the chosen package has been uninstalled since the query.
        if (!PackageUtils.isInstalled(appInfo.packageName)) {
            return;
        }

        StatisticsManager.getInstance().sendNormalWithExtra("FEEDBACK", "feedback_by_email", appInfo.packageName, false);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{SUPPORT_EMAIL});
        // The explicit component sends the intent straight to the chosen activity with no chooser.
        // setClassName below sets the same target.
        emailIntent.setComponent(new ComponentName(appInfo.packageName, appInfo.activityName));
        emailIntent.setClassName(appInfo.packageName, appInfo.activityName);
        emailIntent.putExtra(Intent.EXTRA_TEXT, feedback + DEVICE_INFO);
        // Required because the activity is started from the application context, not from an
        // activity.
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A failed start is only printed, and the caller is not told.
        try {
            SuperBoostApplication.getInstance().startActivity(emailIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
