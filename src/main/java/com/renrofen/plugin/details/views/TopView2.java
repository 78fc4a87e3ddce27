/*
 * A top navigation bar for a details page. It inflates its layout and wires home, search and user
 * buttons to activity launches, logging a button click first. It asks for the user's info and,
 * once the avatar image loads, swaps the plain user icon for the avatar and then checks VIP
 * status. setPage fills a middle slot and a top ad window from DetailAdData. dispatchKeyEvent
 * keeps D-pad focus from leaving the bar sideways. setData stores the Content used by click
 * logging and copies its id, title and type into the shared LoggerMap, which the logging methods
 * read back.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.renrofen.plugin.details.IResetView;
import com.renrofen.plugin.details.IResetViewKt;
import com.renrofen.plugin.details.bean.DetailAdData;
import com.renrofen.pub.Router;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.pub.utils.ShakeUtil;
import com.renrofen.view.CommonFocusListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.plugin.mainpage.R;

/**
 * Implements the logo and text-view callbacks so that posTopWindowView can read back the logo view
 * and hand right-side text programs to setTextView.
 */
public class TopView2 extends RelativeLayout implements PosTopWindowView.LogoCallback, ADPOSWindowView.TextViewCallback, IResetView {
    /**
     * Callers pass these values to setDirection. Because they are final and initialised with
     * literals, they are constant variables and can serve as switch case labels even though they
     * are not static.
     */
    public final String LEFT = "LEFT";
    public final String RIGHT = "RIGHT";
    private ImageView home;
    private ImageView search;
    private ImageView user;
    private PosTopWindowView posTopWindowView;

    public TopView2(Context context) {
        this(context, null);
    }

    public TopView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors delegate here, so init runs exactly once for every way the view
     * is built.
     */
    public TopView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private ImageView mLogo;
    private ImageView userImg;
    private ImageView vipHead;
    private FocusView focusView;
    private ImageView posMiddle;
    private TextView topMiddle;
    private ViewGroup parentGroup;
    private TextView topRight;
    private static final String TAG = "TopView2";


    /**
     * If inflation throws, the method returns before any child is looked up or any listener is
     * set, so every view field stays null.
     */
    private void init() {
        View view = null;
        try {
            view = inflate(getContext(), R.layout.top_view2, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (view == null) return;
        // inflate with this as the root attaches the layout and returns this, so looking views up
        // on this or on view finds the same children.
        parentGroup = findViewById(R.id.container);
        home = view.findViewById(R.id.home);
        user = view.findViewById(R.id.user);
        search = view.findViewById(R.id.search);
        posTopWindowView = findViewById(R.id.posTopWindowView);
        // Both callbacks are registered right after lookup, so posTopWindowView can reach
        // getLogoView and setTextView as soon as it has a program.
        posTopWindowView.setLogoCallback(this);
        posTopWindowView.setTextViewCallback(this);
        mLogo = view.findViewById(R.id.logo);
        userImg = view.findViewById(R.id.user_img);
        vipHead = view.findViewById(R.id.vip_head);
        focusView = view.findViewById(R.id.focus_view);
        posMiddle = view.findViewById(R.id.posMiddle);
        topMiddle = view.findViewById(R.id.top_middle);
        topRight = view.findViewById(R.id.top_right);
        //发送logo就绪通知
        Intent intent = new Intent("com.renrofen.logo.ready");
        // LocalBroadcastManager on the application context delivers the intent only to receivers
        // registered in this process.
        LocalBroadcastManager.getInstance(MainPageApplication.getContext())
                .sendBroadcast(intent);

        home.setOnFocusChangeListener(new CommonFocusListener());
        search.setOnFocusChangeListener(new CommonFocusListener());
        user.setOnFocusChangeListener(new CommonFocusListener());

        // FLAG_ACTIVITY_NEW_TASK together with CLEAR_TASK starts MainActivity in a cleared task.
        // The tracked activities are then finished as well, so the app returns to a single home
        // screen.
        home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                favorite("首页");
                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                v.getContext().startActivity(intent);
                ActivityStacks.get().finishAllActivity();
            }
        });
        search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                favorite("搜索");
                // searchWay is stored in the shared LoggerMap before the search screen starts, so
                // it is already there when that screen reads it.
                LoggerMap.get().put("searchWay", "详情页导航");
                jumpSearchActivity();
            }
        });
        // user and focusView share this action. focusView is the avatar version of the same entry,
        // and only one of the two is visible at a time after getUserInfo.
        user.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                favorite("我的");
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
        // Runs last, after all listeners are attached, so the avatar swap can move focus onto a
        // fully wired focusView.
        getUserInfo();
    }

    /**
     * The swap happens only when the avatar drawable actually loads. A failed image load leaves
     * the current icon in place. A failed user-info request goes back to the plain icon only when
     * UserStatus reports that no one is logged in.
     */
    public void getUserInfo() {
        //获取用户信息
        UserUtils.getUserInfo(new UserUtils.CallBack() {
            @Override
            public void success(UserInfoK userInfoK) {
                ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(null, getContext(), userInfoK.avatar)
                        .setCallback(new LoadCallback<Drawable>() {
                            @Override
                            public void onSuccess(Drawable drawable) {
                                focusView.setVisibility(VISIBLE);
                                userImg.setImageDrawable(drawable);
                                // Focus moves to focusView before user becomes GONE. A focused
                                // view that is hidden would lose focus, so the order matters.
                                if (user.hasFocus()) {
                                    focusView.requestFocus();
                                }
                                user.setVisibility(GONE);
                                // VIP status is requested only after a successful avatar load, so
                                // vipHead is never updated while the plain user icon is showing.
                                getVipStatus();
                            }

                            @Override
                            public void onFailed(Drawable drawable) {
                            }
                        }));

            }

            @Override
            public void fail() {
                super.fail();
                if (!UserStatus.getInstance().isLogin()) {//未登录
                    focusView.setVisibility(GONE);
                    user.setVisibility(VISIBLE);
                }
            }
        }, true);
    }

    private void getVipStatus() {
        new VipConstract().getVip(3, new VipConstract.CallBack() {
            @Override
            public void vip(boolean b) {
                // INVISIBLE rather than GONE keeps the badge's layout space, so the avatar does
                // not shift when VIP status changes.
                vipHead.setVisibility(b ? VISIBLE : INVISIBLE);//false是 没会员
            }
        });


    }

    private void jumpSearchActivity() {
        Intent intent = new Intent(getContext(), SearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * Extras are added only when non-empty. For example, the user button passes "panel" and "-2&",
     * giving action=panel, params=-2& and action_from=false. Unlike the home button, no task flags
     * are set, and the passed-in context starts the activity.
     */
    private void jumpMainActivity(Context mContext, String action, String param) {
        Intent intent = new Intent(getContext(), MainActivity.class);

        if (!TextUtils.isEmpty(action)) {
            intent.putExtra("action", action);
        }

        if (!TextUtils.isEmpty(param)) {
            intent.putExtra("params", param);
        }
        intent.putExtra("action_from", false);
        mContext.startActivity(intent);
        ActivityStacks.get().finishAllActivity();
    }

    /**
     * LEFT focuses home. RIGHT focuses the ad window when it is visible and otherwise the user
     * icon. Any other string does nothing, and a null direction throws NullPointerException, as
     * Java's switch on String does.
     */
    public void setDirection(String direction) {
        switch (direction) {
            case LEFT:
                home.requestFocus();
                break;
            case RIGHT:
                if (posTopWindowView != null && posTopWindowView.getVisibility() == VISIBLE) {
                    posTopWindowView.requestFocus();
                } else {
                    user.requestFocus();
                }
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The shake check runs on every key event before any consumption below, so edge presses
        // that are swallowed still reach it. getParent is cast to ViewGroup here.
        ShakeUtil.getInstance().checkNeedShake((ViewGroup) getParent(), parentGroup, event);
        switch (event.getKeyCode()) {
            // Right is consumed at the rightmost focusable entry: the user icon or avatar when the
            // ad window is hidden, or the ad window itself. This stops focus from leaving the bar.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (posTopWindowView != null && posTopWindowView.getVisibility() != VISIBLE) {
                    if ((user != null && user.hasFocus()) || (focusView != null && focusView.hasFocus())) {
                        return true;
                    }
                }

                if (posTopWindowView != null && posTopWindowView.hasFocus()) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left is consumed while home is focused, since home is the leftmost entry. All
                // other keys, and both key actions, fall through to the normal dispatch.
                if (home != null && home.hasFocus()) {
                    return true;
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public View getLogoView() {
        // setTextView hides this view through this getter when a right-side text program arrives.
        return mLogo;
    }


    private Content content;

    /**
     * The LoggerMap entries written here are global. A later setData on any instance overwrites
     * the original_* values that every click log reads.
     */
    public void setData(Content content) {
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


    /**
     * When content is null, setSensorProperties returns null and that null is passed to
     * buttonClick unchanged. Only a JSONException from building the object is caught here.
     */
    private void favorite(String title) {
        try {
            JSONObject jsonObject = setSensorProperties(title);
            LoggerManager.get().buttonClick(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The button label goes into substancename, while substanceid and the topic fields stay empty.
     * Null video type, class or content type become "" in the first three type fields. The
     * original_ program types use the raw values, and org.json's put with a null value removes the
     * key, so those keys are left out when the values are null.
     */
    private JSONObject setSensorProperties(String title) throws JSONException {
        if (content == null) return null;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("substanceid", "");
        jsonObject.put("substancename", title);
        jsonObject.put("topicID", "");
        jsonObject.put("topicName", "");
        jsonObject.put("topicPosition", "");
        jsonObject.put("ClickType", "按钮");
        jsonObject.put("firstLevelProgramType", content.getVideoType() == null ? "" : content.getVideoType());
        jsonObject.put("secondLevelProgramType", content.getVideoClass() == null ? "" : content.getVideoClass());
        jsonObject.put("recommendPosition", "");
        jsonObject.put("contentType", content.getContentType() == null ? "" : content.getContentType());
        jsonObject.put("original_substanceid", LoggerMap.get().get("original_substanceid"));
        jsonObject.put("original_substancename", LoggerMap.get().get("original_substancename"));
        jsonObject.put("original_substanceType", LoggerMap.get().get("original_substanceType"));
        jsonObject.put("original_firstLevelProgramType", content.getVideoType());
        jsonObject.put("original_secondLevelProgramType", content.getVideoClass());
        return jsonObject;
    }

    /**
     * Only the first DataBean is read. Each of its programs is dispatched by location: 1 fills the
     * middle slot, 2 goes to the top window, and any other location is ignored. Later programs
     * with the same location overwrite earlier ones.
     */
    public void setPage(DetailAdData detailAdData) {
        if (detailAdData != null) {
            List<DetailAdData.DataBean> data = detailAdData.getData();
            if (data != null && data.size() > 0) {
                DetailAdData.DataBean dataBean = data.get(0);
                if (dataBean != null) {
                    List<DetailAdData.DataBean.ProgramsBean> programs = dataBean.getPrograms();
                    if (programs != null && programs.size() > 0) {
                        for (int i = 0; i < programs.size(); i++) {
                            final DetailAdData.DataBean.ProgramsBean programsBean = programs.get(i);
                            switch (programsBean.getLocation()) {
                                case 1: {
                                    // With no image, posMiddle is made non-focusable and a
                                    // non-empty title appears as clickable text instead. That text
                                    // click routes without logging a button click.
                                    if (TextUtils.isEmpty(programsBean.getImg())) {
                                        posMiddle.setFocusable(false);
                                        posMiddle.setClickable(false);
                                        if (!TextUtils.isEmpty(programsBean.getTitle())) {
                                            topMiddle.setVisibility(VISIBLE);
                                            topMiddle.setText(programsBean.getTitle());
                                            topMiddle.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Router.activityJump(getContext(), programsBean.getL_actionType(), programsBean.getContentType(), programsBean.getContentId(), programsBean.getL_actionUri(), programsBean.getL_focusId());
                                                }
                                            });
                                        }
                                    } else {
                                        // With an image, posMiddle becomes focusable, loads the
                                        // image, routes and logs on click, and scales to 1.1 over
                                        // 300 ms while focused, back to 1.0 on blur.
                                        posMiddle.setFocusable(true);
                                        posMiddle.setClickable(true);
                                        ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(posMiddle, MainPageApplication.getContext(), programsBean.getImg()));
                                        posMiddle.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Router.activityJump(getContext(), programsBean.getL_actionType(), programsBean.getContentType(), programsBean.getContentId(), programsBean.getL_actionUri(), programsBean.getL_focusId());
                                                try {
                                                    sensorsButtonClick(programsBean);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                        posMiddle.setOnFocusChangeListener(new OnFocusChangeListener() {
                                            @Override
                                            public void onFocusChange(View v, boolean hasFocus) {
                                                if (hasFocus) {
                                                    v.animate().scaleX(1.1f).scaleY(1.1f).setDuration(300).start();
                                                } else {
                                                    v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
                                                }
                                            }
                                        });
                                    }
                                }
                                break;
                                case 2: {
                                    /*
                                     * 广告位置, 2 top
                                     */
                                    posTopWindowView.setProgram(programsBean);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Logs a recommendation-slot click. Id, name and content type come from the program, topicName
     * is fixed to mid_ad, and the original_ id, name and type are read from the LoggerMap entries
     * that setData filled.
     */
    private void sensorsButtonClick(DetailAdData.DataBean.ProgramsBean programsBean) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("substanceid", programsBean.getSubstanceid());
            jsonObject.put("substancename", programsBean.getSubstancename());
            jsonObject.put("topicID", "");
            jsonObject.put("topicName", "mid_ad");
            jsonObject.put("topicPosition", "");
            jsonObject.put("ClickType", "详情页推荐位");
            jsonObject.put("firstLevelProgramType", "");
            jsonObject.put("secondLevelProgramType", "");
            jsonObject.put("specialSubjectID", "");
            jsonObject.put("specialSubjectName", "");
            jsonObject.put("recommendPosition", "");
            jsonObject.put("contentType", programsBean.getContentType());
            jsonObject.put("original_substanceid", LoggerMap.get().get("original_substanceid"));
            jsonObject.put("original_substancename", LoggerMap.get().get("original_substancename"));
            jsonObject.put("original_substanceType", LoggerMap.get().get("original_substanceType"));
            jsonObject.put("original_firstLevelProgramType", "");
            jsonObject.put("original_secondLevelProgramType", "");
            LoggerManager.get().buttonClick(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTextView(final DetailAdData.DataBean.ProgramsBean programsBean) {
        //topRight
        getLogoView().setVisibility(GONE);
        topRight.setVisibility(VISIBLE);
        topRight.setText(programsBean.getTitle());
        topRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.activityJump(getContext(), programsBean.getL_actionType(), programsBean.getContentType(), programsBean.getContentId(), programsBean.getL_actionUri(), programsBean.getL_focusId());
            }
        });
    }

    @Override
    public void onViewReset() {
        // The two text slots go through resetAndGone, while posMiddle only goes through reset. The
        // logo hidden by setTextView is not made visible again here.
        IResetViewKt.resetAndGone(topMiddle);
        IResetViewKt.resetAndGone(topRight);
        IResetViewKt.reset(posMiddle);
    }
}
