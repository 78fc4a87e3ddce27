package com.renrofen.plugin.usercenter.v2;

import android.content.Intent;
import android.os.Bundle;

import com.renrofen.provider.HostProviders;
import com.renrofen.provider.impl.UserProvider;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.plugin.usercenter.view.UserInfoHeadView;

import tv.newtv.plugin.mainpage.R;

/**
 * 账号管理: the signed-in account (avatar, nick name, account kind) and its VIP rights, as the
 * user provider holds them. Logged out, the head shows the login button, which opens LoginActivity.
 */
public class UserInfoActivity extends BaseActivity implements UserProvider.LoginCallback,
        UserInfoHeadView.OnHeadClickListener {

    private UserInfoHeadView mHeadView;
    private UserProvider mUserProvider;

    @Override
    protected void onCreateComplete(Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        mHeadView = findViewById(R.id.user_info_head_view);
        mHeadView.setOnHeadClickListener(this);
        mUserProvider = HostProviders.getProvider(UserProvider.class);
        if (mUserProvider != null) {
            // The provider answers at once with the current state, then on every change.
            mUserProvider.addCallback(this);
        } else {
            onLoginStateChange(UserProvider.LOGIN_STATE_UNLOGIN, null);
        }
    }

    @Override
    public void onLoginStateChange(int loginState, UserProvider.UserInfo userInfo) {
        boolean login = loginState != UserProvider.LOGIN_STATE_UNLOGIN && userInfo != null;
        mHeadView.setLogin(login)
                .setVip(mUserProvider != null && mUserProvider.isVip())
                .setUserInfo(userInfo != null ? userInfo.getInfo() : null)
                .setVipTimeInfo(userInfo != null ? userInfo.getVipTimeInfo() : null)
                .build();
        mHeadView.setLoginFocus();
    }

    @Override
    public void OnHeadClick() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUserProvider != null) {
            mUserProvider.clearCallback(this);
        }
    }
}
