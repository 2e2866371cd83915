/*
 * File helpers that report failure as null or false instead of throwing, except copyFile. Text is
 * read either whole, sized by the file's length, or line by line through grepLines.
 * readFile(String), readFirstLine and grepFirstLine are all built on grepLines.
 */
package com.zenberia.multiple.account.framework.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class FileUtils {
    private FileUtils() {
    }

    /** The whole file as text, or null when it can't be read. */
    public static String readFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the length when the file is opened, so bytes added later
            // are not read.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            int n;
            while (read < data.length && (n = in.read(data, read, data.length - read)) > 0) {
                read += n;
            }
            // Only the bytes actually read are decoded, so a file that shrank gives its shorter
            // content.
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readFile(String path) {
        // Files under /proc report a length of 0, so they are read line by line.
        List<String> lines = grepLines(path, null);
        // readLine strips \n, \r and \r\n alike, so line endings become \n and the final line
        // break is dropped.
        return lines == null ? null : String.join("\n", lines);
    }

    public static String readFirstLine(String path) {
        List<String> lines = grepLines(path, null);
        // An empty file gives null here, just as an unreadable one does.
        return lines == null || lines.isEmpty() ? null : lines.get(0);
    }

    /** Lines that contain the key (all lines when it is null), or null when the file can't be read. */
    public static List<String> grepLines(String path, String key) {
        // FileReader decodes with the platform default charset, unlike the UTF-8 used by
        // readFile(File).
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            List<String> lines = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                // Matching is a case-sensitive substring test.
                if (key == null || line.contains(key)) {
                    lines.add(line);
                }
            }
            return lines;
        } catch (IOException e) {
            return null;
        }
    }

    public static String grepFirstLine(String path, String key) {
        List<String> lines = grepLines(path, key);
        return lines == null || lines.isEmpty() ? null : lines.get(0);
    }

    public static boolean writeFile(String text, File file) {
        // FileOutputStream truncates an existing file, so the text replaces the old content.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void copyFile(File from, File to) throws IOException {
        // The target is created or overwritten. On failure it may be left partly written, and the
        // exception reaches the caller.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** Deletes a file, or a directory with all it holds. */
    public static boolean deleteFile(File file) {
        // listFiles is null for plain files and unreadable directories, which are then deleted
        // directly. Children go first because a non-empty directory can't be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Failures on children are not reported. They show only as this delete failing on a
        // directory that is not empty.
        return file.delete();
    }

    public static File ensureDir(File dir) {
        if (!dir.isDirectory()) {
            // The mkdirs result is ignored. makeDirs checks isDirectory afterwards, which also
            // holds when another thread made the directory first.
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean makeDirs(String path) {
        return ensureDir(new File(path)).isDirectory();
    }
}
