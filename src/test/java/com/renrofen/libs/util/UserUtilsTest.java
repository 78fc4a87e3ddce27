/*
 * Seeds the "User" preferences with an expired token and a refresh token, and confirms that
 * TokenRefreshUtil sees the need to refresh. It then calls UserUtils.getUserInfo and checks that
 * the user it returns is also the one cached by SharePreferenceUtils. The host, SPrefUtils, Libs
 * and the CMS are initialised first against the local server, and the CMS ready callback is
 * awaited before any user call.
 */
package com.renrofen.libs.util;

import static host.Await.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.renrofen.cms.CmsLibary;
import com.renrofen.cms.bean.UserInfoK;
import com.renrofen.host.utils.Host;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.usercenter.v2.TokenRefreshUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

/**
 * Cached user info: an expired login is refreshed at the user centre, then the user is fetched
 * and read (the server's nick_name) and kept for the next call.
 */
@RunWith(RobolectricTestRunner.class)
public class UserUtilsTest {

    @Test
    public void refreshedLoginFetchesAndCachesTheUser() throws Exception {
        String base = StandInServer.start(0);
        // The CMS reads its boot guide from this address, so the property is set before
        // CmsLibary.init.
        System.setProperty("cms.bootGuideUrl", base);
        Application app = RuntimeEnvironment.getApplication();
        Host.init(app);
        SPrefUtils.init(app);
        Libs.init(app, "appkey", "channel", "dancer", false, "client");
        boolean[] ready = new boolean[1];
        CmsLibary.init(app, "appkey", "channel", "dancer", false, () -> ready[0] = true);
        await(() -> ready[0]);
        SharedPreferences user = app.getSharedPreferences("User", 0);
        // An exp of 0 makes the token already expired; commit writes synchronously, unlike apply,
        // so the refresh check on the next line already sees these values.
        user.edit().putString("token", "expired").putLong("exp", 0L).putString("refreshtoken", "r1").commit();

        assertTrue(TokenRefreshUtil.getInstance().isTokenRefresh(app));
        AtomicReference<UserInfoK> info = new AtomicReference<>();
        // Only success is overridden; the second argument, true, is passed as given.
        UserUtils.getUserInfo(new UserUtils.CallBack() {
            @Override
            public void success(UserInfoK userInfoK) {
                info.set(userInfoK);
            }
        }, true);
        await(() -> info.get() != null);

        assertTrue(info.get().getNickName().startsWith("user "));
        // The nick_name stored in the cached user JSON must equal the one delivered to the
        // callback, which shows the fetched user was kept.
        assertEquals(info.get().getNickName(),
                com.google.gson.JsonParser.parseString(SharePreferenceUtils.getUserInfo())
                        .getAsJsonObject().get("nick_name").getAsString());
    }
}
