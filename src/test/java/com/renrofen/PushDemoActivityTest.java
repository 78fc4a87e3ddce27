package com.renrofen;

import static host.Await.await;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.renrofen.base.handle.ManagerHandle;
import com.renrofen.push.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The push module's demo screen starts the SDK in the app and sends its four scene logs; the
 * manifest's LogHandelProxy hands each on inside the app under the names the SDK listens for.
 */
@RunWith(RobolectricTestRunner.class)
public class PushDemoActivityTest {

    @Before
    public void freshSdk() {
        ReflectionHelpers.setStaticField(ManagerHandle.class, "I", ReflectionHelpers.callConstructor(ManagerHandle.class));
    }

    @Test
    public void fourLogButtonsReachLogHandelProxy() {
        Application app = RuntimeEnvironment.getApplication();
        Activity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.button4, R.id.button5, R.id.button6, R.id.button7};
        for (int id : buttons) {
            demo.findViewById(id).performClick();
        }
        // handed on from the proxy's worker threads, in any order
        await(() -> insideLogs(app).size() == 4);
        assertEquals("[inside.com.newtv.data.epglog, inside.com.newtv.data.livelog, inside.com.newtv.data.reviewlog,"
                + " inside.com.newtv.data.vodlog]", insideLogs(app).toString());
    }

    private static List<String> insideLogs(Application app) {
        List<String> actions = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (i.getAction() != null && i.getAction().startsWith("inside.")) {
                actions.add(i.getAction());
            }
        }
        Collections.sort(actions);
        return actions;
    }
}
