/*
 * Measures and clears the app's cache. This covers the internal cache directory, plus the external
 * cache directory only while external storage is mounted. getFolderSize adds up file lengths
 * recursively and getFormatSize turns the byte total into a two-decimal string. deleteDir removes
 * contents depth-first but keeps the top-level internal cache folder itself.
 */
package com.renrofen.libs.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class FileCacheUtils {
    /**
     * 获取所有缓存
     * @param context
     * @return
     * @throws Exception
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        // The external cache is only measured, and in clearAllCache only deleted, when the storage
        // state is MEDIA_MOUNTED.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }


    public static void clearAllCache(Context context) {
        deleteDir(context,context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context,context.getExternalCacheDir());
        }
    }

    /**
     * 删除指定目录下的文件，被跳过不删除的文件夹包名+/cache的文件夹
     * @param context 调用方的上下文环境
     * @param dir 需要删除的文件目录（会递归删除目录下的多级文件和文件夹）
     * @return boolean，true--该目录下的所有文件都已删除，false--该目录下有文件未删除
     */
    private static boolean deleteDir(Context context,File dir) {
        // Children are deleted before their parent, and the first child that cannot be deleted
        // stops the walk with false. Its later siblings and all ancestors are left in place.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0, length = children.length; i < length; i++) {
                    boolean success = deleteDir(context,new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
        }

        //跳过包名+/cache的文件夹本身
        if(dir!= null && dir.getAbsolutePath().endsWith("/"+context.getPackageName()+"/cache")) {
            // A directory whose path ends in "/<package name>/cache" is emptied but kept and
            // counts as success, so the cache root survives clearing.
            return true;
        }

        // A null directory, e.g. a missing external cache dir, counts as already deleted.
        if (dir == null) {
            return true;
        }
        return dir.delete();
    }

    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            // listFiles gives null for a plain file or an unreadable folder, which then adds 0. A
            // null argument throws inside the try and is caught, so the result is 0.
            File fileList[] = file.listFiles();
            if (fileList != null) {
                for (int i = 0, length = fileList.length; i < length; i++) {
                    if (fileList[i].isDirectory()) {
                        size = size + getFolderSize(fileList[i]);
                    } else {
                        size = size + fileList[i].length();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static String getFormatSize(double size) {
        // Anything under 1024 bytes prints as "0.0M". Larger sizes pick the first unit whose value
        // is below 1024, rounded half-up to two places. For example, 1536 bytes becomes "1.50KB"
        // and 3145728 bytes becomes "3.00MB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0.0M";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        // From 1024 GB upward the value is always expressed in TB, however large.
        BigDecimal result4 = BigDecimal.valueOf(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
