/*
 * Serves self-promotion entries from remote config as native or interstitial ads. A load keeps the
 * entries that are valid, not installed and not disabled, picks one at random and preloads its
 * icon and banner. After 200 ms it stores the pick in spreadCfg and reports through loadAd(false).
 * spreadCfg is the shared state: both ready checks read it, and each show consumes and clears it.
 * Native shows render through SpreadAdRenderer with a click handler. Interstitial shows start an
 * activity, then forward four package-scoped broadcasts from it to base-class report and notify
 * hooks.
 */
package app.ad.spread;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import ads.nativebase.BaseAdController;
import ads.nativebase.NativeAdRenderer;
import ads.nativemodel.NativeViewBinder;
import app.log2.DebugLog;
import ads.storage.AppUtil;
import app.config2.RemoteConfigStore;
import app.loader.ImageLoader;

import com.zenberia.multiple.account.framework.utils.PackageUtils;

import com.caltezo.sunny.StringDecoder;
import com.caltezo.sunny.picfg.SpreadCfg;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 推送广告
 */
public class SpreadAd extends BaseAdController {

    /**
     * Holds the last non-null binder given to showNative, so a null argument reuses the previous
     * one.
     */
    private NativeViewBinder nativeListener;

    //主线程Handler
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    //推送广告渲染器
    private SpreadAdRenderer adRenderer = new SpreadAdRenderer();
    //推送广告配置
    private SpreadCfg spreadCfg;

    //校验推送的基本信息
    private boolean isValidCfg(SpreadCfg cfg) {
        // pickRandomCfg may return null, so a null entry counts as invalid and the load methods
        // treat it as having no candidate.
        if (cfg == null)
            return false;

        // All six text fields must be non-empty. The link URL is not checked, because a click
        // falls back to a URI built from the package name.
        return !TextUtils.isEmpty(cfg.getBanner())
                && !TextUtils.isEmpty(cfg.getIcon())
                && !TextUtils.isEmpty(cfg.getTitle())
                && !TextUtils.isEmpty(cfg.getPkgname())
                && !TextUtils.isEmpty(cfg.getDetail())
                && !TextUtils.isEmpty(cfg.getCta());

    }

    //随机选一条推送信息
    private SpreadCfg pickRandomCfg(List<SpreadCfg> cfgs) {
        if (cfgs == null || cfgs.isEmpty())
            return null;

        // Filtered into a new list, so the caller's list is left unchanged.
        List<SpreadCfg> realList = new ArrayList<>();

        for (SpreadCfg cfg : cfgs) {
            if (isValidCfg(cfg)) {
                //判定该App没安装，且没被人工屏蔽
                if (!PackageUtils.isInstalled(cfg.getPkgname())) {
                    // Entries whose package is already installed, or which are flagged disabled,
                    // are never picked.
                    if (!cfg.isDisable()) {
                        realList.add(cfg);
                    }
                }
            }

        }

        if (realList.isEmpty())
            return null;

        int realCount = realList.size();

        // Seeded from the clock on each call. With three candidates, nextInt(3) gives index 0, 1
        // or 2.
        Random random = new Random(System.currentTimeMillis());
        // realCount is at least 1 here, so nextInt never gets a zero bound.
        int randomIndex = random.nextInt(realCount);

        return realList.get(randomIndex);
    }

    @Override
    protected NativeAdRenderer createListener() {
        return adRenderer;
    }

    @Override
    public String getErrorMessage() {
        // Compared with adConfig.getFormat() by both load methods and also passed as an extra to
        // the launched activity.
        return StringDecoder.decode("");
    }

    @Override
    public void loadNative(NativeViewBinder adListener) {
        // With no config, nothing is loaded and no callback fires.
        if (adConfig == null) {
            DebugLog.error(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        // A format mismatch is only logged, and loading continues.
        if (!TextUtils.equals(adConfig.getFormat(), getErrorMessage())) {
            DebugLog.error(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        // An entry already held is reported through loadAd(true) without picking a new one.
        if (isNativeReady()) {
            DebugLog.debug(StringDecoder.decode(""), StringDecoder.decode("") + getSceneId() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getStatus());

            loadAd(true);
            return;
        }

        // A pick is pending inside the 200 ms window, so the caller gets code 3 and no second pick
        // starts.
        if (isRefreshing()) {
            DebugLog.debug(StringDecoder.decode(""), StringDecoder.decode("") + getSceneId() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getStatus());
            notifyCode(3);
            return;
        }

        // Returns without any callback when showing is not allowed.
        if (!shouldShow()) {
            return;
        }

        List<SpreadCfg> spreadList = RemoteConfigStore.getInstance(context).getSpreadList();
        final SpreadCfg cfg = pickRandomCfg(spreadList);

        if (isValidCfg(cfg)) {
            // Set before the delay, so calls made during the 200 ms take the isRefreshing branch.
            setRefreshing(true, 1);

            logDebugState(StringDecoder.decode(""));

            //预加载App Icon和Banner
            preloadIcon(cfg.getIcon());
            preloadBanner(cfg.getBanner());

            if (mainHandler != null) {
                // The entry is stored only when this runs, so isNativeReady stays false until 200
                // ms after a successful pick.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        spreadCfg = cfg;
                        setRefreshing(false, 2);
                        reportImpression();
                        loadAd(false);
                    }
                }, 200L);
            }
        } else {
            // No usable entry: the error is reported and the caller gets code 4.
            reportErrorDetail(String.valueOf(StringDecoder.decode("")));
            notifyCode(4);
        }
    }

    @Override
    public void showNative(ViewGroup parent, NativeViewBinder adListener) {
        logDebugState(StringDecoder.decode(""));

        if (adListener != null) {
            this.nativeListener = adListener;
        }

        final SpreadCfg cfg = this.spreadCfg;

        // Without a loaded entry the call does nothing.
        if (cfg != null) {
            // Each listener is bound to this entry, so clicks still work after spreadCfg is
            // cleared below.
            adRenderer.setClickListener(new ClickListener(cfg));
            adRenderer.show(nativeListener, parent, adConfig, cfg);

            notifyClicked();

            // Consumes the entry: each load yields one show, and the next show needs a new load.
            this.spreadCfg = null;
            reportLoadFailed();
        }
    }

    @Override
    public void loadInterstitial() {
        // Same flow as loadNative, but callbacks go through notifyRewarded with the same codes 3
        // and 4.
        if (adConfig == null) {
            DebugLog.error(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        if (!TextUtils.equals(adConfig.getFormat(), getErrorMessage())) {
            DebugLog.error(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        if (isInterstitialReady()) {
            DebugLog.debug(StringDecoder.decode(""), StringDecoder.decode("") + getSceneId() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getStatus());

            loadAd(true);
            return;
        }

        if (isRefreshing()) {
            DebugLog.debug(StringDecoder.decode(""), StringDecoder.decode("") + getSceneId() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getStatus());
            notifyRewarded(3);
            return;
        }

        if (!shouldShow()) {
            return;
        }

        List<SpreadCfg> spreadList = RemoteConfigStore.getInstance(context).getSpreadList();
        final SpreadCfg cfg = pickRandomCfg(spreadList);

        if (isValidCfg(cfg)) {
            setRefreshing(true, 1);

            logDebugState(StringDecoder.decode(""));

            //预加载App Icon和Banner
            preloadIcon(cfg.getIcon());
            preloadBanner(cfg.getBanner());

            if (mainHandler != null) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        spreadCfg = cfg;
                        setRefreshing(false, 2);
                        reportImpression();
                        loadAd(false);
                    }
                }, 200L);
            }
        } else {
            reportErrorDetail(String.valueOf(StringDecoder.decode("")));
            notifyRewarded(4);
        }
    }

    @Override
    public boolean showInterstitial() {
        logDebugState(StringDecoder.decode(""));

        // launchSpreadActivity reads spreadCfg itself, so the field is cleared only after the
        // call.
        if (spreadCfg != null) {
            launchSpreadActivity();
            // Cleared and true returned even if the launch failed, because launchSpreadActivity
            // catches its own exceptions.
            spreadCfg = null;
            return true;
        }

        return false;
    }

    @Override
    public boolean isNativeReady() {
        // Both ready checks read the same field, so a load from either path makes both report
        // ready.
        return isValidCfg(spreadCfg);
    }

    @Override
    public boolean isInterstitialReady() {
        return isValidCfg(spreadCfg);
    }

    //预加载推送的ICON
    private void preloadIcon(String icon) {
        // Null callbacks, so the call only fills the cache for the later render or activity.
        ImageLoader.getInstance(context).loadWithCache(icon, null, null);
    }

    //预加载推送的BANNER
    private void preloadBanner(String banner) {
        ImageLoader.getInstance(context).loadWithCache(banner, null, null);
    }

    //点击响应
    public class ClickListener implements View.OnClickListener {

        /**
         * Entry captured when the ad was shown.
         */
        private SpreadCfg cfg;

        public ClickListener(SpreadCfg cfg) {
            this.cfg = cfg;
        }

        @Override
        public void onClick(View v) {
            SpreadCfg mCfg = this.cfg;

            if (mCfg != null) {
                String linkUrl = mCfg.getLinkUrl();
                if (TextUtils.isEmpty(linkUrl)) {
                    // Fallback URI: a constant prefix followed by the package name.
                    linkUrl = StringDecoder.decode("") + this.cfg.getPkgname();
                }

                Intent intent = new Intent(StringDecoder.decode(""), Uri.parse(linkUrl));
                // Needed because the view's context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    v.getContext().startActivity(intent);
                } catch (Exception e) {
                    DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + e);
                }

                reportCompleted();
                notifyShown();
            }
        }
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // 启动推送广告
    //
    // /////////////////////////////////////////////////////////////////////////////////////////////////


    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null)
                return;

            // The load action unregisters the receiver, so it is the last event handled for one
            // launch.
            if (TextUtils.equals(getLoadAction(context), intent.getAction())) {
                unregisterActionReceiver();
                reportLoadStart();

                notifyClosed();
            }
            else if (TextUtils.equals(getRefreshAction(context), intent.getAction())) {
                reportCompleted();
                notifyShown();
            }
            else if (TextUtils.equals(getShowAction(context), intent.getAction())) {
                reportClose();
                notifyLoaded();
            }
            else if (TextUtils.equals(getCloseAction(context), intent.getAction())) {
                reportLoadFailed();
                notifyClicked();
            }
        }
    };

    //向本应用发送推送Activity状态的广播
    public static void sendRefreshBroadcast(Context context) {
        // Sending to our own package keeps the broadcast inside this app. Errors are dropped
        // silently.
        try {
            Intent intent = new Intent(getRefreshAction(context));
            context.sendBroadcast(intent.setPackage(context.getPackageName()));
        } catch (Exception e) {

        }
    }

    public static void sendLoadBroadcast(Context context) {
        try {
            Intent intent = new Intent(getLoadAction(context));
            context.sendBroadcast(intent.setPackage(context.getPackageName()));
        } catch (Exception e) {

        }
    }

    public static void sendCloseBroadcast(Context context) {
        try {
            Intent intent = new Intent(getCloseAction(context));
            context.sendBroadcast(intent.setPackage(context.getPackageName()));
        } catch (Exception e) {

        }
    }

    public static void sendShowBroadcast(Context context) {
        try {
            Intent intent = new Intent(getShowAction(context));
            context.sendBroadcast(intent.setPackage(context.getPackageName()));
        } catch (Exception e) {

        }
    }


    private void registerActionReceiver() {
        //先全部取消
        unregisterActionReceiver();

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(getRefreshAction(context));
            filter.addAction(getShowAction(context));
            filter.addAction(getLoadAction(context));
            filter.addAction(getCloseAction(context));

            // Stays registered on this controller's context until the load action arrives.
            context.registerReceiver(actionReceiver, filter);

        } catch (Exception e) {
        }
    }

    private void unregisterActionReceiver() {
        try {
            context.unregisterReceiver(actionReceiver);
        } catch (Exception e) {

        }
    }


    private static String getRefreshAction(Context context) {
        // A null context gives the constant alone, with no package prefix.
        if (context == null)
            return StringDecoder.decode("");

        // Senders and the receiver filter build names with the same getters, so the actions match
        // only within one package.
        return context.getPackageName() + StringDecoder.decode("");
    }

    private static String getLoadAction(Context context) {
        if (context == null)
            return StringDecoder.decode("");

        return context.getPackageName() + StringDecoder.decode("");
    }

    private static String getCloseAction(Context context) {
        if (context == null)
            return StringDecoder.decode("");

        return context.getPackageName() + StringDecoder.decode("");
    }

    private static String getShowAction(Context context) {
        if (context == null)
            return StringDecoder.decode("");

        return context.getPackageName() + StringDecoder.decode("");
    }

    //开启Activity
    private void launchSpreadActivity() {
        try {
            final SpreadCfg cfg = this.spreadCfg;

            if (cfg != null) {
                //先尝试获取Intent，否则按Activity类名启动
                Intent intent = AppUtil.resolveIntent(context, context.getPackageName() + StringDecoder.decode(""));
                if (intent == null) {
                    intent = new Intent();
                    intent.setComponent(new ComponentName(context, AppUtil.resolveActivityName(getContext(), getContext().getPackageName() + StringDecoder.decode(""))));
                }

                intent.putExtra(StringDecoder.decode(""), cfg);
                intent.putExtra(StringDecoder.decode(""), getSceneId());
                intent.putExtra(StringDecoder.decode(""), getErrorMessage());
                intent.putExtra(StringDecoder.decode(""), getStatus());

                // The context may not be an Activity, which requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                reportClose();

                //Spread Activity开始显示和关闭的广播定制
                registerActionReceiver();

                notifyLoaded();

            }
        } catch (Exception e) {
            // Any failure is only logged, and showInterstitial still clears the entry.
            DebugLog.error(StringDecoder.decode(""), StringDecoder.decode("") + e);
        }
    }

}
