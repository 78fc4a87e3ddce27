/*
 * Hashes a file's contents with MD5 and returns lowercase hex, or null when the path is not a
 * regular file or reading fails. Bytes go into the digest in 1024-byte chunks, and the 16-byte
 * result becomes a 32-character string.
 */
package com.renrofen.host.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class Md5Utils {
  private static final String TAG="Md5Utils";

  public static String getFileMD5(File file) {
    if (!file.isFile()) {
      return null;
    }
    MessageDigest digest = null;
    FileInputStream in = null;
    byte buffer[] = new byte[1024];
    int len;
    try {
      digest = MessageDigest.getInstance("MD5");
      in = new FileInputStream(file);
      while ((len = in.read(buffer, 0, 1024)) != -1) {
        digest.update(buffer, 0, len);
      }
    } catch(Exception e) {
      e.printStackTrace();
      Log.e(TAG,"getFileMD5: "+e.getMessage());
      return null;
    } finally {
      if (null != in) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
          Log.e(TAG,"getFileMD5: "+e.getMessage());
        }
      }
    }
    return bytesToHexString(digest.digest());
  }

  /**
   * 将字节数组转换为十六进制字符串，数组为空时返回null
   */
  private static String bytesToHexString(byte[] bytes) {
    StringBuilder sb = new StringBuilder("");
    if (bytes == null || bytes.length <= 0) {
      return null;
    }
    for (int i = 0; i < bytes.length; i++) {
      // Masking with 0xFF undoes sign extension, so byte -1 prints as ff, while byte 10 prints as
      // a and is padded to 0a below, keeping every byte at two characters.
      int v = bytes[i] & 0xFF;
      String hv = Integer.toHexString(v);
      if (hv.length() < 2) {
        sb.append(0);
      }
      sb.append(hv);
    }
    return sb.toString();
  }
}
