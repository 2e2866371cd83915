/*
 * Keeps one shared registry of download requests, skips downloads whose file on disk is already
 * usable, and runs the rest on a pool of three worker threads. Callers first get a task from
 * obtainApkTask or obtainFileTask, then pass it to checkApkTask or checkFileTask. Those either
 * report onFinish(path, true) at once or hand the task to startTask. startTask marks the task
 * running and posts each DownloadRunner callback to the main looper, where running is cleared
 * again on finish or error.
 */
package ads2;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenberia.multiple.account.framework.utils.AppContext;
import com.zenberia.multiple.account.framework.utils.CryptoUtils;
import com.zenberia.multiple.account.framework.utils.NetworkUtils;
import com.zenberia.multiple.account.framework.utils.ThreadUtils;
import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.application.SuperBoostApplication;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager
{
	/**
	 * volatile is needed for the double-checked locking in getInstance, so a thread that sees a
	 * non-null instance also sees it fully built.
	 */
	private static volatile DownloadManager instance;
	public static final String CODE_10001 = "10001";
	public static final String CODE_10002 = "10002";
	public static final String CODE_10003 = "10003";
	public static final String CODE_20001 = "20001";
	public static final String CODE_20002 = "20002";
	
	/**
	 * Keyed by url concatenated with version, so url "a.apk" with version 12 becomes "a.apk12".
	 * Entries are not removed here, so later calls return the same task object.
	 */
	private final Map<String, DownloadTask.ApkRequest> apkTasks = new ConcurrentHashMap<>();
	/**
	 * Keyed by url alone, so a later call with a different md5 or output path gets back the first
	 * request unchanged.
	 */
	private final Map<String, DownloadTask.FileRequest> fileTasks = new ConcurrentHashMap<>();

	private static final int MAX_THREADS = 3;
	static final String TAG = "DownloadMgr";

	/**
	 * At most three downloads run at once; further tasks wait in the pool's queue.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(MAX_THREADS);
	Handler mainHandler = new Handler(Looper.getMainLooper());

	private DownloadManager()
	{
	}

	public static DownloadManager getInstance()
	{
		if (instance == null)
		{
			synchronized (DownloadManager.class)
			{
				if (instance == null)
				{
					instance = new DownloadManager();
				}
			}
		}
		return instance;
	}

	/**
	 * The task must be an ApkRequest or the cast throws. Unless a re-download is forced, an
	 * existing file is kept only if it parses as a package whose versionCode is at least the
	 * requested one. For example, a file at version 11 against a request for 12 is deleted and
	 * downloaded again, while 12 or 13 reports onFinish(path, true) with no download.
	 */
	public synchronized void checkApkTask(DownloadTask task)
	{
		DownloadTask.ApkRequest apk = (DownloadTask.ApkRequest) task;
		final File file = new File(task.path);
		if (apk.forceRedownload)
		{
			if (file.exists())
			{
				file.delete();
			}
		}
		else if (file.exists())
		{
			PackageManager pm = AppContext.get().getPackageManager();
			// A null result means the file is not a readable package, and it is then deleted like
			// an outdated one.
			PackageInfo info = pm.getPackageArchiveInfo(task.path, PackageManager.GET_ACTIVITIES);
			if (info == null || info.versionCode < apk.versionCode)
			{
				file.delete();
			}
			else
			{
				if (task.listener != null)
				{
					task.listener.onFinish(task.path, true);
				}
				return;
			}
		}
		startTask(task);
	}

	/**
	 * Same flow as checkApkTask but checks the file by MD5; when the expected md5 is empty, any
	 * existing file is accepted.
	 */
	public synchronized void checkFileTask(DownloadTask task)
	{
		DownloadTask.FileRequest file = (DownloadTask.FileRequest) task;
		final File f = new File(task.path);
		if (file.forceRedownload)
		{
			if (f.exists())
			{
				f.delete();
			}
		}
		else if (f.exists())
		{
			if (!TextUtils.isEmpty(file.md5) && !CryptoUtils.md5(f).equals(file.md5))
			{
				f.delete();
			}
			else
			{
				if (task.listener != null)
				{
					task.listener.onFinish(task.path, true);
				}
				return;
			}
		}
		startTask(task);
	}

	/**
	 * On reuse only the listener is replaced, so name and forceDownload from the first call stay,
	 * and the earlier listener stops getting callbacks.
	 */
	public synchronized DownloadTask obtainApkTask(String name, String url, long version, boolean forceDownload, Listener listener)
	{
		String key = url + version;
		DownloadTask.ApkRequest apk = apkTasks.get(key);
		if (apk == null)
		{
			apk = new DownloadTask.ApkRequest(name, url, DownloadPaths.getApkFilePath(url), forceDownload, version, listener);
			apkTasks.put(key, apk);
		}
		else
		{
			apk.listener = listener;
		}
		return apk;
	}

	/**
	 * The key ignores outPath, so a reused request keeps the path it was first created with.
	 */
	public synchronized DownloadTask obtainApkTask(String name, String url, String outPath, long version, boolean forceDownload, Listener listener)
	{
		String key = url + version;
		DownloadTask.ApkRequest apk = apkTasks.get(key);
		if (apk == null)
		{
			apk = new DownloadTask.ApkRequest(name, url, outPath, forceDownload, version, listener);
			apkTasks.put(key, apk);
		}
		else
		{
			apk.listener = listener;
		}
		return apk;
	}
	
	/**
	 * The output path is the MD5-named file that ImageCache derives from the url.
	 */
	public DownloadTask obtainFileTask(String name, String url, String md5, boolean forceDownload, Listener listener)
	{
		DownloadTask.FileRequest file = fileTasks.get(url);
		if (file == null)
		{
			file = new DownloadTask.FileRequest(name, url, ImageCache.getImagePathByUrl(url), forceDownload, md5, listener);
			fileTasks.put(url, file);
		}
		else
		{
			file.listener = listener;
		}
		return file;
	}

	public DownloadTask obtainFileTask(String name, String url, String md5, String outputPath, boolean forceDownload, Listener listener)
	{
		DownloadTask.FileRequest file = fileTasks.get(url);
		if (file == null)
		{
			file = new DownloadTask.FileRequest(name, url, outputPath, forceDownload, md5, listener);
			fileTasks.put(url, file);
		}
		else
		{
			file.listener = listener;
		}
		return file;
	}

	/**
	 * A running task is ignored. The running flag is set here on the caller's thread and cleared
	 * on the main thread by onFinish or onError.
	 */
	public void startTask(final DownloadTask task)
	{
		if (task.running)
		{
			return;
		}
		
		// Without a network this shows a toast, reports onError and submits nothing.
		if (!NetworkUtils.isNetworkAvailable())
		{
			ThreadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(SuperBoostApplication.getInstance(),
							SuperBoostApplication.getInstance().getString(R.string.network_send_error), Toast.LENGTH_SHORT).show();
				}
			});
			if (task.listener != null)
			{
				task.listener.onError();
			}
			return;
		}

		// Each submission builds a fresh DownloadRunner, and lastProgress lives in this Runnable,
		// so it belongs to this one run.
		executor.execute(new Runnable() {
			int lastProgress = 0;

			@Override
			public void run()
			{
				DownloadRunner downloadTask = new DownloadRunner(task);
				downloadTask.setCallback(new DownloadRunner.Callback() {
					@Override
					public void onStart()
					{
						lastProgress = 0;
						mainHandler.post(new Runnable() {
							@Override
							public void run()
							{
								if (task.listener != null)
								{
									task.listener.onStart();
								}
							}
						});
					}

					@Override
					public void onProgress(final float progress)
					{
						mainHandler.post(new Runnable() {
							@Override
							public void run()
							{
								if (task.listener != null)
								{
									// Progress is truncated to an int and reported only when that
									// int changes: 12.3, 12.9, 13.1 give "12" then "13". Because
									// lastProgress starts at 0, a progress of 0 is never reported.
									int i = (int) progress;
									if (i != lastProgress)
									{
										task.listener.onProgress(String.valueOf(i));
									}
									lastProgress = i;
								}
							}
						});
					}

					@Override
					public void onFinish()
					{
						mainHandler.post(new Runnable() {
							@Override
							public void run()
							{
								// Cleared before notifying, so a listener may call startTask again
								// from inside onFinish.
								task.running = false;
								if (task.listener != null)
								{
									task.listener.onFinish(task.path, false);
								}
							}
						});
					}

					@Override
					public void onError(Throwable t)
					{
						Logger.debug("HUDEBUG_error", t.getMessage());
						mainHandler.post(new Runnable() {
							@Override
							public void run()
							{
								task.running = false;
								if (task.listener != null)
								{
									task.listener.onError();
								}
							}
						});
					}
				});
				downloadTask.start();
			}
		});
		task.running = true;
	}

	/**
	 * exists is true when a valid file was already present and nothing was downloaded; progress is
	 * the integer part of the runner's value as text.
	 */
	public interface Listener
	{
		void onStart();
		
		void onProgress(String progress);

		void onFinish(String path, boolean exists);

		void onError();
	}
}
