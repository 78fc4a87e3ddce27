// Stands in for Tencent Tinker's com.tencent.tinker.entry.DefaultApplicationLike (not served):
// the base of Bugly's TinkerApplicationLike. Only the patch application made by Tinker's loader
// would create one; this build has no loader, so none is made and no patch is installed.
package com.tencent.tinker.entry;

import android.app.Application;
import android.content.Intent;

public class DefaultApplicationLike extends ApplicationLike {

    public DefaultApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                  long applicationStartElapsedTime, long applicationStartMillisTime,
                                  Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }
}
