/*
 * Static helpers that ask the Android platform about the current app and the device. They cover
 * package version and manifest meta-data, running processes and their ids, installed packages,
 * manifest-registered broadcast receivers, archive parsing, MD5 and signature digests, and the
 * device model read from a system property. Each method works only from its arguments and keeps no
 * state between calls. Package lookups catch NameNotFoundException, log it and return a fallback
 * ("", 0, or "10" for the operator code) instead of throwing. toMD5 is the one method that
 * declares NoSuchAlgorithmException to its caller.
 */
package com.renrofen.base.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;

import com.renrofen.base.log.Log;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class SystemUtil {
    private static final String TAG = SystemUtil.class.getSimpleName();
    /**
     * getTerminalType passes this system property key to SystemProperties.get through reflection.
     */
    private static final String TERMINAL_TYPE_KEY = "ro.product.model";


    /**
     * 检查 BroadcastReceiver 是否存在
     * @param context Context
     * @param action BroadcastReceiver 类型
     * @return boolean
     */
    public static boolean checkBroadcastReceivers(Context context, String action){
        // Returns true when at least one receiver declared in a manifest matches the action.
        // queryBroadcastReceivers does not report receivers registered at runtime.
        Intent intent = new Intent(action);
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = manager.queryBroadcastReceivers(intent, 0);
        return resolveInfoList != null && resolveInfoList.size() > 0;
    }

    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
           Log.e(TAG,e);
        }
        if(null != packInfo) {
            return packInfo.versionName;
        }
        return "";
    }

    /**
     * If the package lookup fails this returns 0, so callers cannot tell a failure apart from a
     * real version code of 0.
     */
    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG,e);
        }
        if(null != packInfo) {
            return packInfo.versionCode;
        }
        return 0;
    }

    /**
     * The starting value of 10 is returned only when the lookup throws. A null meta-data bundle
     * gives "0", and so does a missing "operatorCode" key, because Bundle.getInt defaults to 0.
     */
    public static String getOperatorCode(Context context) {
        int operatorCode = 10;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            operatorCode = applicationInfo.metaData != null ? applicationInfo.metaData.getInt("operatorCode") : 0;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG,e);
        }
        return String.valueOf(operatorCode);
    }



    public static String getAndroidID(Context context){
        String andoridId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return  andoridId;
    }


    /**
     * 获取运行进程的 包名
     * @param context
     * @param processName
     * @return
     */
    public static String getProcessWork(Context context,String processName){
        // Returns the first entry of pkgList for the first process whose name matches exactly, or
        // "" when none matches.
        String pkgName = "";
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = activityManager
                .getRunningAppProcesses();
        for (int i = 0; i < runningAppProcessInfos.size(); i++) {
            ActivityManager.RunningAppProcessInfo appProcessInfo = runningAppProcessInfos
                    .get(i);
            String pName = appProcessInfo.processName;
            if (pName.equals(processName)) {
                Log.d("processName","pkgList = "+appProcessInfo.pkgList[0]+" processName = "+pName);
                pkgName = appProcessInfo.pkgList[0];
                break;
            }
        }
        return pkgName;
    }

    /**
     * Every process with an exactly matching name adds its pid, so the list can hold several pids
     * or be empty.
     */
    public static List<Integer> getProcessPid(Context context,String processName){
        List<Integer> pids = new ArrayList<>();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = activityManager
                .getRunningAppProcesses();
        for (int i = 0; i < runningAppProcessInfos.size(); i++) {
            ActivityManager.RunningAppProcessInfo appProcessInfo = runningAppProcessInfos
                    .get(i);
            String pName = appProcessInfo.processName;
            int pid = appProcessInfo.pid;
            if (pName.equals(processName)) {
                Log.d("processName","pkgList = "+appProcessInfo.pkgList[0]+"pName = "+pName);
                pids.add(pid);
            }
        }
        return  pids;
    }

    public static String getCurrentProcessName(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        if(mActivityManager == null){
          return "";
        }
        // The current process is found by matching its own pid against the running list. If the
        // activity manager is null or no entry matches, the result is "".
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    /**
     * 判断应用是否安装
     * @param context Context
     * @param packageName 包名
     * @return Boolean
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Does a linear scan of all installed packages with an exact, case-sensitive name match.
        boolean hasInstalled = false;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        if(packageInfos ==null){
            return hasInstalled;
        }
        for(int i=0;i<packageInfos.size();i++){
            String packageStrs=packageInfos.get(i).packageName;
            if(packageStrs.equals(packageName)){
                return true;
            }
        }
        return hasInstalled;
    }

    /**
     * 获取 meta
     * @param context Context
     * @param metaData metaData key
     * @return String
     */
    public static String getApplicationMetaData(Context context, String metaData){
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG,e);
        }
        if(null != applicationInfo && null != applicationInfo.metaData) {
            // String.valueOf is given the raw Object, so a missing key returns the text "null",
            // not "". An integer value comes back as decimal text.
            return String.valueOf(applicationInfo.metaData.get(metaData));
        }
        return "";
    }

    //根据安装包路径解析出包信息
    public static PackageInfo getApkApplicationInfo(Context context, String archiveFilePath) {
        // Returns null when the file cannot be parsed as a package. Both branches return pInfo
        // unchanged.
        PackageInfo pInfo=context.getPackageManager().getPackageArchiveInfo(archiveFilePath,PackageManager.GET_ACTIVITIES);
        if(pInfo!=null){
            return pInfo;
        }else {
            return null;
        }
    }

    /**
     * 获取md5值
     * 1、定义一个字符串（你要加密的字符串）
     * 2、定义一个字节数组p1（这是将你的字符串转化为字节数组）
     * 3、定义一个字节数组p2（这是把字节数组p1加密）
     * 4、定义字符串buffer（开始时的字符串是空的）
     *
     * @param code 原字符串
     * @return 加密过后的字符串
     */
    public static String toMD5(String code) throws NoSuchAlgorithmException {

        // getBytes uses the platform default charset, so the digest depends on that charset for
        // non-ASCII input.
        byte[] p1 = code.getBytes();

        MessageDigest messageDigest = MessageDigest.getInstance("MD5");

        byte[] p2 = messageDigest.digest(p1);

        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < p2.length; i++) {
            int j = p2[i] & 0xff;
            String s = Integer.toHexString(j);
            // Pads single-digit bytes so that each byte gives two lower-case hex characters, 32 in
            // all. For example, 0x0a gives "a", which becomes "0a".
            if (s.length() < 2) {
                buffer.append(0);
            }
            buffer.append(s);
        }

        return buffer.toString();
    }

    /**
     * The new HandlerThread keeps running until its looper is quit, which this method leaves to
     * the caller. The returned Handler runs cbk on that thread.
     */
    public static Handler getNewHandlerInOtherThread(String handlerName,Handler.Callback cbk){
        HandlerThread handlerThread = new HandlerThread(handlerName);
        handlerThread.start();
        return new Handler(handlerThread.getLooper(),cbk);
    }

    public static String getSignatureString(Signature signature, String alg) {
        // "error!" is what the method returns when alg names no known digest algorithm.
        String SIG = "error!";
        try {
            byte[] signByte = signature.toByteArray();
            MessageDigest md = MessageDigest.getInstance(alg);
            if (md != null) {
                byte[] dig = md.digest(signByte);
                StringBuilder sb = new StringBuilder();
                for (byte b : dig) {
                    // OR-ing with 0x100 always yields three hex digits, and substring(1, 3) keeps
                    // the last two. For example, 0x0a becomes 0x10a, then "10a", then "0a".
                    sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
                }
                SIG = sb.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG,e);
        }
        return SIG;
    }

    /**
     * 获取机器信息
     */
    @SuppressLint(value = {"PrivateApi","HardwareIds"})
    public static String getTerminalType() {
        String TerminalType = "";
        try {
            @SuppressLint("PrivateApi") Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            TerminalType = (String) method.invoke(clazz, TERMINAL_TYPE_KEY);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return TerminalType;
    }
}
