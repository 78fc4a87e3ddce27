/*
 * Serves WebView requests from files under a base directory and hands the files it lacks to
 * SaveDataUtils.writeUrToStrealm. cache(url) checks the URL against the substring filters in
 * cachePath, maps its extension to a MIME type and looks for a file named by MD5Util.MD5Encode of
 * the query-free URL. The object is also a broadcast receiver registered in its constructor, so
 * clearcache, closecache and setcache broadcasts empty the directory, stop caching, or replace the
 * filters and clear on a version change stored in SharedPreferences.
 */
package com.renrofen.base.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.renrofen.base.log.Log;
import com.renrofen.base.utils.MD5Util;
import com.renrofen.base.utils.SaveDataUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DefaultWebPageCache extends BroadcastReceiver implements WebPageCache {
    private Context context;
    private String basepath;
    private String[] cachePath;
    private final static String TAG = DefaultWebPageCache.class.getSimpleName();
    String shareName = "NewTVShare";
    /**
     * Static and shared by every instance; each constructor call puts the same eight extension
     * entries again.
     */
    final static Map<String, String> mimeTypeMap = new HashMap<>();

    public DefaultWebPageCache(Context context) {
        this.context = context;
        IntentFilter itf = new IntentFilter();
        itf.addAction("com.renrofen.webview.closecache");
        itf.addAction("com.renrofen.webview.clearcache");
        itf.addAction("com.renrofen.webview.setcache");
        // From API 33 the receiver is registered not exported, so broadcasts from other apps are
        // not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver(this, itf, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(this, itf);
        }
        mimeTypeMap.put(".html", "text/html");
        mimeTypeMap.put(".htm", "text/html");
        mimeTypeMap.put(".css", "text/css");
        mimeTypeMap.put(".js", "application/javascript");
        mimeTypeMap.put(".png", "image/png");
        mimeTypeMap.put(".jpg", "image/jpeg");
        mimeTypeMap.put(".jpeg", "image/jpeg");
        mimeTypeMap.put(".gif", "image/gif");
    }

    public void setBasepath(String basepath) {
        this.basepath = basepath;
    }

    public String getBasepath() {
        return this.basepath;
    }

    public void setCachePath(String[] cachePath) {
        this.cachePath = cachePath;
    }

    public String[] getCachePath() {
        return this.cachePath;
    }

    public void setSavePath(String savepath) {
        this.basepath = savepath;
    }

    public DefaultWebPageCache(Context context, String basepath, String[] cachePaths) {
        this(context);
        this.basepath = basepath;
        this.cachePath = cachePaths;
    }

    /**
     * True when any filter string occurs anywhere in the URL; a null filter array, as after close,
     * turns caching off.
     */
    public boolean cacheFilter(String url) {
        if (null == cachePath) {
            return false;
        } else {
            for (String char_filter : cachePath) {
                if (-1 < url.indexOf(char_filter)) {
                    return true;
                }
            }
            return false;
        }
    }

    public WebResourceResponse cache(String url) {
        try {
            if (!this.cacheFilter(url)) {
                return null;
            } else if (basepath != null && !basepath.isEmpty()) {
                File savepath = new File(basepath);
                if (!savepath.exists()) {
                    savepath.mkdirs();
                }
                if (-1 < url.indexOf("?")) {
                    url = url.substring(0, url.indexOf("?"));
                }

                String ext = url.substring(url.lastIndexOf("."), url.length());
                if (mimeTypeMap.containsKey(ext)) {
                    File cacheFile = new File(basepath + "/" + MD5Util.MD5Encode(url, null));
                    if (cacheFile.exists()) {
                        String mimeType = mimeTypeMap.get(ext);
                        Log.d(TAG, "cache----" + url);
                        return SaveDataUtils.getWebResource(cacheFile, url, mimeType);
                    } else {
                        // On a miss the file is handed to SaveDataUtils.writeUrToStrealm and null
                        // is returned, so the WebView loads this request itself.
                        Log.d(TAG, "save----" + url);
                        SaveDataUtils.writeUrToStrealm(cacheFile, url);
                    }
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse cache(WebResourceRequest request) {
        return this.cache(request.getUrl().toString());
    }

    public void clear() {
        if (basepath != null) {
            File f = new File(basepath);
            if (f.exists()) {
                Log.d(TAG, "--clear--" + basepath);
                for (File file : f.listFiles()) {
                    file.delete();
                }
            }
        }
    }

    public void close() {
        // Nulling cachePath makes cacheFilter reject every URL; unregisterReceiver throws when the
        // receiver is already gone, and that is swallowed so close can run twice.
        this.cachePath = null;
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
        }
    }

    /**
     * apply writes asynchronously; getData reads the same private NewTVShare file.
     */
    public void saveData(String key, String value) {
        SharedPreferences setting = context.getSharedPreferences(shareName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = setting.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public String getData(String key, String def) {
        SharedPreferences setting = context.getSharedPreferences(shareName, Context.MODE_PRIVATE);
        return setting.getString(key, def);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String act = intent.getAction();
        if ("com.renrofen.webview.clearcache".equals(act)) {
            this.clear();
        } else if ("com.renrofen.webview.closecache".equals(act)) {
            this.close();
        } else if ("com.renrofen.webview.setcache".equals(act)) {
            String cachepath = intent.getStringExtra("cachepath");
            String cacheversion = intent.getStringExtra("cacheversion");
            // With no stored version the default is 1, so a broadcast carrying 1 clears nothing,
            // while any other value clears the directory once and is saved.
            String oldversion = getData("cacheversion", "1");
            if (cacheversion != null && !cacheversion.equals(oldversion)) {
                this.clear();
                this.saveData("cacheversion", cacheversion);
            }
            // The comma-separated list replaces the filters, e.g. "static,img" becomes two
            // substrings; the base path is not changed here.
            if (cachepath != null && !cachepath.isEmpty()) {
                this.setCachePath(cachepath.split(","));
            }
        } else {
            return;
        }
    }

}
