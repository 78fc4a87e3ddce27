/*
 * Shows an account card with two states. Logged out, it shows a login entry. Logged in, it shows
 * the nickname, up to two VIP entries, and ticket and coupon counts. The host's UserProvider
 * pushes state through onLoginStateChange, which stores the state and user info and redraws
 * through updateUI; regaining window focus asks the provider to refresh VIP info. Child views are
 * located by tag, and onClick uses the same tags to pick the login, member center, ticket or
 * coupon page. The callback is registered with the provider at construction and on each attach,
 * and removed on detach.
 */
package tv.newtv.cboxtv.v2.widget.block.entry;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.UserCenter;
import com.renrofen.plugin.usercenter.v2.CouponActivity;
import com.renrofen.plugin.usercenter.v2.LoginActivity;
import com.renrofen.plugin.usercenter.v2.TicketActivity;
import com.renrofen.plugin.usercenter.v2.member.MemberCenterActivity;
import com.renrofen.provider.HostProviders;
import com.renrofen.provider.impl.UserProvider;

import java.util.Locale;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class VipEntryBlock extends RelativeLayout implements View.OnClickListener,
        UserProvider.LoginCallback {


    public VipEntryBlock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initalized();
    }

    public VipEntryBlock(Context context) {
        this(context, null);
    }

    public VipEntryBlock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initalized() {
        // The tags looked up below name views in this layout; addClickListener skips any tag with
        // no matching view.
        LayoutInflater.from(getContext()).inflate(R.layout.vip_entry_block_layout, this, true);
        addClickListener(findViewWithTag("login"));
        addClickListener(findViewWithTag("open_vip"));
        addClickListener(findViewWithTag("continue_vip"));
        addClickListener(findViewWithTag("gy_card"));
        addClickListener(findViewWithTag("yh_card"));
        // This registration uses a local reference, so mUserProvider stays null until
        // onAttachedToWindow.
        UserProvider mUserInfoProvider = HostProviders.getProvider(UserProvider.class);
        if (mUserInfoProvider != null) {
            mUserInfoProvider.addCallback(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // mUserProvider is set only in onAttachedToWindow, so focus changes before the first
        // attach trigger no refresh.
        if (hasWindowFocus && mUserProvider != null) {
            mUserProvider.updateVipInfo();
        }
    }

    /**
     * Raw state from onLoginStateChange; only 1 is drawn as logged in, and any other value as
     * logged out.
     */
    private int loginState = 0;
    private UserProvider.UserInfo mUserInfo;
    private UserProvider mUserProvider = null;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mUserProvider = HostProviders.getProvider(UserProvider.class);
        if (mUserProvider != null) {
            mUserProvider.addCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mUserProvider != null) {
            // Stops callbacks while detached; the next attach registers the callback again.
            mUserProvider.clearCallback(this);
        }
    }

    private void addClickListener(View root) {
        if (root != null) {
            root.setOnClickListener(this);
        }
    }

    private void updateUI() {
        // login state 1 means logged in
        updateUserInfo(loginState == 1);
    }

    /**
     * The two focus layouts flip together: logged in shows user_info and hides login, and logged
     * out does the reverse.
     */
    private void updateUserInfo(boolean isLogin) {
        View userInfoFocusLayout = findViewWithTag("user_info");
        View loginFocusLayout = findViewWithTag("login");
        TextView nameView = findViewWithTag("username");
        TextView vipInfoView1 = findViewWithTag("vip_chanel_1");
        TextView vipInfoView2 = findViewWithTag("vip_chanel_2");
        TextView gyNumText = findViewWithTag("gy_num");
        TextView yhNumText = findViewWithTag("yh_num");
        Button openVipView = findViewWithTag("open_vip");
        Button continueVipView = findViewWithTag("continue_vip");

        if (isLogin) {
            if (userInfoFocusLayout != null) {
                userInfoFocusLayout.setVisibility(VISIBLE);
            }

            if (loginFocusLayout != null) {
                loginFocusLayout.setVisibility(GONE);
            }

            // With no user info yet, only the two layouts switch, and the text fields keep what
            // they showed before.
            if (mUserInfo != null) {
                if (nameView != null && mUserInfo.getInfo() != null) {
                    nameView.setText(mUserInfo.getInfo().nickName);
                }

                // A non-empty VIP list swaps open_vip for continue_vip. One entry shows only the
                // first line; with three or more entries, only the first two are shown.
                if (!mUserInfo.getVipList().isEmpty()) {
                    if (vipInfoView1 != null) {
                        vipInfoView1.setVisibility(VISIBLE);
                        vipInfoView1.setText(mUserInfo.getVipList().get(0));
                    }
                    if (vipInfoView2 != null) {
                        if (mUserInfo.getVipList().size() > 1) {
                            vipInfoView2.setVisibility(VISIBLE);
                            vipInfoView2.setText(mUserInfo.getVipList().get(1));
                        } else {
                            vipInfoView2.setVisibility(GONE);
                        }

                    }
                    openVipView.setVisibility(GONE);
                    continueVipView.setVisibility(VISIBLE);
                } else {
                    openVipView.setVisibility(VISIBLE);
                    continueVipView.setVisibility(GONE);

                    if (vipInfoView1 != null) {
                        vipInfoView1.setVisibility(GONE);
                    }
                    if (vipInfoView2 != null) {
                        vipInfoView2.setVisibility(GONE);
                    }
                }
                if (gyNumText != null) {
                    gyNumText.setVisibility(VISIBLE);
                    // The count is formatted with the default locale; a ticket count of 3 shows as
                    // 3 followed by the fixed suffix.
                    gyNumText.setText(String.format(Locale.getDefault(), "%d张", mUserInfo.getTicket()));
                }

                if (yhNumText != null) {
                    yhNumText.setVisibility(VISIBLE);
                    yhNumText.setText(String.format(Locale.getDefault(), "%d张", mUserInfo.getCoupon()));
                }
            }
        } else {
            // Logged out hides both counts and offers open_vip instead of continue_vip.
            if (userInfoFocusLayout != null) {
                userInfoFocusLayout.setVisibility(GONE);
            }

            if (loginFocusLayout != null) {
                loginFocusLayout.setVisibility(VISIBLE);
            }

            if (openVipView != null) {
                openVipView.setVisibility(VISIBLE);
            }

            if (continueVipView != null) {
                continueVipView.setVisibility(GONE);
            }

            if (gyNumText != null) {
                gyNumText.setVisibility(GONE);
            }

            if (yhNumText != null) {
                yhNumText.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Views whose tag is not a String are ignored; the tag strings match those registered in
        // initalized.
        if (v.getTag() instanceof String) {
            String tag = (String) v.getTag();
            if (TextUtils.equals(tag, "login")) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                // Needed because starting an activity from a context that is not an Activity
                // requires a new task, and the view's context is used here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } else if (TextUtils.equals(tag, "open_vip")  ||
                    TextUtils.equals(tag, "continue_vip")) {
                // Both membership buttons open the same member center screen.
                Intent intent = new Intent(getContext(),
                        MemberCenterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } else if (TextUtils.equals(tag, "gy_card")) {
                // The ticket and coupon pages open through UserCenter by activity class name, with
                // no extra arguments.
                UserCenter.jumpUserCenter(TicketActivity.class.getName(), null);
            } else if (TextUtils.equals(tag, "yh_card")) {
                UserCenter.jumpUserCenter(CouponActivity.class.getName(), null);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onLoginStateChange(int i, @Nullable UserProvider.UserInfo userInfo) {
        Log.d("VipEntryBlock", "onLoginStateChange state=" + i);
        // Both fields are stored before redrawing, because updateUI and updateUserInfo read them.
        loginState = i;
        this.mUserInfo = userInfo;
        updateUI();
    }
}
