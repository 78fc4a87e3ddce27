/*
 * Robolectric tests that drive the user-centre screens end to end against a local HTTP server,
 * which startServer launches once for the whole class, and check started intents, view text,
 * toasts and stored preferences. Screens open either directly through start or through the app's
 * own entry points via startFrom, which starts whatever intent the entry point queued. Every
 * controller goes into started so tearDown can destroy it. Input goes through key, which sends a
 * down and up pair to the view root, and waiting goes through await and settle, which advance the
 * main looper while also letting wall-clock time pass for the server's threads. Tests that need a
 * session call logIn first, each with a different user id.
 */
package com.renrofen.plugin.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.ViewTarget;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrofen.provider.HostProviders;
import com.renrofen.provider.impl.UserProvider;
import com.renrofen.IRecordManager;
import com.renrofen.UserCenter;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.Content;
import com.renrofen.libs.db.DBCallback;
import com.renrofen.host.HostApplication;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.plugin.usercenter.bean.UserCenterPageBean;
import com.renrofen.plugin.usercenter.util.UserCenterSPUtils;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;
import com.renrofen.plugin.usercenter.v2.AddCouponActivity;
import com.renrofen.plugin.usercenter.v2.BindAccountActivity;
import com.renrofen.plugin.usercenter.v2.CollectionDetailActivity;
import com.renrofen.plugin.usercenter.v2.CouponActivity;
import com.renrofen.plugin.usercenter.v2.DetailCallback;
import com.renrofen.plugin.usercenter.v2.LoginActivity;
import com.renrofen.plugin.usercenter.v2.MyOrderActivity;
import com.renrofen.plugin.usercenter.v2.MyPointsActivity;
import com.renrofen.plugin.usercenter.v2.OfficialAccountActivity;
import com.renrofen.plugin.usercenter.v2.RedeemCodeActivity;
import com.renrofen.plugin.usercenter.v2.TvLogActivity;
import com.renrofen.plugin.usercenter.v2.MyExchangeActivity;
import com.renrofen.plugin.usercenter.v2.PhoneNumberActivity;
import com.renrofen.plugin.usercenter.v2.PointsExchangeActivity;
import com.renrofen.plugin.usercenter.v2.PointsDetailsActivity;
import com.renrofen.plugin.usercenter.v2.TicketActivity;
import com.renrofen.plugin.usercenter.v2.TicketSumActivity;
import com.renrofen.plugin.usercenter.v2.data.ticket.TicketDetails;
import com.renrofen.plugin.usercenter.view.AiyaRecyclerView;
import com.renrofen.plugin.usercenter.view.PointsPopuWindow;
import com.renrofen.cms.bean.TencentContent;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.renrofen.plugin.usercenter.v2.UserInfoActivity;
import com.renrofen.plugin.usercenter.v2.manager.UserCenterRecordManager;
import com.renrofen.plugin.usercenter.v2.Pay.PayOrderActivity;
import com.renrofen.plugin.usercenter.v2.member.MemberAgreementActivity;
import com.renrofen.plugin.usercenter.v2.member.MemberCenterActivity;
import com.renrofen.plugin.usercenter.v2.model.TencentAccessInfo;
import host.Tv;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import tv.newtv.cboxtv.MainActivity;
import tv.newtv.cboxtv.cms.mainPage.menu.MainNavManager;
import tv.newtv.plugin.mainpage.R;

/**
 * The user-centre jobs on the stand-in server, each started the way the app starts it (main
 * page tab, LoginInterceptor, the head block, the router's record lists): the My tab, QR login
 * with the phone's confirmation, binding, the member centre (unpaid stays unpaid), coupons and
 * redeem codes, records, points and the TV log upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, qualifiers = "w960dp-h540dp-land-tvdpi")
@LazyApplication(LazyLoad.ON)
public class UserCenterJobsTest {

    /**
     * Root URL of the server, set once in startServer; get appends paths to it with no separator,
     * so the paths in this class carry no leading slash.
     */
    private static String base;
    /**
     * Fetched again in each setUp, because JUnit builds a new instance of this class for each
     * test.
     */
    private Application app;
    /**
     * Every controller built during one test, in start order; tearDown walks it backwards, and
     * tests that manage a controller themselves add it here too.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port, and the URL it returns becomes base.
        base = StandInServer.start(0);
        // Set before any test touches the application, which LazyApplication builds only on first
        // use, so the boot guide is read from the same server.
        System.setProperty("cms.bootGuideUrl", base);
    }

    @Before
    public void setUp() {
        // Glide keeps its tag state in static fields that outlive each test's application in the
        // same JVM, and ViewTarget.setTagId refuses to run once isTagUsedAtLeastOnce is true, so
        // both fields go back to their initial values.
        ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", null);
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        app = RuntimeEnvironment.getApplication();
        Tv.ethernet(app);
    }

    @After
    public void tearDown() {
        // Walking from the last entry tears the most recently started screen down before the ones
        // under it.
        for (int i = started.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = started.get(i);
            // Skips controllers a test has already destroyed itself (the points test destroys its
            // top screen), since destroying twice would run the lifecycle out of order.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void myTabShowsHeadBlockAndItsLoginButtonOpensLogin() {
        MainActivity main = (MainActivity) start(new Intent(app, MainActivity.class));
        // The main page builds its first fragment asynchronously, and the tab keys below only move
        // once it exists.
        await(() -> MainNavManager.getInstance().getCurrentFragment() != null);
        // Moves right through the tabs until the title matches the My tab; the cap of 10 presses
        // turns a missing tab into the assertion failure below instead of an endless loop.
        for (int i = 0; i < 10 && !"我的".equals(MainNavManager.getInstance().getPageTitle()); i++) {
            key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertTrue(MainNavManager.getInstance().getCurrentFragment() instanceof NewUserCenterFragment);
        await(() -> hasText(main, "未登录"));
        // Drops the intents started while the main page loaded, so the next getNextStartedActivity
        // returns only what the login button starts.
        shadowOf(app).clearNextStartedActivities();

        // From the tab bar, the first DOWN must land on the head block's login button, which the
        // next line checks by id.
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(R.id.tv_login, main.getWindow().getDecorView().findFocus().getId());
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The payBean extra is a string, and the head block's entry marks itself with
        // USERCENTER_MAIN inside it.
        assertTrue(login.getStringExtra("payBean").contains("USERCENTER_MAIN"));
        // the other head buttons
        main.findViewById(R.id.iv_vip_open).performClick();
        assertEquals(MemberCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.iv_vip_recommend).performClick();
        Intent agreement = shadowOf(app).getNextStartedActivity();
        assertEquals(MemberAgreementActivity.class.getName(), agreement.getComponent().getClassName());
        assertTrue(agreement.getBooleanExtra("isVipRecommend", false));
        // With no session, the pay-record button goes through LoginActivity and passes its target
        // along as the invoker extra.
        main.findViewById(R.id.iv_pay_record).performClick(); // logged out: through the login page
        Intent orders = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), orders.getComponent().getClassName());
        assertTrue(orders.hasExtra("invoker"));
    }

    @Test
    public void moreOnTheHeadMovesTheMyTabToTheBlockOfItsAnchor() {
        MainActivity main = (MainActivity) start(new Intent(app, MainActivity.class));
        await(() -> MainNavManager.getInstance().getCurrentFragment() != null);
        for (int i = 0; i < 10 && !"我的".equals(MainNavManager.getInstance().getPageTitle()); i++) {
            key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        RecyclerView list = main.findViewById(R.id.rv_container_recycle);
        // Waits for all four rows of the My page to be bound (the head, records, collection and
        // recommendations) before moving focus into it.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        // Focus is put on the head's more button directly, since the key path from the login
        // button to it is not what this test checks.
        main.findViewById(R.id.iv_more).requestFocus();
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        // the stand-in's My page gives 为你推荐 (row 3 after the head, records and collection) the anchor "more"
        await(() -> list.getFocusedChild() != null && list.getChildAdapterPosition(list.getFocusedChild()) == 3);
        assertTrue(MainNavManager.getInstance().getCurrentFragment() instanceof NewUserCenterFragment);
    }

    @Test
    public void qrLoginWaitsForThePhoneThenLogsInAndOpensTheTarget() throws Exception {
        // With no session, the interceptor must open the login screen instead of the requested
        // order page.
        Activity login = startFrom(() -> LoginInterceptor.Companion.interceptor(MyOrderActivity.class.getName(), null));
        assertTrue(login instanceof LoginActivity);
        ImageView qr = login.findViewById(R.id.login_qrcode_imageview);
        // The QR image is set only after the server has answered the login guide request.
        await(() -> qr.getDrawable() != null);
        // Advances three seconds of looper time, enough for several polls, while the phone has not
        // yet confirmed.
        settle(3000); // several polls: still waiting
        assertFalse(UserStatusLogin());
        // With no login, the stored token reads as an empty string.
        assertEquals("", SharePreferenceUtils.getToken(app));

        // The GET that the phone would send after scanning the code, sent straight to the server.
        phone("oauth2-ucenter/tencent/login_guide/confirm");
        await(() -> UserStatusLogin());
        assertFalse(SharePreferenceUtils.getToken(app).isEmpty());
        assertTrue(SharePreferenceUtils.getTencentLoginStatus());
        // after the count-down the invoker's target opens
        shadowOf(app).clearNextStartedActivities();
        // peekNextStartedActivity leaves the intent queued, and each pass advances 500 ms of
        // looper time so the count-down can reach its end.
        await(() -> {
            settle(500);
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && MyOrderActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void qrLoginRefusedOnThePhoneEndsTheScreenWithItsCode() throws Exception {
        Activity login = startFrom(() -> LoginInterceptor.Companion.interceptor(MyOrderActivity.class.getName(), null));
        ImageView qr = login.findViewById(R.id.login_qrcode_imageview);
        await(() -> qr.getDrawable() != null);
        // The deny flag makes the server refuse the scan, as a phone that rejects the login would.
        phone("oauth2-ucenter/tencent/login_guide/confirm?deny=1");
        await(() -> login.isFinishing());
        // The screen reports the refusal in a toast whose text ends with this code.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("944012"));
        assertFalse(UserStatusLogin());
    }

    @Test
    public void loggedInWithoutTencentBindingGoesThroughBindAccount() throws Exception {
        logIn("10002");
        // A session without this flag counts as logged in but not bound, which sends the
        // interceptor to the bind screen.
        SharePreferenceUtils.setTencentLoginStatus(false);
        Activity bind = startFrom(() -> LoginInterceptor.Companion.interceptor(MyOrderActivity.class.getName(), null));
        assertTrue(bind instanceof BindAccountActivity);
        TextView phone = bind.findViewById(R.id.user_phone_textview);
        // The bind screen shows the masked phone number that the server keeps for user 10002.
        await(() -> phone.getText().toString().contains("138XXXX0002"));
        // the phone confirms the bind QR code: after the count-down the invoker's target opens
        phone("oauth2-ucenter/tencent/login_guide/confirm?user=10002");
        shadowOf(app).clearNextStartedActivities();
        await(() -> {
            settle(500);
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && MyOrderActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void memberCentreShowsProductTabsAndPayQrAndStaysUnpaid() throws Exception {
        logIn("10003");
        Activity member = startFrom(() -> LoginInterceptor.Companion.interceptor(MemberCenterActivity.class.getName(), null));
        assertTrue(member instanceof MemberCenterActivity);
        // Waits for the product tabs and the monthly option, all built from the server's product
        // list.
        await(() -> hasText(member, "黄金会员") && hasText(member, "钻石会员") && hasText(member, "连续包月"));
        ImageView qr = member.findViewById(R.id.id_member_center_qr_code);
        // The order code is read from a private field; the cast to Object picks
        // String.valueOf(Object), which turns a still-null field into "null" rather than throwing,
        // and "null" is not empty, so the QR drawable is what really holds the loop until it
        // appears.
        await(() -> qr.getDrawable() != null && !String.valueOf((Object) ReflectionHelpers.getField(member, "code")).isEmpty());
        String order = ReflectionHelpers.getField(member, "code");
        // The server names its pay orders with this prefix.
        assertTrue(order.startsWith("order-"));
        // Eleven seconds of looper time cover one run of the screen's ten-second VIP check, and no
        // payment has been made by then.
        settle(11000); // the member centre's 10 s VIP check: nothing was paid
        // Asks the server directly, with the user's token, whether the order shown was paid.
        JsonObject pay = get("goldenpheasant/v2/service/payOrder/queryPayResult?code=" + order + "&renewalFlag=false",
                UserCenterSPUtils.getToken());
        // The server reports status "0" for this order, and the local VIP flag stays false.
        assertEquals("0", pay.getAsJsonObject("response").get("status").getAsString());
        assertFalse(SharePreferenceUtils.isNewTvVip());
    }

    @Test
    public void memberCentreOpenedLoggedOutLogsInWhenThePhoneConfirmsItsQr() throws Exception {
        // The router's external jump for the VIP centre opens the member centre even with no
        // session, as an outside app would.
        Activity member = startFrom(() -> new com.renrofen.RouterImpl().jumpExternal(app, "OPEN_VIPCENTER", ""));
        assertTrue(member instanceof MemberCenterActivity);
        // The login poll exists only once the screen has asked for its login QR code.
        await(() -> ReflectionHelpers.getField(member, "timerLoginResult") != null);
        // This poll runs on a Timer in real time, not on the looper, so the wait is measured with
        // System.currentTimeMillis; 2.5 s gives about two polls.
        long polled = System.currentTimeMillis() + 2500; // its Timer polls every second of real time
        await(() -> System.currentTimeMillis() > polled);
        assertFalse(UserStatusLogin());
        // While the server answers that it is still waiting, the poll must keep running and the
        // field stays set.
        assertNotNull(ReflectionHelpers.getField(member, "timerLoginResult")); // a waiting answer keeps it polling
        phone("oauth2-ucenter/tencent/login_guide/confirm");
        // With no user parameter, the confirm logs in as user 10001, and the screen must both
        // store a token and show that user's nickname.
        await(() -> !SharePreferenceUtils.getToken(app).isEmpty() && hasText(member, "用户10001"));
    }

    @Test
    public void memberCentreTextsStayReadableInEachStateAndItsPayQrOnTheScreen() throws Exception {
        logIn("10008");
        Activity member = startFrom(() -> LoginInterceptor.Companion.interceptor(MemberCenterActivity.class.getName(), null));
        ImageView qr = member.findViewById(R.id.id_member_center_qr_code);
        // The tabs and the pay QR code must both be in place before their colours and positions
        // are checked.
        await(() -> hasText(member, "连续包月") && qr.getDrawable() != null);
        ViewGroup tabs = member.findViewById(R.id.id_select_container);
        TextView tab = (TextView) tabs.getChildAt(0);
        // The first tab takes focus by itself once the screen is ready.
        await(tab::hasFocus);
        assertReadable(tab); // selected and focused
        // Moves focus from the selected tab down into the price list, which gives the tab its
        // selected-but-unfocused state.
        key(member, KeyEvent.KEYCODE_DPAD_DOWN);
        ViewGroup prices = member.findViewById(R.id.recyclerview);
        assertTrue(prices.getChildAt(0).hasFocus());
        assertReadable(tab); // selected, not focused
        assertReadable((TextView) tabs.getChildAt(2)); // neither
        assertReadable(prices.getChildAt(0).findViewById(R.id.id_item_title)); // focused
        assertReadable(prices.getChildAt(1).findViewById(R.id.id_item_title)); // not focused
        // getLocationOnScreen fills x then y, so at[1] is the top of the QR image.
        int[] at = new int[2];
        qr.getLocationOnScreen(at);
        // The qualifiers give 540 dp at tvdpi (about 1.33 px per dp), so the screen is 540 × 1.33
        // = 720 px tall and the QR code's bottom edge must not go below it.
        assertTrue(at[1] + qr.getHeight() <= 720);
        // The four buttons under the QR code, in their order from left to right.
        int[] row = {R.id.coupon, R.id.ticket, R.id.redeemCode, R.id.purchase_history};
        for (int i = 1; i < row.length; i++) {
            // Each button must start to the right of where the previous one ends, so no two of
            // them overlap.
            assertTrue(member.findViewById(row[i]).getLeft() > member.findViewById(row[i - 1]).getRight());
        }
    }

    @Test
    public void singlePurchaseOpensThroughLoginInterceptorWithItsPrice() throws Exception {
        logIn("10007");
        // vipFlag 4 marks content sold by itself, and vipProductId names the product whose price
        // the pay screen looks up.
        Content content = new Gson().fromJson("{\"contentID\":\"ps-0002\",\"contentUUID\":\"ps-0002\","
                + "\"contentType\":\"PS\",\"title\":\"城市之光\",\"vipFlag\":\"4\",\"vipProductId\":\"1\"}", Content.class);
        Activity pay = startFrom(() -> LoginInterceptor.Companion.jump(content, false));
        assertTrue(pay instanceof PayOrderActivity);
        // The pay screen must show the title from the content and the price the server gives for
        // product 1.
        await(() -> hasText(pay, "城市之光") && hasText(pay, "19.00元"));
    }

    @Test
    public void ticketsAndOrdersShowForALoggedInUser() throws Exception {
        logIn("10008");
        // The ticket screen is opened directly here, while the order screen below goes through the
        // interceptor, which lets a logged-in user straight through.
        Activity tickets = start(new Intent(app, TicketActivity.class));
        await(() -> hasText(tickets, "我的观影券"));
        Activity orders = startFrom(() -> LoginInterceptor.Companion.interceptor(MyOrderActivity.class.getName(), null));
        assertTrue(orders instanceof MyOrderActivity);
        ImageView qr = orders.findViewById(R.id.qr);
        // The order screen shows its QR image only after the server has answered.
        await(() -> qr.getDrawable() != null);
    }

    @Test
    public void tencentTicketContentWithNoTicketsLeftGoesToTheMemberCentre() throws Exception {
        logIn("10013");
        // The ticket count query for this content needs a video session as well as the app's
        // token.
        giveTencentSession(); // as the login screen does
        // payStatus 4 makes the interceptor open the ticket count screen instead of playing.
        TencentContent content = new Gson().fromJson("{\"seriessubId\":\"tx-1\",\"title\":\"城市之光\",\"payStatus\":\"4\"}",
                TencentContent.class);
        Activity sum = startFrom(() -> LoginInterceptor.Companion.jump(content, false));
        assertTrue(sum instanceof TicketSumActivity);
        // With no tickets left, the ticket count screen closes itself, says so in a toast and
        // starts the member centre.
        await(() -> sum.isFinishing());
        assertEquals("您没有观影券，需购买会员获得观影券", ShadowToast.getTextOfLatestToast());
        assertEquals(MemberCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The logged-in user's video session, which the Tencent ticket queries need. */
    private static void giveTencentSession() {
        // Builds the SDK account info from the stored token, with the session id being that token
        // with a "vs-" prefix.
        VipChargeInterface.AccountInfo info = new VipChargeInterface.AccountInfo();
        info.vusession = "vs-" + UserCenterSPUtils.getToken();
        info.access_token = UserCenterSPUtils.getToken();
        TvTencentSdk.getInstance().getVipChargeObj().setAccountInfo(info);
    }

    @Test
    public void ticketSumOpenedWithoutExtrasGoesToTheMemberCentreOnACouponError() throws Exception {
        logIn("10015");
        // Clearing the account info leaves the ticket query without a session, so it returns an
        // error and the screen falls back to the member centre.
        TvTencentSdk.getInstance().getVipChargeObj().setAccountInfo(null); // no video session: the query is refused
        // Opened with an empty intent, so the screen has no content to return to and must still
        // choose the member centre.
        Activity sum = start(new Intent(app, TicketSumActivity.class));
        await(() -> sum.isFinishing());
        assertEquals(MemberCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ticketSumOpenedWithoutExtrasAndNoTicketsLeftGoesToTheMemberCentre() throws Exception {
        logIn("10016");
        giveTencentSession();
        // Same path as the test above, but the query succeeds and reports no tickets, which leads
        // to the same screen.
        Activity sum = start(new Intent(app, TicketSumActivity.class));
        await(() -> sum.isFinishing());
        assertEquals(MemberCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCouponErrorOnResumeLeavesTheShownCouponsInTheirList() {
        // No login is needed here, since the coupon results are handed to the screen directly
        // instead of coming from the server.
        TicketActivity tickets = (TicketActivity) start(new Intent(app, TicketActivity.class));
        // First result: one coupon, which fills the list with one row.
        tickets.setUsableCouponsSuccess(new Gson().fromJson(
                "{\"errorCode\":0,\"response\":{\"sum\":1,\"coupons\":[{\"count\":1}]}}", TicketDetails.class));
        // Second result: an error, as a refresh on resume might return, and it must not empty the
        // list already shown.
        tickets.setUsableCouponsSuccess(new Gson().fromJson("{\"errorCode\":1,\"errorMessage\":\"busy\"}", TicketDetails.class));
        RecyclerView list = tickets.findViewById(R.id.ticket_details);
        // Forces a new layout so the list's child count reflects its current adapter data.
        list.requestLayout();
        settle(100);
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void accountInfoAndMemberAgreementShow() throws Exception {
        logIn("10010");
        // opened once the login has reached the user provider (registered off the main thread at the app's start)
        await(() -> {
            UserProvider provider = HostProviders.getProvider(UserProvider.class);
            UserProvider.UserInfo user = provider == null ? null : ReflectionHelpers.getField(provider, "mUserInfo");
            return user != null && user.getInfo() != null && "用户10010".equals(user.getInfo().getNickName());
        });
        // Only after that does the account screen have a name to show, read from the provider.
        Activity info = start(new Intent(app, UserInfoActivity.class));
        await(() -> hasText(info, "用户10010"));
        Activity agreement = start(new Intent(app, MemberAgreementActivity.class));
        await(() -> hasText(agreement, "会员服务协议"));
    }

    @Test
    public void pointsExchangeNeedsEnoughPointsAndListsTheExchange() throws Exception {
        // The server gives this user 60 points, 50 for the first login plus 10 for the daily one.
        logIn("10011"); // 60 points
        Activity exchange = start(new Intent(app, PointsExchangeActivity.class));
        await(() -> hasText(exchange, "电影票"));
        // The confirm button is a private field of the exchange layout, so it is reached by
        // reflection.
        View layout = exchange.findViewById(R.id.pointsExchange);
        // Item 001 costs 50 points, leaving 60 - 50 = 10.
        exchange.getWindow().getDecorView().findViewWithTag("point_item_001").performClick();
        ((View) ReflectionHelpers.getField(layout, "sure")).performClick();
        // String.valueOf guards the startsWith call while no toast has been shown yet and the
        // latest toast text is null.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("兑换成功"));
        // Item 002 costs 60, more than the 10 points left, so the exchange must be refused.
        exchange.getWindow().getDecorView().findViewWithTag("point_item_002").performClick(); // 60, 10 left
        ((View) ReflectionHelpers.getField(layout, "sure")).performClick();
        await(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));

        Activity mine = start(new Intent(app, MyExchangeActivity.class));
        // The first exchange now shows on the user's exchange list.
        await(() -> hasText(mine, "5元优惠券"));
    }

    @Test
    public void thePointsRulePopupShowsItsRules() {
        Activity activity = start(new Intent(app, PointsExchangeActivity.class));
        // The popup is built and shown by hand on the exchange screen's decor view, with no login
        // and no server data.
        PointsPopuWindow rules = new PointsPopuWindow(activity);
        rules.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        assertTrue(rules.isShowing());
    }

    @Test
    public void pointsDetailsListTheEarnedAndSpentPoints() throws Exception {
        // The first login of this user is worth 50 points in the server's points history.
        String token = logIn("10014"); // first login: 50 points
        get("exchange/cash?exchangeId=1", token, "POST"); // the 5-yuan coupon, 50 points
        Activity details = start(new Intent(app, PointsDetailsActivity.class));
        // Both entries must show, each with its name and its signed amount.
        await(() -> hasText(details, "首次登录") && hasText(details, "+50") && hasText(details, "兑换5元优惠券")
                && hasText(details, "-50"));
    }

    @Test
    public void anExchangedTicketIsSentToAPhoneNumber() throws Exception {
        String token = logIn("10012");
        get("exchange/cash?exchangeId=2", token, "POST"); // the film ticket, 60 points
        Activity mine = start(new Intent(app, MyExchangeActivity.class));
        await(() -> hasText(mine, "电影票"));
        View layout = mine.findViewById(R.id.myExchange);
        // Selecting the exchanged ticket loads its code from the server into the layout's private
        // code field.
        mine.getWindow().getDecorView().findViewWithTag("point_item_001").performClick();
        TextView code = ReflectionHelpers.getField(layout, "code");
        await(() -> code.getText().toString().startsWith("TICKET-"));
        // The send button is also a private field of the layout, and pressing it must start the
        // phone number screen.
        Activity phone = startFrom(() -> ((View) ReflectionHelpers.getField(layout, "send")).performClick());
        assertTrue(phone instanceof PhoneNumberActivity);
        EditText number = phone.findViewById(R.id.phone_number_edit);
        TextView result = phone.findViewById(R.id.phone_number_result);
        // Five digits fail the number check before anything is sent.
        number.setText("12345");
        phone.findViewById(R.id.phone_number_send).performClick();
        await(() -> "手机号格式不正确".contentEquals(result.getText()));
        // An eleven-digit number passes, and the screen reports success only after the server has
        // answered.
        number.setText("13900001234");
        phone.findViewById(R.id.phone_number_send).performClick();
        await(() -> app.getString(R.string.uc_phone_send_success).contentEquals(result.getText()));
    }

    @Test
    public void addCouponTellsEmptyAndUnknownCodesAndBindsAKnownOne() throws Exception {
        logIn("10004");
        Activity add = start(new Intent(app, AddCouponActivity.class));
        TextView submit = add.findViewById(R.id.submit);
        EditText edit = add.findViewById(R.id.code_coupon_edit);
        // Submitting before the screen has loaded its sign-in token would skip the server, so this
        // waits until the private siginToken field is no longer null (String.valueOf turns null
        // into "null").
        await(() -> !String.valueOf((Object) ReflectionHelpers.getField(add, "siginToken")).equals("null"));
        // An empty code is refused at once, without a request, so the toast can be checked right
        // after the click.
        submit.performClick();
        assertEquals("优惠码不能为空！", ShadowToast.getTextOfLatestToast());
        // An unknown code reaches the server, so its toast arrives later and is awaited.
        edit.setText("NOSUCH");
        submit.performClick();
        await(() -> "优惠码无效".equals(ShadowToast.getTextOfLatestToast()));
        edit.setText("NEWTV5");
        submit.performClick();
        TextView status = add.findViewById(R.id.add_status);
        // A known code binds the coupon and shows success in the status text rather than in a
        // toast.
        await(() -> "添加成功!".contentEquals(status.getText()));

        Activity coupons = start(new Intent(app, CouponActivity.class));
        RecyclerView list = coupons.findViewById(R.id.recycleView);
        // The coupon list now holds exactly the one coupon just bound.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void redeemCodeGivesItsVipOnceOnly() throws Exception {
        logIn("10005");
        Activity redeem = start(new Intent(app, RedeemCodeActivity.class));
        // Waits for the sign-in token for the same reason as in the coupon test.
        await(() -> !String.valueOf((Object) ReflectionHelpers.getField(redeem, "siginToken")).equals("null"));
        ((EditText) redeem.findViewById(R.id.redeemCodeEdit)).setText("VIP30DAYS");
        redeem.findViewById(R.id.submit).performClick();
        TextView result = redeem.findViewById(R.id.addResult);
        await(() -> "获得黄金会员30天".contentEquals(result.getText()));
        // Submitting the same code a second time must be refused with a toast.
        redeem.findViewById(R.id.submit).performClick();
        await(() -> "兑换码已被使用".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void historyWrittenThroughUserCenterShowsOnTheMyTabAndInTheListAndMenuDeletesIt() throws Exception {
        Content content = new Gson().fromJson("{\"contentID\":\"pg-7\",\"contentUUID\":\"pg-7\","
                + "\"contentType\":\"PG\",\"title\":\"节目七\"}", Content.class);
        // A one-element array lets the callback lambda store the result code; -1 means no answer
        // yet and 0 means the record was written.
        int[] written = {-1};
        // Writes the record through the same call the player uses: the content, then its progress
        // values and a callback.
        UserCenter.addHistory(content, 100, 0, 30000, 0, false, (code, result) -> written[0] = code);
        await(() -> written[0] == 0);
        // the My tab's history block shows it
        MainActivity main = (MainActivity) start(new Intent(app, MainActivity.class));
        await(() -> MainNavManager.getInstance().getCurrentFragment() != null);
        for (int i = 0; i < 10 && !"我的".equals(MainNavManager.getInstance().getPageTitle()); i++) {
            key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        // The My tab's history block reads the same records, so the new title must appear there.
        await(() -> hasText(main, "节目七"));

        Activity history = startFrom(() -> new com.renrofen.RouterImpl().jumpExternal(app, "OPEN_HISTORY", ""));
        RecyclerView list = history.findViewById(R.id.id_usercenter_fragment_root);
        // Waits until the one record is both in the adapter and laid out as a child, since focus
        // can only go to a laid-out row.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).requestFocus();
        // MENU on a focused row opens the delete choices, with the single-delete button among
        // them.
        key(history, KeyEvent.KEYCODE_MENU);
        View single = history.findViewById(R.id.delete_single_btn);
        assertNotNull(single);
        // CENTER acts on the focused choice, the single delete, and the list must then be empty.
        key(history, KeyEvent.KEYCODE_DPAD_CENTER);
        await(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aCollectionWrittenThroughUserCenterShowsInTheCollectionListNotInHistory() throws Exception {
        int[] written = {-1};
        // Writes a collection record only, with no history for the same content.
        UserCenter.addCollect(new Gson().fromJson("{\"contentID\":\"pg-8\",\"contentUUID\":\"pg-8\","
                + "\"contentType\":\"PG\",\"title\":\"节目八\"}", Content.class), 0, (code, result) -> written[0] = code);
        await(() -> written[0] == 0);
        Activity collect = startFrom(() -> new com.renrofen.RouterImpl().jumpExternal(app, "OPEN_COLLECTION", ""));
        await(() -> hasText(collect, "节目八"));
        Activity history = startFrom(() -> new com.renrofen.RouterImpl().jumpExternal(app, "OPEN_HISTORY", ""));
        // The history list must then show its empty-list message, since a collection does not
        // count as history.
        await(() -> hasText(history, "您还没有观看任何内容哦~"));
    }

    @Test
    public void menuDeleteInTheCollectionListDeletesTheCollectionNotTheHistory() throws Exception {
        Content content = new Gson().fromJson("{\"contentID\":\"pg-9\",\"contentUUID\":\"pg-9\","
                + "\"contentType\":\"PG\",\"title\":\"节目九\"}", Content.class);
        // Two slots, one for the history callback and one for the collection callback.
        int[] written = {-1, -1};
        UserCenter.addHistory(content, 100, 0, 30000, 0, false, (code, result) -> written[0] = code);
        UserCenter.addCollect(content, 0, (code, result) -> written[1] = code);
        await(() -> written[0] == 0 && written[1] == 0);
        Activity collect = startFrom(() -> new com.renrofen.RouterImpl().jumpExternal(app, "OPEN_COLLECTION", ""));
        RecyclerView list = collect.findViewById(R.id.id_usercenter_fragment_root);
        // The newest collection is in the first row, so the content just added is the one focused
        // and deleted.
        await(() -> list.getChildCount() > 0 && hasText(list.getChildAt(0), "节目九")); // the newest first
        list.getChildAt(0).requestFocus();
        key(collect, KeyEvent.KEYCODE_MENU);
        key(collect, KeyEvent.KEYCODE_DPAD_CENTER);
        // Deleting from the collection list must remove only the collection, while the history
        // record stays.
        await(() -> !hasText(list, "节目九"));
        Activity history = startFrom(() -> new com.renrofen.RouterImpl().jumpExternal(app, "OPEN_HISTORY", ""));
        await(() -> hasText(history, "节目九"));
        // Removes the history record by hand because the records are kept in a database that
        // outlives each test.
        UserCenterRecordManager.getInstance().deleteRecord(IRecordManager.USER_CENTER_RECORD_TYPE.TYPE_HISTORY, app, "pg-9", null, null,
                (code, result) -> written[0] = -1); // the records' database outlives the test
        await(() -> written[0] == -1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theRecordsPresenterHandsOnRowsOfItsBeanClass() throws Exception {
        List<Object> rows = new ArrayList<>();
        // The presenter class is reached by name and built by reflection with a type of 0, the
        // bean class its rows are parsed into and a callback that collects the rows.
        Object presenter = ReflectionHelpers.callConstructor(Class.forName("com.renrofen.plugin.usercenter.v2.UCDetailPresenter"),
                ClassParameter.from(int.class, 0), ClassParameter.from(Class.class, UserCenterPageBean.Bean.class),
                ClassParameter.from(DetailCallback.class, (DetailCallback<Object>) rows::addAll));
        ((DBCallback<String>) presenter).onResult(0, "[{\"_contentuuid\":\"pg-1\"}]");
        // The row must come back as an instance of the given bean class with that field filled.
        assertEquals("pg-1", ((UserCenterPageBean.Bean) rows.get(0))._contentuuid);
    }

    @Test
    public void historyListClosedBeforeItsRecordsArriveStillTakesThem() throws Exception {
        // the records' query waits behind this task until the list is gone
        java.util.concurrent.CountDownLatch gate = new java.util.concurrent.CountDownLatch(1);
        // The records database runs its queries on this static executor, which the gate task
        // occupies so the list's query cannot run yet.
        java.util.concurrent.ExecutorService db = ReflectionHelpers.getStaticField(
                com.renrofen.plugin.usercenter.db.DataSupport.class, "EXECUTOR");
        db.execute(() -> {
            try {
                // Blocks the executor thread until the activity has been destroyed, then lets the
                // queued query run.
                gate.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // Built here rather than through start so that the test controls its destroy and the
        // controller stays out of started.
        ActivityController<CollectionDetailActivity> c = Robolectric.buildActivity(CollectionDetailActivity.class,
                new Intent(app, CollectionDetailActivity.class).putExtra("target", "history")).setup();
        settle(1000);
        // The fragment's view is kept before the destroy so its text can still be searched
        // afterwards.
        View page = c.get().getSupportFragmentManager().findFragmentById(R.id.collection_detail_container).getView();
        c.pause().stop().destroy();
        // Opening the gate now lets the query run and answer after the screen is gone.
        gate.countDown();
        // the answer still reaches the list's handler (before, it met a handler set to null)
        await(() -> hasText(page, "您还没有观看任何内容哦~"));
    }

    @Test
    public void oneCenterPressOnDeleteAllDeletesTheHistoryOnce() throws Exception {
        int[] written = {-1};
        UserCenter.addHistory(new Gson().fromJson("{\"contentID\":\"pg-11\",\"contentUUID\":\"pg-11\","
                + "\"contentType\":\"PG\",\"title\":\"节目十一\"}", Content.class), 100, 0, 30000, 0, false, (code, result) -> written[0] = code);
        await(() -> written[0] == 0);
        Activity history = startFrom(() -> new com.renrofen.RouterImpl().jumpExternal(app, "OPEN_HISTORY", ""));
        RecyclerView list = history.findViewById(R.id.id_usercenter_fragment_root);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).requestFocus();
        key(history, KeyEvent.KEYCODE_MENU);
        key(history, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(history.findViewById(R.id.delete_all_btn).isFocused());
        // Resets the toast count so only the toasts of this press are counted.
        ShadowToast.reset();
        // one press: its key-down and key-up both arrive before the records' answer
        long t = SystemClock.uptimeMillis();
        // Unlike key, which lets looper time pass between the two events, this sends key-down and
        // key-up back to back, so both arrive before the database answers the delete.
        history.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 0));
        history.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER, 0));
        await(() -> list.getAdapter().getItemCount() == 0);
        settle(1000);
        // Even so, the delete must run once, which shows as exactly one toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void backOnTheMyTabBeforeItsPageArrivesDoesNotCrash() {
        // A bare FragmentActivity hosts the fragment, so no page data is ever loaded for it.
        ActivityController<android.support.v4.app.FragmentActivity> c =
                Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup();
        started.add(c);
        android.support.v4.app.FragmentActivity host = c.get();
        NewUserCenterFragment fragment = new NewUserCenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Back pressed before the page has loaded must be handled, returning true without a crash.
        assertTrue(fragment.onBackPressed());
    }

    @Test
    public void aListAlignedAutomaticallyAlignsALeftMoveAsALeftMove() {
        // A 1000 px wide list shows five 200 px items at once.
        AiyaRecyclerView list = alignedList(LinearLayoutManager.HORIZONTAL, 1000, 200);
        Activity activity = (Activity) list.getContext();
        for (int i = 0; i < 4; i++) {
            key(activity, KeyEvent.KEYCODE_DPAD_RIGHT); // each lands one item from the start
        }
        // One move left after four moves right, from item 4 to item 3.
        key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        settle(1000);
        // A left edge of 600 leaves 1000 - 600 - 200 = 200 px, one item's width, free after the
        // focused item.
        assertEquals(600, list.getFocusedChild().getLeft()); // one item free before the end
    }

    @Test
    public void aVerticalListAlignedAutomaticallyKeepsOneItemFreeAheadOfEachMove() {
        // The same list turned upright, 1000 px tall with five items in view.
        AiyaRecyclerView list = alignedList(LinearLayoutManager.VERTICAL, 200, 1000);
        Activity activity = (Activity) list.getContext();
        for (int i = 0; i < 4; i++) {
            key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        settle(1000);
        // A top of 600 leaves 1000 - 800 = 200 px, one item, below the focused item after four
        // moves down.
        assertEquals(600, list.getFocusedChild().getTop()); // one item free below it
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        settle(1000);
        // After one move up, a top of 200 leaves exactly one item's height free above it.
        assertEquals(200, list.getFocusedChild().getTop()); // one item free above it
    }

    @Test
    public void aListDrawsItsFocusedItemOverTheOthers() {
        AiyaRecyclerView list = alignedList(LinearLayoutManager.HORIZONTAL, 1000, 200);
        List<View> drawn = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            // Each item's background records its item when drawn, which gives the order in which
            // the list draws its children.
            item.setBackground(new android.graphics.drawable.ColorDrawable() {
                @Override
                public void draw(android.graphics.Canvas canvas) {
                    drawn.add(item);
                }
            });
        }
        // The bitmap has the list's own size, so every laid-out item is drawn.
        list.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1000, 200,
                android.graphics.Bitmap.Config.ARGB_8888)));
        // The focused item must be drawn last, on top of its neighbours.
        assertEquals(list.getFocusedChild(), drawn.get(drawn.size() - 1));
    }

    @Test
    public void aViewOutsideAnyListHasNoItemRoot() {
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        started.add(c);
        View view = new View(c.get());
        c.get().setContentView(view);
        // The view is the activity's content and sits in no list, so the list's getRootView(View)
        // must return null for it.
        assertNull(new AiyaRecyclerView(c.get()).getRootView(view));
    }

    @Test
    public void myPointsShowsTheLoginPointsAndTaskRowsAndTheOfficialAccountTaskGivesItsPoints() throws Exception {
        logIn("10006");
        // MyPointsActivity needs the boot guide's PAGE_POINT address, which is empty until the
        // boot guide has been read.
        await(() -> !BootGuide.getBaseUrl("PAGE_POINT").isEmpty()); // the app is in use once its boot guide is
        Activity points = startFrom(() -> LoginInterceptor.Companion.interceptor(MyPointsActivity.class.getName(), null));
        assertTrue(points instanceof MyPointsActivity);
        // The total is the first login's 50 plus the daily login's 10.
        await(() -> hasText(points, "60")); // first login 50 + daily login 10
        // task rows from the CMS page page_point, named and marked from the task list
        await(() -> hasText(points, "关注公众号"));
        // The task rows come from a CMS page, and their names and states come from the server's
        // task list.
        assertTrue(hasText(points, "首次登录") && hasText(points, "去完成"));
        RecyclerView tasks = points.findViewById(R.id.task).findViewById(R.id.recycleView);
        // One row of three tasks under the head, so one laid-out child.
        assertEquals(1, tasks.getChildCount()); // one row of three, laid out below the head
        // Item 003 is the follow task, and clicking it must start the official account screen with
        // its QR image.
        Activity account = startFrom(() -> tasks.getChildAt(0).findViewWithTag("point_item_003").performClick());
        assertTrue(account instanceof OfficialAccountActivity);
        assertNotNull(((ImageView) account.findViewById(R.id.qr)).getDrawable());

        // The phone follows the account, which the server records as a completed task for user
        // 10006.
        phone("oauth2-ucenter/tencent/follow?user=10006");
        // Destroying the top controller stands for BACK on the official account screen.
        started.get(started.size() - 1).pause().stop().destroy(); // BACK
        // Pausing and resuming the points screen makes it reload its tasks as it would on return.
        started.get(started.size() - 2).pause().resume();
        // The finished task no longer shows the label for a task still to be done.
        await(() -> !hasText(points, "去完成"));
    }

    @Test
    public void tvLogUploadReachesTheLogServerAndSaysSo() {
        // The log screen sends to the boot guide's BUG_REPORT_SERVER address, which must be read
        // first.
        await(() -> !BootGuide.getBaseUrl("BUG_REPORT_SERVER").isEmpty()); // the boot guide is read, as after the splash
        Activity log = start(new Intent(app, TvLogActivity.class));
        TextView state = log.findViewById(R.id.upStateTx);
        // The state text switches to the success string once the upload has been answered.
        await(() -> app.getString(R.string.tvlog_success).contentEquals(state.getText()));
    }

    @Test
    public void tvLogUploadShowsTheFailureMessageWhenTheLogServerIsGone() throws Exception {
        await(() -> !BootGuide.getBaseUrl("BUG_REPORT_SERVER").isEmpty());
        // Keeps the port so the server can come back at the same URL and base stays valid for the
        // other tests.
        int port = new URL(base).getPort();
        StandInServer.stop();
        try {
            Activity log = start(new Intent(app, TvLogActivity.class));
            TextView state = log.findViewById(R.id.upStateTx);
            await(() -> app.getString(R.string.tvlog_fail).contentEquals(state.getText()));
        } finally {
            // Restarts in finally, so a failed assertion does not leave later tests without a
            // server; the URL it returns is not needed, since base already names this port.
            StandInServer.start(port);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The text's colour stands off the colour of the background behind it (a dark page under a see-through one). */
    private static void assertReadable(TextView text) {
        // Walks up from the text view to the nearest view with a background, the card whose colour
        // lies behind the text.
        View card = text;
        while (card.getBackground() == null) {
            card = (View) card.getParent();
        }
        // Drawing the card first lets the tabs set their text colour for the current state before
        // it is read.
        card.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(card.getWidth(), card.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888))); // the tabs choose their text colour as they draw
        // getCurrent gives the layer a state list uses for the current state, and it must be a
        // ColorDrawable for its colour to be read.
        int bg = ((android.graphics.drawable.ColorDrawable) card.getBackground().getCurrent()).getColor();
        // The background's alpha as a fraction, so a see-through card counts only that much of its
        // colour over the dark page under it.
        float alpha = android.graphics.Color.alpha(bg) / 255f;
        // OR-ing 0xFF000000 makes both colours opaque, so luminance compares the colours alone;
        // for example, white text on white at 20% alpha gives 1.0 - 0.2 × 1.0 = 0.8, which passes.
        float difference = Math.abs(android.graphics.Color.luminance(text.getCurrentTextColor() | 0xFF000000)
                - alpha * android.graphics.Color.luminance(bg | 0xFF000000));
        // A luminance gap above 0.3 counts as readable.
        assertTrue(text.getText() + " on its background", difference > 0.3f);
    }

    /**
     * Reads the shared login state, the same one the screens consult.
     */
    private static boolean UserStatusLogin() {
        return com.renrofen.libs.uc.UserStatus.getInstance().isLogin();
    }

    /** Signs in as the phone would for user, without the login screen, and stores the token as the app does. */
    private String logIn(String user) throws Exception {
        // Asks the server for a device code, as the login screen does when it draws its QR code.
        JsonObject guide = get("oauth2-ucenter/tencent/login_guide", "");
        String code = guide.get("device_code").getAsString();
        get("oauth2-ucenter/tencent/login_guide/confirm?code=" + code + "&user=" + user, "");
        // One poll of the interval endpoint now returns the confirmed tokens, parsed into the same
        // class the app uses.
        TencentAccessInfo info = new Gson().fromJson(get("oauth2-ucenter/tencent/login_guide/interval?code=" + code, ""),
                TencentAccessInfo.class);
        // Stores the owner token and sets both login flags, so screens opened afterwards see a
        // bound, logged-in user.
        UserCenterSPUtils.saveToken(info.getOwner_token());
        SharePreferenceUtils.setTencentLoginStatus(true);
        UserCenterUtils.setLogin(true);
        // The access token is returned for the tests that call the server directly.
        return info.getOwner_token().getAccess_token();
    }

    /**
     * What the phone sends after a scan, a plain GET with no token; its answer is not used.
     */
    private void phone(String path) throws Exception {
        get(path, "");
    }

    private static JsonObject get(String path, String token) throws Exception {
        return get(path, token, "GET");
    }

    /**
     * Sends one request to base + path, with a bearer token only when one is given, and parses the
     * body as a JSON object.
     */
    private static JsonObject get(String path, String token, String method) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod(method);
        if (!token.isEmpty()) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        // getInputStream throws for an error status, so a refused request fails the test instead
        // of returning a body.
        try (InputStream in = c.getInputStream()) {
            // The body is read as UTF-8 and must be a JSON object, or getAsJsonObject throws.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * Builds the activity named by the intent's component, taking it through setup (create, start,
     * resume and visible) with that intent, so its extras reach it.
     */
    private Activity start(Intent intent) {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // The intent names a class that is not on the test's class path, which fails the test
            // at once.
            throw new AssertionError(e);
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        // Lets 100 ms of looper time pass so work posted during setup runs before the caller looks
        // at the screen.
        settle(100);
        return c.get();
    }

    /** Runs what the app does to open a screen, then starts the activity it asked for. */
    private Activity startFrom(Runnable opener) {
        // Clears earlier intents so the one read after the opener is the one it started.
        shadowOf(app).clearNextStartedActivities();
        opener.run();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", next);
        // The opener only queues the intent, and start is what builds that activity.
        return start(next);
    }

    private static void key(Activity activity, int code) {
        View root = activity.getWindow().getDecorView();
        // Key events sent to a window without focus do not move focus, so the window is given
        // focus first.
        if (!root.hasWindowFocus()) {
            ((ShadowViewRootImpl) Shadow.extract(root.getViewRootImpl())).callWindowFocusChanged(true);
        }
        // 600 ms of looper time let earlier work and focus changes finish before the press.
        settle(600);
        long t = SystemClock.uptimeMillis();
        // Key-down and key-up share one down time, with the up 50 ms later, as one short press of
        // a remote key.
        root.getViewRootImpl().dispatchInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
        // settle(0) still idles the looper for 1 ms, so the key-down's work runs before the key-up
        // arrives.
        settle(0);
        root.getViewRootImpl().dispatchInputEvent(new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, code, 0));
        // 300 ms more for the press's effects, such as a focus move or a scroll, to show.
        settle(300);
    }

    /** An automatically aligned list of ten focusable 200 by 200 items in an activity, its first item focused. */
    private AiyaRecyclerView alignedList(int orientation, int width, int height) {
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        started.add(c);
        AiyaRecyclerView list = new AiyaRecyclerView(c.get());
        // ALIGN_AUTO is the alignment mode the three list tests check.
        list.setAlign(AiyaRecyclerView.ALIGN_AUTO);
        list.setLayoutManager(new LinearLayoutManager(c.get(), orientation, false));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Plain focusable views of 200 × 200 px; none of them needs binding, so
                // onBindViewHolder is empty.
                View item = new View(parent.getContext());
                item.setFocusable(true);
                item.setLayoutParams(new RecyclerView.LayoutParams(200, 200));
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 10;
            }
        });
        // The list gets the given size as the activity's content, which sets how many items fit.
        c.get().setContentView(list, new ViewGroup.LayoutParams(width, height));
        settle(100);
        // Focus starts on the first item, from which the tests count their key presses.
        list.getChildAt(0).requestFocus();
        return list;
    }

    private static boolean hasText(Activity activity, String text) {
        return hasText(activity.getWindow().getDecorView(), text);
    }

    /**
     * Searches the tree depth first and matches any TextView, including subclasses such as
     * EditText, whose text contains the given text.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        // The loop condition also checks that view is a ViewGroup, so a plain view has no children
        // to visit.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Lets real and looper time pass until the condition holds (answers come from the server's threads). */
    private static void await(BooleanSupplier condition) {
        // Twenty seconds of real time, after which the assertion below fails the test as a
        // time-out.
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before any time passes, so a condition already true returns at
        // once.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass gives about 100 ms of real time to the server's threads and 100 ms of
            // looper time to the main thread.
            settle(100);
        }
    }

    private static void settle(long ms) {
        // Looper time goes in steps of one tenth of ms, with a 10 ms real sleep before each; for
        // 3000 that is 10 steps of 300 ms and about 100 ms of real time, and for 25 it is 13 steps
        // of 2 ms, 26 ms in all.
        long step = Math.max(ms / 10, 1);
        // Math.max makes settle(0) run one step of 1 ms instead of none.
        for (long done = 0; done < Math.max(ms, 1); done += step) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Runs every main-looper task due within the step, including delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        }
    }

    // ---------------------------------------------------------------- jumps by a content's flags

    @Test
    public void contentWithAnEmptyVipFlagOrPayStatusGoesToTheMemberCentre() {
        // An empty vipFlag, rather than a missing one, is what this content carries.
        Content content = new Gson().fromJson("{\"contentID\":\"ps-0002\",\"contentType\":\"PS\",\"vipFlag\":\"\"}",
                Content.class);
        TencentContent tencent = new Gson().fromJson("{\"seriessubId\":\"tx-1\",\"payStatus\":\"\"}", TencentContent.class);
        // Both content classes go through the same jump, which takes either kind.
        for (Object t : new Object[] {content, tencent}) {
            // Cleared each time, so every pass checks the intent its own jump started.
            shadowOf(app).clearNextStartedActivities();
            LoginInterceptor.Companion.jump(t, false);
            // In both cases the empty flag must lead to the member centre, even though no user is
            // logged in.
            assertEquals(MemberCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
