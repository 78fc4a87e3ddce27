/*
 * Checks that the pub and libs preference helpers read and write one shared store, and that
 * UserStatus derives login from the token kept in the "User" preferences file.
 */
package com.renrofen.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renrofen.libs.uc.UserStatus;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.util.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One preferences store: written through one helper, read through the others. */
@RunWith(RobolectricTestRunner.class)
public class SPrefStoreTest {

    @Test
    public void valuesAndTokenAreSharedAcrossHelpers() {
        Context context = RuntimeEnvironment.getApplication();
        SPrefUtils.init(context);

        // Written with the context-taking helper under Constant.UUID_KEY, and read back by the
        // libs helper under the literal key "uuid", so the two helpers must share the store and
        // the key name.
        com.renrofen.pub.utils.SPrefUtils.setValue(context, Constant.UUID_KEY, "u-1");
        assertEquals("u-1", SPrefUtils.getValue("uuid", ""));
        SPrefUtils.setValue("skip", 1);
        assertEquals(1, com.renrofen.pub.utils.SPrefUtils.getValue(context, "skip", 0));

        assertFalse(UserStatus.getInstance().isLogin());
        // The user centre writes the token straight into the "User" file.
        context.getSharedPreferences("User", Context.MODE_PRIVATE).edit().putString("token", "t").commit();
        assertEquals("t", com.renrofen.pub.utils.SharePreferenceUtils.getToken());
        assertTrue(UserStatus.getInstance().isLogin());
        // After clearToken the user reads as logged out again, which shows that login is derived
        // from the stored token each time it is asked.
        SharePreferenceUtils.clearToken(context);
        assertFalse(UserStatus.getInstance().isLogin());
    }
}
