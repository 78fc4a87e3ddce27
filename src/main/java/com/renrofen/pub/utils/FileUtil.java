/*
 * Resolves app directories, trying external storage first and falling back to internal storage,
 * and creates them when missing. A failed mkdirs is only logged. saveToLocal and readLocalFile
 * share the path layout internal cacheDir/dirName/fileName to write and read small text files.
 * Errors there are logged, and reading returns an empty string instead of throwing.
 */
package com.renrofen.pub.utils;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * @Description: 文件操作工具
 */

public final class FileUtil {

    private FileUtil(){

    }

    public static final String CACHE_PAGE = "page-cache";

    /**
     * 获取缓存目录，优先使用外部存储空间，其不可用时则使用内部存储目录
     */
    public static File getCacheDirectory(Context context,String cacheDirName){
        File appCacheDir = null;

        // Null comes back only when external storage is not mounted, because the mounted branch
        // always builds a fallback File.
        appCacheDir = getExternalCacheDirectory(context,cacheDirName);
        if (appCacheDir == null){
            appCacheDir = getInternalCacheDirectory(context,cacheDirName);
        }

        // The returned File may still not exist if mkdirs fails; callers get it anyway and only a
        // log line records the failure.
        if (!appCacheDir.exists()){
            boolean res = appCacheDir.mkdirs();
            if (!res){
                Log.e("getCacheDirectory", "getCacheDirectory fail ,the reason is make directory fail !");
            }
        }

        return  appCacheDir;
    }

    /**
     * 获取外部存储目录
     */
    public static File getExternalCacheDirectory(Context context,String cacheDirName){
        File appCacheDir = null;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state) ){
            // An empty name selects the external cache dir; a name selects a subfolder of the
            // external files area instead.
            if (TextUtils.isEmpty(cacheDirName)){
                appCacheDir = context.getExternalCacheDir();
            }else {
                appCacheDir = context.getExternalFilesDir(cacheDirName);
            }

            // These platform calls can return null; the fallback then builds a path under the
            // storage root, e.g. name "img" gives Android/data/<package>/cache/img.
            if (appCacheDir == null ){
                String cacheDirPath = "Android/data/" + context.getPackageName() + "/cache/";
                appCacheDir = new File(Environment.getExternalStorageDirectory(), cacheDirPath+cacheDirName);
            }

            if (!appCacheDir.exists()){
                boolean res = appCacheDir.mkdirs();
                if (!res){
                    Log.e("getExternalDirectory", "getExternalDirectory fail ,the reason is make directory fail !");
                }
            }
        }else {
            Log.e("getExternalDirectory", "getExternalDirectory fail ,the reason is sdCard nonexistence or sdCard mount fail !");
        }

        return appCacheDir ;
    }

    public static File getInternalCacheDirectory(Context context,String cacheDirName){
        File appCacheDir = null;

        if (TextUtils.isEmpty(cacheDirName)){
            appCacheDir = context.getCacheDir();
        }else {
            // A named directory goes under getFilesDir, while the unnamed case uses getCacheDir,
            // so the two cases live in different internal areas.
            appCacheDir = new File(context.getFilesDir(), cacheDirName);
        }

        if (!appCacheDir.exists()){
            boolean res = appCacheDir.mkdirs();
            if (!res){
                Log.e("getInternalDirectory", "getInternalDirectory fail ,the reason is make directory fail !");
            }
        }

        return appCacheDir;
    }

    /**
     * 保存数据到缓存文件中
     *
     * @param content
     */
    public static void saveToLocal(Context context, String dirName, String fileName, String content) {
        // Precondition: cacheDir/dirName must already exist, because FileWriter creates the file
        // but not its parent folders; otherwise it throws and the error is only logged.
        File file = new File(context.getCacheDir().getAbsolutePath() + "/" + dirName, fileName);
        try (FileWriter writer = new FileWriter(file)) {
            // Opening the FileWriter has already created or truncated the file, so this check
            // passes and content replaces any earlier data.
            if (file.exists() || file.createNewFile()) {
                writer.write(content);
                writer.flush();
                LogUtils.i("FileUtil", "存储文件" + fileName + "完成");
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * 读取缓存数据
     */
    @Nullable
    public static String readLocalFile(Context context, String dirName, String fileName) {
        File file = new File(context.getCacheDir().getAbsolutePath() + "/" + dirName, fileName);
        if (!file.exists()) {
            LogUtils.e("FileUtil", "缓存文件尚不存在");
            // A missing file returns an empty string, the same as a read error below, so callers
            // cannot tell these apart from an empty file.
            return "";
        }

        try (FileReader reader = new FileReader(file);
             BufferedReader br = new BufferedReader(reader)) {
            String line;
            StringBuilder sb = new StringBuilder(256);
            // readLine strips line terminators and nothing is put back between lines, so a file
            // holding "a\nb" reads as "ab".
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            LogUtils.d("FileUtil", "读取文件" + fileName + "完成");
            return sb.toString();
        } catch (Exception e) {
            LogUtils.e(e);
            return "";
        }
    }

}
