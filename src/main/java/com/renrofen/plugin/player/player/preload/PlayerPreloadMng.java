/*
 * Queues a video preload with the SDK, but only after TencentManager reports that initialization
 * is complete, and reports the outcome through a two-method callback. preloadVideo passes an init
 * listener. Inside onLoadComplete it builds a VideoInfo from the arguments and copies the current
 * account's login fields into a preload AccountInfo. It then calls addPreloadTask. A failed
 * initialization and a non-positive task tag both end in proLoadFailed.
 */
package com.renrofen.plugin.player.player.preload;

import com.renrofen.TencentManager;
import com.renrofen.host.utils.Host;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.PreloadInterface;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

import java.util.HashMap;

public class PlayerPreloadMng {


    /**
     * Returns at once; the callback fires later, when initialization reports back. preLoadCallback
     * must not be null, because every outcome calls it without a check.
     */
    public static void preloadVideo(final String preloadVid, final String preloadDef, final int startPos, final int endPos,final PreLoadCallback preLoadCallback) {

        TencentManager.getInstance().initTencent(Host.getContext(), new TencentManager.TencentCallback() {
            @Override
            public void onLoadComplete() {
                PreloadInterface.VideoInfo videoInfo = new PreloadInterface.VideoInfo();
                videoInfo.vid = preloadVid; //Vid
                videoInfo.vidDef = preloadDef; //视频清晰度
                // Every preload is marked as charged, whatever the content.
                videoInfo.isCharge = true; //是否收费视频
                videoInfo.startPos= startPos;
                videoInfo.endPos = endPos;
                // An empty config map is sent rather than leaving the field unset.
                videoInfo.configMap = new HashMap<>();
                VipChargeInterface vipObj = TvTencentSdk.getInstance().getVipChargeObj();
                // If the SDK has no VIP object or no account, an empty AccountInfo is used
                // instead. Its null kt_login then matches no branch below, so the preload is sent
                // with a default AccountInfo.
                VipChargeInterface.AccountInfo account = null;
                if(vipObj!=null)
                    account = vipObj.getAccountInfo();
                if(account == null) {
                    account =  new VipChargeInterface.AccountInfo();
                }
                PreloadInterface.AccountInfo accountInfo = new PreloadInterface.AccountInfo();
                // The constant is the receiver of each comparison, so a null kt_login yields false
                // instead of throwing. The branches copy different fields: qq copies openId and
                // token, vu and ph copy vuserid and session, and wx copies all four.
                if("qq".equalsIgnoreCase(account.kt_login)) {
                    accountInfo.ktLogin = "qq";
                    accountInfo.openId = account.open_id; //登录QQ或微信的openId。
                    accountInfo.accessToken = account.access_token; //登录QQ或混淆微信的openToken
                }else if("vu".equalsIgnoreCase(account.kt_login)) {
                    accountInfo.ktLogin = "vu";
                    accountInfo.vuserid = account.vuserid; //登录账号uid
                    accountInfo.vuSession = account.vusession;//登录token
                }else if("wx".equalsIgnoreCase(account.kt_login)) {
                    accountInfo.ktLogin = "wx";
                    accountInfo.vuserid = account.vuserid; //登录账号uid
                    accountInfo.vuSession = account.vusession;//登录token
                    accountInfo.openId = account.open_id; //登录QQ或混淆微信的openId。
                    accountInfo.accessToken = account.access_token; //登录QQ或混淆微信的openToken
                }else if("ph".equalsIgnoreCase(account.kt_login)) {
                    accountInfo.ktLogin = "ph";
                    accountInfo.vuserid = account.vuserid; //登录账号uid
                    accountInfo.vuSession = account.vusession;//登录token
                }

                // A positive tag means the task was queued; for example, 0 or -1 reports failure.
                int tag = TvTencentSdk.getInstance().getPreloadObj().addPreloadTask(videoInfo,accountInfo);
                if (tag <= 0){ //小于等于0是预加载失败
                    preLoadCallback.proLoadFailed();
                }else {
                    preLoadCallback.proLoadSuccess();
                }

            }

            @Override
            public void onLoadFailed() {
                preLoadCallback.proLoadFailed();
            }
        });
    }

    /**
     * Names keep the spelling proLoad; implementers must match it exactly.
     */
    public interface PreLoadCallback{
        void proLoadSuccess();
        void proLoadFailed();
    }
}
