// Stand-in for the AndroidX FileProvider (androidx.core): a ContentProvider that hands out
// content://<authority>/<name>/<relative path> uris for files under the roots its
// "android.support.FILE_PROVIDER_PATHS" xml names (files-path, external-path), and
// serves those files to the apps the uri is granted to.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Skips the checks AndroidX makes on attach, which throw a SecurityException when the provider is
 * exported or does not grant uri permissions.
 */
public class FileProvider extends ContentProvider {
    private static final String META_DATA = "android.support.FILE_PROVIDER_PATHS";

    public static Uri getUriForFile(Context context, String authority, File file) {
        File target = canonical(file);
        // Takes the first root in xml order that holds the file, where AndroidX picks the longest
        // matching root.
        for (Map.Entry<String, File> root : readRoots(context, authority).entrySet()) {
            String rootPath = root.getValue().getPath();
            if (target.getPath().equals(rootPath) || target.getPath().startsWith(rootPath + File.separator)) {
                return new Uri.Builder().scheme("content").authority(authority)
                        .appendPath(root.getKey())
                        .appendEncodedPath(Uri.encode(target.getPath().substring(rootPath.length()).replaceFirst("^/", ""), "/"))
                        .build();
            }
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + target);
    }

    /** Root name to folder, as the provider's paths xml gives them. */
    private static Map<String, File> readRoots(Context context, String authority) {
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null || info.metaData == null) {
            throw new IllegalArgumentException("No provider with meta-data " + META_DATA + " for " + authority);
        }
        Map<String, File> roots = new LinkedHashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(info.metaData.getInt(META_DATA))) {
            while (parser.next() != XmlResourceParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlResourceParser.START_TAG) {
                    continue;
                }
                File base = baseOf(context, parser.getName());
                if (base != null) {
                    String path = parser.getAttributeValue(null, "path");
                    roots.put(parser.getAttributeValue(null, "name"), canonical(path == null ? base : new File(base, path)));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to read " + META_DATA + " of " + authority, e);
        }
        return roots;
    }

    private static File baseOf(Context context, String tag) {
        // Only two tags map to roots here; cache-path, external-files-path and the other tags
        // AndroidX knows are skipped.
        switch (tag) {
            case "files-path":
                return context.getFilesDir();
            case "external-path":
                return Environment.getExternalStorageDirectory();
            default:
                return null;
        }
    }

    private static File canonical(File file) {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            return file.getAbsoluteFile();
        }
    }

    private File fileOf(Uri uri) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        File root = segments.isEmpty() ? null : readRoots(getContext(), uri.getAuthority()).get(segments.get(0));
        File file = root == null ? null : canonical(new File(root, TextUtils.join("/", segments.subList(1, segments.size()))));
        // Throws FileNotFoundException, where AndroidX throws IllegalArgumentException for an
        // unknown root and SecurityException for a path outside it.
        if (file == null || !file.getPath().startsWith(root.getPath())) {
            throw new FileNotFoundException("No configured root for " + uri);
        }
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            File file = fileOf(uri);
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{file.getName(), file.length()});
            return cursor;
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "application/octet-stream" : type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Throws, where AndroidX deletes the file and returns 1 or 0.
        throw new UnsupportedOperationException("No external deletes");
    }
}
