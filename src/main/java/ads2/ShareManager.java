/*
 * Builds the list of apps that can receive a shared image and sends a bundled image plus text and
 * a link to the one the user picks. The single instance queries the installed ACTION_SEND image
 * handlers once, at construction. getSortedChannels ranks them against a built-in priority table.
 * shareToChannel makes sure the image file exists in the share directory before sendShareIntent
 * starts the target activity. shouldShowShareDialog decides from stored preferences whether to
 * offer the dialog, and ShareConfigCallback stores the server-sent threshold and interval that it
 * uses.
 */
package ads2;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.zenberia.multiple.account.framework.utils.FileUtils;
import com.zenberia.multiple.account.framework.utils.PackageUtils;
import com.zenberia.multiple.account.framework.utils.ThreadUtils;
import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.application.SuperBoostApplication;
import com.zenberia.multiple.account.tool.util.AppPaths;
import com.zenberia.multiple.account.tool.util.StorageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ShareManager {
    private static final String TAG = "ShareManager";
    private static final String SHARE_IMAGE_NAME = "zenberia.jpg";
    private static final String SHARE_URL = "https://play.google.com/store/apps/details?id=com.zenberia.multiple.account.tool&referrer=utm_source%3DSHARE";
    private static final String FILE_PROVIDER_AUTHORITY = "com.zenberia.multiple.account.tool.fileprovider.share.img";
    private static volatile ShareManager instance;
    /**
     * Rebuilt and returned by every getSortedChannels call, so a caller holding the returned list
     * sees it change on the next call.
     */
    private List<ShareChannel> channels = new ArrayList<>();
    /**
     * Filled once in the constructor and never refreshed, so apps installed later do not appear
     * while this instance lives.
     */
    private List<ShareChannel> installedChannels = new ArrayList<>();

    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    private ShareManager() {
        loadInstalledChannels();
    }

    /**
     * Each activity that accepts ACTION_SEND with an image type becomes a channel with its label,
     * icon, package and activity name. Their priorities stay at the default 100 until they are
     * ranked.
     */
    private void loadInstalledChannels() {
        PackageManager manager = SuperBoostApplication.getInstance().getPackageManager();
        Intent shareIntent = new Intent(Intent.ACTION_SEND, null);
        shareIntent.setType("image/*");

        List<ResolveInfo> activitys = manager.queryIntentActivities(shareIntent, 0);
        ShareChannel channel = null;
        for (int i = 0; i < activitys.size(); i++) {
            channel = new ShareChannel();
            ResolveInfo info = activitys.get(i);
            channel.label = info.loadLabel(manager).toString();
            channel.icon = info.loadIcon(manager);
            channel.packageName = info.activityInfo.packageName;
            channel.activityName = info.activityInfo.name;
            installedChannels.add(channel);
        }
    }

    /**
     * While AppPrefs.isAppVersionUpdated is false, the image is rewritten on every call, and the
     * flag is marked only when a write succeeds, so a failed write is tried again. Once the flag
     * is marked, the image is written only if the file is missing.
     */
    private void ensureShareImage() {
        if (!AppPrefs.isAppVersionUpdated()) {
            boolean updated = saveResourceImage(R.drawable.share_pic,
                    SHARE_IMAGE_NAME, Bitmap.CompressFormat.JPEG);
            if (updated) {
                AppPrefs.markAppVersionUpdated();
            }

        } else {
            File image = new File(getShareDir(), SHARE_IMAGE_NAME);
            if(!image.exists()){
                saveResourceImage(R.drawable.share_pic, SHARE_IMAGE_NAME, Bitmap.CompressFormat.JPEG);
            }

        }
    }

    /**
     * A default entry without an activity takes the first installed entry from its package and
     * stops searching. An entry with an activity takes every installed entry whose activity
     * matches. Matched entries get the default's priority, and the stable sort puts lower
     * priorities first. Example: the app matched by the priority-1 entry leads, two matches of
     * priority 8 keep their table order, and unmatched apps at 100 follow in query order.
     */
    public List<ShareChannel> getSortedChannels() {

        List<ShareChannel> defaultChannels = getDefaultChannels();

        List<ShareChannel> installed = new ArrayList<>(installedChannels);

        channels.clear();
        for (int i = 0; i < defaultChannels.size(); i++) {
            for (int j = 0; j < installed.size(); j++) {
                if (defaultChannels.get(i).packageName.equals(installed.get(j).packageName)) {
                    if (TextUtils.isEmpty(defaultChannels.get(i).activityName)) {
                        // The priority is written into the shared installed object itself, so the
                        // assignment persists in installedChannels across calls.
                        ShareChannel tmp = installed.get(j);
                        tmp.priority = defaultChannels.get(i).priority;
                        channels.add(tmp);
                        break;
                    } else if (defaultChannels.get(i).activityName.equals(installed.get(j).activityName)) {
                        ShareChannel tmp = installed.get(j);
                        tmp.priority = defaultChannels.get(i).priority;
                        channels.add(tmp);
                    }
                }
            }
        }

        // removeAll compares with equals, which ShareChannel does not override, so only the exact
        // objects already ranked are removed before the rest are appended.
        installed.removeAll(channels);
        channels.addAll(installed);

        Collections.sort(channels, new Comparator<ShareChannel>() {
            @Override
            public int compare(ShareChannel s1, ShareChannel s2) {
                return Integer.compare(s1.priority, s2.priority);
            }
        });
        return channels;
    }

    /**
     * ensureShareImage runs on the calling thread first. If the file is still missing, the image
     * is saved on a background thread, and the intent is sent on the UI thread only when that save
     * succeeds; otherwise nothing is shared.
     */
    public void shareToChannel(final ShareChannel channel) {
        ensureShareImage();
        File file = new File(getShareDir(), SHARE_IMAGE_NAME);
        final File finalFile = file;
        if (finalFile.exists()) {

            sendShareIntent(channel, finalFile);
        } else {
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    boolean result = saveResourceImage(R.drawable.share_pic,
                            SHARE_IMAGE_NAME, Bitmap.CompressFormat.JPEG);
                    if (result) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendShareIntent(channel, finalFile);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Does nothing if the target package is not installed. The message is the string resource
     * followed directly by SHARE_URL. From Android N on, the file is passed as a FileProvider
     * content URI, since exposing file URIs to other apps there throws FileUriExposedException for
     * apps targeting N or later.
     */
    public void sendShareIntent(ShareChannel channel, File file) {
        if (!PackageUtils.isInstalled(channel.packageName)) {
            return;
        }
        Resources res = SuperBoostApplication.getInstance().getResources();
        String formatText = res.getString(R.string.share_text_content);
        String text = formatText + SHARE_URL;

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);

            Uri imageUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(SuperBoostApplication.getAppContext(),
                        FILE_PROVIDER_AUTHORITY,
                        file);
            } else {
                imageUri = Uri.fromFile(file);
            }
            intent.setType("image/*");
            intent.setComponent(new ComponentName(channel.packageName, channel.activityName));
            // Both calls name the same component. The text is put under several extra keys so that
            // targets reading different keys all receive it.
            intent.setClassName(channel.packageName, channel.activityName);
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.putExtra("Kdescription", text);
            intent.putExtra("sms_body", text);
            // Starting an activity from the application context rather than from an activity
            // requires FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String packageName = channel.packageName;
            StatisticsManager.getInstance().sendNormal("SHARE", "share_channel_" + packageName, false);

            SuperBoostApplication.getInstance().startActivity(intent);
            // The shown flag is set only after startActivity returns. Any exception skips it, so
            // the dialog can be offered again.
            AppPrefs.setShareDialogShow(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new list on each call. Lower numbers rank earlier, entries with an activity name
     * match only that activity, and one package may appear several times for different activities.
     */
    public List<ShareChannel> getDefaultChannels() {

        List<ShareChannel> channels = new ArrayList<>();
        channels.add(new ShareChannel("com.whatsapp", 1));
        channels.add(new ShareChannel("com.facebook.katana", 2,
                "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias"));
        channels.add(new ShareChannel("com.facebook.orca", 3));
        channels.add(new ShareChannel("com.instagram.android", 4));
        channels.add(new ShareChannel("com.facebook.lite", 5));
        channels.add(new ShareChannel("com.twitter.android", 6));
        channels.add(new ShareChannel("com.facebook.mlite", 7));
        channels.add(new ShareChannel("jp.naver.line.android", 8,
                "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity"));
        channels.add(new ShareChannel("jp.naver.line.android", 8,
                "jp.naver.line.android.activity.selectchat.SelectChatActivity"));
        channels.add(new ShareChannel("com.facebook.katana", 9,
                "com.facebook.inspiration.shortcut.InspirationCameraExternalShareActivity"));
        channels.add(new ShareChannel("com.facebook.katana", 10,
                "com.facebook.timeline.stagingground.Fb4aProfilePictureShareActivityAlias"));
        channels.add(new ShareChannel("jp.naver.line.android", 11,
                "com.linecorp.linekeep.ui.KeepSaveActivity"));
        channels.add(new ShareChannel("com.snapchat.android", 12));
        channels.add(new ShareChannel("com.kakao.talk", 13));
        channels.add(new ShareChannel("com.imo.android.imoim", 14));
        return channels;
    }


    /**
     * The checks run in order: an active ad, the shown flag that sendShareIntent sets, or too few
     * app entries each return false. Otherwise the dialog is due once the stored interval has
     * passed since the last time. Example: an interval of 3 days needs 259,200,000 ms to have
     * elapsed, while an interval of 0 passes at once.
     */
    public static boolean shouldShowShareDialog() {
        if (AppPrefs.isAdActive()) {
            return false;
        }
        if (AppPrefs.isShareDialogShow()) {
            return false;
        }
        if (AppPrefs.getEnterAppCountShare() < AppPrefs.getShareOpenAppNum()) {
            return false;
        }
        long lastTime = AppPrefs.getShareOpenLastTime();
        int intervalDays = AppPrefs.getShareOpenIntervalTime();
        if ((System.currentTimeMillis() - lastTime) >= TimeUnit.DAYS.toMillis(intervalDays)) {

            return true;
        }
        return false;
    }

    /**
     * Returns false when the drawable yields no bitmap or the file cannot be written.
     */
    public boolean saveResourceImage(int resRd, String name, Bitmap.CompressFormat format) {
        Bitmap bitmap = toBitmap(loadDrawable(resRd));
        if (null == bitmap) {
            return false;
        }
        return saveBitmap(bitmap, name, format);
    }

    public Drawable loadDrawable(int resId) {
        return SuperBoostApplication.getInstance().getResources().getDrawable(resId);
    }

    /**
     * Requires a bitmap drawable; any other drawable type fails the cast with a
     * ClassCastException.
     */
    public Bitmap toBitmap(Drawable drawable) {
        if (null == drawable) {
            return null;
        }
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Overwrites any existing file of that name at quality 100. An IOException from opening or
     * closing the stream returns false.
     */
    public boolean saveBitmap(Bitmap bitmap, String name, Bitmap.CompressFormat format) {
        File destFile = new File(getShareDir(), name);
        OutputStream outputStream;
        try {
            outputStream = new FileOutputStream(destFile);
            bitmap.compress(format, 100, outputStream);
            outputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Uses an image folder under AppPaths.basePath while that storage reports free space, and
     * otherwise one under the app's internal files directory. A plain file at that path is deleted
     * so that the directory can be created. Each call re-evaluates the choice, so the folder can
     * differ between calls.
     */
    private static String getShareDir(){
        String p = "";
        if(StorageInfo.getAvailableSize(AppPaths.basePath) > 0){
            p = AppPaths.basePath +"/image";
        }else{
             p = new File(SuperBoostApplication.getInstance().getFilesDir(), "image").getAbsolutePath();
        }
        File file = new File(p);
        if(file.isFile()){
            FileUtils.deleteFile(file);
        }
        FileUtils.makeDirs(p);
        return p;
    }

    public static class ShareConfigCallback implements ModuleRequest {
        public static final String MODULE_NAME = "getGuojiShareConfig";

        @Override
        public JSONObject getPostData() {
            JSONObject json = new JSONObject();
            return json;
        }

        /**
         * Acts only on success with errno 0 and a data object. A missing key is stored as 0 by
         * optInt, which lets the entry-count check pass at once. It returns true in every case.
         */
        @Override
        public boolean onResult(boolean success, JSONObject result) {
            if (success && result != null && result.optInt("errno") == 0) {
                try {
                    JSONObject obj = result.optJSONObject("data");
                    if (obj != null) {
                        //进入应用次数达到该值时开启分享弹窗
                        AppPrefs.setShareOpenAppNum(obj.optInt("pop_threshold"));
                        //分享弹窗再次出现的间隔天数
                        AppPrefs.setShareOpenIntervalTime(obj.optInt("open_interval_days"));
                    }
                } catch (Throwable e) {
                    Logger.e(TAG, e);
                }
            }
            return true;
        }

        @Override
        public String getModuleName() {
            return MODULE_NAME;
        }
    }
}
