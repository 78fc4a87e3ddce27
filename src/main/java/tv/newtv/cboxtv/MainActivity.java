/*
 * Hosts the main page: once the base class finishes creation, it inflates the layout, binds the
 * views, reads an external action and params from the launching intent and passes them to the
 * navigation manager, which builds the menu and page fragments. Two local broadcast receivers let
 * other components move focus to the menus, retarget the top ad banner, return to the default
 * page, toggle a compact layout, and swap the background and logo images. Each key event passes
 * through a chain of gates (menu still loading, popup ad, full-screen player, fast repeat) before
 * back-key navigation runs. The player config captured in onPause decides whether the next back
 * press restores a full-screen player instead of navigating.
 */
package tv.newtv.cboxtv;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.LivePlayerView;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.contract.AppMainContract;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.invoker.PlayerManager;
import com.renrofen.libs.Libs;
import com.renrofen.libs.ServerTime;
import com.renrofen.libs.ad.AdEventContent;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.libs.util.PushManagerUtils;
import com.renrofen.libs.util.ScreenUtils;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.plugin.usercenter.NewUserCenterFragment;
import com.renrofen.pub.Router;
import com.renrofen.pub.StepTrack;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.pub.uplog.UpLogProxy;
import com.renrofen.pub.uplog.YmLogProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.newtv.cboxtv.cms.mainPage.menu.MainNavManager;
import tv.newtv.cboxtv.cms.mainPage.menu.NavFragment;
import tv.newtv.cboxtv.v2.widget.menu.MenuBar;
import tv.newtv.cboxtv.views.BullyingScreenAdPopupWindow;
import tv.newtv.cboxtv.views.ModuleLayoutManager;
import tv.newtv.plugin.mainpage.R;

/**
 * Acts as the background callback (supplying the background and logo views), as the main contract
 * view (receiving server time and errors) and as the menu-loading listener whose callback unlocks
 * D-pad navigation.
 */
@NBSInstrumented
public class MainActivity extends BaseActivity implements BackGroundManager.BGCallback,
        AppMainContract.View, MainNavManager.OnMenuLoadingListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Local broadcast whose "value" extra carries a logo URL; an empty or missing value restores
     * the bundled logo.
     */
    private static final String ACTION_CHANGE_LOGO = "com.renrofen.logo.change";
    /**
     * Local broadcast that makes the activity fetch the remote background image again.
     */
    private static final String ACTION_BOOT_GUIDE_READY = "com.renrofen.bootguide.ready";
    public NBSTraceUnit _nbs_trace;
    RelativeLayout mRootLayout;
    MenuBar mFirMenuRv;
    FrameLayout mainPageContent;
    TextView timeTV; //首页的时间View
    FrameLayout floatBack;
    View backGroundView;
    private AppMainContract.Presenter mPresenter;
    /**
     * Taken from the "action" extra of the launching or newest intent, and null when that extra is
     * absent; mExternalParams is read the same way from "params".
     */
    private String mExternalAction = null;
    private String mExternalParams = null;
    private TopAdBanner mTopAdBanner;

    private BullyingScreenAdPopupWindow bullyingScreenAd;

    /**
     * Player config snapshot taken in onPause; when it is non-null and marks full screen, the next
     * back press restores the player instead of navigating, and the field is cleared after that
     * restore.
     */
    private DefaultPlayerConfig defaultConfig;
    /**
     * Set to true only by onMenuFinish and never reset, so D-pad keys are swallowed only until the
     * first menu load completes.
     */
    private boolean isMenuLoadFinish = false; //是否加载完成

    private BroadcastReceiver networkReceiver;
    /**
     * Registered on the local broadcast manager with createHostFilter in onCreateComplete and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver mHostReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_BOOT_GUIDE_READY.equals(intent.getAction())) {
                getRemoteDrawable();
            } else if (ACTION_CHANGE_LOGO.equals(intent.getAction())) {
                String url = intent.getStringExtra("value");
                getRemoteLogoDrawable(url);
            }
        }
    };

    /**
     * Bound in onCreateComplete as a plain View, so every image update first checks that it really
     * is an ImageView.
     */
    View leftTopLogo;

    private void getRemoteDrawable() {
        getRemoteBackGround();
    }

    /**
     * A successful load with a non-null drawable replaces the logo, and a null drawable leaves it
     * unchanged. A failed load or an empty URL falls back to R.drawable.logo.
     */
    private void getRemoteLogoDrawable(String url) {
        LogUtils.d("MainActivity", "get LOGO=" + url);
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(
                    null,
                    MainPageApplication.getContext(),
                    url
            ).setCallback(new LoadCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable data) {
                    if (data != null) {
                        if (leftTopLogo != null && leftTopLogo instanceof ImageView) {
                            ((ImageView) leftTopLogo).setImageDrawable(data);
                        }
                    }
                }

                @Override
                public void onFailed(Drawable error) {
                    if (leftTopLogo != null && leftTopLogo instanceof ImageView) {
                        ((ImageView) leftTopLogo).setImageResource(R.drawable.logo);
                    }
                }
            }));
        } else {
            if (leftTopLogo != null && leftTopLogo instanceof ImageView) {
                ((ImageView) leftTopLogo).setImageResource(R.drawable.logo);
            }
        }
    }

    /**
     * Reads the BACKGROUND_IMAGE URL from the boot guide; with no URL or a failed load, the window
     * keeps the background set in onCreate.
     */
    private void getRemoteBackGround() {

        String url = BootGuide.getBaseUrl("BACKGROUND_IMAGE");
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(
                    null,
                    MainPageApplication.getContext(),
                    url
            ).setCallback(new LoadCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable data) {
                    // Replaces the background of the whole decor view, not that of backGroundView.
                    getWindow().getDecorView().setBackground(data);
                }

                @Override
                public void onFailed(Drawable error) {

                }
            }));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts first so that the measured creation time includes the base class's
        // onCreate.
        NBSTraceEngine.startTracing(getClass().getName());
        // The bundled background is applied before super.onCreate, so the window shows it before
        // the layout is inflated and before any remote background arrives.
        getWindow().getDecorView().setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.bg_image));
        super.onCreate(savedInstanceState);
        StepTrack.trackStep("MainActivity onCreate start");
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 调整MenuBar的位置
     *
     * @param bullyingOpened 判断是否是大弹窗
     */
    protected void ChangeMenuBarLocation(boolean bullyingOpened) {
        // position 0 means the current tab has only the first-level menu, and 1 means it also has
        // a child menu. With a child menu, opening hides the first-level bar outright; without
        // one, the bar is moved and the nav fragment's root view is reset.
        Fragment mFragment = MainNavManager.getInstance().getCurrentFragment();
        int position = 0;
        if (mFragment instanceof NavFragment) {
            NavFragment mNavFragment = (NavFragment) mFragment;
            if (mNavFragment.hasChildMenu()) {
                position = 1;
            } else {
                // Passes the inverse flag, so resetRootView gets true when the compact layout
                // closes.
                mNavFragment.resetRootView(!bullyingOpened);
            }
        }
        ArrayList<Animator> animators = new ArrayList<>();
        View topBar = findViewById(R.id.top_bar);
        int margin110px = MainPageApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.height_110px);
        int margin44px = MainPageApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.height_44px);
        int margin42px = MainPageApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.height_42px);
        // Visibility switches at once, while the animation built below slides the bar up by its
        // measured height when opening and back to zero when closing.
        topBar.setVisibility(bullyingOpened ? View.GONE : View.VISIBLE);
        animators.add(ObjectAnimator.ofPropertyValuesHolder(topBar,
                bullyingOpened ? PropertyValuesHolder.ofFloat("translationY", topBar.getTranslationY(), -topBar.getMeasuredHeight())
                        : PropertyValuesHolder.ofFloat("translationY", topBar.getTranslationY(), 0)));
        // For example, opening without a child menu shows floatBack and gives the menu a 44px top
        // and 42px bottom margin; closing hides floatBack and restores a 110px top and 0 bottom
        // margin.
        if (position == 0) {
            floatBack.setVisibility(bullyingOpened ? View.VISIBLE : View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFirMenuRv.getLayoutParams();
            params.topMargin = bullyingOpened ? margin44px : margin110px;
            params.bottomMargin = bullyingOpened ? margin42px : 0;
        } else {
            mFirMenuRv.setVisibility(bullyingOpened ? View.GONE : View.VISIBLE);
            // Sends true on close, when the first-level bar becomes visible again.
            MenuJumper.notifySecondMenuHidden(!bullyingOpened);
        }
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mainPageContent.getLayoutParams();
        if (bullyingOpened) {
            // removeRule exists only from API 17; older releases clear the BELOW rule by setting
            // its anchor to 0.
            if (Build.VERSION.SDK_INT >= 17) {
                mParams.removeRule(RelativeLayout.BELOW);
            } else {
                mParams.addRule(RelativeLayout.BELOW, 0);
            }
            // Only the single-menu case gets the 110px offset; with a child menu, the content
            // keeps its current top margin.
            if (position == 0) {
                mParams.topMargin = margin110px;
            }
        } else {
            // Closing anchors the content under the first-level menu list again, with no extra top
            // margin.
            mParams.addRule(RelativeLayout.BELOW, R.id.list_view);
            mParams.topMargin = 0;
        }
        // Once opened, the content loses its BELOW anchor and can overlap these views, so both are
        // raised above it.
        floatBack.bringToFront();
        mFirMenuRv.bringToFront();
        // Clipping is turned off while the compact layout is open, so children may draw past the
        // content bounds.
        mainPageContent.setClipChildren(!bullyingOpened);
        mainPageContent.setClipToPadding(!bullyingOpened);
        // All collected animators run together over 300 ms; the top bar animator is the only one
        // added.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    /**
     * Order matters here: parseActionParams must run before initModules, because initModules
     * passes mExternalAction and mExternalParams to the navigation manager.
     */
    @Override
    protected void onCreateComplete(Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        LocalBroadcastManager.getInstance(MainPageApplication.getContext()).registerReceiver(mReceiver, createIntentFilter());
        LocalBroadcastManager.getInstance(MainPageApplication.getContext()).registerReceiver(mHostReceiver, createHostFilter());
        setContentView(R.layout.activity_main2);
        // Requests the remote background right after the layout is inflated; a later
        // ACTION_BOOT_GUIDE_READY broadcast repeats the request.
        getRemoteDrawable();
        mTopAdBanner = findViewById(R.id.top_ad_banner);
        mFirMenuRv = findViewById(R.id.list_view);
        timeTV = findViewById(R.id.timer);
        mainPageContent = findViewById(R.id.main_page_content);
        floatBack = findViewById(R.id.float_back);
        backGroundView = findViewById(R.id.background);
        mRootLayout = findViewById(R.id.id_root);
        leftTopLogo = findViewById(R.id.left_top_logo);
        parseActionParams(getIntent());
        initModules();
        // A "news" action expects params like "a&b" and calls detailsJumpActivity with "a" and
        // "b". Fewer than two parts skips the jump, and any parts after the second are ignored.
        if (mExternalAction != null) {
            if (mExternalAction.equals("news")) {
                if (mExternalParams != null) {
                    String[] params = mExternalParams.split("&");
                    if (params != null && params.length > 1) {
                        Router.detailsJumpActivity(this, params[0], params[1]);
                    }
                }
            } else if ("uri".equals(mExternalAction)) {
                // A "uri" action treats params as AdEventContent JSON and jumps 1.5 s later
                // through a runnable posted on the decor view.
                if (mExternalParams != null) {
                    // 延迟1.5秒后跳转
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toSecondPageFromAd(mExternalParams);
                        }
                    }, 1500);
                }
            }
        }
        // The presenter is created after timeTV is bound, because syncServerTime writes to that
        // view.
        mPresenter = new AppMainContract.MainPresenter(getApplicationContext(), this);
        bullyingScreenAd = new BullyingScreenAdPopupWindow(this, findViewById(android.R.id.content));
        Libs.get().enterMainCompleted();
        initNetworkReceiver();
    }


    /**
     * Registers the connectivity receiver only for one build flavor; for every other flavor,
     * networkReceiver stays null and onDestroy skips unregistering it.
     */
    private void initNetworkReceiver() {
        if (!TextUtils.equals(Libs.get().getFlavor(), "sony")) {
            return;
        }
        networkReceiver = new NetworkConnectChangeReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the activity for the system connectivity broadcast, unlike the two
        // receivers that use LocalBroadcastManager.
        registerReceiver(networkReceiver, mFilter);
    }

    private IntentFilter createHostFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_BOOT_GUIDE_READY);
        intentFilter.addAction(ACTION_CHANGE_LOGO);
        return intentFilter;
    }

    /**
     * Actions dispatched by mReceiver.
     */
    private IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renrofen.nav.top");
        intentFilter.addAction("com.renrofen.nav.id");
        intentFilter.addAction("com.renrofen.nav.default");
        intentFilter.addAction("com.renrofen.nav.default");
        intentFilter.addAction("com.renrofen.reset.outer");
        intentFilter.addAction("com.renrofen.list.position.change");
        return intentFilter;
    }

    @Override
    protected void onResume() {
        // On every resume, page-view logs are uploaded for the navigation manager and, for a nav
        // fragment, for its list page manager when one exists.
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        Fragment mFragment = MainNavManager.getInstance().getCurrentFragment();
        if (mFragment != null) {
            MainNavManager.getInstance().uploadLog();
            if (mFragment instanceof NavFragment) {
                if (((NavFragment) mFragment).mainListPageManager != null) {
                    ((NavFragment) mFragment).mainListPageManager.uploadLog();
                }
            }
        }
        if (mPresenter != null) {
            mPresenter.onResume();
        }
        // The popup ad may show only while the activity is resumed; onPause disables it again.
        if (bullyingScreenAd != null) {
            bullyingScreenAd.setShowEnable(true);
        }
        UpLogProxy.getInstance().uploadLog(0, "0");
        // Registers this activity with the background manager, which then uses getTargetView and
        // getLogoView.
        BackGroundManager.getInstance().registView(this);
        YmLogProxy.getInstance().onResume(this, null);
        pushEpgLog();
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Captures the player's default config on every pause; if the player was full screen at
        // that moment, the next back press restores it.
        defaultConfig = PlayerManager.get().getPlayerDefaultConfig();
        if (bullyingScreenAd != null) {
            bullyingScreenAd.setShowEnable(false);
        }
        YmLogProxy.getInstance().onPause(this, null);
    }

    @Override
    protected void onDestroy() {
        LogUtils.e("CBoxTV", "MainActivity onDestory");
        super.onDestroy();
        if (bullyingScreenAd != null) {
            bullyingScreenAd.destroy();
            bullyingScreenAd = null;
        }
        // Each unregister has its own try block, so a failure on one receiver does not skip the
        // other or the teardown that follows.
        try {
            LocalBroadcastManager.getInstance(MainPageApplication.getContext()).unregisterReceiver(mReceiver);
            mReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LocalBroadcastManager.getInstance(MainPageApplication.getContext()).unregisterReceiver(mHostReceiver);
            mHostReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mPresenter != null) {
            mPresenter.destroy();
            mPresenter = null;
        }
        // Releases the module layout and navigation singletons; initModules sets up the navigation
        // manager again on the next creation.
        ModuleLayoutManager.getInstance().unit();
        MainNavManager.getInstance().unInit();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    /**
     * The map hands the root layout under "root" and the first-level menu under "firmenu" to the
     * navigation manager, and the external action is set before init runs.
     */
    private void initModules() {
        Map<String, View> param = new HashMap<>(8);
        param.put("root", mRootLayout);
        param.put("firmenu", mFirMenuRv);
        MainNavManager.getInstance().setActionIntent(mExternalAction, mExternalParams);
        MainNavManager.getInstance().init(this, getSupportFragmentManager(), param);
        // The listener is attached last; its onMenuFinish callback unlocks the D-pad keys.
        MainNavManager.getInstance().setOnMenuLoadingListener(this);
    }

    /**
     * Re-parses the new intent's extras and passes them to the navigation manager; the "news" and
     * "uri" jumps in onCreateComplete are not repeated here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.i("onNewIntent");
        parseActionParams(intent);
        MainNavManager.getInstance().setActionIntent(mExternalAction, mExternalParams);
    }

    /**
     * A missing extra yields null, and a null intent keeps the previous values. The "panel" action
     * sets fromOuter, which this method never clears.
     */
    private void parseActionParams(Intent intent) {
        if (intent != null) {
            mExternalAction = intent.getStringExtra("action");
            mExternalParams = intent.getStringExtra("params");
            Log.e("---External", mExternalAction + "--" + mExternalParams);

            if (TextUtils.equals(mExternalAction, "panel")) {
                fromOuter = true;
            }
        }
    }

    /**
     * Gates run in order: D-pad keys before the menu loads, the popup ad, interruptKeyEvent, the
     * full-screen player, fast repeats, then back-key navigation; everything else goes to default
     * dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // 菜单未加载完成时屏蔽上下左右按键
            Log.d(TAG, "current dispatchKeyEvent: = " + event.getKeyCode());
            // Both the down and up events of the four D-pad keys are consumed until the menu
            // finishes loading.
            if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)
                    && !isMenuLoadFinish) {
                return true;
            }

            // While the popup ad shows, it receives every key, back included.
            if (bullyingScreenAd != null && bullyingScreenAd.isShowing()) {
                return bullyingScreenAd.dispatchKeyEvent(event);
            }

            // When interruptKeyEvent returns true, the event goes straight to default dispatch and
            // skips the full-screen and back handling below.
            if (interruptKeyEvent(event)) {
                return super.dispatchKeyEvent(event);
            }
            LogUtils.e("MainNavManager", MainNavManager.getInstance().toString());
            // While the full-screen snapshot is set, every key except back is swallowed.
            if (defaultConfig != null && configFullScreen() && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                return true;
            }

            // For all flavors but one, a down event that arrives too soon after the previous one
            // is dropped; up events still pass.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && !"xunma".equals(Libs.get().getFlavor())) {
                if (SystemUtils.isFastDoubleClick()) {
                    return true;
                }
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Back acts only on its down event; the matching up event is consumed so default
                // handling never sees it.
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return true;
                // Restores the player and clears the snapshot, so the following back press
                // navigates normally.
                if (defaultConfig != null && configFullScreen()) {
                    exitFullScreen();
                    defaultConfig = null;
                    return true;
                }

                // With the first-level menu focused: an outer launch in one flavor finishes; a
                // non-default tab jumps to the default page; on the default tab, one flavor
                // finishes, an outer launch in another flavor finishes, and every other case opens
                // ExitActivity for a result.
                if (mFirMenuRv != null && mFirMenuRv.hasFocus()) { //第一级菜单有焦点时的返回键处理
                    if (fromOuter && Libs.get().getFlavor().equals("pptv")) {
                        finish();
                        return true;
                    } else if (!MainNavManager.getInstance().isDefaultIndex()) {
                        MenuJumper.toDefaultPage();
                        return true;
                    } else {
                        if (Libs.get().getFlavor().equals("funshion")) {
                            finish();
                        } else if (fromOuter
                                && Libs.get().getFlavor().equals("konka")) {
                            Log.i(TAG, "fromOuter && KANGJIA");
                            finish();
                        } else {
                            Log.d("ExitAPP", "startActivityForResult: exitapp .......");
                            Intent intent = new Intent(this, ExitActivity.class);
                            startActivityForResult(intent, 0);
                        }
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in the gates falls through to default dispatch.
            e.printStackTrace();
        }
        return super.dispatchKeyEvent(event);
    }

    public boolean configFullScreen() {
        return defaultConfig != null && defaultConfig.isFullScreen;
    }

    /**
     * Finds the full-screen player, exits full screen, then shrinks its ancestors and sets it to
     * the default size. With a 1920x1080 screen and a 640x360 default, wSpace is 1280 and hSpace
     * is 720.
     */
    private void exitFullScreen() {
        LivePlayerView livePlayerView = findLivePlayView(getWindow().getDecorView());
        if (livePlayerView == null) {
            return;
        }
        livePlayerView.exitFullScreen(false);
        int screenWidth = ScreenUtils.getScreenW();
        int screenHeight = ScreenUtils.getScreenH();
        setParentWidth(livePlayerView, screenWidth - defaultConfig.defaultWidth, screenHeight - defaultConfig.defaultHeight, screenWidth, screenHeight);

        ViewGroup.LayoutParams layoutParams = livePlayerView.getLayoutParams();
        layoutParams.width = defaultConfig.defaultWidth;
        layoutParams.height = defaultConfig.defaultHeight;
        livePlayerView.setLayoutParams(layoutParams);
    }

    /**
     * Depth-first search returning the first LivePlayerView whose laid-out width and height both
     * equal the screen size, or null if none matches.
     */
    private LivePlayerView findLivePlayView(View view) {
        if (view instanceof LivePlayerView
                && view.getWidth() == ScreenUtils.getScreenW()
                && view.getHeight() == ScreenUtils.getScreenH()) {
            return (LivePlayerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                LivePlayerView lp = findLivePlayView(child);
                if (lp != null) {
                    return lp;
                }
            }
        }
        return null;
    }

    /**
     * Walks up the parents: a parent at screen size becomes the default size, and any other
     * shrinks by the given spaces. With spaces of 1280 and 720, an 1800x1000 parent becomes
     * 520x280. The walk stops at android.R.id.content, whose left and top margins are zeroed, or
     * at a parent that is not a ViewGroup.
     */
    private void setParentWidth(View view, int wSpace, int hSpace, int screenWidth, int screenHeight) {
        if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
            ViewGroup parentView = (ViewGroup) view.getParent();
            if (parentView.getId() == android.R.id.content) {
                ViewGroup.MarginLayoutParams vl = (ViewGroup.MarginLayoutParams) parentView.getLayoutParams();
                vl.leftMargin = 0;
                vl.topMargin = 0;
                parentView.setLayoutParams(vl);
                return;
            } else {
                boolean fullScreen = parentView.getWidth() == screenWidth && parentView.getHeight() == screenHeight;
                ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
                if (fullScreen) {
                    layoutParams.width = defaultConfig.defaultWidth;
                    layoutParams.height = defaultConfig.defaultHeight;
                } else {
                    layoutParams.width = parentView.getWidth() - wSpace;
                    layoutParams.height = parentView.getHeight() - hSpace;
                }
                parentView.setLayoutParams(layoutParams);
                setParentWidth(parentView, wSpace, hSpace, screenWidth, screenHeight);
            }
        }
    }

    /**
     * Registered with createIntentFilter in onCreateComplete and unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "receive mainpage action = " + intent.getAction());
            if ("com.renrofen.nav.top".equals(intent.getAction())) {
                // level defaults to 1. Level 1 focuses the first-level menu and lets a user-center
                // fragment handle back; level 2 focuses the nav fragment's own menu. Both close
                // the compact layout, and any other level is ignored.
                int level = intent.getIntExtra("level", 1);
                switch (level) {
                    case 1:
                        if (mFirMenuRv != null) {
                            mFirMenuRv.requestDefaultFocus();
                            Fragment mFragment = MainNavManager.getInstance().getCurrentFragment();
                            if (mFragment instanceof NewUserCenterFragment) {
                                ((NewUserCenterFragment) mFragment).onBackPressed();
                            }
                            Log.d("zsyMenuBar", "onReceive1: requestDefaultFocus........");
                            ChangeMenuBarLocation(false);
                        }
                        break;
                    case 2:
                        Fragment mFragment = MainNavManager.getInstance().getCurrentFragment();
                        Log.e(TAG, "onReceive: currentFragment instanceof NavFragment" + (mFragment instanceof NavFragment));
                        if (mFragment instanceof NavFragment) {
                            ((NavFragment) mFragment).requestMenuFocus();
                            Log.d("zsyMenuBar", "onReceive2: requestDefaultFocus........");
                            ChangeMenuBarLocation(false);
                        }
                        break;
                }
            } else if ("com.renrofen.nav.id".equals(intent.getAction())) {
                // level defaults to 0 here; the channel id is read from an extra keyed by the
                // action name itself.
                int level = intent.getIntExtra("level", 0);
                String mChannelId = intent.getStringExtra("com.renrofen.nav.id");
                if (mTopAdBanner != null) {
                    mTopAdBanner.setMenuId(mChannelId, level);
                }
            } else if ("com.renrofen.nav.default".equals(intent.getAction())) {
                MainNavManager.getInstance().requestToDefaultPage();
            } else if ("com.renrofen.reset.outer".equals(intent.getAction())) {
                // Only one flavor clears fromOuter, which ends its outer-launch back-key
                // behaviour.
                if (Libs.get().getFlavor().equals("pptv")) {
                    fromOuter = false;
                }
            } else if ("com.renrofen.list.position.change".equals(intent.getAction())) {
                // A nonzero position opens the compact layout, and position 0 closes it.
                int position = intent.getIntExtra("position", 0);
                ChangeMenuBarLocation(position != 0);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from ExitActivity logs event 88 and exits the whole app; any other
        // result keeps the main page open.
        if (resultCode == RESULT_OK) {
            Log.d("ExitAPP", "onActivityResult: exitapp .......");
            UpLogProxy.getInstance().uploadLog(88, "1");
            ActivityStacks.get().ExitApp(getApplicationContext());
        }
    }

    /**
     * View whose background the background manager changes.
     */
    @Override
    public View getTargetView() {
        return backGroundView;
    }

    @Override
    public View getLogoView() {
        return leftTopLogo;
    }

    /**
     * Presenter errors are ignored.
     */
    @Override
    public void onError(@NonNull Context context, @NonNull String error, @Nullable String msg) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Parses the JSON into AdEventContent and passes its fields to the router; parse or jump
     * failures, including a null parse result, are only logged.
     */
    private void toSecondPageFromAd(String param) {
        Log.i(TAG, "toSecondPageFromAd");
        try {
            AdEventContent adEventContent = GsonUtil.fromjson(param, AdEventContent.class);
            Router.activityJump(this, adEventContent.actionType, adEventContent.contentType,
                    adEventContent.contentUUID, adEventContent.actionURI, adEventContent.defaultUUID);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * The time argument is not used; the label shows ServerTime's current time formatted as
     * 24-hour "HH:mm".
     */
    @Override
    public void syncServerTime(Long time) {
        String formatTime = ServerTime.get().formatCurrentTime("HH:mm");
        timeTV.setText(formatTime);
    }

    @Override
    public void onMenuFinish() {
        isMenuLoadFinish = true;
    }


    /**
     * Reads the content id stored in PushManagerUtils and logs it only when it is non-empty.
     */
    private void pushEpgLog() {
        String pageID = PushManagerUtils.currentContentID;
        Log.e(TAG, "pushEpgLog: lxq----pageID=" + pageID);
        if (!TextUtils.isEmpty(pageID)) {
            PushManagerUtils.epgLog(pageID);
        }
    }

    /**
     * Both overrides return true, so the base class treats this activity as the main page.
     */
    @Override
    protected Boolean isMainOrDetail() {
        Log.d("XBaseActivity", "isMainOrDetail: MainActivity。。。。。。");
        return true;
    }

    @Override
    public Boolean isMain() {
        Log.d("XBaseActivity", "isMain: MainActivity。。。。。。");
        return true;
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    /**
     * Shows the disconnect toast only when no network is in the CONNECTED state; a null
     * connectivity manager also leads to the toast.
     */
    private class NetworkConnectChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
                for (int i = 0; i < info.length; i++) {
                    NetworkInfo.State state = info[i].getState();
                    if (NetworkInfo.State.CONNECTED == state) {
                        return;
                    }
                }
            }
            Toast.makeText(context, "网络断开...", Toast.LENGTH_SHORT).show();
        }
    }
}
