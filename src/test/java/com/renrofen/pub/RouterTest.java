/*
 * Registers a capturing IRouter and checks the Bundle that Router.detailsJumpActivity builds for
 * two content types. It also checks that jumpExternal returns false when no router is registered.
 * The registration is static, so it is cleared after each test.
 */
package com.renrofen.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Router hands its jumps to the registered IRouter; "CT" content opens the game details. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    /**
     * Holds the last Bundle given to the fake router, which the assertions read after each jump.
     */
    private Bundle routed;

    @After
    public void tearDown() {
        // Router keeps the instance statically, so without clearing it the fake would remain
        // registered in later tests, such as the no-router check.
        Router.registerInstance(null);
    }

    @Test
    public void detailsJumpPicksTheDetailsAction() {
        Router.registerInstance(new IRouter() {
            @Override
            public void router(Context context, Bundle bundle) {
                routed = bundle;
            }

            @Override
            public boolean jumpExternal(Context context, String action, String params) {
                return false;
            }

            @Override
            public Intent getIntent(String export) {
                return null;
            }
        });
        Context context = RuntimeEnvironment.getApplication();

        // "CT" content must map to the game-detail action, with the id passed under
        // "content_uuid".
        Router.detailsJumpActivity(context, "CT", "c1");
        assertEquals(Constants.ActionType.ACTION_OPEN_GAME_DETAIL, routed.getString("action_type"));
        assertEquals("c1", routed.getString("content_uuid"));

        Router.detailsJumpActivity(context, Constants.ContentType.CONTENTTYPE_PS, "c2");
        // PS content takes the generic details action.
        assertEquals("OPEN_DETAILS", routed.getString("action_type"));
        // A default of true makes this assert that "action_from" is actually present and set to
        // false, not merely absent.
        assertFalse(routed.getBoolean("action_from", true));
    }

    @Test
    public void withoutARouterExternalJumpsFail() {
        // tearDown has cleared the registration by now, so this exercises the path with no router.
        assertFalse(Router.jumpExternal(RuntimeEnvironment.getApplication(), "a", "b"));
    }
}
