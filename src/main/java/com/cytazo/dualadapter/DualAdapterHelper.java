/*
 * Connects a host app to an ad module, a stats tracker and preference helpers through static entry
 * points. attach and init start the services, with init acting only in the main process, while
 * call and doCallWithResult route string actions to settings, exit screens, interstitials,
 * feedback, privacy and sharing. A lifecycle tracker registered by init keeps weak references to
 * live activities in activityRefs, keyed by class name, and records the last resumed class in
 * currentActivityName; isActivityFinished and the resume logic read this shared static state.
 * Creating certain activities preloads ads or schedules binding of a bottom banner and a settings
 * button, and moving between certain resumed activities shows a ready interstitial. Market, email,
 * share and URL helpers build implicit intents and mostly drop launch failures.
 */
package com.cytazo.dualadapter;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import ads.sdk.AdConfig;
import ads.sdk.AdKeys;
import ads.sdk.AdModule;

import app.event.NoOpEventListener;

import bs.rating.RateDialog;

import ads2.Logger;
import ads.stats.Tracker;
import ads.util.Prefs;

import com.cytazo.dualadapter.act.MSExitActivity;
import com.shrewd.ServiceAttacher;
import com.zenberia.multiple.account.framework.utils.PackageUtils;
import com.zenberia.multiple.account.tool.util.pref.PrefHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Has only static members; its nested lifecycle tracker writes the same static map and name that
 * the helpers read.
 */
public class DualAdapterHelper {
    /**
     * Ad slot keys passed to AdModule; showAdView compares AD_MAIN_BOTTOM with equals to pick its
     * request path, AD_EXIT_APP gates showExitDialog and AD_START_INTERSTITIAL drives
     * clickVirtualApp.
     */
    public static final String AD_MAIN_BOTTOM = StringDecoder.decode("");
    public static final String AD_OPEN_INTERSTITIAL = StringDecoder.decode("");
    public static final String AD_BACK_INTERSTITIAL = StringDecoder.decode("");
    public static final String AD_EXIT_APP = StringDecoder.decode("");
    public static final String AD_SPLASH_BANNER = StringDecoder.decode("");
    public static final String AD_START_INTERSTITIAL = StringDecoder.decode("");
    /**
     * Set as the target package of market intents only when the channel preference matches and
     * this package is installed.
     */
    private static final String marketPackage = StringDecoder.decode("");
    /**
     * Prefix for the web fallback in enterMarket and for the link built by getAppDetailUrl.
     */
    private static final String webMarketUrlPrefix = StringDecoder.decode("");
    /**
     * Prefix for the first market intent that enterMarket tries.
     */
    private static final String marketUrlPrefix = StringDecoder.decode("");

    static {
        // Results are unused.
        StringDecoder.decode("");
        StringDecoder.decode("");
    }

    /**
     * Returned unchanged by getPrivacyPolicy, whatever context is passed.
     */
    private static final String privacyPolicyUrl = StringDecoder.decode("");
    /**
     * Preference whose value, when equal to a decoded string, turns the rate prompt off.
     */
    private static final String ratePreferenceKey = StringDecoder.decode("");

    static {
        // Result is unused.
        StringDecoder.decode("");
    }

    /**
     * Set to true once the user rates or gives feedback; after that showRatePrompt always returns
     * false.
     */
    private static final String rateDoneKey = StringDecoder.decode("");
    /**
     * Preference read by enterMarket to decide whether to pin the market package.
     */
    private static final String channelKey = StringDecoder.decode("");
    /**
     * Bound to the main looper so posted work runs on the UI thread, where views may be touched.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps an activity class name to a weak reference so the map does not keep destroyed
     * activities alive; two live instances of one class share a key, so the later one overwrites
     * the earlier.
     */
    private static HashMap<String, WeakReference<Activity>> activityRefs = new HashMap<>();
    /**
     * Class name of the last resumed activity; null until the first resume.
     */
    private static String currentActivityName = null;

    public static void attach(Context context) {
        // Passes DualService and the given context to ServiceAttacher.
        ServiceAttacher.attach(context, DualService.class);
    }

    /**
     * Compares the action with decoded names in order, runs the first match and returns; an
     * unmatched action is only logged.
     */
    public static void call(Context context, String action) {
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + action);

        if (StringDecoder.decode("").equals(action)) {
            // A failed launch of Settings is swallowed and the action still ends here.
            try {
                Intent intent = new Intent(context, Settings.class);
                context.startActivity(intent);
            } catch (java.lang.Exception e) {
            }

            return;
        }

        if (TextUtils.equals(StringDecoder.decode(""), action)) {
            showExitActivity(context);
            return;
        }

        // Loading and showing the back interstitial are separate actions: one only starts a load,
        // the other shows the ad only if it is already ready.
        if (TextUtils.equals(StringDecoder.decode(""), action)) {
            loadInterstitial(context, AD_BACK_INTERSTITIAL);
            return;
        }

        if (TextUtils.equals(StringDecoder.decode(""), action)) {
            showInterstitial(context, AD_BACK_INTERSTITIAL);
            return;
        }

        // Either of two action names leads to the same feedback handling.
        if (TextUtils.equals(StringDecoder.decode(""), action) || TextUtils.equals(StringDecoder.decode(""), action)) {
            handleFeedbackAction(context);
            return;
        }

        if (TextUtils.equals(StringDecoder.decode(""), action)) {
            showPrivacyPolicy(context);
            return;
        }

        if (TextUtils.equals(StringDecoder.decode(""), action)) {
            share(context);
            return;
        }
    }

    /**
     * Returns true when the start interstitial was ready and is being shown; the closeable is then
     * closed only after the ad stops, so the caller can defer its own work to close(). Otherwise a
     * load starts, false is returned and the closeable is left alone.
     */
    public static boolean clickVirtualApp(Context context, java.lang.AutoCloseable closeable) {
        if (AdModule.getInstance(context).isInterstitialReady(AD_START_INTERSTITIAL)) {
            // The listener is registered before showInterstitial so that it is already in place
            // when the ad stops.
            AdModule.getInstance(context).setListener(AD_START_INTERSTITIAL, new NoOpEventListener() {
                @Override
                public void onStop(String adKey, String info, String detail, boolean flag) {
                    // Clearing the listener keeps a later show of the same key from closing this
                    // closeable again, and the new load lets the next click find a ready ad.
                    AdModule.getInstance(context).setListener(adKey, null, true);
                    AdModule.getInstance(context).loadInterstitial(adKey);

                    if (closeable != null) {
                        try {
                            closeable.close();
                        } catch (java.lang.Exception e) {
                            // Failures from close are logged, not passed to the caller.
                            Logger.warn(StringDecoder.decode(""), StringDecoder.decode("") + e);
                        }
                    }
                }
            }, true);

            AdModule.getInstance(context).showInterstitial(AD_START_INTERSTITIAL);
            return true;
        } else {
            AdModule.getInstance(context).loadInterstitial(AD_START_INTERSTITIAL);
            return false;
        }
    }

    /**
     * Handles one action name only: the exit dialog is tried first, then the rate prompt. True
     * means a screen took over and the caller should stop; false leaves the exit to the caller.
     * Example: exit ad not loaded, rate flag unset, Activity context gives the rate dialog and
     * true.
     */
    public static boolean doCallWithResult(Context context, String action) {
        if (TextUtils.equals(action, StringDecoder.decode(""))) {
            if (showExitDialog(context)) {
                return true;
            } else if (showRatePrompt(context)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    // The host names no action that answers a value: every name gets the empty answer.
    public static String callReturnStringValue(Context context, String action) {
        return null;
    }

    public static int callReturnIntValue(Context context, String action) {
        return 0;
    }

    public static boolean callReturnBooleanValue(Context context, String action) {
        return false;
    }

    /**
     * Tries the market-scheme URI first; if startActivity throws, it retries with the web URL
     * prefix, and a second failure is swallowed.
     */
    public static void enterMarket(Context context) {
        try {
            Intent intent = new Intent(StringDecoder.decode(""), Uri.parse(marketUrlPrefix + context.getPackageName()));

            // The intent is pinned to marketPackage only when the channel preference equals a
            // decoded value and that package is installed; otherwise the system picks a handler.
            if (StringDecoder.decode("").equals(Prefs.getString(context, channelKey))) {
                if (PackageUtils.isInstalled(marketPackage)) {
                    intent.setPackage(marketPackage);
                }
            }

            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so it
            // is added only in that case.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
        } catch (java.lang.Exception e) {
            try {
                // The fallback repeats the same channel check and flag rules with the web URL.
                Intent fallbackIntent = new Intent(StringDecoder.decode(""), Uri.parse(webMarketUrlPrefix + context.getPackageName()));

                if (StringDecoder.decode("").equals(Prefs.getString(context, channelKey))) {
                    if (PackageUtils.isInstalled(marketPackage)) {
                        fallbackIntent.setPackage(marketPackage);
                    }
                }

                if (!(context instanceof Activity)) {
                    fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                context.startActivity(fallbackIntent);
            } catch (java.lang.Exception ignored) {
            }
        }
    }

    public static String getAppDetailUrl(Context context) {
        // Web prefix, then package name, then a decoded suffix; share puts this link into its
        // message.
        return webMarketUrlPrefix + context.getPackageName() + StringDecoder.decode("");
    }

    public static String getPrivacyPolicy(Context context) {
        return privacyPolicyUrl;
    }

    /**
     * Walks the running processes for the entry whose pid matches this process; returns null when
     * the list is null, no entry matches, or any step throws.
     */
    public static String getProcessName(Context context) {
        try {
            // The service is looked up by a decoded name and cast; a failed lookup or cast is
            // caught and yields null.
            android.app.ActivityManager activityManager = (android.app.ActivityManager) context.getSystemService(StringDecoder.decode(""));

            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();

            if (processes == null) {
                return null;
            } else {
                Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();

                while (iterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo info = iterator.next();
                    if (info.pid == android.os.Process.myPid()) {
                        if (info.processName != null) {
                            return info.processName;
                        }
                    }
                }
            }
        } catch (java.lang.Exception e) {
        }
        return null;
    }

    public static void init(Context context) {
        // Does nothing outside the main process, so other processes neither register callbacks nor
        // start the tracker or ad module.
        if (isMainProcess(context)) {
            // Callbacks are registered only for an Application context; otherwise activityRefs
            // stays empty, isActivityFinished returns true for every name and bottom banners
            // loaded later are never attached.
            if (context instanceof Application) {
                try {
                    ((Application) context).registerActivityLifecycleCallbacks(new DualAdapterHelper.ActivityLifecycleTracker());
                } catch (java.lang.Exception | java.lang.Error e) {
                }

            }

            // Tracker, Prefs and AdModule are started in that order after the callbacks are
            // registered.
            Tracker.get(context).start();
            Prefs.init(context);
            AdModule.getInstance(context).start();
        }
    }

    public static boolean isAdLoaded(Context context, String adKey) {
        return AdModule.getInstance(context).isAdLoaded(adKey);
    }

    public static boolean isMainProcess(Context context) {
        try {
            // True only when the process name equals the package name; a null process name
            // compares as false.
            return context.getPackageName().equals(getProcessName(context));
        } catch (java.lang.Exception e) {
            return false;
        }

    }

    /**
     * Builds a send intent with the address array, type, subject and a body from buildDeviceInfo,
     * wraps it in a chooser, and swallows any launch failure.
     */
    private static void sendEmail(Context context, String address, String subject) {
        try {
            Intent intent = new Intent(StringDecoder.decode(""));
            intent.putExtra(StringDecoder.decode(""), new String[] { address });
            intent.setType(StringDecoder.decode(""));
            intent.putExtra(StringDecoder.decode(""), subject);
            intent.putExtra(StringDecoder.decode(""), buildDeviceInfo(context));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(intent, StringDecoder.decode("")));
        } catch (java.lang.Exception e) {
        }

    }

    public static void loadInterstitial(Context context, String adKey) {
        // Starts a load only when the ad is not ready, so repeat calls do not reload a ready
        // interstitial.
        if (!AdModule.getInstance(context).isInterstitialReady(adKey)) {
            AdModule.getInstance(context).loadInterstitial(adKey);
        }
    }

    private static void bindSettingsClick(Activity activity) {
        if (activity != null) {
            // The view id is looked up at runtime by decoded name and type; getIdentifier returns
            // 0 when nothing matches, which the check below skips.
            int identifier = activity.getResources().getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), activity.getPackageName());

            if (identifier > 0) {
                View view = activity.findViewById(identifier);

                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clicked) {
                            try {
                                Intent intent = new Intent(activity, Settings.class);
                                // A failed Settings launch is logged instead of ending the click
                                // handler with an exception.
                                activity.startActivity(intent);
                            } catch (java.lang.Exception e) {
                                Logger.warn(StringDecoder.decode(""), StringDecoder.decode("") + e);
                            }

                        }
                    });
                }
            }
        }
    }

    /**
     * Returns the class name, or null if reading it throws; HashMap accepts a null key.
     */
    private static String getActivityName(Activity activity) {
        String name = null;

        try {
            name = activity.getClass().getName();
        } catch (java.lang.Exception e) {
        }

        return name;
    }

    /**
     * Produces a body starting with two blank lines, followed by label and value pairs for app
     * version, device model, OS release and screen size, for example width 1080 and height 2340
     * joined by a decoded separator.
     */
    private static String buildDeviceInfo(Context context) {
        String headerStart = StringDecoder.decode("");
        String headerMiddle = StringDecoder.decode("");
        String headerEnd = StringDecoder.decode("");
        String versionLabel = StringDecoder.decode("");
        String version = PackageUtils.getVersionName();
        String versionSuffix = StringDecoder.decode("");
        String modelLabel = StringDecoder.decode("");
        String model = Build.MODEL;
        String modelSuffix = StringDecoder.decode("");
        String osLabel = StringDecoder.decode("");
        String osVersion = Build.VERSION.RELEASE;
        String osSuffix = StringDecoder.decode("");
        String screenLabel = StringDecoder.decode("");

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return "\n\n" + headerStart + headerMiddle + headerEnd + versionLabel + version + versionSuffix + modelLabel + model + modelSuffix + osLabel + osVersion + osSuffix + screenLabel + metrics.widthPixels + StringDecoder.decode("") + metrics.heightPixels + StringDecoder.decode("");
    }

    /**
     * Like sendEmail, but the recipient comes from a decoded string, the subject is app_name and
     * no new-task flag is added; the rate dialog's feedback path calls it with an Activity.
     */
    private static void shareApp(Context context) {
        try {
            Intent intent = new Intent(StringDecoder.decode(""));
            intent.putExtra(StringDecoder.decode(""), new String[] { StringDecoder.decode("") });
            intent.setType(StringDecoder.decode(""));
            intent.putExtra(StringDecoder.decode(""), context.getResources().getString(R.string.app_name));
            intent.putExtra(StringDecoder.decode(""), buildDeviceInfo(context));
            context.startActivity(Intent.createChooser(intent, StringDecoder.decode("")));
        } catch (java.lang.Exception e) {
        }

    }

    /**
     * The 500 ms post makes the work run after the activity's own onCreate returns, since
     * onActivityCreated fires inside it; views inflated after super.onCreate can then be found.
     */
    private static void scheduleAdBinding(Activity activity) {
        if (mainHandler != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    insertMainBottomAd(activity);
                    bindSettingsClick(activity);
                }
            }, 500L);
        }
    }

    /**
     * Reads a boolean from a private preferences file; a missing value or any error gives false,
     * and the result is logged either way.
     */
    private static boolean isFlagSet(Context context) {
        boolean flag = false;

        try {
            flag = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE).getBoolean(StringDecoder.decode(""), false);
        } catch (java.lang.Exception e) {
        }

        Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + flag);
        return flag;
    }

    /**
     * Logs the event name, then forwards it to Tracker.
     */
    public static void report(Context context, String event) {
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + event);
        Tracker.get(context).logEvent(event);
    }

    /**
     * Returns isFinishing of the tracked instance; a missing entry, a cleared reference or any
     * exception returns true, so an unknown activity counts as finished.
     */
    private static boolean isActivityFinished(String name) {
        try {
            WeakReference<Activity> reference = activityRefs.get(name);

            if (reference != null) {
                if (reference.get() != null) {
                    return reference.get().isFinishing();
                }
            }
        } catch (java.lang.Exception e) {
        }

        return true;
    }

    public static void share(Context context) {
        String appDetailUrl = getAppDetailUrl(context);
        // The detail URL fills the rpa_share_desc format argument; Prefs.share gets null as its
        // second argument and the text as its third.
        String text = context.getResources().getString(R.string.rpa_share_desc, appDetailUrl);
        Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + text);
        Prefs.share(context, null, text);
    }

    public static void showAdView(ViewGroup container, String adKey) {
        // Passes preloadOnly as false, so a banner that finishes loading later is attached to the
        // container.
        showAdView(container, adKey, false);
    }

    public static void showInterstitial(Context context, String adKey) {
        // Does nothing if the ad is not ready and does not start a load.
        if (AdModule.getInstance(context).isInterstitialReady(adKey)) {
            AdModule.getInstance(context).showInterstitial(adKey);
        }
    }

    /**
     * Shows an empty dialog at once and fills it with a banner only when the ad module reports the
     * ad through onRelease.
     */
    public static void showNativeDialog(Context context) {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setGravity(Gravity.CENTER);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(layout);
        // The dialog is shown before its window attributes are read and changed; the width is then
        // set to the full screen width in pixels and the background made transparent.
        dialog.show();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = context.getResources().getDisplayMetrics().widthPixels;
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        AdConfig.Builder builder = new AdConfig.Builder();
        builder.setNativeStyle(AdKeys.appId, 1);
        builder.setBannerSize(AdKeys.appSecret, 1004);
        AdConfig config = builder.build();
        AdModule.getInstance(context).requestAdWithListener(com.cytazo.dualadapter.StringDecoder.decode(""), config, new NoOpEventListener() {
            @Override
            public void onRelease(String adKey, String info, String detail) {
                AdModule.getInstance(context).showBanner(adKey, layout);
            }
        });
    }

    /**
     * Unlike openUrl, no new-task flag is added, and any launch failure is swallowed.
     */
    public static void showPrivacyPolicy(Context context) {
        Logger.info(StringDecoder.decode(""), StringDecoder.decode(""));
        Intent intent = new Intent(StringDecoder.decode(""), Uri.parse(getPrivacyPolicy(context)));

        try {
            context.startActivity(intent);
        } catch (java.lang.Exception e) {
        }

    }

    public static void startNotificationListener(Context context) {
        Prefs.startNotificationListener(context);
    }

    /**
     * Only logs the package name and records an event; it does not launch anything itself.
     */
    public static void startVirtualApp(Context context, String packageName) {
        Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + packageName);
        Tracker.get(context).logEvent(StringDecoder.decode(""));
    }

    private static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(StringDecoder.decode(""), Uri.parse(url));
            // The new-task flag lets this work from any context, not just an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (java.lang.Exception e) {
        }

    }

    /**
     * Starts from defaults and overrides type, subject and target from a JSON preference; each
     * missing field keeps its default. Invalid or missing JSON throws and is caught, but fields
     * read before the failure keep their new values.
     */
    private static void handleFeedbackAction(Context context) {
        String type = StringDecoder.decode("");
        String subject = context.getResources().getString(R.string.rpa_subject_for_32_bit);
        String target = StringDecoder.decode("");

        try {
            String configJson = Prefs.getString(context, StringDecoder.decode(""));
            JSONObject config = new JSONObject(configJson);

            if (config.has(StringDecoder.decode(""))) {
                type = config.getString(StringDecoder.decode(""));
            }

            if (config.has(StringDecoder.decode(""))) {
                subject = config.getString(StringDecoder.decode(""));
            }

            if (config.has(StringDecoder.decode(""))) {
                target = config.getString(StringDecoder.decode(""));
            }
        } catch (java.lang.Exception e) {
        }

        // The type picks the email or URL route; any other type does nothing.
        if (TextUtils.equals(type, StringDecoder.decode(""))) {
            sendEmail(context, target, subject);
        } else if (TextUtils.equals(type, StringDecoder.decode(""))) {
            openUrl(context, target);
        }

    }

    /**
     * Shows the exit dialog only when the exit ad is loaded and returns true when shown. It cannot
     * be dismissed by touching outside; OK finishes the activity, with a failed cast caught, and
     * then tries the exit activity.
     */
    private static boolean showExitDialog(Context context) {
        if (AdModule.getInstance(context).isAdLoaded(AD_EXIT_APP)) {
            ExitDialog dialog = new ExitDialog(context);
            dialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ((Activity) context).finish();
                    } catch (java.lang.Exception e) {
                    }

                    showExitActivity(context);
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return true;
        } else {
            return false;
        }
    }

    private static void showExitActivity(Context context) {
        // Launches the exit activity only when the ad module reports a ready ad; otherwise nothing
        // happens.
        if (AdModule.getInstance(context).hasReadyAd()) {
            try {
                Intent intent = new Intent(context, MSExitActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Sets the transition animations to 0 only when the context is an Activity.
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(0, 0);
                }
            } catch (java.lang.Exception e) {
            }

        }
    }

    private static void insertMainBottomAd(Activity activity) {
        if (activity != null) {
            // The container id is resolved by decoded name at runtime, as in bindSettingsClick.
            int identifier = activity.getResources().getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), activity.getPackageName());

            if (identifier > 0) {
                ViewGroup container = (ViewGroup) activity.findViewById(identifier);

                if (container != null) {
                    showAdView(container, AD_MAIN_BOTTOM);

                    // Falls back to another ad if the container is still empty after 10 seconds.
                    container.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (container != null) {
                                // A child count of zero means neither a loaded banner nor the
                                // onRelease callback added a view within the 10 seconds.
                                if (container.getChildCount() <= 0) {
                                    showAdView(container, StringDecoder.decode(""));
                                }
                            }
                        }
                    }, 10000L);
                }
            }
        }
    }

    private static boolean showRatePrompt(Context context) {
        // Three checks in order: the preference value, the done flag, then the context type; any
        // one returns false. Cancel finishes the activity and tries the exit screen without
        // setting the flag, so the prompt comes back next time; rating or feedback sets it for
        // good.
        if (TextUtils.equals(StringDecoder.decode(""), Prefs.getString(context, ratePreferenceKey))) {
            return false;
        } else if (PrefHelper.getBoolean(rateDoneKey, false)) {
            return false;
        } else if (context instanceof Activity) {
            Prefs.showRateDialog(context, new RateDialog.Callback() {
                @Override
                public void onCancel() {
                    Tracker.get(context).logEvent(StringDecoder.decode(""));

                    try {
                        ((Activity) context).finish();
                    } catch (java.lang.Exception e) {
                    }

                    showExitActivity(context);
                }

                @Override
                public void onFeedback() {
                    Tracker.get(context).logEvent(StringDecoder.decode(""));
                    PrefHelper.putBoolean(rateDoneKey, true);
                    shareApp(context);
                }

                @Override
                public void onRated() {
                    Tracker.get(context).logEvent(StringDecoder.decode(""));
                    PrefHelper.putBoolean(rateDoneKey, true);
                    enterMarket(context);
                }
            });

            Tracker.get(context).logEvent(StringDecoder.decode(""));
            return true;
        } else {
            return false;
        }
    }

    /**
     * A loaded ad is shown at once. Otherwise only AD_MAIN_BOTTOM is requested with a banner
     * config; any other unloaded key does nothing. With preloadOnly true the request still runs,
     * but nothing is attached when it finishes.
     */
    public static void showAdView(ViewGroup container, String adKey, boolean preloadOnly) {
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + adKey);

        try {
            if (AdModule.getInstance(container.getContext()).isAdLoaded(adKey)) {
                AdModule.getInstance(container.getContext()).showBanner(adKey, container);
            } else if (AD_MAIN_BOTTOM.equals(adKey)) {
                AdConfig.Builder builder = new AdConfig.Builder();

                builder.setBannerSize(AdKeys.appId, 1002);

                builder.setNativeStyle(AdKeys.appId, 5);
                AdConfig config = builder.build();

                AdModule.getInstance(container.getContext()).requestAdWithListener(AD_MAIN_BOTTOM, config, new NoOpEventListener() {
                    @Override
                    public void onRelease(String loadedKey, String info, String detail) {
                        if (!preloadOnly) {
                            // The banner is attached only while the activity tracked under a
                            // decoded class name exists and is not finishing.
                            if (!isActivityFinished(StringDecoder.decode(""))) {
                                AdModule.getInstance(container.getContext()).showBanner(loadedKey, container);
                            }
                        }
                    }
                });
            }

        } catch (java.lang.Exception e) {
            Logger.error(StringDecoder.decode(""), StringDecoder.decode("") + e, e);
            // Exceptions are logged and rethrown, so callers such as the delayed fallback runnable
            // still see them.
            throw e;
        }
    }

    /**
     * Registered by init; keeps activityRefs and currentActivityName up to date for every activity
     * in the process.
     */
    static class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            try {
                // Keyed by class name, so a second instance of the same class replaces the first.
                activityRefs.put(getActivityName(activity), new WeakReference<>(activity));
            } catch (java.lang.Exception e) {
            }

            String name = getActivityName(activity);
            Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + name);

            // One decoded class name preloads two interstitials, a banner and a separately
            // requested ad; a second name schedules banner and settings binding; a Settings
            // activity preloads one interstitial.
            if (StringDecoder.decode("").equals(name)) {
                loadInterstitial(activity, StringDecoder.decode(""));
                loadInterstitial(activity, StringDecoder.decode(""));

                // The FrameLayout is never attached anywhere; with preloadOnly true it only
                // supplies a context for the request.
                showAdView(new FrameLayout(activity), StringDecoder.decode(""), true);

                AdConfig.Builder builder = new AdConfig.Builder();

                builder.setNativeStyle(AdKeys.appId, 5);
                builder.setBannerSize(AdKeys.appId, 1002);
                AdConfig config = builder.build();

                // Uses the same style 5 and size 1002 values as the AD_MAIN_BOTTOM request in
                // showAdView.
                AdModule.getInstance(activity).requestAd(StringDecoder.decode(""), config);
            } else if (StringDecoder.decode("").equals(name)) {
                scheduleAdBinding(activity);
            } else if (activity instanceof Settings) {
                loadInterstitial(activity, StringDecoder.decode(""));
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            try {
                // Removal is by class name, so destroying one of two live instances of the same
                // class also drops the entry for the other.
                activityRefs.remove(getActivityName(activity));
            } catch (java.lang.Exception e) {
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Pause and resume are forwarded to Tracker for every activity.
            Tracker.get(activity).onPause(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Tracker.get(activity).onResume(activity);
            String name = getActivityName(activity);
            Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + name + StringDecoder.decode("") + DualAdapterHelper.currentActivityName);

            if (TextUtils.equals(DualAdapterHelper.currentActivityName, StringDecoder.decode(""))) {
                StringDecoder.decode("").equals(name);
            }

            // Resuming the same class as before, for example after a dialog or after returning
            // from another app, skips the interstitial checks and leaves the stored name
            // unchanged.
            if (TextUtils.equals(name, DualAdapterHelper.currentActivityName)) {
                return;
            }

            // Moving from one decoded class to another shows an interstitial only when isFlagSet
            // is true; moving from Settings to a decoded class shows one whenever it is ready.
            // Example: last name is Settings and the target resumes, so showInterstitial runs.
            if (TextUtils.equals(DualAdapterHelper.currentActivityName, StringDecoder.decode(""))
                    && StringDecoder.decode("").equals(name)) {
                if (isFlagSet(activity)) {
                    showInterstitial(activity, StringDecoder.decode(""));
                }
            } else if (TextUtils.equals(DualAdapterHelper.currentActivityName, Settings.class.getName())
                    && StringDecoder.decode("").equals(name)) {
                showInterstitial(activity, StringDecoder.decode(""));
            }

            // Updated after the checks so that they compare the previous activity with the new
            // one.
            DualAdapterHelper.currentActivityName = getActivityName(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    }

}
