// Stand-in for the Tencent KTSDK shell (com.tencent.ktsdk, not served by any registry): only the
// members the app calls. There are no dynamic libraries to load, so init reports them loaded.
package com.tencent.ktsdk.main;

import android.content.Context;

import com.tencent.ktsdk.main.shellmodule.InitConfig;

public class UniSDKShell {

    private static InitConfig sInitConfig;

    public interface DynamicLibsLoadCallBack {
        void libsLoadFinished();

        void libsLoadFailed(int errCode, String msg);
    }

    public static boolean init(Context context, InitConfig config, DynamicLibsLoadCallBack callBack) {
        sInitConfig = config;
        if (callBack != null) {
            callBack.libsLoadFinished();
        }
        return true;
    }

    public static InitConfig getInitConfig() {
        return sInitConfig;
    }
}
