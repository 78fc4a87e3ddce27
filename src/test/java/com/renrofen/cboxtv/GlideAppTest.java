package com.renrofen.cboxtv;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Image loading goes through GlideApp: its request managers are the app's GlideRequests (built by
 * GeneratedAppGlideModuleImpl) and a request with the loaders' options reaches its listener.
 */
@RunWith(RobolectricTestRunner.class)
public class GlideAppTest {

    @Test
    public void requestWithLoaderOptionsReachesListenerAndView() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try {
            // as MainPageApplication.onCreate does, before the first image request of the process
            ViewTarget.setTagId(tv.newtv.plugin.mainpage.R.id.tag_glide_id);
        } catch (IllegalArgumentException alreadySet) {
        }
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        final Drawable[] ready = new Drawable[1];

        GlideApp.with(context).asDrawable()
                .load(new ColorDrawable(Color.RED))
                .priority(Priority.HIGH)
                .skipMemoryCache(true)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        ready[0] = resource;
                        return false;
                    }
                })
                .into(imageView);

        for (int i = 0; i < 500 && ready[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(ready[0] instanceof ColorDrawable);
        assertSame(ready[0], imageView.getDrawable());
    }
}
