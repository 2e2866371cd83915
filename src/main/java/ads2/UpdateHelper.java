/*
 * Manages server-driven update prompts and downloads of update APKs. UpdateConfigCallback receives
 * the server reply and first removes an outdated self-update APK. It then stores the data object
 * in preferences and in cachedConfig, and starts a download for the direct-install type. getConfig
 * serves copies of that cache, loading it from preferences once. shouldUpdate decides whether a
 * prompt may appear, and openUpdateTarget, launchApp or installApk act on the result. The literal
 * 88 is compared as the local version code in several methods, so all of them must change
 * together.
 */
package ads2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.zenberia.multiple.account.framework.utils.PackageUtils;
import com.zenberia.multiple.account.tool.application.SuperBoostApplication;
import com.zenberia.multiple.account.tool.util.MarketUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHelper {

    /**
     * Values of UpdateConfig.type: a store prompt for this app, a store prompt for another app,
     * and download-then-install.
     */
    public static final int UPDATE_TIPS_TYPE = 1001;
    public static final int JUMP_APP_TYPE = 1002;
    public static final int DIRECT_INSTALL_TYPE = 1003;
    public static final String SOURCE_SELF_UPDATE = "from_self_update";
    public static final String SOURCE_ZENBERIA = "from_zenberia";
    /**
     * Shared cache: getConfig hands out copies of it, and saveConfig replaces it.
     */
    public static UpdateConfig cachedConfig;

    private static final String LOG_TAG = "UpdateHelper";

    static void cleanupSelfUpdate() {
        deleteSelfUpdateApk();
    }

    /**
     * A null or empty object leaves both the cache and preferences unchanged, so the previous
     * config stays in effect.
     */
    private static synchronized void saveConfig(JSONObject jsonObject) {
        UpdateConfig config = new UpdateConfig();
        if (jsonObject != null) {
            try {
                if (jsonObject.length() > 0) {
                    config.enabled = jsonObject.optBoolean(UpdateConfigKeys.ENABLE_KEY);
                    config.forceUpdate = jsonObject.optBoolean(UpdateConfigKeys.FORCE_UPDATE_KEY);
                    config.intervalTime = jsonObject.optInt(UpdateConfigKeys.INTERVAL_TIME_KEY);
                    config.type = jsonObject.optInt(UpdateConfigKeys.TYPE_KEY);
                    config.appVersion = jsonObject.optInt(UpdateConfigKeys.APP_VERSION_KEY);
                    config.jumpUrl = jsonObject.optString(UpdateConfigKeys.JUMP_URL_KEY);
                    config.packageName = jsonObject.optString(UpdateConfigKeys.PACKAGE_NAME_KEY);
                    config.updateInfo = jsonObject.optString(UpdateConfigKeys.UPDATE_INFO_KEY);
                    cachedConfig = config;
                    // The raw JSON is saved so readConfigJson can rebuild the same config after a
                    // restart.
                    AppPrefs.setSelfUpdateConfig(jsonObject.toString());
                    Logger.info(LOG_TAG, jsonObject.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when nothing is stored or the stored text is not valid JSON.
     */
    private static JSONObject readConfigJson() {
        String configJson = AppPrefs.getSelfUpdateConfig();
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(configJson)) {
            try {
                jsonObject = new JSONObject(configJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Loads only once. When preferences hold nothing usable, the cache becomes a default config
     * with enabled false and stays that way until saveConfig replaces it. Callers get a copy, so
     * changing it never alters the cache.
     */
    public static synchronized UpdateConfig getConfig() {
        if (cachedConfig != null) {
            return cachedConfig.copy();
        }
        cachedConfig = new UpdateConfig();
        JSONObject jsonObject = readConfigJson();
        if (jsonObject != null && jsonObject.length() > 0) {
            cachedConfig.enabled = jsonObject.optBoolean(UpdateConfigKeys.ENABLE_KEY);
            cachedConfig.forceUpdate = jsonObject.optBoolean(UpdateConfigKeys.FORCE_UPDATE_KEY);
            cachedConfig.intervalTime = jsonObject.optInt(UpdateConfigKeys.INTERVAL_TIME_KEY);
            cachedConfig.type = jsonObject.optInt(UpdateConfigKeys.TYPE_KEY);
            cachedConfig.appVersion = jsonObject.optInt(UpdateConfigKeys.APP_VERSION_KEY);
            cachedConfig.jumpUrl = jsonObject.optString(UpdateConfigKeys.JUMP_URL_KEY);
            cachedConfig.packageName = jsonObject.optString(UpdateConfigKeys.PACKAGE_NAME_KEY);
            cachedConfig.updateInfo = jsonObject.optString(UpdateConfigKeys.UPDATE_INFO_KEY);
        }
        return cachedConfig.copy();
    }

    /**
     * Checks run in order and the first failure returns false: config present, enabled, server
     * version above 88, non-trivial update text, package name, the APK already downloaded for
     * direct install, and finally the interval for non-forced updates.
     */
    public static boolean shouldUpdate(UpdateConfig config) {
        if (config == null) {
            Logger.info(LOG_TAG, "升级数据为null");
            return false;
        }
        if (!config.enabled) {
            Logger.info(LOG_TAG, "升级提示开关为关");
            return false;
        }
        // 88: 本地版本号
        if (88 >= config.appVersion) {
            Logger.info(LOG_TAG, "当前版本大于等于云控版本，不升级, 云控版本：" + config.appVersion);
            return false;
        }
        // updateInfo holds JSON array text, so "[]", with length 2, counts as empty.
        if (TextUtils.isEmpty(config.updateInfo) || config.updateInfo.length() <= 2) {
            Logger.info(LOG_TAG, "升级提示为空或者字符数组为空");
            return false;
        }
        String updatePackage = config.packageName;
        if (TextUtils.isEmpty(updatePackage)) {
            Logger.info(LOG_TAG, "包名为空");
            return false;
        }
        // 升级包下发手机安装
        if (config.type == DIRECT_INSTALL_TYPE && needsDownload(config.enabled, updatePackage, config.appVersion, config.jumpUrl)) {
            downloadApk(config.jumpUrl, config.appVersion);
            Logger.info(LOG_TAG, "升级类型为 直接下发apk安装, 安装包没下载 去下载安装包");
            return false;
        }
        if (!config.forceUpdate) {
            long lastPopTime = AppPrefs.getLastPopUpdateTime();
            int minute = config.intervalTime;
            // intervalTime is in minutes. For example, 60 requires 3,600,000 ms since the last
            // recorded prompt. Forced updates skip this wait.
            if (System.currentTimeMillis() - lastPopTime < TimeUnit.MINUTES.toMillis(minute)) {
                Logger.info(LOG_TAG, "非强制升级，间隔时间内不弹");
                return false;
            }
        }
        return true;
    }

    public static String getLocalApkPath(String url) {
        return DownloadPaths.getUpdateFilePath(url);
    }


    /**
     * Callers here pass the version code as the second argument, and it goes unchanged to
     * obtainApkTask. The task's target path is derived from the URL.
     */
    public static void downloadApk(String url, int config) {
        if (TextUtils.isEmpty(url)) {
            Logger.info(LOG_TAG, "下载APK地址为空");
            return;
        }
        Logger.info(LOG_TAG, "download url=" + url);
        DownloadTask item = null;
        try {
            // obtainApkTask can throw IllegalArgumentException. It is caught, so item stays null
            // and only a log line results.
            item = DownloadManager.getInstance().obtainApkTask("10003", url, DownloadPaths.getUpdateFilePath(url), config, false, new DownloadManager.Listener() {
                @Override
                public void onStart() {
                    Logger.info(LOG_TAG, "download start...");
                }

                @Override
                public void onFinish(String apkPath, boolean isFirst) {
                    Logger.info(LOG_TAG, "download finish...path=" + apkPath);
                }

                @Override
                public void onError() {
                    Logger.info(LOG_TAG, "download error path=" + DownloadPaths.getUpdateFilePath(url));
                }

                @Override
                public void onProgress(String apkPath) {

                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (item == null) {
            Logger.info(LOG_TAG, "download item is null...");
        } else {
            // The task is handed to checkApkTask. The listener above only logs.
            DownloadManager.getInstance().checkApkTask(item);
        }
    }

    /**
     * Any other type, including direct install, does nothing here.
     */
    public static void openUpdateTarget(Context context, int type, String packageName) {
        if (type == UPDATE_TIPS_TYPE) {
            MarketUtils.openMarket(context, "com.zenberia.multiple.account.tool", SOURCE_SELF_UPDATE);
        } else if (type == JUMP_APP_TYPE) {
            if (TextUtils.isEmpty(packageName)) {
                Logger.info(LOG_TAG, "跳转第三方应用包名为空");
                return;
            }
            MarketUtils.openMarket(context, packageName, SOURCE_ZENBERIA);
        }
    }

    /**
     * Returns false on a first check unless the update is forced, for the store-prompt type, and
     * when the target is this app. Otherwise it returns true.
     */
    public static boolean isPromptEnabled(UpdateConfig config, boolean isFirstCheck) {
        if (isFirstCheck && !config.forceUpdate) {
            return false;
        }
        if (config.type == UPDATE_TIPS_TYPE) {
            return false;
        }
        if (TextUtils.equals("com.zenberia.multiple.account.tool", config.packageName)) {
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the package is installed and has a launch intent. The activity is
     * started from the given context.
     */
    public static boolean launchApp(Context context, String packageName) {
        boolean installed = PackageUtils.isInstalled(packageName);
        if (installed) {
            Intent intent = SuperBoostApplication.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                context.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    public static void installApk(Context context, String packageName) {
        // The argument goes through the same path derivation as downloadApk's URL. The caller must
        // pass the string the download used, or the file is not found.
        String localApkPath = getLocalApkPath(packageName);
        File file = new File(localApkPath);
        if (!file.exists()) {
            Logger.info(LOG_TAG, "install package not exists");
            return;
        }

        // The path is saved so deleteUpdateApk and deleteSelfUpdateApk can remove the file later.
        AppPrefs.setSelfUpdateApkPath(localApkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android 7.0, a file URI cannot be shared with another app. A FileProvider content
        // URI with a read grant is used instead, and its authority must match the provider
        // declared in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(context, "com.zenberia.multiple.account.tool.fileprovider.share.img", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * Removes the saved APK only when the given package is the one in the current config.
     */
    public static void deleteUpdateApk(String packageName) {
        if (TextUtils.equals(getConfig().packageName, packageName)) {
            String selfUpdateApkPath = AppPrefs.getSelfUpdateApkPath();
            if (TextUtils.isEmpty(selfUpdateApkPath)) {
                return;
            }
            File file = new File(selfUpdateApkPath);
            if (file.exists()) {
                Logger.info(LOG_TAG, "delete update apk=" + selfUpdateApkPath);
                file.delete();
            }
        }
    }

    /**
     * Joins a JSON array of lines with newlines and no trailing one, so ["a","b"] gives a, a
     * newline, then b. Unparseable input returns empty text. If an element fails to read, the
     * lines joined before it are kept.
     */
    public static String formatUpdateInfo(String updateInfo) {
        String text = "";
        try {
            JSONArray msgArray = new JSONArray(updateInfo);
            for (int i = 0; i < msgArray.length(); i++) {
                if (i == msgArray.length() - 1) {
                    text = text + msgArray.getString(i);
                } else {
                    text = text + msgArray.getString(i) + "\n";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Returns true only when the config is enabled, the version is above 88, and the package is
     * this app or not installed. The URL must also be non-empty, with no file yet at its download
     * path.
     */
    private static boolean needsDownload(boolean enabled, String packageName, int versionCode, String url) {
        if (!enabled) {
            return false;
        }
        if (versionCode <= 88) {
            Logger.info(LOG_TAG, "运控版本小于等于本地版本号，不需要下载, 运控版本：" + versionCode);
            return false;
        }
        if ("com.zenberia.multiple.account.tool".equals(packageName) || !PackageUtils.isInstalled(packageName)) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            String filePath = DownloadPaths.getUpdateFilePath(url);
            File file = new File(filePath);
            if (!file.exists()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Request with an empty JSON body. The server reply drives both config saving and the
     * direct-install download.
     */
    public static class UpdateConfigCallback implements ModuleRequest {

        public static final String CONFIG_ACTION = "getGuojiUpdateConfig";

        @Override
        public JSONObject getPostData() {
            return new JSONObject();
        }

        @Override
        public boolean onResult(boolean successful, JSONObject jsonObject) {
            // Only a successful response with errno 0 is used. onResult returns true in every
            // case.
            if (successful && jsonObject != null) {
                int errcode = jsonObject.optInt("errno");
                if (errcode == 0) {
                    try {
                        // Runs before saveConfig, so the cleanup checks the previously stored
                        // config, not the new one.
                        cleanupSelfUpdate();
                        JSONObject update = jsonObject.optJSONObject("data");
                        if (update != null && update.length() > 0) {
                            saveConfig(update);
                            int type = update.optInt(UpdateConfigKeys.TYPE_KEY);
                            int versionCode = update.optInt(UpdateConfigKeys.APP_VERSION_KEY);
                            boolean enabled = update.optBoolean(UpdateConfigKeys.ENABLE_KEY);
                            String packageName = update.optString(UpdateConfigKeys.PACKAGE_NAME_KEY);
                            String jumpUrl = update.optString(UpdateConfigKeys.JUMP_URL_KEY);
                            // 升级包下发手机安装
                            if (type == DIRECT_INSTALL_TYPE && !TextUtils.isEmpty(packageName) && needsDownload(enabled, packageName, versionCode, jumpUrl)) {
                                downloadApk(jumpUrl, versionCode);
                            }
                        }
                    } catch (Throwable t) {
                        Logger.error(UpdateHelper.LOG_TAG, t);
                    }
                }
            }
            return true;
        }

        @Override
        public String getModuleName() {
            return CONFIG_ACTION;
        }
    }

    /**
     * Names for the config type. Unknown values give empty text.
     */
    public static String getTypeName(int type) {
        if (type == UPDATE_TIPS_TYPE) {
            return "update_tips";
        } else if (type == JUMP_APP_TYPE) {
            return "jump_new_app";
        } else if (type == DIRECT_INSTALL_TYPE) {
            return "direct_download_install";
        } else {
            return "";
        }
    }

    /**
     * Deletes the saved APK only when the current config is a direct install of this app with a
     * version of 88 or lower, i.e. not above the local version code.
     */
    private static void deleteSelfUpdateApk() {
        UpdateConfig config = getConfig();
        if (config == null) {
            return;
        }
        if (!TextUtils.equals(config.packageName, "com.zenberia.multiple.account.tool")) {
            return;
        }
        if (config.appVersion > 88) {
            return;
        }
        if (config.type != DIRECT_INSTALL_TYPE) {
            return;
        }
        String selfUpdateApkPath = AppPrefs.getSelfUpdateApkPath();
        if (TextUtils.isEmpty(selfUpdateApkPath)) {
            return;
        }
        File file = new File(selfUpdateApkPath);
        if (file.exists()) {
            Logger.info(LOG_TAG, "delete update self apk=" + selfUpdateApkPath);
            // 清理被升级缓存起来的apk
            file.delete();
        }
    }

    /**
     * JSON field names shared by saveConfig, getConfig and the callback. Renaming one breaks
     * reading of both server replies and stored configs.
     */
    interface UpdateConfigKeys {

        String ENABLE_KEY = "enable";

        String FORCE_UPDATE_KEY = "force_update";

        String INTERVAL_TIME_KEY = "interval_time";

        String TYPE_KEY = "type";

        String APP_VERSION_KEY = "appver";

        String JUMP_URL_KEY = "jumpurl";

        String PACKAGE_NAME_KEY = "packageName";

        String UPDATE_INFO_KEY = "update_info";

    }
}
