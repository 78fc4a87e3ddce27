/*
 * Copies bundled asset files out of the APK into a directory on device storage. The directory
 * method walks the asset tree recursively. A path whose listing is non-empty is treated as a
 * folder, and an empty listing is treated as a file and passed to the file copier. Every file
 * lands directly in the one save directory, so nested asset folders are flattened.
 */
package com.renrofen.host.utils;

import android.content.Context;
import android.util.Log;

import com.renrofen.libs.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PluginFileUtils {
  private static final String TAG="PluginFileUtils";

  public static void copyAssetsDir2Phone(Context context, String assetsDir, File saveDir) {
    String[] fileNames;
    try {
      // 获得Assets一共有几多文件
      fileNames = context.getAssets().list(assetsDir);
      if (fileNames == null) {
        return;
      }
      // 如果保存文件夹不存在，则创建文件夹
      if (!saveDir.exists() && !saveDir.mkdirs()) {
        Log.e(TAG, saveDir.getAbsolutePath()+" 创建失败");
      }
      if (fileNames.length > 0) { // 如果是目录
        for (String fileName : fileNames) { // 递归遍历文件夹
          // The same save directory is passed down at every depth, so asset a/b/c.txt ends up as
          // saveDir/c.txt.
          File fileOne = new File(saveDir.getAbsolutePath());
          copyAssetsDir2Phone(context, assetsDir + File.separator + fileName, fileOne);
        }
      } else { // 如果是文件
        File saveFile = new File(saveDir.getAbsolutePath());
        copyAssetsFile2Phone(context, assetsDir, saveFile);
      }
    } catch (IOException e) {
      Log.e(TAG, "copyAssetsDir2Phone: "+e.getMessage());
    }
  }

  public static void copyAssetsFile2Phone(Context context, String assetsFilePath,
                                           File saveFile) {
    InputStream is = null;
    FileOutputStream os = null;
    try {
      File newFile = new File(assetsFilePath);
      String fileName = newFile.getName();

      File file = new File(saveFile.getAbsolutePath() + File.separator + fileName);
      Log.e(TAG, "copy " + assetsFilePath + " to " + file.getAbsolutePath());
      // An existing target is never overwritten. If two asset folders hold files with the same
      // name, only the first one copied is kept.
      if (file.exists()) {
        Log.d(TAG, "模型文件已存在，无需复制B");
      }else {
        is = context.getAssets().open(assetsFilePath);
        os = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        int length = 0;
        while ((length = is.read(buffer)) != -1) {
          os.write(buffer, 0, length);
        }
        os.flush();
        Log.d(TAG, "模型文件复制完毕B");
      }
    } catch (IOException e) {
      // Any IOException here, including one raised while writing, is logged as a missing asset and
      // then swallowed.
      Log.d(TAG, assetsFilePath + " 不存在");
    } finally {
      // Each stream is closed in its own try, so a failure closing the output stream still lets
      // the input stream close.
      if (os != null) {
        try {
          os.close();
        } catch (IOException e) {
          e.printStackTrace();
          LogUtils.e(TAG,e.getMessage());
        }
      }
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          e.printStackTrace();
          LogUtils.e(TAG,e.getMessage());
        }
      }
    }
  }
}
