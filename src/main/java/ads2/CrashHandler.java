/*
 * Captures uncaught exceptions, and crashes reported through reportCustomCrash, into a crash file
 * on storage, then uploads that file later with a daily limit. Capture joins header fields with
 * "===", appends the cause chain with process and user ids masked, and writes the result to the
 * report file. reportPendingCrash runs separately and reads the file. It skips the file when it
 * matches the last uploaded copy, and otherwise posts it. On success it moves the file to the
 * reported name and raises a per-day counter in preferences. The header written here must match
 * the 3- or 6-part parsing in sendCrashReport.
 */
package ads2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.zenberia.multiple.account.framework.utils.DateUtils;
import com.zenberia.multiple.account.framework.utils.FileUtils;
import com.zenberia.multiple.account.framework.utils.CryptoUtils;
import com.zenberia.multiple.account.framework.utils.NetworkUtils;
import com.zenberia.multiple.account.framework.utils.PackageUtils;
import com.zenberia.multiple.account.tool.application.SuperBoostApplication;
import com.zenberia.multiple.account.tool.base.AppEnvironment;
import com.zenberia.multiple.account.tool.util.DeviceUtils;
import com.zenberia.multiple.account.tool.util.ProcessInfo;
import com.zenberia.multiple.account.tool.util.pref.PrefHelper;

import java.io.File;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    
    private static final String TAG = "CrashHandler";
    
    /**
     * The report file holds the pending log. The reported file keeps the last uploaded log so the
     * same text is not sent twice.
     */
    private static final String CRASH_REPORT_FILE_NAME = "crash_report";
    private static final String CRASH_REPORTED_FILE_NAME = "crash_reported";
    private static final String CRASH_DIR_NAME = "crash";
    
    /**
     * Preference keys for the time of the first upload in the current day and the number of
     * uploads since then.
     */
    private static final String LAST_REPORT_TIME_KEY = "last_report_crash_time";
    private static final String REPORT_COUNT_KEY = "report_crash_count";
    
    /**
     * Separates header fields in the stored log. sendCrashReport splits on it, so a trace that
     * contains it changes the field count and falls into the fallback branch.
     */
    private static final String FIELD_SEPARATOR = "===";
    
    private static final String REPORT_URL = "https://reports.example/errorlog/crash.php";
    
    /**
     * Created lazily without locking. install registers this instance as the default handler.
     */
    private static CrashHandler instance;
    
    private CrashHandler() {}
    
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }
    
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.error(TAG, "Crash Log BEGIN");
        Logger.error(TAG, ex);
        Logger.error(TAG, "Crash Log END");
        
        String channel = AppEnvironment.channel;
        if (TextUtils.isEmpty(channel)) {
            channel = "NULL";
        }
        String separator = FIELD_SEPARATOR;
        // Two header fields, e.g. 88===gp=== followed by the trace, which sendCrashReport reads as
        // a 3-part split.
        String fields = 88 + separator +
                channel + separator;
        
        String logcat = buildStackTrace(ex);
        String log = fields + logcat;
        // Nothing runs after System.exit, so the log is only stored here. The upload happens in a
        // later run through reportPendingCrash.
        writeCrashFile(log);
        System.exit(1);
    }
    
    /**
     * Records a crash with details of a virtual app. Unlike uncaughtException, it returns
     * normally.
     */
    public void reportCustomCrash(Throwable ex, int vspaceVersionCode, String vappPkg, String vappVersionName, String vappBit) {
        Logger.error(TAG, "Crash Log BEGIN");
        Logger.error(TAG, ex);
        Logger.error(TAG, "Crash Log END");
        
        String channel = AppEnvironment.channel;
        if (TextUtils.isEmpty(channel)) {
            channel = "NULL";
        }
        String separator = FIELD_SEPARATOR;
        // vspaceVersionCode + 88 is integer addition done before string concatenation, so a code
        // of 5 writes 93 as the first field. Five fields plus the trace give the 6-part split that
        // sendCrashReport expects.
        String fields = vspaceVersionCode + 88 + separator +
                channel + separator +
                vappPkg + separator +
                vappVersionName + separator +
                vappBit + separator;
        
        String logcat = buildStackTrace(ex);
        String log = fields + logcat;
        writeCrashFile(log);
    }
    
    public void install() {
        // Only the main, service and virtual server processes get this handler. Other processes
        // keep their existing default.
        if (ProcessInfo.isMainProcess() || ProcessInfo.isServiceProcess()
                || com.lody.virtual.client.core.VirtualCore.get().isServerProcess()) {
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }
    
    public static void reportPendingCrash() {
        // Network and remaining daily quota are both required before any file is read.
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }
        if (!shouldReport()) {
            return;
        }
        File report = new File(getCrashDir(), CRASH_REPORT_FILE_NAME);
        String log = FileUtils.readFile(report);
        File reportedFile = new File(getCrashDir(), CRASH_REPORTED_FILE_NAME);
        String reportedLog = FileUtils.readFile(reportedFile);
        // An empty log, or one identical to the copy saved after the last successful upload, is
        // deleted instead of sent.
        if (TextUtils.isEmpty(log) || TextUtils.equals(log, reportedLog)) {
            FileUtils.deleteFile(report);
            return;
        }
        // The report file stays in place until an upload succeeds, so a failed send is tried again
        // on the next call.
        sendCrashReport(log);
        
    }
    
    @SuppressLint("DefaultLocale")
    private static void sendCrashReport(String log) {
        if (TextUtils.isEmpty(log)) {
            return;
        }
        try {
            // Trimming removes the trailing newline of the trace before splitting.
            log = log.trim();
            String channel,
                    versionCode,
                    vappPkg = "",
                    vappVersion = "",
                    vappBit = "";
            // A 3-part result comes from uncaughtException and a 6-part one from
            // reportCustomCrash. Any other count sends the whole text as the log, with the current
            // channel and 88 as the version code.
            String[] array = log.split(FIELD_SEPARATOR);
            if (array.length == 3) {
                versionCode = array[0];
                channel = array[1];
                log = array[2];
            } else if (array.length == 6) {
                versionCode = array[0];
                channel = array[1];
                vappPkg = array[2];
                vappVersion = array[3];
                vappBit = array[4];
                log = array[5];
            } else {
                channel = AppEnvironment.channel;
                versionCode = "88";
            }
            if (TextUtils.isEmpty(channel)) {
                channel = "";
            }
            // The token is the MD5 of the trace body plus a fixed suffix. It is sent both as a
            // parameter and in the query string.
            String token = CryptoUtils.md5(log + "TOKEN_SALT_PLACEHOLDER");
            RequestParams requestParams = new RequestParams
                    .RequestParamsBuilder()
                    .put("APP_VERSION_CODE", versionCode)
                    .put("APP_VERSION_NAME", PackageUtils.getVersionName())
                    .put("PHONE_MODEL", Build.MODEL)
                    .put("ANDROID_VERSION", Build.VERSION.RELEASE)
                    .put("BRAND", Build.BRAND)
                    .put("LOGCAT", log)
                    .put("MID", DeviceUtils.getMachineId())
                    .put("my_app_info", channel)
                    .put("appVer", versionCode)
                    .put("lang", AppEnvironment.language)
                    .put("area", "apse")
                    .put("pname", "sstart_guojiban")
                    .put("vapp_pkg", vappPkg)
                    .put("vapp_version", vappVersion)
                    .put("vapp_bit", vappBit)
                    .put("app_bit", DeviceInfo.is64Bit() ? "64" : "32")
                    .put("token", token)
                    .build();
            String url = REPORT_URL + "?pname=sstart_guojiban&token=" + token;
            HttpRequest httpRequest = new HttpRequest.HttpRequestBuilder()
                    .url(url)
                    .params(requestParams)
                    .build();
            // Only a successful response moves the file and counts toward the daily limit.
            boolean successful = ModuleClient.getInstance().isRequestSuccessful(httpRequest);
            if (successful) {
                markReported();
            }
        } catch (Throwable t) {
            Logger.exception(TAG, t);
        }
    }
    
    /**
     * Replaces the reported copy with the report file, deleting the report instead when the rename
     * fails. It then updates the daily counter.
     */
    private static void markReported() {
        File reportedFile = new File(getCrashDir(), CRASH_REPORTED_FILE_NAME);
        FileUtils.deleteFile(reportedFile);
        File reportFile = new File(getCrashDir(), CRASH_REPORT_FILE_NAME);
        if (reportFile.exists()) {
            if (!reportFile.renameTo(reportedFile)) {
                // try delete
                FileUtils.deleteFile(reportFile);
            }
        }
        // 设置上报的条数
        long reportCrashTime = PrefHelper.getLong(LAST_REPORT_TIME_KEY, 0);
        // A missing timestamp, or one from an earlier day, starts a new day at count 1. The
        // timestamp is written only in this case, so it marks the first upload of the day.
        if (reportCrashTime == 0 || DateUtils.getDayDiff(reportCrashTime) > 0) {
            // 第一次 置为1
            PrefHelper.putInt(REPORT_COUNT_KEY, 1);
            PrefHelper.putLong(LAST_REPORT_TIME_KEY, System.currentTimeMillis());
        } else {
            // 后续自增 1
            int reportAcc = PrefHelper.getInt(REPORT_COUNT_KEY, 0);
            // Same day: for example, a stored count of 4 becomes 5. shouldReport blocks uploads
            // once the count reaches 10.
            PrefHelper.putInt(REPORT_COUNT_KEY, reportAcc + 1);
        }
    }
    
    /**
     * Walks the cause chain, writing each throwable's toString and then its frames one per line,
     * and finally masks ids.
     */
    private String buildStackTrace(Throwable ex) {
        StringBuilder sb = new StringBuilder();
        Throwable throwable = ex;
        while (throwable != null) {
            String thereadName = throwable.toString();
            if (!TextUtils.isEmpty(thereadName)) {
                sb.append(thereadName).append("\n");
            }
            for (StackTraceElement item : throwable.getStackTrace()) {
                String element = item.toString();
                if (!TextUtils.isEmpty(element)) {
                    sb.append(element).append("\n");
                }
            }
            throwable = throwable.getCause();
        }
        String log = sb.toString();
        // Masks numbers. For example, pid=1234, uid=10087 becomes pid=1, uid=2, and user 10
        // becomes user 3. The combined pid pattern runs first, and its uid= form does not match
        // the later uid-space pattern.
        final String mSensitiveRegex1 = "pid=\\d+, uid=\\d+";
        final String mSensitiveRegex2 = "user \\d+";
        final String mSensitiveRegex3 = "uid \\d+";
        final String mSensitiveData1 = "pid=1, uid=2";
        final String mSensitiveData2 = "user 3";
        final String mSensitiveData3 = "uid 4";
        
        if (!TextUtils.isEmpty(log)) {
            log = log.replaceAll(mSensitiveRegex1, mSensitiveData1);
            log = log.replaceAll(mSensitiveRegex2, mSensitiveData2);
            log = log.replaceAll(mSensitiveRegex3, mSensitiveData3);
        }
        return log;
    }
    
    /**
     * Returns false only when the stored time falls in the current day and the count is already 10
     * or more. For example, after 10 uploads today the 11th waits until getDayDiff reports a later
     * day.
     */
    private static boolean shouldReport() {
        long reportCrashTime = PrefHelper.getLong(LAST_REPORT_TIME_KEY, 0);
        // 同一天内
        if (reportCrashTime != 0 && DateUtils.getDayDiff(reportCrashTime) <= 0) {
            int reportAcc = PrefHelper.getInt(REPORT_COUNT_KEY, 0);
            // 一天最多10条
            if (reportAcc >= 10) {
                return false;
            }
        }
        return true;
    }
    
    
    private static void writeCrashFile(String log) {
        // Without storage permission the crash is not stored, so it is never uploaded.
        if (!canWriteStorage()) {
            return;
        }
        File dir = getCrashDir();
        File file = new File(dir, CRASH_REPORT_FILE_NAME);
        FileUtils.writeFile(log, file);
    }
    
    private static boolean canWriteStorage() {
        // In a clone process the permission is checked for the host package through VirtualCore's
        // package manager. A null manager counts as allowed.
        if (com.lody.virtual.client.core.VirtualCore.get().isCloneProcess()) {
            PackageManager pm = com.lody.virtual.client.core.VirtualCore.get().getPackageManager();
            if (pm != null && pm.checkPermission(Manifest.permission
                            .WRITE_EXTERNAL_STORAGE,
                    "com.zenberia.multiple.account.tool") !=
                    android.content.pm.PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        } else if (!PermissionChecker.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return false;
        }
        return true;
    }
    
    private static File getCrashDir() {
        // Prefers a folder on external storage. If that folder neither exists nor can be created,
        // it falls back to a crash folder under the app's files dir, or to null when that dir is
        // unavailable.
        File dir = new File(Environment.getExternalStorageDirectory(), AppEnvironment.StoragePaths.CRASH_DIR);
        if (dir.exists()) {
            return dir;
        }
        
        if (dir.mkdirs()) {
            return dir;
        }
        
        File filesDir = SuperBoostApplication.getInstance().getFilesDir();
        return filesDir == null ? null : FileUtils.ensureDir(new File(filesDir.getAbsolutePath(), CRASH_DIR_NAME));
    }
}
