/*
 * A top navigation bar that inflates its layout, wires the home, search and user entries to start
 * activities, and replaces the plain user icon with the signed-in avatar. The avatar appears once
 * the user info and the avatar bitmap have both loaded, and after that a VIP badge is shown.
 * Outside code moves focus into the bar with setDirection, and dispatchKeyEvent stops left and
 * right presses at the bar's edges. setData stores the current content, whose fields fill the
 * click-tracking JSON sent for each button press.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renrofen.cboxtv.plugin.search.SearchActivity;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.UserInfoK;
import com.renrofen.cms.contract.VipConstract;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.libs.uc.UserStatus;
import com.renrofen.libs.util.UserUtils;
import com.renrofen.logger.LoggerManager;
import com.renrofen.logger.LoggerMap;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.pub.utils.ShakeUtil;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.plugin.mainpage.R;

/**
 * Implements LogoCallback so that PosTopWindowView can reach the logo image through getLogoView.
 */
public class TopView extends RelativeLayout implements PosTopWindowView.LogoCallback {

    private final static String TAG = "TopView";
    private static final int GETAD_SUCCESS = 1001;

    private PosTopWindowView posTopWindowView;
    private ImageView home;
    private ImageView search;
    private ImageView user;
    private ImageView mLogo;
    private FocusView focusView;
    /**
     * These are compile-time constant strings, so setDirection can use them as switch labels even
     * though they are instance fields.
     */
    public final String LEFT = "LEFT";
    public final String RIGHT = "RIGHT";
    private ImageView userImg;
    private ImageView vipHead;
    private Content content;
    private ViewGroup parentGroup;

    public TopView(Context context) {
        super(context);
        init();
    }

    public TopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout is attached to this view, so the ids looked up through inflate and through
        // findViewById resolve in the same tree.
        View inflate = inflate(getContext(), R.layout.top_view, this);
        parentGroup = findViewById(R.id.container);
        home = inflate.findViewById(R.id.home);
        user = inflate.findViewById(R.id.user);
        search = inflate.findViewById(R.id.search);
        posTopWindowView = findViewById(R.id.posTopWindowView);
        posTopWindowView.setLogoCallback(this);
        mLogo = inflate.findViewById(R.id.logo);
        userImg = inflate.findViewById(R.id.user_img);
        vipHead = inflate.findViewById(R.id.vip_head);
        focusView = inflate.findViewById(R.id.focus_view);

        // The broadcast is sent from every constructor path, after the logo view is bound and
        // before any user info is fetched.
        LocalBroadcastManager.getInstance(MainPageApplication.getContext()).sendBroadcast(new Intent("com.renrofen.logo.ready"));
        home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                favorite("首页");
                // Home clears the task and starts MainActivity fresh, then finishes the activities
                // tracked by ActivityStacks.
                Intent it = new Intent(getContext(), MainActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                v.getContext().startActivity(it);
                ActivityStacks.get().finishAllActivity();
            }
        });
        search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                favorite("搜索");
                // Records the search entry source in the shared LoggerMap before the search screen
                // starts.
                LoggerMap.get().put("searchWay", "详情页导航");
                jumpSearchActivity();
            }
        });
        user.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                favorite("我的");
                // The plain user icon and the avatar container both open MainActivity with the
                // same action and params.
                jumpMainActivity(v.getContext(), "panel", "-2&");
            }
        });

        focusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                favorite("我的");
                jumpMainActivity(v.getContext(), "panel", "-2&");
            }
        });
        // Runs once per construction; it is public so callers can refresh the avatar later.
        getUserInfo();
    }

    public void getUserInfo() {
        UserUtils.getUserInfo(new UserUtils.CallBack() {
            @Override
            public void success(UserInfoK bean) {
                IImageLoader.Builder<Bitmap> builder = new IImageLoader.Builder<>(null, getContext(), bean.avatar);
                IImageLoader.Builder<Bitmap> callback = builder.setCallback(new LoadCallback<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap data) {
                        // The avatar container is shown and focused before the user icon is
                        // hidden, so focus held by the icon moves over rather than being lost when
                        // the icon becomes GONE.
                        focusView.setVisibility(VISIBLE);
                        userImg.setImageBitmap(data);
                        if (user.hasFocus()) {
                            focusView.requestFocus();
                        }
                        user.setVisibility(GONE);
                        // VIP status is only requested after the avatar bitmap loads, so a failed
                        // image load leaves the badge as the layout defines it.
                        getVipStatus();
                    }

                    @Override
                    public void onFailed(Bitmap bitmap) {

                    }

                });
                ImageLoader.loadBitmap(callback);
            }

            @Override
            public void fail() {
                super.fail();
                // Reverts to the plain icon only when the user is not logged in; a logged-in user
                // keeps the current views.
                if (!UserStatus.getInstance().isLogin()) {
                    focusView.setVisibility(GONE);
                    user.setVisibility(VISIBLE);
                }
            }
        });
    }

    private void getVipStatus() {
        new VipConstract().getVip(3, new VipConstract.CallBack() {
            @Override
            public void vip(boolean vip) {
                // INVISIBLE keeps the badge's layout space, so the surrounding views do not shift
                // when VIP status changes.
                vipHead.setVisibility(vip ? VISIBLE : INVISIBLE);
            }
        });
    }

    private void jumpSearchActivity() {
        Intent intent = new Intent(getContext(), SearchActivity.class);
        // NEW_TASK is required because getContext may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }


    /**
     * An empty action or params is left out of the intent. The intent is built from getContext but
     * started from the given context, and then every tracked activity is finished.
     */
    private void jumpMainActivity(Context v, String action, String params) {
        Intent it = new Intent(getContext(), MainActivity.class);
        if (!TextUtils.isEmpty(action)) {
            it.putExtra("action", action);
        }

        if (!TextUtils.isEmpty(params)) {
            it.putExtra("params", params);
        }
        it.putExtra("action_from", false);
        v.startActivity(it);
        ActivityStacks.get().finishAllActivity();
    }

    public void setDirection(String direction) {
        // A null direction throws NullPointerException in the string switch. Any string other than
        // LEFT or RIGHT does nothing.
        switch (direction) {
            case LEFT:
                home.requestFocus();
                break;
            case RIGHT:
                // For RIGHT, the pop-up window takes priority when visible; otherwise focus goes
                // to whichever user entry is showing.
                if (posTopWindowView != null && posTopWindowView.getVisibility() == VISIBLE) {
                    posTopWindowView.requestFocus();
                } else {
                    // The avatar container's visibility decides which of the two user entries takes
                    // focus.
                    if (focusView.getVisibility() == VISIBLE) {
                        focusView.requestFocus();
                    } else {
                        user.requestFocus();
                    }
                }
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The shake check sees every key event before the bar decides whether to consume it.
        ShakeUtil.getInstance().checkNeedShake((ViewGroup) getParent(), parentGroup, event);

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Consuming LEFT while home has focus keeps focus from leaving the bar at its left
                // edge; both key down and key up are swallowed.
                if ((home != null && home.hasFocus())) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // When the pop-up window is hidden, the user entry is the rightmost item, so RIGHT
                // is consumed there. When the window is visible, the window itself is the edge
                // (checked below).
                if (posTopWindowView != null && posTopWindowView.getVisibility() != View.VISIBLE) {
                    if ((user != null && user.hasFocus()) || (focusView != null && focusView.hasFocus())) {
                        return true;
                    }
                }

                if (posTopWindowView != null && posTopWindowView.hasFocus()) {
                    return true;
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public View getLogoView() {
        return mLogo;
    }

    public void setData(Content content) {
        // Also copies the content's id, title and type into LoggerMap as the original values. A
        // null content leaves any earlier values in place.
        this.content = content;
        setSensorOriginalLog(content);
    }

    private void setSensorOriginalLog(Content content) {
        if (content != null) {
            LoggerMap.get().put("original_substanceid", content.getContentID());
            LoggerMap.get().put("original_substancename", content.getTitle());
            LoggerMap.get().put("original_substanceType", content.getContentType());
        }
    }

    private void favorite(String buttonName) {
        JSONObject obj = null;
        try {
            obj = setSensorProperties(buttonName);
            // When no content has been set, setSensorProperties returns null and buttonClick
            // receives null.
            LoggerManager.get().buttonClick(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private JSONObject setSensorProperties(String name) throws JSONException {
        // Returning null here skips building every tracking field until setData has supplied
        // content.
        if (content == null) {
            return null;
        }
        JSONObject object = new JSONObject();
        object.put("substanceid", "");
        object.put("substancename", name);
        object.put("topicID", "");
        object.put("topicName", "");
        object.put("topicPosition", "");
        object.put("ClickType", "按钮");
        // A null video type or class is replaced with an empty string, so these keys are always
        // present.
        object.put("firstLevelProgramType", content.getVideoType() == null ? "" : content.getVideoType());//视频类型
        object.put("secondLevelProgramType", content.getVideoClass() == null ? "" : content.getVideoClass());//视频类型
        object.put("recommendPosition", "");
        object.put("contentType", content.getContentType() == null ? "" : content.getContentType());
        // The original fields are read back from LoggerMap, where setSensorOriginalLog or another
        // writer last stored them.
        object.put("original_substanceid", LoggerMap.get().get("original_substanceid"));
        object.put("original_substancename", LoggerMap.get().get("original_substancename"));
        object.put("original_substanceType", LoggerMap.get().get("original_substanceType"));
        // The raw getters are used here, so a null value makes org.json drop the key instead of
        // storing an empty string.
        object.put("original_firstLevelProgramType", content.getVideoType());
        object.put("original_secondLevelProgramType", content.getVideoClass());
        return object;
    }

}
