/*
 * Supplies the recommended packages for the home grid: a server list stored in a file, or the
 * built-in list when none is stored, minus the packages the user hid, filtered to those installed
 * on the device. getRecommendApps builds the models once and caches them. hidePackage and isHidden
 * work on an in-memory map that is loaded from preferences at construction, and only saveHidden
 * writes hides back. saveRecommendApps writes a new server list in the background, and
 * loadRecommendPackageNames reads it on its next call.
 */
package ads2;

import android.content.Context;

import com.zenberia.multiple.account.framework.utils.AppContext;
import com.zenberia.multiple.account.framework.utils.PackageUtils;
import com.zenberia.multiple.account.framework.utils.ThreadUtils;
import com.zenberia.multiple.account.tool.zenberia.model.AppItemModel;
import com.zenberia.multiple.account.tool.util.ObjectStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 管理推荐的应用
 */

public class RecommendAppStore {

    /**
     * 最多显示8个推荐应用
     */
    public static final int MAX_RECOMMEND_COUNT = 8;

    private static final String CONFIG_FILE = "server_recommend_apps.cfg";
    private static volatile RecommendAppStore instance = null;
    /**
     * Fallback list of recommendations, in display order, used when the stored file does not hold
     * a non-empty list that starts with a String.
     */
    private static final List<String> RECOMMEND_PACKAGES = new ArrayList<>();

    static {
        RECOMMEND_PACKAGES.add("com.whatsapp");// WhatsApp
        RECOMMEND_PACKAGES.add("com.facebook.orca");// Messenger
        RECOMMEND_PACKAGES.add("com.facebook.katana");// Facebook
        RECOMMEND_PACKAGES.add("com.instagram.android");// Instagram
        RECOMMEND_PACKAGES.add("com.facebook.lite");// Facebook Lite
        RECOMMEND_PACKAGES.add("jp.naver.line.android");// Line
        RECOMMEND_PACKAGES.add("com.zing.zalo");// Zalo
        RECOMMEND_PACKAGES.add("com.twitter.android");// Twitter
        RECOMMEND_PACKAGES.add("com.facebook.mlite");// Messenger Lite
        RECOMMEND_PACKAGES.add("com.snapchat.android");// Snapchat
        RECOMMEND_PACKAGES.add("com.kakao.talk");// KakaoTalk
    }


    /**
     * Used as a set: each hidden package name is both key and value.
     */
    private HashMap<String, String> hiddenMap = null;
    /**
     * Null until the first getRecommendApps call; from then on that same list is returned.
     */
    private List<AppItemModel> cachedModels;
    private Context context;

    private RecommendAppStore() {
        context = AppContext.getContext();
        hiddenMap = AppPrefs.getLocalDelRecommendApps();
        if (hiddenMap == null) {
            hiddenMap = new HashMap<>();
        }
    }

    public static RecommendAppStore getInstance(){
        if (instance == null) {
            synchronized (VirtualPkgMgr.class) {
                if (instance == null) {
                    instance = new RecommendAppStore();
                }
            }
        }
        return instance;
    }

    @androidx.annotation.NonNull
    public synchronized List<AppItemModel> getRecommendApps() {
        // A cached list is not rebuilt after later saveRecommendApps or hidePackage calls, which
        // is why VirtualPkgMgr checks isHidden again for each model.
        if (cachedModels != null) {
            return cachedModels;
        }

        cachedModels = new ArrayList<>();
        List<String> recommendPkgs = loadRecommendPackageNames();
        for (String recommendPkg : recommendPkgs) {
            if (PackageUtils.isInstalled(recommendPkg)) {
                AppItemModel appInfo = new AppItemModel(recommendPkg, false);
                appInfo.isRecommend = true;
                cachedModels.add(appInfo);
            }
        }

        // Trimming applies only when the first-open add flag is false; for example, with 11
        // installed recommendations, 8 are kept, and subList returns a view over the first 8
        // entries.
        if (!AppPrefs.isFirstOpenShowAddFlag() && cachedModels.size() > MAX_RECOMMEND_COUNT) {
            cachedModels = cachedModels.subList(0, MAX_RECOMMEND_COUNT);
        }
        return cachedModels;
    }

    @androidx.annotation.NonNull
    public List<String> loadRecommendPackageNames() {
        List<String> recommendList;
        Object stored = ObjectStorage.loadObject(context, CONFIG_FILE);
        // A stored list whose first element is a String is accepted as a whole; a null or empty
        // stored list falls back to the built-in list.
        if (isStringList(stored)) {
            recommendList = (List<String>) stored;
            if (recommendList == null || recommendList.isEmpty()) {
                recommendList =  RECOMMEND_PACKAGES;
            }
        } else {
            recommendList =  RECOMMEND_PACKAGES;
        }

        // Each hidden name is removed from the chosen list at its first index; hidden names that
        // are not in the list are ignored.
        Set<String> delAppKeys = hiddenMap.keySet();
        int index;
        if (!delAppKeys.isEmpty()){
            for (String key : delAppKeys){
                index = recommendList.indexOf(key);
                if (index != -1){
                    recommendList.remove(index);
                }
            }
        }
        return recommendList;
    }

    /**
     * 缓存到服务端下发的推荐应用
     */
    public void saveRecommendApps(final List<String> recommendApps) {
        ThreadUtils.runInBackground(new Runnable() {
            public void run() {
                ObjectStorage.saveObject(context, CONFIG_FILE, recommendApps);
            }
        });
    }

    /**
     * 隐藏某个推荐应用
     */
    public void hidePackage(String packageName) {
        hiddenMap.put(packageName, packageName);
    }

    /**
     * 保存隐藏应用的数据
     */
    public void saveHidden() {
        // The copy is taken on the calling thread, so the background write sees a fixed snapshot
        // that later hidePackage calls cannot change.
        final HashMap<String, String> hidden = new HashMap<>(hiddenMap);
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                AppPrefs.setLocalDelRecommendApps(hidden);
            }
        });
    }

    /**
     * 查看应用是否被隐藏
     */
    public boolean isHidden(String packageName) {
        return hiddenMap.containsKey(packageName);
    }


    /**
     * Checks only the first element, so a list of mixed types passes if it starts with a String.
     */
    private boolean isStringList(Object object) {
        if (object == null) {
            return false;
        }

        if (!(object instanceof List)) {
            return false;
        }

        List listObject = (List) object;
        if (listObject.isEmpty()) {
            return false;
        }

        if (!(listObject.get(0) instanceof String)) {
            return false;
        }

        return true;
    }
}
