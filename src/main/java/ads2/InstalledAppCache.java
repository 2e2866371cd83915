/*
 * Keeps an in-memory list of app entries rebuilt from a serialized list of SerialInfo records
 * stored under a fixed file name. saveCache writes the caller's list as given, and loadCache reads
 * it back. loadCache turns each surviving record into a new AppItemModel that carries the record's
 * recommend flag and shortcut name. getAppList hands out the live list, so callers see it change
 * whenever loadCache runs again. The single instance is created lazily and takes its Context and
 * PackageManager from AppContext.
 */
package ads2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenberia.multiple.account.framework.utils.AppContext;
import com.zenberia.multiple.account.framework.utils.PackageUtils;
import com.zenberia.multiple.account.tool.zenberia.model.AppItemModel;
import com.zenberia.multiple.account.tool.util.ObjectStorage;

import java.util.ArrayList;
import java.util.List;

/*
*  已安装的APP简略信息
* */
public class InstalledAppCache {
    /**
     * loadCache and saveCache both use this name, so the two must stay the same for a saved list
     * to be read back.
     */
    private static final String SERIAL_FILE_NAME = "va_pkg_info_serial.cfg";

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * object.
     */
    private static volatile InstalledAppCache instance;
    private Context context;

    private PackageManager packageManager;

    public static InstalledAppCache getInstance() {

        if (instance == null) {
            synchronized (VirtualPkgMgr.class) {
                if (instance == null) {
                    instance = new InstalledAppCache();
                }
            }
        }
        return instance;
    }

    /**
     * Never replaced, only cleared and refilled in place, so the reference returned by getAppList
     * stays valid across reloads.
     */
    private List<AppItemModel> appList = new ArrayList<>();

    private InstalledAppCache() {
        context = AppContext.getContext();
        packageManager = context.getPackageManager();
    }

    public void loadCache() {
        // Clearing first means a missing, empty or unreadable stored list leaves an empty result
        // rather than entries from the previous load.
        if (appList != null && !appList.isEmpty()) {
            appList.clear();
        }


        List<AppItemModel.SerialInfo> serialInfoList = null;
        Object obj = ObjectStorage.loadObject(context, SERIAL_FILE_NAME);
        // The stored object is untyped, and this shape check is all that stands before the
        // unchecked cast below.
        if (isSerialInfoList(obj)) {
            serialInfoList = (ArrayList<AppItemModel.SerialInfo>) obj;
        }
        if (serialInfoList != null) {
            for (int j = 0; j < serialInfoList.size(); j++) {
                AppItemModel.SerialInfo info = serialInfoList.get(j);
                if (info != null) {
                    String pkgName = info.pkgName;
                    // A record survives four checks in turn: installed on the device, flagged
                    // installed in the record, installed in VirtualCore, and resolvable by
                    // PackageManager; failing any one drops it silently.
                    if (PackageUtils.isInstalled(pkgName) && info.installed) {
                        if (com.lody.virtual.client.core.VirtualCore.get().isAppInstalled(pkgName)) {
                            PackageInfo pk = getPackageInfoOrNull(pkgName);
                            if (pk != null) {
                                AppItemModel item = new AppItemModel(pk.packageName, info.installed);

                                item.isRecommend = info.isRecommend;
                                if (info.shortcutName != null){
                                    Logger.i("devlog","get initInstalledAppList shortcutName=" + info.shortcutName, item.pkgName);
                                    item.shortcutName = info.shortcutName;

                                }
                                appList.add(item);
                            }
                        }
                    }
                }
            }
        }
    }

    public List<AppItemModel> getAppList() {
        return appList;
    }

    /**
     * Any exception from the lookup, such as NameNotFoundException for an unknown package, becomes
     * null, and loadCache then skips that record.
     */
    private PackageInfo getPackageInfoOrNull(String packageName) {
        PackageInfo res = null;
        try {
            res = packageManager.getPackageInfo(packageName, 0);
        } catch (Exception ignored) {
        }
        return res;
    }

    /**
     * Only non-null, List type, non-emptiness and the type of the first element are checked; later
     * elements are not inspected. An empty stored list returns false, which loadCache treats the
     * same as no stored data.
     */
    private boolean isSerialInfoList(Object obj) {
        if (obj == null) {
            return false;
        } else if (!(obj instanceof List<?>)) {
            return false;
        }
        List<?> objList = (List<?>) obj;
        if (objList.isEmpty()) {
            return false;
        }

        Object instance = objList.get(0);
        if (!(instance instanceof AppItemModel.SerialInfo)) {
            return false;
        }

        return true;
    }

    public void saveCache(List<AppItemModel.SerialInfo> serialInfoList) {
        ObjectStorage.saveObject(this.context, SERIAL_FILE_NAME, serialInfoList);
    }
}
