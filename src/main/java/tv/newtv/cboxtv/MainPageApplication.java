/*
 * Holds the process-wide Application in a static field and, in onCreate, registers the main-page
 * module's services with their shared registries. setApplication must run before onCreate and
 * before any getContext caller, because it stores the Application and initialises the shared
 * preferences that export writes to. onCreate installs a global RxJava error handler, registers
 * navigation, poster, user-centre, image-loader and router implementations, publishes one activity
 * class under a preference key, and schedules a sensor upload shortly afterwards.
 */
package tv.newtv.cboxtv;

import android.app.Application;
import android.content.Context;

import com.bumptech.glide.request.target.ViewTarget;
import com.google.android.exoplayer2.util.Log;
import com.renrofen.RecordManager;
import com.renrofen.RouterImpl;
import com.renrofen.TencentCP;
import com.renrofen.UserCenter;
import com.renrofen.cboxtv.GlideImageLoader;
import com.renrofen.invoker.BlockPoster;
import com.renrofen.libs.Constant;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.plugin.details.util.CsPsUtil;
import com.renrofen.plugin.usercenter.UserCenterImpl;
import com.renrofen.plugin.usercenter.db.DataSupport;
import com.renrofen.plugin.usercenter.util.SensorUserUtil;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;
import com.renrofen.plugin.usercenter.v2.TimeUtil;
import com.renrofen.plugin.usercenter.v2.manager.UserCenterRecordManager;
import com.renrofen.pub.Exports;
import com.renrofen.pub.Router;
import com.renrofen.pub.StepTrack;
import com.renrofen.pub.imageloader.ImageLoader;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import tv.newtv.cboxtv.v2.provider.Providers;
import tv.newtv.plugin.mainpage.R;

public class MainPageApplication {

    private static final String TAG = MainPageApplication.class.getSimpleName();
    public static Application application;

    public static void setApplication(Application app) {
        application = app;
        SPrefUtils.init(application);
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public void onCreate() {
        StepTrack.trackStep("MainPageApplication,onCreate start");
        // Setting this first means errors delivered to RxJava's global hook are only logged,
        // instead of reaching the thread's uncaught-exception handler as they do when no handler
        // is set.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e(TAG, "error=" + throwable.toString());
            }
        });
        // Glide keeps its request on each view under this tag id, so the views' own setTag values
        // do not clash with it.
        ViewTarget.setTagId(R.id.tag_glide_id);

        com.renrofen.invoker.Navigation.registerInstance(Navigation.get());
        BlockPoster.registerInstance(new BlockPosterProxy());
        TencentCP.registerInstance(CsPsUtil.get(application));

        // The application field is passed to several registrations here, so it must already be set
        // through setApplication.
        Providers.prepare(application);

        UserCenterUtils.init();
        DataSupport.init(application);
        UserCenter.registerInstance(new UserCenterImpl());
        RecordManager.setInstance(UserCenterRecordManager.getInstance());
        // Time is synchronised only if the boot guide flag is already true at this point; nothing
        // here retries it later.
        if (Constant.BOOTGUIDEREADY)
        {
            TimeUtil.getInstance().synchronizeTime();
        }
        ImageLoader.registerInstance(new GlideImageLoader());
        Router.registerInstance(new RouterImpl());
        export(Exports.EXPORT_SCREENING_ACTIVITY, ScreeningActivity.class);
        UserCenterRecordManager.getInstance().getUserBehavior(application, "1", "100");
        // The sensor upload is posted to MainLooper 300 ms later instead of running inside
        // onCreate.
        MainLooper.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                SensorUserUtil.getInstance().upLoadUserSensor(1);
            }
        }, 300);
        StepTrack.trackStep("MainPageApplication,onCreate end");

    }

    /**
     * Stores "mainPage|" followed by the class's canonical name under the given key, so a class
     * named a.b.C is saved as "mainPage|a.b.C"; a null class writes nothing.
     */
    protected void export(String name, Class clazz) {
        if (clazz == null) {
            return;
        }
        String pathName = "mainPage";
        String deployAction = String.format("%s|%s", pathName, clazz.getCanonicalName());
        LogUtils.d(TAG, "export" + " name=" + name + " path=" + deployAction);
        SPrefUtils.setValue(name, deployAction);
    }
}
