/*
 * Checks MainLooper's keyed delayed posts and ServerTime's clock formatting on Robolectric's main
 * looper.
 */
package com.renrofen.libs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainLooperTest {

    @Test
    public void postSingleDelayedKeepsOnlyTheLastOfAKey() {
        StringBuilder ran = new StringBuilder();
        MainLooper.get().postSingleDelayed(7, () -> ran.append("first"), 100);
        // Posting again under key 7 replaces the first task, while key 8 is held separately; so
        // after 150 ms, past the 100 ms delay, the log reads "second+other".
        MainLooper.get().postSingleDelayed(7, () -> ran.append("second"), 100);
        MainLooper.get().postSingleDelayed(8, () -> ran.append("+other"), 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals("second+other", ran.toString());
    }

    @Test
    public void serverTimeFormatsTheClock() {
        // The expected date is computed from ServerTime's own milliseconds, so the check covers
        // the format and not the clock source.
        String expected = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(ServerTime.currentTimeMillis()));
        assertEquals(expected, ServerTime.get().formatCurrentTime("yyyy-MM-dd"));
    }
}
