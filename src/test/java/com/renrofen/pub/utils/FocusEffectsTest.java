/*
 * Runs two view-effect checks inside a real Robolectric activity. The zoom check reads the
 * animation ScaleUtils attaches on focus at a fixed time and checks the X scale of its matrix. The
 * shake check builds a root holding a list with a single focusable item, feeds DPAD_DOWN events to
 * ShakeUtil and counts its "shakeUtil" log lines as shakes.
 */
package com.renrofen.pub.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Focus zoom (1.1x) and the shake at an edge with nowhere to go. */
@RunWith(RobolectricTestRunner.class)
public class FocusEffectsTest {

    @Test
    public void focusZoomsToOnePointOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        ScaleUtils.getInstance().onItemGetFocus(view);
        Animation animation = view.getAnimation();
        // The object and its parent are both 100 by 100. Pinning the start time to 0 lets
        // getTransformation at 1000 ms read a fixed point in the animation, not one that depends
        // on the clock.
        animation.initialize(100, 100, 100, 100);
        animation.setStartTime(0);
        Transformation t = new Transformation();
        animation.getTransformation(1000, t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        // m[0] of the 3x3 matrix values is the X scale, so 1.1 within 0.001 means the view is
        // drawn 10% wider.
        assertEquals(1.1f, m[0], 0.001f);
    }

    @Test
    public void downAtTheEndShakesTheFocusedView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        FrameLayout list = new FrameLayout(activity);
        View item = new View(activity);
        item.setFocusable(true);
        // The list holds only this one item, so from it DPAD_DOWN has no focusable view to move
        // to, which is the edge case under test.
        list.addView(item, new FrameLayout.LayoutParams(100, 100));
        root.addView(list, new FrameLayout.LayoutParams(200, 200));
        activity.setContentView(root);
        // Idling first lets the content view attach, so the following requestFocus can give the
        // item focus.
        shadowOf(Looper.getMainLooper()).idle();
        item.requestFocus();

        ShakeUtil.getInstance().checkNeedShake(root, list, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        // Robolectric runs animators at duration scale 0, so the shake is seen by its start.
        assertEquals(1, ShadowLog.getLogsForTag("shakeUtil").size());

        // A key up (release) never shakes.
        ShakeUtil.getInstance().checkNeedShake(root, list, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        // The count is still 1, so the ACTION_UP event added no shake log.
        assertEquals(1, ShadowLog.getLogsForTag("shakeUtil").size());
    }
}
