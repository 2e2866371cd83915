/*
 * Chooses one cross-promotion item from a JSON config stored per type in AppPrefs and manages the
 * local image cache it needs. parseRecommend reads the parallel arrays, draws an index with
 * pickWeightedIndex and, if that entry fails isValidRecommend, falls back to the first valid
 * entry. An entry is usable only when its package is not installed, is not defaultPackage and its
 * image file already exists locally. A missing image is fetched through cacheImage, which runs
 * downloads in the background and uses the shared downloadingUrls set so each URL has at most one
 * download in flight.
 */
package com.zenberia.multiple.account.tool.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zenberia.multiple.account.framework.utils.PackageUtils;
import com.zenberia.multiple.account.framework.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ads2.DownloadTask;
import ads2.DownloadManager;
import ads2.ImageCache;
import ads2.AppPrefs;
import ads2.StatisticsManager;
import ads2.Logger;

public class RecommendManager {

    public static final String shortcutType = "shortcut";
    public static final String bannerType = "banner";
    public static final String mainInsertType = "maininsert";
    public static final String vappInsertType = "vappinsert";
    public static final String resumeInsertType = "resumeinsert";
    public static final String backInsertType = "backinsert";
    /**
     * Entries with this package name are rejected by every validity check, so it can mark a slot
     * that must never be shown.
     */
    public static final String defaultPackage = "com.default.ad";
    /**
     * URLs with a download in progress; every read and write synchronizes on the set itself,
     * because the download callbacks remove entries from other threads.
     */
    public static final HashSet<String> downloadingUrls = new HashSet<>();
    /**
     * One generator, time-seeded, shared by all weighted picks.
     */
    public static final Random random = new Random(System.currentTimeMillis());

    public static JSONObject parseJsonObject(String type) {
        String data = AppPrefs.getRcmdCustomJsonData(type);
        // Returns null both when nothing is stored and when the text is not a valid JSON object,
        // so callers cannot tell the two cases apart.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }


    }

    public static RecommendItem parseRecommend(String type) {
        RecommendItem item = new RecommendItem();
        JSONObject jsonObject = parseJsonObject(type);
        if (null == jsonObject) {
            return null;
        }
        JSONArray pkgNames = jsonObject.optJSONArray(JsonKeys.pkgNamesKey);
        JSONArray imgUrls = jsonObject.optJSONArray(JsonKeys.imgUrlsKey);
        JSONArray jumpUrls = jsonObject.optJSONArray(JsonKeys.jumpUrlsKey);
        JSONArray probs = jsonObject.optJSONArray(JsonKeys.probsKey);
        if (null == pkgNames || null == imgUrls || null == jumpUrls || null == probs) {
            return null;
        }
        // The draw happens before the length check, so with probs [2,5,3] but only two package
        // names an index of 2 is caught by the length <= index test.
        int index = pickWeightedIndex(probs);
        if (pkgNames.length() != imgUrls.length()
                || pkgNames.length() != jumpUrls.length()
                || pkgNames.length() != probs.length() || pkgNames.length() <= index || index == -1) {
            return null;
        }

        Logger.d("rcmd_pkg","probs: "+probs.toString()+"-------------"+index+"    "+(TextUtils.isEmpty(pkgNames.optString(index))?"null":pkgNames.optString(index)));

        // The weighted choice is only a preference: if it is installed or its image is not cached
        // yet, a scan from index 0 takes the first valid entry instead. Each check on an uncached
        // entry starts its download, so one call can queue several images.
        if (!isValidRecommend(imgUrls.optString(index), pkgNames.optString(index), true)) {
            index = -1;
            for (int i = 0; i < pkgNames.length(); i++) {
                if (isValidRecommend(imgUrls.optString(i), pkgNames.optString(i), true)) {
                    index = i;
                    break;
                }
            }
        }

        if (index != -1) {
            item.pkgName = pkgNames.optString(index);
            item.imgUrl = imgUrls.optString(index);
            item.jumpUrl = jumpUrls.optString(index);
        } else {
            return null;
        }
        return item;
    }

    /**
     * @return index -1 失败
     */
    public static int pickWeightedIndex(JSONArray rates) {
        if (rates == null || rates.length() == 0) {
            return -1;
        }
        int total = 0;
        for (int i = 0; i < rates.length(); i++) {
            total += rates.optInt(i);
        }
        if (total <= 0) {
            return -1;
        }
        int random = RecommendManager.random.nextInt(total);
        int value = 0;
        for (int i = 0; i < rates.length(); i++) {
            value += rates.optInt(i);
            if (random < value) {
                return i;
            }
        }
        return -1;
    }

    //只验证该条推荐是否安装过（包），该条推荐是否可用，true该条推荐缓存好图片，false该条推荐缓存没好图片；默认缓存图片
    public static boolean isValidRecommend(String imgUrl, String pkgName, boolean cacheImage) {
        // A null URL or package fails at once, without starting a download.
        if (imgUrl == null || pkgName == null || pkgName.equals(defaultPackage)) {
            return false;
        }
        if (PackageUtils.isInstalled(pkgName)) {
            return false;
        }
        if (!isImageCached(imgUrl)) {
            if (cacheImage) {
                cacheImage(imgUrl);
            }
            // Even when a download is started the entry is reported invalid now; it can pass only
            // on a later call, after the file is on disk.
            return false;
        }
        return true;
    }

    //验证该条推荐是否安装过（包）和缓存好图片；未缓存时开始缓存图片
    public static boolean isItemValid(RecommendItem item) {
        if (item == null) {
            return false;
        }
        // The cache lookup is done first but a download starts only for items that are not
        // installed and not defaultPackage.
        boolean cached = isImageCached(item.imgUrl);
        if (PackageUtils.isInstalled(item.pkgName)) {
            return false;
        } else if (TextUtils.equals(item.pkgName, RecommendManager.defaultPackage)) {
            return false;
        }
        if (!cached) {
            cacheImage(item.imgUrl);//此处缓存图片
            return false;
        }
        return true;
    }

    //验证该条推荐是否可用（是否安装过该包或者未缓存成功图片）
    public static boolean isItemUsable(RecommendItem item) {
        if (item == null) {
            return false;
        }
        boolean cached = isImageCached(item.imgUrl);
        if (PackageUtils.isInstalled(item.pkgName)) {
            return false;
        } else if (TextUtils.equals(item.pkgName, RecommendManager.defaultPackage)) {
            return false;
        }
        if (!cached) {
            cacheImage(item.imgUrl);
            return false;
        }
        return true;
    }

    public static boolean isImageCached(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return false;
        }
        // Validity rests only on a file existing at the path ImageCache derives from the URL; no
        // size or content check is made.
        String localPath = ImageCache.getImagePathByUrl(imgUrl);
        File file = new File(localPath);
        return file.exists();
    }

    public static Bitmap loadCachedBitmap(String imgUrl) {
        if (!isImageCached(imgUrl)) {
            return null;
        }
        String localPath = ImageCache.getImagePathByUrl(imgUrl);
        // Can still return null if the cached file cannot be decoded as an image.
        return BitmapFactory.decodeFile(localPath);
    }

    public static JSONArray parseJsonArray(String type) {
        // Reads the image-path preference rather than the JSON data preference used by
        // parseJsonObject.
        String data = AppPrefs.getRcmdCustomImgPath(type);
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return new JSONArray(data);
        } catch (JSONException e) {
            e.printStackTrace();
            // Text that is not a JSON array is kept as a one-element array, so a stored single
            // path such as a/b.png becomes ["a/b.png"].
            List<String> array = new ArrayList<>(1);
            array.add(data);
            return new JSONArray(array);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void cacheImage(final String imgUrl) {
        // The URL is claimed under the lock before the empty check, so a second caller returns at
        // once while the first is still downloading.
        synchronized (downloadingUrls) {
            if (downloadingUrls.contains(imgUrl)) {
                return;
            }
            downloadingUrls.add(imgUrl);
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // The URL is passed both as the task key and as the source, and the
                    // destination is the same path isImageCached later checks.
                    DownloadTask task = DownloadManager.getInstance().obtainFileTask(imgUrl, imgUrl, null, ImageCache.getImagePathByUrl(imgUrl), false, new DownloadManager.Listener() {
                        @Override
                        public void onStart() {
                            StatisticsManager.getInstance().sendNormalWithExtra("RCMD_IMG_DOWNLOAD", "down_start", imgUrl, false);
                        }

                        @Override
                        public void onProgress(String progressJson) {

                        }

                        @Override
                        public void onFinish(String localPath, boolean exist) {
                            synchronized (downloadingUrls) {
                                if (downloadingUrls.contains(imgUrl)) {
                                    downloadingUrls.remove(imgUrl);
                                }
                            }
                            // The finish event is reported only when exist is false.
                            if (!exist) {
                                StatisticsManager.getInstance().sendNormalWithExtra("RCMD_IMG_DOWNLOAD", "down_finish", imgUrl, false);
                            }
                        }

                        @Override
                        public void onError() {
                            synchronized (downloadingUrls) {
                                if (downloadingUrls.contains(imgUrl)) {
                                    downloadingUrls.remove(imgUrl);
                                }
                            }
                            StatisticsManager.getInstance().sendNormalWithExtra("RCMD_IMG_DOWNLOAD", "down_fail", imgUrl, false);
                            // Any file left at the cache path is deleted so that isImageCached
                            // does not treat a failed download as a cached image.
                            String localPath = ImageCache.getImagePathByUrl(imgUrl);
                            File file = new File(localPath);
                            if (file.exists()) {
                                file.delete();
                            }

                        }
                    });
                    DownloadManager.getInstance().checkFileTask(task);
                }
            });
        }
    }

    /**
     * Field names expected in the stored config object; all four must be arrays of equal length
     * for parseRecommend to succeed.
     */
    interface JsonKeys {
        String pkgNamesKey = "pkg_names";
        String imgUrlsKey = "img_urls_ex";
        String jumpUrlsKey = "jump_urls";
        String probsKey = "probs";

    }

    public static class RecommendItem {
        public String pkgName;
        public String imgUrl;
        public String jumpUrl;

        /**
         * Fields start as empty strings so an item built here never holds null; parseRecommend
         * then fills all three from the same index.
         */
        RecommendItem() {
            pkgName = "";
            imgUrl = "";
            jumpUrl = "";
        }
    }


}
