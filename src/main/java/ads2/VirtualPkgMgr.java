/*
 * Keeps the home-grid list of apps installed in the VirtualCore environment, and the candidate
 * apps on the device that can still be added. preloadTask rebuilds displayList from the saved
 * cache and the recommendations. fullLoadTask scans device packages into installedMap, merges the
 * virtually installed ones into displayList, then rebuilds allInstalledApps from the rest. Every
 * shown method that changes the list takes the add symbol off the end and puts it back afterwards,
 * so after each such change the add symbol is the last item. Changes are saved through
 * saveSerialInfo, and the listener is called on the UI thread.
 */
package ads2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zenberia.multiple.account.framework.utils.ThreadUtils;
import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.application.SuperBoostApplication;
import com.zenberia.multiple.account.tool.zenberia.model.AppItemModel;
import com.zenberia.multiple.account.tool.va.VappController;
import com.lody.virtual.c;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstallResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 管理虚拟应用
 */
public class VirtualPkgMgr {

    /**
     * Packages starting with this prefix count as virtual packages; isUserLaunchable excludes them
     * from the candidates, and isVirtualPackage tests for them.
     */
    public static final String PREFIX = "com.lualudual.";
    private static final String TAG = "VaPkgMgr";
    /**
     * 默认提供的支持应用
     */
    private static final List<String> PRESET_PACKAGES = new ArrayList<>();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile VirtualPkgMgr instance = null;

    static {
        // A package in this list is admitted by collectInstalledPackages without the
        // isUserLaunchable checks, so for example a system app in the list is still offered.
        PRESET_PACKAGES.add("com.tencent.mobileqq");// QQ
        PRESET_PACKAGES.add("com.tencent.qqlite");// QQ
        PRESET_PACKAGES.add("com.tencent.mm");// WeChat
        PRESET_PACKAGES.add("com.facebook.katana");// Facebook
        PRESET_PACKAGES.add("com.facebook.lite");// Facebook Lite
        PRESET_PACKAGES.add("com.facebook.orca");// Messenger
        PRESET_PACKAGES.add("com.facebook.mlite");// Messenger Lite
        PRESET_PACKAGES.add("com.instagram.android");// Instagram
        PRESET_PACKAGES.add("com.whatsapp");// WhatsApp
        PRESET_PACKAGES.add("com.immomo.momo");// 陌陌
        PRESET_PACKAGES.add("com.twitter.android");// Twitter
        PRESET_PACKAGES.add("com.kakao.talk");// KakaoTalk
        PRESET_PACKAGES.add("com.snapchat.android");// Snapchat
        PRESET_PACKAGES.add("jp.naver.line.android");// Line
        PRESET_PACKAGES.add("com.google.android.youtube");// YouTube
        PRESET_PACKAGES.add("com.google.android.gm");// Gmail
        PRESET_PACKAGES.add("com.android.chrome");// Google Chrome
        PRESET_PACKAGES.add("com.google.android.apps.plus");// Google+
        PRESET_PACKAGES.add("com.google.android.apps.photos");// Google Photos
        PRESET_PACKAGES.add("com.zing.zalo");// Zalo
    }

    /**
     * The installed flag on these models means installed in the VirtualCore environment, not on
     * the device; guarded by synchronizing on the map itself.
     */
    private final Map<String, AppItemModel> installedMap = new HashMap<>(); // 手机上已安装的packages->models
    /**
     * Rebuilt by getAllInstalledApps, with recommended candidates placed before the others.
     */
    private final ArrayList<AppItemModel> allInstalledApps = new ArrayList<>(); //可以添加的所有应用
    /**
     * Guarded by synchronizing on the list; listeners and getDisplayList receive this same list,
     * not a copy.
     */
    private final ArrayList<AppItemModel> displayList = new ArrayList<>(); //显示在首页的应用
    /**
     * 预加载应用的task.
     */
    private FutureTask<List<AppItemModel>> preloadTask = new FutureTask<>(new Callable() {
        @Override
        public Object call() throws Exception {
            return preloadLaunchApps();
        }

        // A FutureTask runs its callable at most once, so calling startPreload again does not
        // rebuild the list; the live displayList is returned, so the waiting caller also sees
        // later changes.
        public List<AppItemModel> preloadLaunchApps() throws Exception {
            long start = System.currentTimeMillis();
            buildDisplayList();
            preloaded = true;
            Logger.debug("SuperBoostApplication","preloadLaunchAppsTask time : " + (System.currentTimeMillis() - start));
            return displayList;
        }
    });
    /**
     * 全部应用的task
     */
    private FutureTask<List<AppItemModel>> fullLoadTask = new FutureTask<>(new Callable() {
        @Override
        public Object call() throws Exception {
            return preloadAllApps();
        }

        // collectInstalledPackages must run first because updateDisplayList and
        // getAllInstalledApps both read installedMap.
        public List<AppItemModel> preloadAllApps() throws Exception {
            long start = System.currentTimeMillis();
            collectInstalledPackages();
            updateDisplayList();
            getAllInstalledApps();
            allLoaded = true;
            Logger.debug("SuperBoostApplication","preloadAllInstalledAppsTask time : " + (System.currentTimeMillis() - start));
            return allInstalledApps;
        }
    });
    /**
     * Volatile so other threads see the flags once a load task has finished.
     */
    public volatile boolean preloaded;
    public volatile boolean allLoaded;
    private ModelListener listener;
    private Context context;
    private PackageManager packageManager;

    private VirtualPkgMgr() {
        context = SuperBoostApplication.getInstance();
        packageManager = context.getPackageManager();
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static VirtualPkgMgr getInstance() {
        if (instance == null) {
            synchronized (VirtualPkgMgr.class) {
                if (instance == null) {
                    instance = new VirtualPkgMgr();
                }
            }
        }
        return instance;
    }

    /**
     * 收集installedMap
     */
    private void collectInstalledPackages() {
        Intent iLaunch = new Intent(Intent.ACTION_MAIN, null);
        iLaunch.addCategory(Intent.CATEGORY_LAUNCHER);
        // Preset packages are added directly; every other package must pass isUserLaunchable. A
        // null or empty result leaves installedMap unchanged.
        List<PackageInfo> installedPkgs = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        if (installedPkgs != null && !installedPkgs.isEmpty()) {
            for (PackageInfo pi : installedPkgs) {
                String pkg = pi.packageName;
                if (PRESET_PACKAGES.contains(pkg)) {
                    addInstalledPackage(pi);
                } else if (isUserLaunchable(pi)) {
                    addInstalledPackage(pi);
                }
            }
        }
    }

    private void addInstalledPackage(PackageInfo packageInfo) {
        // Prefers publicSourceDir and falls back to sourceDir; a package with neither is skipped
        // and never reaches installedMap.
        String sourceDir = packageInfo.applicationInfo.publicSourceDir != null ? packageInfo.applicationInfo.publicSourceDir : packageInfo
                .applicationInfo.sourceDir;
        if (sourceDir == null) {
            return;
        }

        // The result of isAppInstalled becomes the model's installed flag.
        boolean installed = VirtualCore.get().isAppInstalled(packageInfo.packageName);
        AppItemModel info = new AppItemModel(packageInfo.packageName, installed);
        // The icon is loaded before the map lock is taken, so the lock is held only for the put.
        info.drawable = packageInfo.applicationInfo.loadIcon(packageManager);

        synchronized (installedMap) {
            installedMap.put(packageInfo.packageName, info);
        }

    }

    /**
     * 生成内置应用列表. 推荐应用和虚拟应用列表
     */
    private void buildDisplayList() {
        // The list is rebuilt in three steps: models restored from InstalledAppCache, then
        // recommended apps not already present, then the add symbol.
        synchronized (displayList) {
            if (!displayList.isEmpty()) {
                displayList.clear();
            }

            InstalledAppCache.getInstance().loadCache();
            List<AppItemModel> cacheApps = InstalledAppCache.getInstance().getAppList();

            //先预加载缓存里的内置应用
            displayList.addAll(cacheApps);

            //添加recommend app
            List<AppItemModel> recommendApps = RecommendAppStore.getInstance().getRecommendApps();
            // The hidden check is repeated because getRecommendApps may return a list cached
            // before later hidePackage calls; contains relies on AppItemModel equality to skip
            // items the cache already restored.
            for (AppItemModel recommendApp : recommendApps) {
                //被用户删除的推荐应用不再显示
                if (RecommendAppStore.getInstance().isHidden(recommendApp.pkgName)) {
                    continue;
                }

                if (!displayList.contains(recommendApp)) {
                    displayList.add(recommendApp);
                }
            }

            //增加add按钮
            appendAddSymbol();
        }
    }

    /**
     * 生成显示应用列表。用于内置应用没有预加载时候的多线程同步
     */
    private synchronized void updateDisplayList() {
        // Only models flagged installed are merged; the rest show up in getAllInstalledApps
        // instead. The add symbol is removed first so that appended items land before it.
        Logger.debug("SuperBoostApplicatoin","updateItemModel");
        synchronized (displayList) {
            //删除末尾的add按钮
            removeAddSymbol();

            synchronized (installedMap) {
                for (Map.Entry<String, AppItemModel> installItem : installedMap.entrySet()) {
                    AppItemModel targetPkg = installItem.getValue();
                    if (targetPkg.installed) {
                        // A missing model is added unless it is the current ad-proxy package. A
                        // model already present, usually restored from cache, is replaced by the
                        // fresh one, which keeps that entry's isRecommend and shortcutName.
                        int index = displayList.indexOf(targetPkg);
                        if (index < 0) {
                            if (!TextUtils.equals(AppPrefs.getCurrentAdProxyPkgname(), installItem.getKey())) {
                                //手机已安装并且需要安装在显示列表
                                displayList.add(installItem.getValue());
                            }
                            continue;
                        }

                        //installedMap 是从手机上取的数据。把preload 的缓存数据更新显示
                        targetPkg.isRecommend = displayList.get(index).isRecommend;
                        targetPkg.shortcutName = displayList.get(index).shortcutName;
                        displayList.set(index, targetPkg);
                    }
                }
            }

            //增加add按钮
            appendAddSymbol();
        }

        //把安装的排到前面
        synchronized (displayList) {
            // Collections.sort is stable, so the installed items move to the front with their
            // relative order kept; for example [A not installed, B installed, C installed] becomes
            // [B, C, A].
            ArrayList<AppItemModel> tempList = new ArrayList<>(displayList);
            // Sorted on a copy, written back under the same lock.
            sortInstalledFirst(tempList);
            displayList.clear();
            displayList.addAll(tempList);
        }

        // Saves the new order, then posts the live list to the listener on the UI thread.
        saveSerialInfo();

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAppsChanged(displayList);
                }
            }
        });
    }

    /**
     * 更新安装状态
     */
    private synchronized void mergeModels(List<AppItemModel> models, boolean clear, boolean sort) {
        // With clear set the list is rebuilt from models alone; otherwise each model either
        // replaces an equal entry in place or is appended. The add symbol is appended even when
        // models is null.
        synchronized (displayList) {
            if (clear) {
                displayList.clear();
            }

            removeAddSymbol();

            if (models != null) {
                for (AppItemModel app : models) {
                    int index = displayList.indexOf(app);
                    if (index != -1) {
                        //已安装应用替代掉原来显示的应用
                        displayList.set(index, app);
                        continue;
                    }

                    displayList.add(app);
                }

                if (sort) {
                    ArrayList<AppItemModel> tempList = new ArrayList<>(displayList);
                    sortInstalledFirst(tempList);
                    displayList.clear();
                    displayList.addAll(tempList);
                }
            }

            appendAddSymbol();
        }
    }

    /**
     * 把安装的排到前面
     */
    private void sortInstalledFirst(ArrayList<AppItemModel> list) {
        Collections.sort(list, new Comparator<AppItemModel>() {

            // Returns 0 when both items have the same installed value, which together with the
            // stable sort keeps their existing order.
            public int compare(AppItemModel lm, AppItemModel rm) {
                if (lm.installed == rm.installed) {
                    return 0;
                }

                return lm.installed ? -1 : 1;
            }
        });
    }

    /**
     * The listener field is read when the runnable runs, so a listener removed before then is not
     * called.
     */
    private void notifyListener() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override public void run() {
                if (listener != null) {
                    listener.onAppsChanged(displayList);
                }
            }
        });
    }

    /**
     * 外部收听应用卸载的消息
     */
    public void onPackageRemoved(String packageName) {
        //把已安装列表中卸载的脱离
        removeInstalledEntry(packageName);

        //再把显示列表中的移除
        AppItemModel model = null;
        synchronized (displayList) {
            for (AppItemModel appItemModel : displayList) {
                // Only the first matching display item is marked not installed and removed. If
                // none matches, nothing is saved and the listener is not notified.
                if (TextUtils.equals(appItemModel.getPackageName(), packageName)) {
                    model = appItemModel;
                    model.installed = false;
                    break;
                }
            }
        }
        if(model != null) {
            removeModel(model);
            notifyListener();
        }
    }

    /**
     * 从显示列表中移除应用
     */
    private synchronized void removeModel(AppItemModel model) {
        // After removal from the list, the installedMap entry is marked not installed, which makes
        // it a candidate again in getAllInstalledApps, and the new order is saved.
        if (model == null) {
            return;
        }

        synchronized (displayList) {
            displayList.remove(model);
        }

        synchronized (installedMap) {
            AppItemModel entry = installedMap.get(model.pkgName);
            if (entry != null) {
                entry.installed = false;
            }
        }

        saveSerialInfo();
    }

    private synchronized void removeInstalledEntry(String packageName) {
        if (packageName == null) {
            return;
        }

        synchronized (installedMap) {
            installedMap.remove(packageName);
        }
    }

    public synchronized void addPackage(String packageName) {
        PackageInfo pkg;
        try {
            // An unknown package is ignored silently. Unlike addInstalledPackage, this sets no
            // icon and marks the model not installed without asking VirtualCore.
            pkg = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }

        if (isUserLaunchable(pkg)) {
            synchronized (installedMap) {
                installedMap.put(pkg.packageName, new AppItemModel(pkg.packageName, false));
            }
        }
    }

    private boolean isUserLaunchable(PackageInfo targetPkgInfo) {
        //系统应用不能加载
        if ((targetPkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return false;
        }
        //更新过的系统应用不能加载
        if ((targetPkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0){
            return false;
        }

        //如果是自己的包不能加载
        if (TextUtils.equals(targetPkgInfo.packageName, SuperBoostApplication.getInstance().getPackageName())) {
            return false;
        }

        //a. 不能安装在虚拟应用中
        if (c.a.contains(targetPkgInfo.packageName)) {
            return false;
        }

        //b. 在黑名单中，不能安装虚拟应用
        if (c.b.contains(targetPkgInfo.packageName)) {
            return false;
        }

        if (TextUtils.equals(AppPrefs.getCurrentAdProxyPkgname(), targetPkgInfo.packageName)) {
            return false;
        }

        if (TextUtils.equals(ProxyConfig.proxyPkg, targetPkgInfo.packageName)) {
            return false;
        }

        //其他虚拟应用的排除掉
        if (targetPkgInfo.packageName.startsWith(PREFIX)) {
            return false;
        }

        //如果是内部没法启动的，不用展示
        if (SuperBoostApplication.getAppContext().getPackageManager().
                getLaunchIntentForPackage(targetPkgInfo.packageName) == null) {
            return false;
        }

        return true;
    }

    /**
     * 判断是否某个应用包名是一个虚拟应用
     */
    public static boolean isVirtualPackage(String pkg) {
        // Null or empty names return false.
        return !TextUtils.isEmpty(pkg) && pkg.startsWith(PREFIX);
    }

    public void setListener(ModelListener listener) {
        this.listener = listener;
    }

    public void removeListener(ModelListener listener) {
        // Compares by identity, so removing an older listener does not clear one set after it.
        if (listener == this.listener) {
            this.listener = null;
        }
    }

    /**
     * 删除显示列表的“+”按钮
     */
    private synchronized void removeAddSymbol() {
        // Only the last item is checked, since the add symbol is kept at the end.
        if (displayList.size() == 0) {
            return;
        }

        synchronized (displayList) {
            AppItemModel last = displayList.get(displayList.size() - 1);
            if (last.isAddSymbol) {
                displayList.remove(last);
            }
        }
    }

    /**
     * 末尾没有“+”按钮时添加
     */
    private void appendAddSymbol() {
        synchronized (displayList) {
            // Appends at most one add symbol: nothing is added if the last item already is one.
            if (displayList.isEmpty() || !displayList.get(displayList.size() - 1).isAddSymbol) {
                AppItemModel item = new AppItemModel();
                item.isAddSymbol = true;
                item.pkgName = "";
                displayList.add(item);
            }
        }
    }

    public List<AppItemModel> getDisplayList() {
        return displayList;
    }

    /**
     * 更新displayList列表，删除重复应用
     */
    public synchronized void refreshDisplayList() {
        //删除末尾的add按钮
        removeAddSymbol();

        //安装的排到前面
        ArrayList<AppItemModel> tempList = new ArrayList<>(displayList);
        // The sorted copy is merged into a cleared list, so entries that are equal collapse into
        // one slot; for example [A, B, A2] with A2 equal to A becomes [A2, B] plus the add symbol.
        sortInstalledFirst(tempList);
        mergeModels(tempList, true, false);

        notifyListener();
    }

    public synchronized List<AppItemModel> getAllInstalledApps() {
        // Candidates are the installedMap models not yet installed virtually; each has checked
        // reset to false. Recommended ones go first, and within each group the order follows
        // HashMap iteration.
        List<AppItemModel> recommendApps = RecommendAppStore.getInstance().getRecommendApps(); //推荐应用
        ArrayList<AppItemModel> recommend = new ArrayList<>();
        ArrayList<AppItemModel> other = new ArrayList<>();
        synchronized (installedMap) {
            for (AppItemModel appItemModel : installedMap.values()) {
                if (appItemModel.installed) {
                    continue;
                }

                appItemModel.checked = false;
                if (recommendApps.contains(appItemModel)) {
                    appItemModel.isRecommend = true;
                    recommend.add(appItemModel);
                } else {
                    other.add(appItemModel);
                }
            }
        }

        allInstalledApps.clear();
        allInstalledApps.addAll(recommend);
        allInstalledApps.addAll(other);
        return allInstalledApps;
    }

    /**
     * 异步安装应用
     */
    public void installApps(final List<AppItemModel> models) {
        // Runs on a background thread. Models already installed are collected without being
        // reinstalled; others are either downloaded first or installed from their source
        // directory.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<AppItemModel> installedApps = new ArrayList<AppItemModel>();
                Boolean isDownloading = false;

                for (final AppItemModel model : models) {
                    //如果应用已经安装，不安装
                    if (model.installed) {
                        installedApps.add(model);
                        continue;
                    }

                    if (model.isNeedDown) {
                        isDownloading = true;
                        // Once any download starts, onInstallFinished is left to the download
                        // callbacks, each of which passes the list gathered so far.
                        ApkDownloader.getInstance().download(new DownloadManager.Listener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onProgress(final String progress) {
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            Logger.debug("HUDEBUG",new Object[]{"progress:" + progress});
                                            String guide = String.format(
                                                    SuperBoostApplication.getInstance().getString(R.string.update_app),
                                                    model.appName);
                                            listener.onProgress(guide + " " + progress + "%");
                                        }
                                    }
                                });

                            }

                            @Override
                            public void onFinish(String pkgDownloadPath, boolean success) {
                                // On success the model is marked installed and recorded;
                                // onInstallFinished runs whether or not the install succeeded.
                                InstallResult result = VirtualCore.get().installPackage(pkgDownloadPath, 4);
                                //安装成功
                                if (result != null && result.a) {
                                    model.installed = true;
                                    StatisticsManager.getInstance().sendNormal("install_vapp", model.getPackageName(),
                                            false);
                                    installedApps.add(model);
                                }

                                onInstallFinished(installedApps);
                            }

                            @Override
                            public void onError() {
                                onInstallFinished(installedApps);
                            }
                        });

                    } else {
                        //如果不需要下载
                        InstallResult result = VirtualCore.get().installPackage(model.getSourceDir(), 40);
                        if (result != null && result.a) {
                            model.installed = true;
                            StatisticsManager.getInstance().sendNormal("install_vapp", model.getPackageName(), false);
                            installedApps.add(model);
                        }
                    }
                }

                // With no downloads, onInstallFinished runs once here, after every model has been
                // handled.
                if (!isDownloading) {
                    //更新数据
                    onInstallFinished(installedApps);
                }
            }
        });
    }

    /**
     * Performs no install: the model is passed to onInstallFinished as already installed, which
     * marks its installedMap entry installed.
     */
    public void installApp(AppItemModel model) {
        List<AppItemModel> models = new ArrayList<>();
        models.add(model);
        onInstallFinished(models);
    }

    /**
     * 更新虚拟列表
     */
    public void onInstallFinished(final List<AppItemModel> models) {
        // On the UI thread, marks the installedMap entries installed, merges and sorts the display
        // list, notifies, saves, then calls onDataChanged. A null or empty list skips the marking
        // step.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //更新已安装列表
                if (models != null && !models.isEmpty()) {
                    synchronized (installedMap) {
                        for (AppItemModel model : models) {
                            AppItemModel entry = installedMap.get(model.pkgName);
                            if (entry != null) {
                                entry.installed = true;
                            }
                        }
                    }
                }

                //更新显示列表
                mergeModels(models, false, true);
                notifyListener();

                saveSerialInfo();

                //更新列表
                if (listener != null) {
                    listener.onDataChanged();
                }
            }
        });
    }

    public boolean isAddSymbolAt(int pos) {
        // Out-of-range positions count as the add symbol; for example pos -1 or pos equal to the
        // size returns true.
        if (pos < 0 || pos >= displayList.size()) {
            return true;
        }

        return displayList.get(pos).isAddSymbol ? true : false;
    }

    public AppItemModel getItem(int pos) {
        AppItemModel model = null;
        // Returns null for any position outside the list.
        if (pos >= 0 && pos < displayList.size()) {
            model = displayList.get(pos);
        }

        return model;
    }

    /**
     * Returns the first display item with that package name, or null.
     */
    public AppItemModel findModel(String pkgName) {
        AppItemModel model = null;
        for (AppItemModel appItemModel : displayList) {
            if (TextUtils.equals(appItemModel.getPackageName(), pkgName)) {
                model = appItemModel;
                break;
            }
        }

        return model;
    }

    public void uninstallAt(final int position) {
        // The position is resolved when the runnable runs on the UI thread, not when the method is
        // called. A recommended app is also hidden so that buildDisplayList skips it later; the
        // hide stays in memory until refreshRecommend.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppItemModel uninstallItem = getItem(position);
                if (uninstallItem != null) {
                    uninstallItem.installed = false;
                    removeModel(uninstallItem);
                    if (uninstallItem.isRecommend) {
                        RecommendAppStore.getInstance().hidePackage(uninstallItem.pkgName);
                    }
                    VappController.getInstance().uninstallApp(uninstallItem.getPackageName());
                    notifyListener();
                    StatisticsManager.getInstance().sendNormal("uninstall_vapp", uninstallItem.getPackageName(), false);
                }
            }
        });
    }

    /**
     * 异步执行虚拟列表项目移动事件
     */
    public void moveItem(final int from, final int to) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Adjacent swaps shift every item in between by one slot; for example moving from
                // 1 to 3 in [a, b, c, d] gives [a, c, d, b]. The set then puts the moved item at
                // to, and the new order is saved.
                AppItemModel targetApp = displayList.get(from);

                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(displayList, i, i + 1);
                    }
                } else if (from > to) {
                    for (int i = from; i > to; i--) {
                        Collections.swap(displayList, i, i - 1);
                    }
                }
                displayList.set(to, targetApp);

                saveSerialInfo();
            }
        });
    }

    public void saveSerialInfo() {
        // Only installed items are saved, in display order; InstalledAppCache restores them in
        // buildDisplayList.
        List<AppItemModel.SerialInfo> serialInfos = new ArrayList<>();

        synchronized (displayList) {
            for (int i = 0; i < displayList.size(); i++) {
                AppItemModel app = displayList.get(i);
                if (!app.installed) {
                    continue;
                }
                serialInfos.add(app.getSerialInfo());
            }
        }

        InstalledAppCache.getInstance().saveCache(serialInfos);
    }

    /**
     * Writes the in-memory hidden set to preferences through RecommendAppStore.saveHidden.
     */
    public void refreshRecommend() {
        RecommendAppStore.getInstance().saveHidden();
    }

    public void startPreload(){
        ThreadUtils.runInBackground(preloadTask);
    }

    public void startLoadAll(){
        ThreadUtils.runInBackground(fullLoadTask);
    }

    /**
     * Waits up to 10 seconds and does not start the task itself. On interruption, failure or
     * timeout, the live displayList is returned in whatever state it has.
     */
    public List<AppItemModel> awaitPreload(){
        try {
            return preloadTask.get(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return displayList;
    }

    public List<AppItemModel> awaitAll(){
        try {
            // Waits up to 30 seconds; on failure it builds the candidates from whatever
            // installedMap holds at that moment.
            return fullLoadTask.get(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

        return getAllInstalledApps();
    }

    public void createShortcuts() {
        // Acts only on installed display items. The callback names the shortcut shortcutName when
        // it is set, otherwise the app name plus "+", for example "Notes" becomes "Notes+".
        for (final AppItemModel app : displayList) {
            if (app.installed) {
                VirtualCore.get().removeShortcut(0, app.getPackageName(), null, new VirtualCore.ShortcutCallback() {
                    public String getName(String appName) {
                        if (TextUtils.isEmpty(app.shortcutName)) {
                            return appName + "+";
                        }
                        return app.shortcutName;
                    }

                    public Bitmap getIcon(Bitmap bitmap) {
                        return bitmap;
                    }
                });
            }
        }
    }

    /**
     * Every call this class makes to these methods runs on the UI thread.
     */
    public interface ModelListener {
        void onAppsChanged(List<AppItemModel> models);

        void onProgress(String progress);

        void onDataChanged();
    }


    /**
     * 国际服推荐应用
     */
    public static class GuojiRecommendCallback implements ModuleRequest {
        public static final String NAME = "getGuojiAppRecommend";

        @Override
        public JSONObject getPostData() {
            return new JSONObject();
        }

        @Override
        public boolean onResult(boolean success, JSONObject data) {
            // A string array is saved as the new recommendation list only when the request
            // succeeds and errno is 0. An empty array saves nothing, and an element that is not a
            // String throws, is logged, and nothing is saved; the method returns true in all
            // cases.
            if (success && data != null && data.optInt("errno") == 0) {
                try {
                    JSONArray array = data.optJSONArray("data");
                    if (array != null && array.length() > 0) {
                        List<String> recommendList = new ArrayList<>(array.length());
                        for (int i = 0; i < array.length(); i++) {
                            recommendList.add((String) array.get(i));
                        }

                        RecommendAppStore.getInstance().saveRecommendApps(recommendList);
                    }
                } catch (Throwable e) {
                    Logger.error(TAG, e);
                }
            }
            return true;
        }

        @Override
        public String getModuleName() {
            return NAME;
        }
    }
}
