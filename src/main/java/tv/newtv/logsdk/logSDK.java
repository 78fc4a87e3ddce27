/*
 * A process-wide singleton wraps a native logging library, which is loaded when the class is first
 * initialized. Callers get the instance through getInstance and then call one of the sdkInit
 * overloads. Each overload needs a non-empty icntvid or iuuid. On Android N and later it first
 * reports which network interfaces exist to native code, and the Context overload also hands over
 * a ConnectivityManager. It then runs native init. After that, logUpload and setLogFieldByKey pass
 * log data to the native side.
 */
package tv.newtv.logsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.net.NetworkInterface;
import java.net.SocketException;

public class logSDK {

  //日志等级设置
  public static String LOG_LEVEL = "LOG_LEVEL";

  //日志条数设置
  public static String LOG_CACHED_MAX_NUM = "LOG_CACHED_MAX_NUM";

  //UID
  public static String USER_ID = "USER_ID";

  private static final String JAR_VERSION = "v2.1.0-1-gf3dc507";

  //log标签
  private String LOG_TAG = "logsdk";

  static {
    // Runs once, when the class is initialized; if the library cannot be loaded, loadLibrary
    // throws UnsatisfiedLinkError and no method here can be used.
    System.loadLibrary("logsdk");
  }
  private static logSDK sdk = null;

  /**
   * Synchronized so that two threads calling this for the first time cannot create two instances.
   */
  public static synchronized logSDK getInstance(){
    if (sdk == null){
      sdk = new logSDK();
    }
    return sdk;
  }

  private logSDK(){
  }

  /**
   * Either id alone is enough: icntvid "" with iuuid "abc" passes the check. When both are null or
   * empty, this returns false without calling native init.
   */
  public synchronized boolean sdkInit(String appid, String icntvid, String iuuid, String process, String debug){
    if ((icntvid!=null && icntvid.length()>0) || (iuuid!=null && iuuid.length()>0)) {
      //修改mac地址
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // The empty string makes setMac probe the interface list instead of doing nothing.
        setMac("");
      }
      Log.e(LOG_TAG,"logSDK JAR_VERSION: "+JAR_VERSION);
      return init(appid,icntvid,iuuid,process,debug);
    }else{
      Log.e(LOG_TAG,"icntvid和uuid都为空，初始化失败");
    }
    return  false;
  }

  /**
   * Differs from the other overload only by calling initAres, and only on Android N and later; on
   * older versions the context is not used.
   */
  public synchronized boolean sdkInit(String appid, String icntvid, String iuuid, String process, String debug, Context context){
    if ((icntvid!=null && icntvid.length()>0) || (iuuid!=null && iuuid.length()>0)) {
      //修改mac地址
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        setMac("");
        //初始化ares信息
        initAres(context);
      }
      Log.e(LOG_TAG,"logSDK JAR_VERSION: "+JAR_VERSION);
      return init(appid,icntvid,iuuid,process,debug);
    }else{
      Log.e(LOG_TAG,"icntvid和uuid都为空，初始化失败");
    }
    return  false;
  }

  /**
   * context must be non-null, since getSystemService is called on it directly.
   */
  public static int initAres(Context context) {
    ConnectivityManager systemService = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    return initAres(systemService);
  }
  //设置mac地址
  private native void setNetInterfaceMac(int mac);
  private static native int initAres(ConnectivityManager o);
  //初始化
  private synchronized native boolean init(String appid, String icntvid, String iuuid, String process, String debug);
  //上传日志
  public synchronized native int logUpload(int priority, String msg);

  //目标日志数据
  @Deprecated
  public synchronized native int setLogFields(String fields, String values);
  //sdk log发送
  @Deprecated
  public synchronized native int sendLogger();
  //指定输出标签内容
  @Deprecated
  public synchronized native int setLoggerTag(String tag);
  //记录log
  @Deprecated
  public native int logger(String file, String line, String log);

  //版本号查询
  public synchronized native String getVersion();
  //按键设置日志字段
  public synchronized native int setLogFieldByKey(String key, String value);

  /**
   * Acts only when mac is null or empty. For each name in nwlist that the system reports, it
   * passes that name's index to native code, so wlan0 gives 0 and eth0 gives 1. Missing interfaces
   * are logged. A SocketException is caught outside the loop, so it skips any interfaces not yet
   * checked.
   */
  private void setMac(String mac){
    String[] nwlist ={
        "wlan0",
        "eth0",
    };
    try {
      if (TextUtils.isEmpty(mac)){
        for (int i = 0; i < nwlist.length; i++) {
          String nwname = nwlist[i];
          NetworkInterface nw = NetworkInterface.getByName(nwname);
          if (nw!=null){
            setNetInterfaceMac(i);
          }else{
            String info = "get NetworkInterface mac "+nwname+" method fail";
            Log.e(LOG_TAG,info);
          }
        }
      }
    } catch (SocketException e) {
      e.printStackTrace();
    }
  }
}
