package com.jd.smartcloudmobilesdk.init;

import static host.Await.await;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jd.smartcloudmobilesdk.net.HttpClient2;
import com.jd.smartcloudmobilesdk.utils.Md5Utils2;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import standin.StandInServer;

/**
 * JDSmartSDK.init with its hosts pointed at the stand-in server: it asks for the vendor's
 * certificate and DNS and validates the app, a licence check the stand-in refuses, so the SDK
 * stays unvalidated.
 */
@RunWith(RobolectricTestRunner.class)
public class JDSmartSDKTest {

    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        base = StandInServer.start(0);
        System.setProperty(HttpClient2.SERVER_PROPERTY, base);
    }

    @AfterClass
    public static void clearSetting() {
        System.clearProperty(HttpClient2.SERVER_PROPERTY);
    }

    @Test
    public void initValidatesTheAppWhichTheLicenceServerRefuses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JDSmartSDK.getInstance().init(app, "tv_app_key", "tv-1");
        // the validation answer is stored under the SDK's hashed keys
        await(() -> app.getSharedPreferences(Md5Utils2.md5("tv_app_keyvalidated"), 0).contains(Md5Utils2.md5("validated")));
        assertFalse(AppManager.getInstance().isValidated());
        String asked = logs();
        assertTrue(asked, asked.contains("\"jd/validateApp\",\"log\":\"tv_app_key\""));
        assertTrue(asked, asked.contains("\"jd/certificate\"") && asked.contains("\"jd/dns\""));
    }

    private static String logs() throws Exception {
        try (InputStream in = new URL(base + "push/logs").openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }
}
