/*
 * Keeps the Application given to init in a static field for process-wide access; getContext
 * dereferences it, so init must run first.
 */
package com.renrofen.host.utils;

import android.app.Application;
import android.content.Context;

public final class Host {

    private static Application application;

    public static boolean isTencentInitialize=false;

    public static void init(Application application) {
        Host.application = application;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application.getApplicationContext();
    }
}
