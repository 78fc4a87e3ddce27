/*
 * Gives one shared entry point to the ad SDK. report and getAD forward their arguments unchanged
 * to AdSDK. getLocalAd and getAD pass the SDK a StringBuffer, which it fills, and return its
 * contents as a string.
 */
package tv.pelbevex.icntvplayersdk.plugin;

import android.util.Log;

import com.renrofen.plugin.publib.AdRemote;

import java.util.HashMap;
import java.util.Map;

import tv.pelbevex.adsdk.AdSDK;
import tv.pelbevex.icntvplayersdk.playerutils.NewTVSDKUtils;

public class AdPlugin {

    private static final String TAG = AdPlugin.class.getSimpleName();

    //广告
    private AdRemote adRemote;

    private AdPlugin() {
        Log.i(TAG,"plugin version");
    }

    private static final boolean usePlugin = false;
    private static final String PLUGIN_PUBLIB = "publib";
    private static final String BINDER_AD_REMOTE = "adRemote";

    /**
     * Builds a key map from the arguments and merges in the entries parsed from extend,
     * overwriting keys that clash. The SDK call itself receives the original arguments.
     */
    public void report(String at, String column, String programset, String program,
                       String index, String vt, String extend) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", at);
        params.put("aid", column);
        params.put("mtid", programset);
        params.put("programset", program);
        params.put("program", index);
        params.put("st", vt);
        Map<String, String> newParams = NewTVSDKUtils.getExtendMap(extend);
        if (newParams != null && newParams.size() > 0) {
            params.putAll(newParams);
        }
        AdSDK.getInstance().report(at, column, programset, program, index, vt, extend);
    }

    /**
     * Returns an empty string when the SDK appends nothing to the buffer.
     */
    public String getLocalAd(String str) {
        StringBuffer result = new StringBuffer();
        AdSDK.getInstance().getLocalAd(str, result);
        return result.toString();
    }

    /**
     * Fetches an ad description synchronously. The result is whatever AdSDK writes into the
     * buffer, and it is empty when nothing is written.
     */
    public String getAD(String at, String column, String programset, String pos,
                        String vt, String extend) {
        Map<String, String> params = new HashMap<>();
        params.put("at", at);
        params.put("column", column);
        params.put("programset", programset);
        params.put("pos", pos);
        params.put("vtt", vt);
        Map<String, String> newParams = NewTVSDKUtils.getExtendMap(extend);
        if (newParams != null && newParams.size() > 0) {
            params.putAll(newParams);
        }
        StringBuffer result = new StringBuffer();
        AdSDK.getInstance().getAD(at, column, programset, pos, vt, extend, result);
        return result.toString();
    }

    private static AdPlugin mInstance = null;

    /**
     * Creates the instance lazily, with a lock and a second null check so that concurrent first
     * calls build only one object.
     */
    public static AdPlugin getInstance() {
        if (mInstance == null) {
            synchronized (AdPlugin.class) {
                if (mInstance == null) {
                    mInstance = new AdPlugin();
                }
            }
        }
        return mInstance;
    }
}
