/*
 * Sits between a user-center screen and UserCenterModel. Request methods such as getLoginQRCode,
 * getTencentLoginResult and getUserInfo are passed on to the model, which is created with a
 * reference to this presenter. The on… and return… methods pass results to the view through
 * whichever IUserCenterView sub-interface it implements. A successful Tencent login also stores
 * the owner token, marks the user as logged in and hands the account to the Tencent TV SDK before
 * the view is told. dispose() should be called when the screen closes so that the model can
 * release its work.
 */
package com.renrofen.plugin.usercenter.v2.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.host.utils.Host;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.plugin.usercenter.bean.UserInfoK;
import com.renrofen.plugin.usercenter.util.UserCenterSPUtils;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;
import com.renrofen.plugin.usercenter.v2.manager.UserCenterRecordManager;
import com.renrofen.plugin.usercenter.v2.model.LoginQRCodeBean;
import com.renrofen.plugin.usercenter.v2.model.TencentAccessInfo;
import com.renrofen.plugin.usercenter.v2.model.TencentVipDetails;
import com.renrofen.plugin.usercenter.v2.model.UserCenterModel;
import com.renrofen.plugin.usercenter.v2.view.IUserCenterView;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

import java.util.List;

public class UserCenterPresenterJ {

    private final static String TAG = "UserCenterPresenterJ";

    private IUserCenterView mUserCenterView;
    private UserCenterModel mUserCenterModel;

    public UserCenterPresenterJ(IUserCenterView userCenterView) {
        mUserCenterView = userCenterView;
        // The model gets this presenter so that it can deliver its results through the public
        // callback methods below.
        mUserCenterModel = new UserCenterModel(this);
    }

    public void getLoginQRCode(Bundle bundle) {
        if (mUserCenterModel != null) {
            mUserCenterModel.getLoginQRCode(bundle);
        }
    }

    /**
     * 获取会员二维码
     *
     * @param bizid
     */
    public void getMemberQRCode(String bizid) {
        if (mUserCenterModel != null) {
            mUserCenterModel.getMemberQRCode(bizid);
        }
    }

    public void onLoginQRCodeSuccess(LoginQRCodeBean loginQRCodeBean) {

        // The instanceof checks run in a fixed order: login, then bind, then member. A view that
        // implements more than one sub-interface is told only through the first one that matches.
        // A view that implements none of them gets nothing.
        if (mUserCenterView != null && mUserCenterView instanceof IUserCenterView.ILoginInterface) {
            ((IUserCenterView.ILoginInterface) mUserCenterView).onLoginQRCodeSuccess(loginQRCodeBean);
        } else if (mUserCenterView != null && mUserCenterView instanceof IUserCenterView.IBindInterface) {
            ((IUserCenterView.IBindInterface) mUserCenterView).onLoginQRCodeSuccess(loginQRCodeBean);
        } else if (mUserCenterView != null && mUserCenterView instanceof IUserCenterView.IMemberInterface) {
            ((IUserCenterView.IMemberInterface) mUserCenterView).onLoginQRCodeSuccess(loginQRCodeBean);
        }

    }

    public void onLoginQRCodeFailed(int code, String message) {

        if (mUserCenterView != null && mUserCenterView instanceof IUserCenterView.ILoginInterface) {
            ((IUserCenterView.ILoginInterface) mUserCenterView).onLoginQRCodeFailed(code, message);
        } else if (mUserCenterView != null && mUserCenterView instanceof IUserCenterView.IBindInterface) {
            ((IUserCenterView.IBindInterface) mUserCenterView).onLoginQRCodeFailed(code, message);
        } else if (mUserCenterView != null && mUserCenterView instanceof IUserCenterView.IMemberInterface) {
            ((IUserCenterView.IMemberInterface) mUserCenterView).onLoginQRCodeFailed(code, message);
        }


    }

    public void getTencentLoginResult(String oid) {
        if (mUserCenterModel != null) {
            mUserCenterModel.getTencentLoginResult(oid);
        }
    }

    /**
     * 腾讯登录成功
     *
     * @param tencentAccessInfo
     */
    public void onTencentLoginSuccess(TencentAccessInfo tencentAccessInfo) {
        // A null payload is only logged. No token is saved, and the view gets no success or
        // failure call.
        if (tencentAccessInfo == null) {
            Log.i(TAG, "onTencentLoginSuccess: tencentAccessInfo == null");
            return;
        }
        Log.i(TAG, "onTencentLoginSuccess: type=" + tencentAccessInfo.getType());
        //保存token数据
        saveUserToken(tencentAccessInfo);

        // Only types 0 and 1 are passed to the SDK: 0 maps to the "qq" login kind, and any other
        // value that reaches the ternary, which can only be 1, maps to "wx". For example, type 1
        // yields kt_login "wx" together with the open id, access token, vuserid and vusession from
        // the payload. Other types still save the token and notify the view.
        if (tencentAccessInfo.getType() == 0 || tencentAccessInfo.getType() == 1) {
            VipChargeInterface.AccountInfo accountInfo = new VipChargeInterface.AccountInfo();
            accountInfo.kt_login = tencentAccessInfo.getType() == 0 ? "qq" : "wx";
            accountInfo.open_id = tencentAccessInfo.getOpen_id();
            accountInfo.access_token = tencentAccessInfo.getAccess_token();
            accountInfo.vuserid = tencentAccessInfo.getVu_serid();
            accountInfo.vusession = tencentAccessInfo.getVu_session();
            VipChargeInterface vipChargeInterface = TvTencentSdk.getInstance().getVipChargeObj();
            // The SDK may not give a charge object. In that case the account info is dropped, and
            // the view is still notified.
            if (vipChargeInterface != null) {
                vipChargeInterface.setAccountInfo(accountInfo);
            }
        }

        if (mUserCenterView != null && mUserCenterView instanceof IUserCenterView.ILoginInterface) {
            ((IUserCenterView.ILoginInterface) mUserCenterView).onTencentLoginSuccess(tencentAccessInfo);
        } else if (mUserCenterView != null && mUserCenterView instanceof IUserCenterView.IBindInterface) {
            ((IUserCenterView.IBindInterface) mUserCenterView).onTencentLoginSuccess(tencentAccessInfo);
        } else if (mUserCenterView != null && mUserCenterView instanceof IUserCenterView.IMemberInterface) {
            ((IUserCenterView.IMemberInterface) mUserCenterView).onTencentLoginSuccess(tencentAccessInfo);
        }
    }

    public void onTencentLoginFailed(int code, String message) {

        if (mUserCenterView != null && mUserCenterView instanceof IUserCenterView.ILoginInterface) {
            ((IUserCenterView.ILoginInterface) mUserCenterView).onTencentLoginFailed(code, message);
        } else if (mUserCenterView != null && mUserCenterView instanceof IUserCenterView.IBindInterface) {
            ((IUserCenterView.IBindInterface) mUserCenterView).onTencentLoginFailed(code, message);
        } else if (mUserCenterView != null && mUserCenterView instanceof IUserCenterView.IMemberInterface) {
            ((IUserCenterView.IMemberInterface) mUserCenterView).onTencentLoginFailed(code, message);
        }
    }

    public void getProgramRights(String programSetID,String serialNumber,String provider_id) {
        if (mUserCenterModel != null) {
            mUserCenterModel.getProgramRights(programSetID,serialNumber,provider_id);
        }
    }

    /**
     * Only login and bind views receive program-rights results. A member-only view is skipped.
     */
    public void returnProgramRights(boolean isAuthorized){
        if (mUserCenterView != null && mUserCenterView instanceof IUserCenterView.ILoginInterface) {
            ((IUserCenterView.ILoginInterface) mUserCenterView).returnProgramRights(isAuthorized);
        }else if (mUserCenterView != null && mUserCenterView instanceof IUserCenterView.IBindInterface) {
            ((IUserCenterView.IBindInterface) mUserCenterView).returnProgramRights(isAuthorized);
        }
    }

    public void getUserInfo() {

        if (mUserCenterModel != null) {
            mUserCenterModel.getUserInfo();
        }
    }

    /**
     * User info reaches bind views only. Login and member views get no call.
     */
    public void onGetUserInfoSuccess(UserInfoK userInfoK){
        if (mUserCenterView != null && mUserCenterView instanceof IUserCenterView.IBindInterface) {
            ((IUserCenterView.IBindInterface) mUserCenterView).onGetUserInfoSuccess(userInfoK);
        }
    }

    /**
     * 获取腾讯视频会员
     */
    public void getTxVipDetails(){
        if (mUserCenterModel != null) {
            mUserCenterModel.getTxVipDetails();
        }
    }
    /**
     * Tencent VIP details reach login views only.
     */
    public void onGetTxVipDetailsSuccess(List<TencentVipDetails> data){
        if (mUserCenterView != null && mUserCenterView instanceof IUserCenterView.ILoginInterface) {
            ((IUserCenterView.ILoginInterface) mUserCenterView).onGetTxVipDetailsSuccess(data);
        }
    }

    public void dispose() {
        if (mUserCenterModel != null) {
            mUserCenterModel.dispose();
        }
    }

    /**
     * Persists the login only when there is an owner token with at least one of the access or
     * refresh tokens non-empty. An empty access token with a non-empty refresh token still counts.
     * When both are empty, nothing is saved and the login flags stay unchanged.
     */
    private void saveUserToken(TencentAccessInfo tencentAccessInfo) {
        if (tencentAccessInfo == null || tencentAccessInfo.getOwner_token() == null) {
            return;
        }

        TencentAccessInfo.OwnerToken token = tencentAccessInfo.getOwner_token();
        if (TextUtils.isEmpty(token.getAccess_token()) && TextUtils.isEmpty(token.getRefresh_token())) {
            return;
        }
        // The token is saved first, then the Tencent login flag is set, user behavior is
        // synchronized with the host context, and the global login state is set to true.
        UserCenterSPUtils.saveToken(token);
        SharePreferenceUtils.setTencentLoginStatus(true);
        UserCenterRecordManager.getInstance().synchronizationUserBehavior(Host.getContext());
        UserCenterUtils.setLogin(true);
    }

    /**
     * Tells the first matching view that the user has been taken offline, passing the message from
     * the caller.
     */
    public void dealwithUserOffline(String message) {
        Log.i(TAG, "dealwithUserOffline: ");
        if (mUserCenterView != null && mUserCenterView instanceof IUserCenterView.ILoginInterface) {
            ((IUserCenterView.ILoginInterface) mUserCenterView).dealwithUserOffline(message);
        } else if (mUserCenterView != null && mUserCenterView instanceof IUserCenterView.IBindInterface) {
            ((IUserCenterView.IBindInterface) mUserCenterView).dealwithUserOffline(message);
        } else if (mUserCenterView != null && mUserCenterView instanceof IUserCenterView.IMemberInterface) {
            ((IUserCenterView.IMemberInterface) mUserCenterView).dealwithUserOffline(message);
        }
    }
}
