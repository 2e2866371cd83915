/*
 * Maps download URLs to local file paths under a root directory that is chosen lazily and cached
 * in static fields. The root is the shared storage download directory when storage permission is
 * granted and the storage root reports free space; otherwise it is an "apk_downloaded" folder in
 * app-private files. The file name is the URL's last path segment, cut further after its last '='.
 */
package ads2;

import android.text.TextUtils;

import com.zenberia.multiple.account.framework.utils.FileUtils;
import com.zenberia.multiple.account.tool.application.SuperBoostApplication;
import com.zenberia.multiple.account.tool.util.StorageInfo;
import com.zenberia.multiple.account.tool.util.StoragePaths;

import java.io.File;

public class DownloadPaths
{
	private static String downloadRoot;
	private static String updateDir;
	/**
	 * A plain file occupying the directory name is deleted first so that makeDirs can create the
	 * directory.
	 */
	private static String getDownloadRoot()
	{
		String dir;
		if (PermissionChecker.hasStoragePermission() && StorageInfo.getAvailableSize(StoragePaths.STORAGE_ROOT) > 0)
		{
			dir = StoragePaths.APK_DOWNLOAD_DIR;
		}
		else
		{
			dir = new File(SuperBoostApplication.getInstance().getFilesDir(), "apk_downloaded").getAbsolutePath();
		}
		File file = new File(dir);
		if (file.isFile())
		{
			FileUtils.deleteFile(file);
		}
		FileUtils.makeDirs(dir);
		return dir;
	}
	
	public static String getUpdateFilePath(String url)
	{
		if (TextUtils.isEmpty(url))
		{
			return "";
		}
		
		// For "x/get?id=7&f=app.apk" the segment is "get?id=7&f=app.apk", and the cut after the
		// last '=' leaves "app.apk".
		url = url.substring(url.lastIndexOf("/") + 1).trim();
		int idx = url.lastIndexOf("=");
		if (idx >= 0)
		{
			url = url.substring(idx + 1);
		}
		
		// The root is resolved again if the cached directory was deleted.
		if (downloadRoot == null || !new File(downloadRoot).exists())
		{
			downloadRoot = getDownloadRoot();
		}
		
		if (updateDir == null || !new File(updateDir).exists())
		{
			updateDir = new File(downloadRoot, "update").getAbsolutePath();
			FileUtils.makeDirs(updateDir);
		}
		return new File(updateDir, url).getAbsolutePath();
	}
	
	public static String getApkFilePath(String url)
	{
		if (TextUtils.isEmpty(url))
		{
			return "";
		}
		
		url = url.substring(url.lastIndexOf("/") + 1).trim();
		int idx = url.lastIndexOf("=");
		if (idx >= 0)
		{
			url = url.substring(idx + 1);
		}
		
		if (downloadRoot == null || !new File(downloadRoot).exists())
		{
			downloadRoot = getDownloadRoot();
		}
		
		return new File(downloadRoot, url).getAbsolutePath();
	}
	
	public static String getApkFileByName(String url)
	{
		if (TextUtils.isEmpty(url))
		{
			return "";
		}
		
		// Only null is checked here, so a removed root is not recreated by this method.
		if (downloadRoot == null)
		{
			downloadRoot = getDownloadRoot();
		}
		
		return new File(downloadRoot, url + ".apk").getAbsolutePath();
	}
}
