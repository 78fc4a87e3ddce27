/*
 * Checks under Robolectric that every XBaseDialogActivity is registered with the shared
 * ActivityStacks as it is set up, and that an activity result with request code 2457 on the top
 * screen finishes the whole stack.
 */
package com.renrofen.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.renrofen.host.libary.ActivityStacks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Base screen behaviour: the activity stack, and "exit" (result 2457) closing every screen. */
@RunWith(RobolectricTestRunner.class)
public class XBaseDialogActivityTest {

    /**
     * A concrete subclass, so that Robolectric can build the base screen; the background colour it
     * returns plays no part in the assertions.
     */
    public static class Screen extends XBaseDialogActivity {
        @Override
        public int getBackgroundColor() {
            return 0;
        }
    }

    @Test
    public void screensAreStackedAndExitFinishesAll() {
        Libs.init(RuntimeEnvironment.getApplication(), "key", "ch", "dancer", false, "client");
        // The stack is a process-wide singleton, so it is emptied first; screens left over from
        // other tests would otherwise break the count of 2 below.
        ActivityStacks.get().finishAllActivity();
        Screen first = Robolectric.buildActivity(Screen.class).setup().get();
        Screen second = Robolectric.buildActivity(Screen.class).setup().get();

        // Two setups give two entries: the screen built last is current, and the earlier one is
        // returned by getLastActivity.
        assertEquals(2, ActivityStacks.get().getActivityLength());
        assertSame(second, ActivityStacks.get().getCurrentActivity());
        assertSame(first, ActivityStacks.get().getLastActivity());

        // The result goes to the top screen alone, yet it must also finish the screen beneath it
        // and leave the stack empty.
        shadowOf(second).callOnActivityResult(2457, Activity.RESULT_OK, null);

        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertEquals(0, ActivityStacks.get().getActivityLength());
    }
}
