/*
 * Loads images through ImageLoader with a GlideImageLoader registered, fetching them from the
 * server that StandInServer.start brings up. The load helper makes one request with a placeholder,
 * an error drawable and a callback. The callback stores the drawable in loaded or failed and sets
 * done, while the helper drives the main looper until done is set. The tests cover a poster, a
 * null URL followed by the same poster, and a missing file, and they check the view's drawable and
 * tag.
 */
package com.renrofen.cboxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ViewTarget;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import tv.newtv.cboxtv.MainPageApplication;

/** Load images: ImageLoader -> GlideImageLoader into a view, with the success and failure callbacks. */
@RunWith(RobolectricTestRunner.class)
public class GlideImageLoaderTest {

    private static String base;
    private Application app;
    private ImageView imageView;
    /**
     * One-element arrays let the anonymous callback write results that the test then reads. They
     * live as long as the test instance, so a second load in one test must reset them first.
     */
    private final Drawable[] loaded = new Drawable[1];
    private final Drawable[] failed = new Drawable[1];
    private final boolean[] done = new boolean[1];

    @BeforeClass
    public static void startServer() throws Exception {
        base = StandInServer.start(0);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MainPageApplication.setApplication(app);
        ImageLoader.registerInstance(new GlideImageLoader());
        // Glide throws when the tag id is set again in the same process, which happens in every
        // later test of the run, so that exception is ignored.
        try {
            // as MainPageApplication.onCreate does, before the first image request of the process
            ViewTarget.setTagId(tv.newtv.plugin.mainpage.R.id.tag_glide_id);
        } catch (IllegalArgumentException alreadySet) {
        }
        imageView = new ImageView(app);
        // The view is never laid out, so these fixed layout params are what give the request a
        // target size.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
    }

    private void load(String url) throws InterruptedException {
        ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(imageView, app, url)
                .setPlaceHolder(android.R.drawable.ic_menu_gallery)
                .setErrorHolder(android.R.drawable.ic_delete)
                .setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        loaded[0] = drawable;
                        done[0] = true;
                    }

                    @Override
                    public void onFailed(Drawable drawable) {
                        failed[0] = drawable;
                        done[0] = true;
                    }
                }));
        // Up to 1000 rounds of idling the main looper and sleeping 10 ms, about ten seconds in
        // all. Loading runs off the main thread, and the callback only arrives once main-thread
        // work is run.
        for (int i = 0; i < 1000 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle after the loop, so main-thread work queued during the final round has run
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no callback", done[0]);
    }

    @Test
    public void posterIsShownInTheView() throws Exception {
        String url = base + "images/poster_h.png";
        load(url);

        assertNotNull(loaded[0]);
        assertSame(loaded[0], imageView.getDrawable());
        // The test compares the exact URL it requested with the value stored under glide_load_id
        // on the view.
        assertEquals(url, imageView.getTag(tv.newtv.plugin.mainpage.R.id.glide_load_id));
    }

    @Test
    public void posterComesBackAfterTheViewHeldNoImage() throws Exception {
        String url = base + "images/poster_h.png";
        load(url);
        // the view is rebound to an item without an image, then to the poster again
        ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(imageView, app, null)
                .setPlaceHolder(android.R.drawable.ic_menu_gallery));
        shadowOf(Looper.getMainLooper()).idle();
        // Reset so that the second load waits for its own callback, instead of stopping at once on
        // the done flag left by the first load.
        loaded[0] = null;
        done[0] = false;
        load(url);

        assertNotNull(loaded[0]);
        assertSame(loaded[0], imageView.getDrawable());
    }

    @Test
    public void missingImageCallsOnFailedWithTheErrorDrawable() throws Exception {
        load(base + "images/none.png");

        assertNotNull(failed[0]);
        assertNotNull(imageView.getDrawable());
    }
}
