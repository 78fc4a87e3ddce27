/*
 * Renders the user-center header, a FrameLayout that inflates user_info_head, caches its child
 * views, and shows either a logged-in profile (avatar, nickname, member marks, up to two
 * membership rows) or a logged-out prompt with a login button. Callers chain setLogin, setVip,
 * setUserInfo and setVipTimeInfo, then call build. The setters only store state, and nothing on
 * screen changes until build runs. In the logged-out state build makes this view the login
 * button's click listener, and onClick passes that click on to the OnHeadClickListener if one is
 * set.
 */
package com.renrofen.plugin.usercenter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.cms.bean.UserInfoK;
import com.renrofen.provider.impl.UserProvider;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.plugin.mainpage.R;

@SuppressLint("SetTextI18n")
@NBSInstrumented
public class UserInfoHeadView extends FrameLayout implements View.OnClickListener {
    /**
     * Context from the constructor, kept so build can pass it to loadRoundImage.
     */
    private Context context;
    private CircleImageView avatar;
    private ImageView vipFlag;
    private ImageView vipFlag2;
    private TextView vipTime1;
    private TextView vipTime2;
    private TextView vipName1;
    private TextView vipName2;
    private TextView nickName;
    private ImageView bg;
    private ImageView login;
    /**
     * Read only by build: a null userInfo gives the logged-out state even when isLogin is true.
     */
    private boolean isLogin;
    private boolean isVip;
    private UserInfoK userInfo;
    private LinearLayout ll_vip1;
    private LinearLayout ll_vip2;

    /**
     * When null, build leaves both membership rows as they already were.
     */
    private UserProvider.VipTimeInfo mVipTimeInfo;

    /**
     * Callback fired when the login button is clicked, set through setOnHeadClickListener.
     */
    public interface OnHeadClickListener {
        void OnHeadClick();
    }

    private OnHeadClickListener onHeadClickListener;

    /**
     * Every constructor calls init, so the layout is inflated whether the view is created in code
     * or from XML.
     */
    public UserInfoHeadView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public UserInfoHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserInfoHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    /**
     * Fluent setters: each one stores a value and returns this for chaining, but none refreshes
     * the view, so build must follow.
     */
    public UserInfoHeadView setLogin(boolean login) {
        isLogin = login;
        return this;
    }

    public UserInfoHeadView setVip(boolean vip) {
        isVip = vip;
        return this;
    }

    public UserInfoHeadView setUserInfo(UserInfoK userInfo) {
        this.userInfo = userInfo;
        return this;
    }


    public UserInfoHeadView setVipTimeInfo(UserProvider.VipTimeInfo mVipTimeInfo) {

       this.mVipTimeInfo = mVipTimeInfo;

        return this;
    }

    /**
     * Inflates the layout with this view as its root and looks up each child once, so the later
     * methods expect the layout to contain all of these ids.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.user_info_head, this);

        vipFlag = findViewById(R.id.user_info_vip);
        vipFlag2 = findViewById(R.id.user_info_vip_tx);
        avatar = findViewById(R.id.user_info_avatar);
        ll_vip1 = findViewById(R.id.ll_vip1);
        ll_vip2 = findViewById(R.id.ll_vip2);
        vipTime1 = findViewById(R.id.user_info_head_vip_1_time);
        vipTime2 = findViewById(R.id.user_info_head_vip_2_time);
        vipName1 = findViewById(R.id.user_info_head_vip_1_name);
        vipName2 = findViewById(R.id.user_info_head_vip_2_name);
        nickName = findViewById(R.id.user_info_head_nick_name);
        login = findViewById(R.id.login);
        bg = findViewById(R.id.bg);
    }

    /**
     * Logged-in rendering needs both isLogin and a non-null userInfo; any other combination takes
     * the logged-out branch.
     */
    public void build() {
        if (isLogin && userInfo != null) {
            if (login.getVisibility() == View.VISIBLE) {
                login.setVisibility(View.INVISIBLE);
            }
            if (isVip) {
                vipFlag.setVisibility(VISIBLE);
            } else {
                vipFlag.setVisibility(View.INVISIBLE);
            }

            // Member mark chosen by account type
            if (TextUtils.equals(userInfo.getType(), "11")) {
                vipFlag2.setImageResource(R.drawable.uc_head_member_mark_tx_v4);
                vipFlag2.setVisibility(VISIBLE);
            } else if (TextUtils.equals(userInfo.getType(), "7")) {
                vipFlag2.setImageResource(R.drawable.uc_head_member_mark_qq_v4);
                vipFlag2.setVisibility(VISIBLE);
            } else {
                // Any other type, including null, hides the mark with GONE so it takes no space.
                vipFlag2.setVisibility(GONE);
            }


            // With an empty avatar URL the avatar keeps whatever image it held before.
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                avatar.setVisibility(VISIBLE);
                loadRoundImage(context, avatar, userInfo.getAvatar());
            }
            if (!TextUtils.isEmpty(userInfo.getNickName())) {
                nickName.setText(userInfo.getNickName());
            }
            // A row is shown only when its member name is non-empty. The name and time views
            // inside are made visible either way, so the row container alone decides what appears.
            // For example, a first name with an empty second name shows row one and hides row two.
            if (mVipTimeInfo != null) {
                if (TextUtils.isEmpty(mVipTimeInfo.getVipNameNewTv())) {
                    ll_vip1.setVisibility(GONE);
                } else {
                    ll_vip1.setVisibility(VISIBLE);
                }
                if (TextUtils.isEmpty(mVipTimeInfo.getVipNameTx())) {
                    ll_vip2.setVisibility(GONE);
                } else {
                    ll_vip2.setVisibility(VISIBLE);
                }
                vipName1.setText(mVipTimeInfo.getVipNameNewTv());
                vipName1.setVisibility(VISIBLE);
                vipTime1.setText(mVipTimeInfo.getVipEndTimeNewTv());
                vipTime1.setVisibility(VISIBLE);
                vipName2.setText(mVipTimeInfo.getVipNameTx());
                vipName2.setVisibility(VISIBLE);
                vipTime2.setText(mVipTimeInfo.getVipEndTimeTx());
                vipTime2.setVisibility(VISIBLE);
            }
            bg.setVisibility(VISIBLE);
        } else {
            // Logged-out layout: the first row is reused for a fixed prompt with its time cleared,
            // the second row is hidden and the avatar image is removed.
            nickName.setVisibility(VISIBLE);
            vipFlag.setVisibility(View.INVISIBLE);
            vipFlag2.setVisibility(GONE);
            avatar.setImageDrawable(null);
            ll_vip1.setVisibility(VISIBLE);
            ll_vip2.setVisibility(GONE);
            vipTime1.setText("");
            vipName1.setVisibility(VISIBLE);
            nickName.setText("未登录");
            vipName1.setText("登录后同步会员特权");
            if (login.getVisibility() != VISIBLE) {
                login.setVisibility(VISIBLE);
            }
            bg.setVisibility(VISIBLE);
            // The listener is attached only here, so the button can call back only after a
            // logged-out build.
            login.setOnClickListener(this);
        }
    }

    /**
     * Moves focus only when the button is visible, so after a logged-in build, which makes it
     * INVISIBLE, this does nothing.
     */
    public void setLoginFocus() {
        if (login.getVisibility() == VISIBLE) {
            login.requestFocus();
        }
    }

    /**
     * Turns a "yyyy-MM-dd" string into the second pattern. Null or blank input, and input that
     * fails to parse, are returned unchanged. parse reads only a leading match, so text after the
     * date is dropped.
     */
    private String getVipTime(String time) {
        if (time == null || time.trim().equals("")) {
            return time;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");
        try {
            Date date = sdf.parse(time);
            String s = sdf2.format(date);
            return s;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Builds a loader request for the circular view and hands it to ImageLoader, giving it the
     * application context from MainPageApplication.
     */
    private void loadRoundImage(Context context, CircleImageView imageView, Object url) {
        ImageLoader.loadImage(new IImageLoader.Builder<CircleImageView>(imageView, MainPageApplication.getContext(),url));
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls wrap the handler, and only clicks on the login button reach the
        // listener.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.login) {
            if (onHeadClickListener != null) {
                onHeadClickListener.OnHeadClick();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Replaces any earlier listener, and null is allowed because onClick checks for it before
     * calling.
     */
    public void setOnHeadClickListener(OnHeadClickListener listener) {
        onHeadClickListener = listener;
    }
}
