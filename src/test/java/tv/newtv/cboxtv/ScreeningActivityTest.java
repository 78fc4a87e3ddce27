/*
 * Checks that opening the cast guide by its export name through the router shows the current Wi-Fi
 * name and a server-supplied background. Setup points the CMS at a local server and waits for its
 * init callback. It then registers the Glide image loader, the view tag id and the router, and
 * teardown removes the router again. The test fakes a connected Wi-Fi network and asks the router
 * to open the export. It then takes the started intent, builds ScreeningActivity from it, and
 * polls until the background bitmap has the server image's width.
 */
package tv.newtv.cboxtv;

import static host.Await.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.target.ViewTarget;
import com.renrofen.RouterImpl;
import com.renrofen.cboxtv.GlideImageLoader;
import com.renrofen.cms.CmsLibary;
import com.renrofen.libs.Libs;
import com.renrofen.pub.Exports;
import com.renrofen.pub.Router;
import com.renrofen.pub.imageloader.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServer;
import tv.newtv.plugin.mainpage.R;

/**
 * The cast guide: opened under its export name, it shows the Wi-Fi the TV is on and takes the
 * terminal config's image as its background.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreeningActivityTest {

    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("cms.bootGuideUrl", StandInServer.start(0));
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MainPageApplication.setApplication(app);
        boolean[] ready = new boolean[1];
        Libs.init(app, "appkey", "channel", "dancer", false, "client");
        CmsLibary.init(app, "appkey", "channel", "dancer", false, () -> ready[0] = true);
        // The callback sets the one-element array's flag; await runs the main looper until it
        // does, so the config the activity reads is loaded first.
        await(() -> ready[0]);
        ImageLoader.registerInstance(new GlideImageLoader());
        try {
            // Glide accepts a tag id only once per process and throws IllegalArgumentException on
            // a second call, which comes when setUp runs again for the next test; the exception is
            // swallowed so the first id stays.
            ViewTarget.setTagId(R.id.tag_glide_id); // as MainPageApplication.onCreate does
        } catch (IllegalArgumentException alreadySet) {
        }
        Router.registerInstance(new RouterImpl());
    }

    @After
    public void tearDown() {
        // Router holds its instance statically, so clearing it keeps this RouterImpl from carrying
        // into later tests.
        Router.registerInstance(null);
    }

    @Test
    public void castGuideShowsWifiNameAndConfigImage() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Android gives the SSID in extraInfo wrapped in double quotes; the assertion below
        // expects the activity to strip them and show Living Room.
        shadowOf(wifi).setExtraInfo("\"Living Room\"");
        shadowOf(cm).setActiveNetworkInfo(wifi);

        // Robolectric records started activities instead of running them, so the intent the router
        // started is read back from the shadow application and the guide is built from it by hand.
        assertTrue(Router.jumpExternal(app, Exports.EXPORT_SCREENING_ACTIVITY, ""));
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreeningActivity.class.getName(), guide.getComponent().getClassName());

        ScreeningActivity activity = Robolectric.buildActivity(ScreeningActivity.class, guide).setup().get();
        TextView name = activity.findViewById(R.id.tv_wifi_name);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("Living Room", name.getText().toString());
        View root = activity.findViewById(R.id.relative_layout);
        // The layout's bg_image (16x9) gives way to images/screening_guide.png (640x360).
        await(() -> ((BitmapDrawable) root.getBackground()).getBitmap().getWidth() == 640);
    }
}
