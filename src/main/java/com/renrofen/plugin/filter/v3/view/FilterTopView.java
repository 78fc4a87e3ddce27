/*
 * A top bar for the filter screen with home, search and user buttons. Only the two-argument
 * constructor inflates the layout and wires it up; the others leave every view field null. Home
 * restarts the main activity in a cleared task, search opens the search screen, and the user
 * button or avatar opens the main activity with a panel action. Every path except search also
 * finishes all tracked activities. After the user's avatar loads, it replaces the user button and
 * a VIP badge reflects a membership check.
 */
package com.renrofen.plugin.filter.v3.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cboxtv.plugin.search.SearchActivity;
import com.renrofen.cms.bean.UserInfoK;
import com.renrofen.cms.contract.VipConstract;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.libs.util.UserUtils;
import com.renrofen.logger.LoggerMap;
import com.renrofen.plugin.filter.views.FocusView;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.pub.utils.ShakeUtil;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.plugin.mainpage.R;

public class FilterTopView extends RelativeLayout {
    private ImageView home;
    private ImageView search;
    private ImageView user;
    private ImageView userImg;
    private FocusView focusView;
    private ImageView vipHead;
    private ViewGroup parentGroup;

    public FilterTopView(Context context) {
        super(context);
    }

    public FilterTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FilterTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        View view = inflate(getContext(), R.layout.filter_top_view, this);
        parentGroup = findViewById(R.id.container);
        home = view.findViewById(R.id.home);
        user = view.findViewById(R.id.user);
        search = view.findViewById(R.id.search);
        userImg = view.findViewById(R.id.user_img);
        focusView = view.findViewById(R.id.focus_view);
        vipHead = view.findViewById(R.id.vip_head);
        home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view,this);
                Intent intent = new Intent(getContext(), MainActivity.class);
                // NEW_TASK with CLEAR_TASK discards the current task before the main activity
                // starts. finishAllActivity then closes whatever ActivityStacks still holds.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                view.getContext().startActivity(intent);
                ActivityStacks.get().finishAllActivity();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view,this);
                // Records the search source in LoggerMap before the search screen opens.
                LoggerMap.get().put("searchWay", "列表筛选页");
                jumpSearchActivity();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        user.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view,this);
                // Both the user button and the avatar send action "panel" with params "-2&".
                // jumpMainActivity leaves out either extra when it is empty.
                jumpMainActivity(view.getContext(), "panel", "-2&");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        focusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view,this);
                jumpMainActivity(view.getContext(), "panel", "-2&");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        UserUtils.getUserInfo(new UserUtils.CallBack() {
            @Override
            public void success(UserInfoK userInfo) {
                // The avatar is fetched as a bitmap with no target view. Only a successful load
                // swaps the user button for the avatar; a failed load leaves the user button
                // shown.
                ImageLoader.loadBitmap(new IImageLoader.Builder<>(null, getContext(), userInfo.avatar)
                        .setCallback(new LoadCallback<Bitmap>() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                focusView.setVisibility(VISIBLE);
                                userImg.setImageBitmap(bitmap);
                                // Focus moves to the avatar before the user button is hidden, so
                                // focus stays in the bar when the focused button disappears.
                                if (user.hasFocus()) {
                                    focusView.requestFocus();
                                }
                                user.setVisibility(GONE);
                                // The VIP check runs only after the avatar loads, so without an
                                // avatar the badge keeps its layout state.
                                getVipStatus();
                            }

                            @Override
                            public void onFailed(Bitmap bitmap) {

                            }
                        }));
            }
        });
    }

    private void getVipStatus() {
        VipConstract vipConstract = new VipConstract();
        vipConstract.getVip(3, new VipConstract.CallBack() {
            @Override
            public void vip(boolean isVip) {
                // A non-VIP user gets INVISIBLE rather than GONE, so the badge keeps its layout
                // space.
                vipHead.setVisibility(isVip ? VISIBLE : INVISIBLE);

            }
        });
    }

    private void jumpSearchActivity() {
        Intent intent = new Intent(getContext(), SearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    private void jumpMainActivity(Context context, String action, String params) {
        Intent intent = new Intent(getContext(), MainActivity.class);
        if (!TextUtils.isEmpty(action)) {
            intent.putExtra("action", action);
        }
        if (!TextUtils.isEmpty(params)) {
            intent.putExtra("params", params);
        }
        // action_from is always sent as false. Unlike home, no task flags are added, and the
        // intent starts from the passed context.
        intent.putExtra("action_from", false);
        context.startActivity(intent);
        ActivityStacks.get().finishAllActivity();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event, whether down or up, is passed to ShakeUtil with the parent and
        // container views before the edge checks run.
        ShakeUtil.getInstance().checkNeedShake((ViewGroup) getParent(), parentGroup, event);

        switch (event.getKeyCode()) {
            // Left on home and right on the user button or avatar are consumed, so focus stops at
            // the bar's ends. The action is not checked, so both down and up events are swallowed.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (home != null && home.hasFocus()) {
                    //已到头
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if ((user != null && user.hasFocus()) || (focusView != null && focusView.hasFocus())) {
                    //已到头
                    return true;
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }
}
