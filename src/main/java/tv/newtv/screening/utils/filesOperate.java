/*
 * Holds two static helpers with no shared state. copyFile streams one file into another.
 * checkFileTypeByName lowercases a name's extension and matches it against four fixed lists,
 * checked in order.
 */
package tv.newtv.screening.utils;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * File helpers for files a phone pushes to the TV (HttpServer /postFile).
 */
public class filesOperate {
    private static final String TAG = "filesOperate";

    private static final List<String> IMG = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEO = Arrays.asList("mp4", "mkv", "avi", "mov", "flv", "ts", "3gp", "wmv", "rmvb", "m3u8");
    private static final List<String> MUSIC = Arrays.asList("mp3", "wav", "aac", "flac", "ogg", "m4a", "wma", "ape");
    private static final List<String> DOCUMENT = Arrays.asList("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx");

    /**
     * Copies the file at source to target (made or overwritten); false when it fails.
     */
    public static boolean copyFile(String source, String target) {
        // try-with-resources closes both streams even on failure. The target is truncated when
        // opened, so a failure partway through can leave a partial file while false is returned.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file, and the loop stops on any value that is not
            // positive.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copyFile " + source + " -> " + target, e);
            return false;
        }
    }

    /**
     * The kind of file by its name's extension: "img", "video", "music", "document" or "unknown".
     */
    public static String checkFileTypeByName(String name) {
        // A name with no dot is "unknown". A name ending in a dot has an empty extension, which
        // matches no list.
        if (name == null || name.lastIndexOf('.') < 0) {
            return "unknown";
        }
        // Locale.ROOT keeps case-folding independent of the device language, so "PHOTO.JPG" maps
        // to "img". Only the text after the last dot counts, so "a.tar.mp4" maps to "video".
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (IMG.contains(ext)) {
            return "img";
        }
        if (VIDEO.contains(ext)) {
            return "video";
        }
        if (MUSIC.contains(ext)) {
            return "music";
        }
        if (DOCUMENT.contains(ext)) {
            return "document";
        }
        return "unknown";
    }
}
