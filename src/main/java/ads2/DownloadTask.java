/*
 * Data object for one download. The constructor is package-private, so code outside ads2 creates
 * tasks through ApkRequest or FileRequest, which add a version code or an md5 to the shared
 * fields.
 */
package ads2;

/**
 * One download that DownloadManager keeps per key: where it comes from, where it goes, who hears
 * about it, and whether it is running now.
 */
public class DownloadTask {
    public final String name;
    public final String url;
    public final String path;
    /**
     * Not final, so the listener can be replaced while the same task is kept.
     */
    public DownloadManager.Listener listener;
    /**
     * Starts false, and this class never changes it.
     */
    public boolean running;
    public final boolean forceRedownload;

    DownloadTask(String name, String url, String path, boolean forceRedownload, DownloadManager.Listener listener) {
        this.name = name;
        this.url = url;
        this.path = path;
        this.forceRedownload = forceRedownload;
        this.listener = listener;
    }

    /** An APK; a file on disk is kept when its version is at least versionCode. */
    public static class ApkRequest extends DownloadTask {
        public final long versionCode;

        public ApkRequest(String name, String url, String path, boolean forceRedownload, long versionCode, DownloadManager.Listener listener) {
            super(name, url, path, forceRedownload, listener);
            this.versionCode = versionCode;
        }
    }

    /** Any file; a file on disk is kept when its md5 matches (or none is given). */
    public static class FileRequest extends DownloadTask {
        public final String md5;

        public FileRequest(String name, String url, String path, boolean forceRedownload, String md5, DownloadManager.Listener listener) {
            super(name, url, path, forceRedownload, listener);
            this.md5 = md5;
        }
    }
}
