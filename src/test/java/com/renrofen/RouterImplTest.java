/*
 * Checks that RouterImpl, once registered with Router, turns the OPEN_COLLECTION action into an
 * activity start. The started screen is CollectionDetailActivity, with the extra target set to
 * "collect" and no action_type extra.
 */
package com.renrofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.renrofen.pub.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The router's table: a record action opens the user's list of that kind. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouterImplTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registered before each test and set back to null in tearDown, so no other test runs with
        // this router.
        Router.registerInstance(new RouterImpl());
    }

    @After
    public void tearDown() {
        Router.registerInstance(null);
    }

    @Test
    public void recordActionOpensItsListByTarget() {
        // Only the context and the action are given, so the jump must work with both null
        // arguments.
        Router.activityJump(app, null, "OPEN_COLLECTION", null);
        // Robolectric records the Intent passed to startActivity without launching anything, and
        // getNextStartedActivity hands that Intent back.
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals("com.renrofen.plugin.usercenter.v2.CollectionDetailActivity",
                list.getComponent().getClassName());
        assertEquals("collect", list.getStringExtra("target"));
        assertFalse(list.hasExtra("action_type"));
    }
}
