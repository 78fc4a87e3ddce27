package com.renrofen;

import android.app.Application;
import android.content.Context;

/**
 * Application context for code that has no other context at hand; set once by the
 * Application's onCreate.
 */
public final class AppContext {

    public static Context mApplication;

    private AppContext() {
    }

    public static void init(Application application) {
        mApplication = application;
    }

    public static Context get() {
        return mApplication;
    }
}
