// Stands in for the maker's native log library behind tv.newtv.logsdk.logSDK (libs "logsdk",
// not to be had): same class and public members as src/main/java/tv/newtv/logsdk/logSDK.java,
// which this file replaces in the build (android-prepare.sh copies stubs/java over src/main/java).
// Nothing is sent: each call is written to the Android log under the tag "logsdk".
package tv.newtv.logsdk;

import android.content.Context;
import android.util.Log;

public class logSDK {

  public static String LOG_LEVEL = "LOG_LEVEL";

  public static String LOG_CACHED_MAX_NUM = "LOG_CACHED_MAX_NUM";

  public static String USER_ID = "USER_ID";

  private static final String LOG_TAG = "logsdk";

  private static logSDK sdk = null;

  public static synchronized logSDK getInstance() {
    if (sdk == null) {
      sdk = new logSDK();
    }
    return sdk;
  }

  private logSDK() {
  }

  /**
   * As the real one: false when both icntvid and iuuid are empty.
   */
  public synchronized boolean sdkInit(String appid, String icntvid, String iuuid, String process, String debug) {
    if ((icntvid != null && icntvid.length() > 0) || (iuuid != null && iuuid.length() > 0)) {
      Log.i(LOG_TAG, "init " + appid + " " + icntvid + " " + iuuid);
      return true;
    }
    Log.e(LOG_TAG, "icntvid和uuid都为空，初始化失败");
    return false;
  }

  public synchronized boolean sdkInit(String appid, String icntvid, String iuuid, String process, String debug, Context context) {
    return sdkInit(appid, icntvid, iuuid, process, debug);
  }

  public static int initAres(Context context) {
    return 0;
  }

  public synchronized int logUpload(int priority, String msg) {
    Log.i(LOG_TAG, "logUpload " + priority + " " + msg);
    return 0;
  }

  public synchronized int setLogFields(String fields, String values) {
    Log.i(LOG_TAG, "setLogFields " + fields + "=" + values);
    return 0;
  }

  public synchronized int sendLogger() {
    return 0;
  }

  public synchronized int setLoggerTag(String tag) {
    return 0;
  }

  public int logger(String file, String line, String log) {
    Log.i(LOG_TAG, file + ":" + line + " " + log);
    return 0;
  }

  public synchronized String getVersion() {
    return "stand-in";
  }

  public synchronized int setLogFieldByKey(String key, String value) {
    Log.i(LOG_TAG, "setLogFieldByKey " + key + "=" + value);
    return 0;
  }
}
