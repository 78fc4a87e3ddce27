/*
 * Sends one ad request through AdProxy under Robolectric and checks which of its two callbacks
 * fired. Libs, Host and AdProxy are initialised first, in that order. The answer is read only
 * after the main looper has been drained.
 */
package com.renrofen.pub.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renrofen.host.utils.Host;
import com.renrofen.libs.Libs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** An ad request through AdProxy over the ad SDK's stand-in: the SDK starts, and the answer is "no ad". */
@RunWith(RobolectricTestRunner.class)
public class AdProxyTest {

    @After
    public void tearDown() {
        // Puts RxJava's scheduler hooks back, so later tests in this JVM get the real IO scheduler
        // again.
        RxJavaPlugins.reset();
    }

    @Test
    public void requestWhileSdkStartsIsAnsweredNoAd() {
        // Makes RxJava's IO work run at once on the calling thread, so the request's background
        // steps are done before the looper is idled below.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        Libs.init(RuntimeEnvironment.getApplication(), "key", "ch", "dancer", false, "client");
        Host.init(RuntimeEnvironment.getApplication());
        AdProxy.init("http://localhost/ad");
        // Slot 0 holds a result and slot 1 an error message, so the test can tell afterwards which
        // path the request took.
        final String[] answer = new String[2];

        AdProxy.getInstance().getAd("cbox", "before", "1", "source", "", "", new IAdCallback() {
            @Override
            public void onAdResult(String adInfos) {
                answer[0] = adInfos;
            }

            @Override
            public void onAdError(String errorCode, String message) {
                answer[1] = message;
            }
        });
        // Runs the messages queued on the main looper; without it both slots would still be null
        // at the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(null, answer[0]);
        assertEquals("no ad", answer[1]);
    }
}
