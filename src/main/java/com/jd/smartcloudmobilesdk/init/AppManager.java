/*
 * Holds the process-wide app and user identity read by the SDK's network and validation code,
 * along with a validation flag and an encrypted access token. Most values live only in memory. The
 * access token and the validation flag are kept in shared preferences through the SDK context, so
 * JDSmartSDK.init must have stored a context before those methods run. The identity and signature
 * helpers turn package data, a timestamp and the app key into digests that AppValidator sends.
 */
package com.jd.smartcloudmobilesdk.init;

import android.content.Context;

import com.jd.smartcloudmobilesdk.utils.AesUtils;
import com.jd.smartcloudmobilesdk.utils.AppInfoUtils;
import com.jd.smartcloudmobilesdk.utils.HexConverter;
import com.jd.smartcloudmobilesdk.utils.JLog;
import com.jd.smartcloudmobilesdk.utils.Md5Utils2;
import com.jd.smartcloudmobilesdk.utils.PrefsUtils;

public class AppManager {
    private static String TAG = "AppManager";

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, without explicit
     * locking.
     */
    private static final class AppManagerHolder {
        private static final AppManager INSTANCE = new AppManager();
    }
    public static AppManager getInstance() {
        return AppManagerHolder.INSTANCE;
    }
    private AppManager() {

    }

    private String appKey;
    private String deviceId;
    private String channel;
    private String feedId;
    private String requestId;
    private String userName;
    private String userPin;
    private String userTgt;
    private boolean validated;


    /**
     * Decodes the hex AES key and hex ciphertext written by setAccessToken, then decrypts the
     * token. Returns an empty string, never null, when either preference is missing or decryption
     * yields null. The bytes become text with the platform default charset.
     */
    public String getAccessToken() {
        String accesstoken = null;
        Context context = JDSmartSDK.getInstance().getContext();
        String encryptkey = PrefsUtils.getString(context, null, "accessTokenAESKey", null);
        if (encryptkey != null) {
            String encrypttoken = PrefsUtils.getString(context, null, "accessTokenAES", null);
            if (encrypttoken != null) {
                byte[] accesstokenbyte = AesUtils.decrypt(HexConverter.hexToBytes(encryptkey), HexConverter.hexToBytes(encrypttoken));
                if (accesstokenbyte != null) {
                    accesstoken = new String(accesstokenbyte);
                }
            }
        }
        return accesstoken == null ? "" : accesstoken;
    }

    /**
     * Returns an empty string when no key is set, so the auth digests and the validation
     * preference name can still be computed before setAppKey runs.
     */
    public String getAppKey() {
        return appKey!=null?appKey:"";
    }

    public String getAppMD5() {
        return AppInfoUtils.getAppMD5();
    }

    public String getAppSignature() {
        return AppInfoUtils.getAppSignature();
    }

    /**
     * The digest input is package name, timestamp, app key, timestamp, hashed with MD5 and
     * upper-cased. getAuthSignature uses the same layout with the app signature in place of the
     * package name. The caller must send the same timestamp it passes here.
     */
    public String getAuthIdentity(String timestamp) {
        return Md5Utils2.md5(this.getPackageName() + timestamp + this.getAppKey() + timestamp).toUpperCase();
    }

    public String getAuthSignature(String timestamp) {
        return Md5Utils2.md5(this.getAppSignature() + timestamp + this.getAppKey() + timestamp).toUpperCase();
    }

    /**
     * Falls back to "vendor" when no channel has been set.
     */
    public String getChannel() {
        return channel!=null?channel:"vendor";
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceUUID() {
        return AppInfoUtils.getDeviceUUID();
    }

    public String getFeedId() {
        return feedId;
    }

    public String getPackageName() {
        return AppInfoUtils.getPackageName();
    }

    public String getRequestId() {
        return requestId;
    }

    public String getUserName() {
        return userName != null ? userName : "";
    }

    public String getUserPin() {
        return userPin != null ? userPin : "";
    }

    public String getUserTgt() {
        return userTgt != null ? userTgt : "";
    }

    public int getVersionCode() {
        return AppInfoUtils.getVersionCode();
    }

    public String getVersionName() {
        return AppInfoUtils.getVersionName();
    }


    /**
     * Once true, the flag stays cached in memory and preferences are not read again. While false,
     * every call rereads the stored boolean. The preference file name is the MD5 of the app key
     * plus "validated", so each app key keeps its own stored flag. An in-memory true still
     * survives a later setAppKey.
     */
    public boolean isValidated() {
        if (! validated) {
            validated = (Boolean) PrefsUtils.getBoolean(JDSmartSDK.getInstance().getContext(), Md5Utils2.md5(getAppKey() + "validated"), Md5Utils2.md5("validated"), false);
        }
        return validated;
    }


    /**
     * Reuses the stored AES key if there is one; otherwise it generates a key and stores its hex
     * form before encrypting. The ciphertext is saved hex-encoded under "accessTokenAES". If
     * encryption returns null, the earlier ciphertext stays in place.
     */
    public void setAccessToken(String accessToken) {
        Context context = JDSmartSDK.getInstance().getContext();
        byte[] output = null;
        String keyStrFromSharePrefs = PrefsUtils.getString(context, null, "accessTokenAESKey", null);
        if (keyStrFromSharePrefs == null) {
            byte[] keybyteFromRandom = AesUtils.generateKey();
            PrefsUtils.putString(context, null, "accessTokenAESKey", keybyteFromRandom != null ? HexConverter.bytesToHex(keybyteFromRandom) : keyStrFromSharePrefs);
            new StringBuilder("setAccessToken keybyte: ").append(HexConverter.bytesToHex(keybyteFromRandom));
            output = AesUtils.encrypt(keybyteFromRandom, accessToken);
        } else {
            output = AesUtils.encrypt(HexConverter.hexToBytes(keyStrFromSharePrefs), accessToken);
        }
        if (output != null) {
            PrefsUtils.putString(context, null, "accessTokenAES", HexConverter.bytesToHex(output));
        }
    }
    public void setAppKey(String appKey) {
        this.appKey = appKey;
        JLog.o("appKey = " + this.appKey);
    }
    public void setChannel(String channel){
        this.channel = channel;
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
    public void setUserName(String name) {
        this.userName = name;
    }

    public void setUserPin(String pin) {
        this.userPin = pin;
    }

    public void setUserTgt(String tgt) {
        this.userTgt = tgt;
    }

    /**
     * Updates both the in-memory flag and the per-app-key preference, so isValidated returns the
     * same value after a restart.
     */
    public void setValidated(boolean validated) {
        this.validated = validated;
        PrefsUtils.putBoolean(JDSmartSDK.getInstance().getContext(), Md5Utils2.md5(getAppKey() + "validated"), Md5Utils2.md5("validated"), validated);
    }
}
