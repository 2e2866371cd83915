/*
 * Resolves image file paths in one cache directory and prunes it. The directory is "image" under
 * the cache root when storage permission is granted and the cache root has free space, otherwise
 * an app-private "image" folder. It is cached in a static field and not checked for existence
 * again. Files fetched by URL are named by the MD5 of the URL.
 */
package ads2;

import android.text.TextUtils;

import com.zenberia.multiple.account.framework.utils.CryptoUtils;
import com.zenberia.multiple.account.framework.utils.FileUtils;
import com.zenberia.multiple.account.tool.application.SuperBoostApplication;
import com.zenberia.multiple.account.tool.util.StorageInfo;
import com.zenberia.multiple.account.tool.util.StoragePaths;

import java.io.File;
import java.util.HashSet;

public class ImageCache
{
	private static String imageDir;

	private static String getImageDir()
	{
		String dir;
		if (PermissionChecker.hasStoragePermission() && StorageInfo.getAvailableSize(StoragePaths.CACHE_ROOT) > 0)
		{
			dir = StoragePaths.CACHE_ROOT + "/image";
		}
		else
		{
			dir = new File(SuperBoostApplication.getInstance().getFilesDir(), "image").getAbsolutePath();
		}
		
		File file = new File(dir);
		if (file.isFile())
		{
			FileUtils.deleteFile(file);
		}
		FileUtils.makeDirs(dir);
		return dir;
	}

	public static String getImagePathByUrl(String url)
	{
		if (TextUtils.isEmpty(url))
		{
			return "";
		}
		String name = CryptoUtils.md5(url);
		if (imageDir == null)
		{
			imageDir = getImageDir();
		}
		return new File(imageDir, name).getAbsolutePath();
	}

	/**
	 * Deletes every file whose path is not in cachePaths, except names ending in ".tmp". Paths are
	 * compared as exact strings, so entries must match the form the getters return. listFiles
	 * gives null when the directory is missing or unreadable.
	 */
	public static void deleteStaleImages(HashSet<String> cachePaths)
	{
		if (imageDir == null)
		{
			imageDir = getImageDir();
		}
		File[] imageArray = new File(imageDir).listFiles();
		if (imageArray == null)
		{
			return;
		}
		for (File file : imageArray)
		{
			String path = file.getPath();
			if (!path.endsWith(".tmp") && !cachePaths.contains(path))
			{
				file.delete();
			}
		}
	}

	public static String getImagePath(String name)
	{
		if (TextUtils.isEmpty(name))
		{
			return "";
		}
		if (imageDir == null)
		{
			imageDir = getImageDir();
		}
		return new File(imageDir, name).getAbsolutePath();
	}

	public static String getJpgPath(String name)
	{
		if (TextUtils.isEmpty(name))
		{
			return "";
		}
		if (imageDir == null)
		{
			imageDir = getImageDir();
		}
		// Same as getImagePath but adds ".jpg" to the name.
		return new File(imageDir, name + ".jpg").getAbsolutePath();
	}
}
