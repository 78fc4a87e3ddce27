/*
 * Callback contracts that a presenter uses to report login QR code, Tencent login, user offline,
 * rights and member results back to a screen, grouped by screen type. Each nested interface
 * extends the empty root type, so code can hold any of the three screens by that one type. The
 * bind and login contracts add a rights-query result, and the bind contract alone adds a user info
 * result. The login contract alone adds Tencent VIP details. The member contract keeps only the QR
 * code, offline and Tencent login callbacks.
 */
package com.renrofen.plugin.usercenter.v2.view;

import com.renrofen.plugin.usercenter.bean.UserInfoK;
import com.renrofen.plugin.usercenter.v2.model.LoginQRCodeBean;
import com.renrofen.plugin.usercenter.v2.model.TencentAccessInfo;
import com.renrofen.plugin.usercenter.v2.model.TencentVipDetails;

import java.util.List;

public interface IUserCenterView {
    interface IBindInterface extends IUserCenterView {
        void onLoginQRCodeSuccess(LoginQRCodeBean data);

        /**
         * 接口调用失败回调
         */
        void onLoginQRCodeFailed(int code, String msg);

        /**
         * Takes a message string to show or act on when the user is reported offline.
         */
        void dealwithUserOffline(String message);

        /**
         * The boolean tells whether the rights query succeeded.
         */
        void returnProgramRights(boolean isSucceed);

        void onTencentLoginSuccess(TencentAccessInfo data);

        void onTencentLoginFailed(int code, String msg);

        void onGetUserInfoSuccess(UserInfoK userInfoK);
    }
    interface ILoginInterface extends IUserCenterView {
        void onLoginQRCodeSuccess(LoginQRCodeBean data);

        /**
         * 接口调用失败回调
         */
        void onLoginQRCodeFailed(int code, String msg);

        void dealwithUserOffline(String message);

        /**查询视频权限回调*/
        void returnProgramRights(boolean isSucceed);

        /**
         * 拿到设备授权码腾讯视频accessToken
         */
        void onTencentLoginSuccess(TencentAccessInfo data);

        /**
         * 腾讯设备授权码过期
         */
        void onTencentLoginFailed(int code, String msg);

        /**
         * 获取腾讯视频vip会员详情
         */
        void onGetTxVipDetailsSuccess(List<TencentVipDetails> datas);
    }

    interface IMemberInterface extends IUserCenterView {
        void onLoginQRCodeSuccess(LoginQRCodeBean data);

        /**
         * 接口调用失败回调
         */
        void onLoginQRCodeFailed(int code, String msg);

        void dealwithUserOffline(String message);

        void onTencentLoginSuccess(TencentAccessInfo data);

        void onTencentLoginFailed(int code, String msg);

    }
}
