/*
 * Wraps the native libadsdk ad library behind a lazily created singleton. The library is loaded
 * once: the static initializer tries the system search path, and if that fails, init copies
 * libadsdk.so out of the APK into a private directory and loads it by absolute path. init must
 * succeed before getAD, getLocalAd and report, which otherwise return -100 or false instead of
 * reaching native code. init also pushes interface MACs on API 24 and up. Native results come back
 * through a TransferData holder and are copied into the caller's StringBuffer.
 */
package tv.pelbevex.adsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.net.SocketException;

import tv.pelbevex.adsdk.utils.SoLibManager;

public class AdSDK {

    /**
     * Set by the static initializer when the system loader finds the library; initAider copies it
     * into mIsLoadLib so the copy-from-APK path is skipped.
     */
    private static boolean mIsSysLoadLib;
    private String LOG_TAG = "adsdk";
    /**
     * True once the library is available by either route; the public wrappers check it so they
     * don't reach an unbound native method.
     */
    private boolean mIsLoadLib = false;
    /**
     * Return code of getAD and getLocalAd when the library is not loaded.
     */
    private int mNotLoadLib = -100;
    private Context mContext;
    private String JAR_VERSION = "V3.0.10";
    public final static String LOG_LEVEL = "LOG_LEVEL";
    private static AdSDK mInstance;

    static {
        // Catches Throwable because a missing library surfaces as UnsatisfiedLinkError, an Error
        // rather than an Exception; init then falls back to loading the copy from the APK.
        try {
            System.loadLibrary("adsdk");
            mIsSysLoadLib = true;
            Log.d("adsdk", "System loadLibrary." );
        } catch (Throwable e) {
            Log.d("adsdk", "sysloadLib: " + e.toString());
        }
    }

    private AdSDK(){}
    /**
     * Synchronized so two concurrent first calls cannot create two instances; with the constructor
     * private, this is the only way to obtain one.
     */
    public static synchronized AdSDK getInstance(){
        if(mInstance==null){
            mInstance=new AdSDK();
        }
        return mInstance;
    }

    /**
     * loadLib
     *
     * @param filePath
     */
    private void loadLib(String filePath) {
        // The library is loaded at most once; a failed load leaves the flag false, so a later init
        // tries again.
        if (mIsLoadLib) {
            return;
        }
        try {
            System.load(filePath);
            mIsLoadLib = true;
            Log.d(LOG_TAG, "loadLib OK " + filePath);
        } catch (Throwable e) {
            if (mIsLoadLib) {
                mIsLoadLib = false;
                Log.d(LOG_TAG, "set isLoadLib false");
            }
            Log.d(LOG_TAG, "loadLib: " + e.toString());
        }
    }


    /**
     *
     * @param appId
     * @param appKey
     * @param channel
     * @param userId
     * @param context
     * @return
     */
    public synchronized boolean init( String appId, String appKey,String channel, String userId, Context context) {
        Log.d(LOG_TAG, "AdSDK JAR_VERSION: "+JAR_VERSION);
        mContext = context;
        // Stops when the library could not be loaded, since every later step calls native code.
        // Unlike the prefix overload, this one does not call initAres.
        boolean initAiderResult = initAider(mContext);
        if (initAiderResult != true) {
            return false;
        }
        int osVer = Build.VERSION.SDK_INT;
        // The MAC step runs only on API level 24 or higher and is skipped on older systems.
        if (osVer >= 24) {
            setMac("");
        }

        // An empty string takes the prefix position in initSdk, and init returns the native result
        // as is.
        return initSdk("", appId, appKey, channel, userId);
    }

    /**
     * 设置平台前缀
     * @param prefix
     * @param appId
     * @param appKey
     * @param channel
     * @param userId
     * @param context
     * @return
     */
    public synchronized boolean init(String prefix, String appId, String appKey,String channel, String userId, Context context) {
        mContext = context;
        boolean initAiderResult = initAider(mContext);
        if (initAiderResult != true) {
            return false;
        }
        // Only this overload registers the ConnectivityManager with the native side; its int
        // status is not checked.
        initAres(mContext);
        int osVer = Build.VERSION.SDK_INT;
        if (osVer >= 24) {
            setMac("");
        }
        return initSdk(prefix, appId, appKey, channel, userId);
    }

    /**
     * initAider
     *
     * @param context
     * @return
     */
    private boolean initAider(Context context) {
        Log.e(LOG_TAG, "AdSDK JAR_VERSION: "+JAR_VERSION);

        // A library already loaded by the static initializer makes the copy-and-load steps below
        // unnecessary.
        if (mIsSysLoadLib) {
            mIsLoadLib = true;
        }

        if (mIsLoadLib) {
            return mIsLoadLib;
        }
        if (context == null) {
            Log.e(LOG_TAG, "init context is null");
            return false;

        }
        // The APK path is the copy source and the directory returned by getDir, created if absent,
        // is the destination; the library is then loaded from that directory plus "/libadsdk.so".
        String apkpath = context.getPackageCodePath();
        String libPathDir = context.getDir("newtvlib", Context.MODE_PRIVATE).getAbsolutePath();

        String sopath = "libadsdk.so";
        // Copy the native library out of the package before loading it
        SoLibManager libmgr = new SoLibManager();
        libmgr.copyPluginSoLib(context, apkpath, libPathDir, sopath);
        String aiderPath = libPathDir + "/" + sopath;
        loadLib(aiderPath);
        return mIsLoadLib;
    }

    /**
     * Runs cat on the wlan0 sysfs address file and returns the first output line trimmed, e.g.
     * "aa:bb:cc:dd:ee:ff"; returns null if the command prints nothing or reading throws
     * IOException.
     */
    public static String getMac() {
        String line = "";
        String macSerial = null;
        Process process = null;
        String cmd = "cat /sys/class/net/wlan0/address ";
        InputStreamReader ir = null;
        LineNumberReader input = null;
        try {

            process = Runtime.getRuntime().exec(cmd);
            ir = new InputStreamReader(process.getInputStream());
            input = new LineNumberReader(ir);

            while (line != null) {
                line = input.readLine();
                if (line != null) {
                    macSerial = line.trim().toString();
                    break;
                }
            }
        } catch (IOException ex) {
            // 赋予默认值
            ex.printStackTrace();
        } finally {
            // Closing the LineNumberReader also closes the InputStreamReader it wraps, so the
            // reader is closed directly only when the outer one was never created.
            try {
                if (input != null) {
                    input.close();
                } else if (ir != null) {
                    ir.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
        return macSerial;
    }

    /**
     * setMac
     *
     */
    private void setMac(String mac) {
        // The array position is what setNetInterfaceMac receives: 0 for wlan0, 1 for eth0.
        String[] devices = {"wlan0", "eth0"};
        // Only a null or empty argument triggers the lookup; both init overloads pass "".
        if (TextUtils.isEmpty(mac) == true) {
            try {
                // Each interface that exists gets its own native call, so a device with both sees
                // index 0 then 1. A SocketException from getByName ends the loop and skips any
                // remaining interface.
                for (int index = 0; index < devices.length; index++) {
                    if (NetworkInterface
                            .getByName(devices[index]) != null) {
                        setNetInterfaceMac(index);
                    } else {
                        Log.e(LOG_TAG, "get NetworkInterface mac "
                                + devices[index] + " method fail");
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * initAres
     *
     * @param context
     * @return
     */
    public static int initAres(Context context) {
        // Looks up the system ConnectivityManager and hands it to the native overload, returning
        // that call's status unchanged; context must be non-null.
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return initAres(connectMgr);
    }

    /**
     * getAD
     *
     * @param adspaces adspaces value
     * @param platformId platformId value
     * @param userId userId value
     * @param areaCode areaCode value
     * @param localAddr localAddr value
     * @param token token value
     * @param outStr outStr return value
     * @return
     */
    public int getAD(String adspaces, String platformId, String userId, String areaCode, String localAddr, String token, StringBuffer outStr) {
        // Returns -100 here instead of calling the native method while it is unbound.
        if (mIsLoadLib == false) {
            Log.e(LOG_TAG, "getAD failed, need init");
            return mNotLoadLib;
        }
        // A null buffer is replaced by a local one, so the ad text then never reaches the caller,
        // only the return code does.
        if (outStr == null) {
            outStr = new StringBuffer();
        }
        // The buffer is emptied first, so it holds only this call's result; a null native result
        // leaves it empty.
        outStr.delete(0, outStr.length());
        int result;
        TransferData tf = new TransferData();
        // Resolves to the private native overload because the last argument is a TransferData, not
        // a StringBuffer.
        result = getAD(adspaces, platformId, userId, areaCode, localAddr, token, tf);
        if (tf.getResult() != null) {
            outStr.append(tf.getResult());
        } else {
            outStr.append("");
        }
        return result;
    }

    /**
     * getLocalAd
     *
     * @param adspaces
     * @param outStr
     * @return
     */
    public int getLocalAd(String adspaces, StringBuffer outStr) {
        // Same guard and buffer handling as getAD, but calling the local-ad native method.
        if (mIsLoadLib == false) {
            Log.e(LOG_TAG, "getLocalAd failed, need init");
            return mNotLoadLib;
        }
        if (outStr == null) {
            outStr = new StringBuffer();
        }
        outStr.delete(0, outStr.length());
        
        TransferData tf = new TransferData();
        int result = getLocalAd(adspaces, tf);
        if (tf.getResult() != null) {
            outStr.append(tf.getResult());
        } else {
            outStr.append("");
        }
        return result;
    }
    
    /**
     * 上报广告
     *
     * @param adspaces adspaces value
     * @param adid　adid value
     * @param event event value
     * @param positionID positionID  value
     * @param monitorURL  monitorURL value
     * @param clickURL clickURL value
     * @param extend extend value
     * @return
     */
    public boolean report(String adspaces, String adid, String event, String positionID, String monitorURL, String clickURL, String extend) {
        // Without a loaded library this reports nothing and returns false; otherwise the native
        // result is returned.
        if (mIsLoadLib == false) {
            Log.e(LOG_TAG, "report failed, need init");
            return false;
        }
        return adReport(adspaces, adid, event, positionID, monitorURL, clickURL, extend);

    }

    /**
     * 设置user_agent键值对
     *
     * @param context context value
     */
    public void setUserAgent(Context context) {
        // A WebView is built only to read the platform's default user agent string, which is
        // stored under the USER_AGENT key; any exception, including one from creating the WebView,
        // is ignored.
        try {
            WebView webView = new WebView(context);
            WebSettings webSettings = webView.getSettings();
            String userAgent = webSettings.getUserAgentString();
            Log.i(LOG_TAG, "useragent is "+userAgent);
            setValueByKey("USER_AGENT", userAgent);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * mark key
     *
     * @param key   the key of markting
     * @param value the value of markting
     * @return
     */
    public int setValueByKey(final String key, final String value) {
        // Catching Throwable turns an UnsatisfiedLinkError from an unloaded library into -1
        // instead of a crash.
        int result = -1;
        try {
            result = setMarkByKey(key, value);
        } catch (Throwable e) {
            result = -1;
            Log.e(LOG_TAG, ".so need load");
        }

        return result;
    }

    /**
     * These bind to libadsdk once it is loaded; the public wrappers above check mIsLoadLib before
     * calling getAD, getLocalAd and adReport.
     */
    private synchronized native boolean initSdk( String appid, String channel, String userId, String cityCode, String providerId);

    private native int getAD(String adspaces, String platformId, String userId, String areaCode, String localAddr, String extend, TransferData outStr);

    private native boolean adReport(String appid, String adspaces, String adid, String event, String ext_tag, String ext_click, String extend);
    
    private native int getLocalAd(String adspaces, TransferData outStr);


    /**
     * Static, unlike the other native methods, so initAres(Context) can call it without an
     * instance.
     */
    private static native int initAres(ConnectivityManager connmgr);

    private native void setNetInterfaceMac(int which);

    private native int setMarkByKey(String key, String value);

    public native int updateHotAd();
}
