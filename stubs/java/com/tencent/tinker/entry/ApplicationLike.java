// Stands in for Tencent Tinker's com.tencent.tinker.entry.ApplicationLike (Tinker is not served by
// any registry). Only what the served Bugly (crashreport_upgrade 1.5.23) reaches: nothing here
// loads or installs a patch.
package com.tencent.tinker.entry;

import android.app.Application;
import android.content.Intent;

public abstract class ApplicationLike {

    private final Application application;

    public ApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                           long applicationStartElapsedTime, long applicationStartMillisTime,
                           Intent tinkerResultIntent) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
