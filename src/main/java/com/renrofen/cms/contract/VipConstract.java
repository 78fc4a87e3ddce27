/*
 * Decides whether the signed-in user holds a VIP membership by asking one or both CMS membership
 * endpoints and reporting a single boolean through CallBack. getVip picks the path by type. The
 * NewTV path checks the expiry time of the first rights entry against ServerTime. The Tencent path
 * reads isVip from the first details entry. Both requests send the stored token as a Bearer value,
 * or an empty string when none is saved. The result and error handlers both end in execCallBack,
 * so a completed request with no valid membership reports false.
 */
package com.renrofen.cms.contract;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.NewTvMemInfo;
import com.renrofen.cms.bean.TxVipDetails;
import com.renrofen.libs.ServerTime;
import com.renrofen.pub.utils.GsonUtil;
import com.renrofen.pub.utils.SharePreferenceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VipConstract {
    private static final String TAG = "VipConstract";

    /**
     * Type codes for getVip. The switch matches the exact value, so TYPE_OR_VIP (0x03) is its own
     * mode and not a bit combination of the other two.
     */
    public static final int TYPE_NEWTV_VIP = 0x01;
    public static final int TYPE_TX_VIP = 0x02;
    public static final int TYPE_OR_VIP = 0x03;

    /**
     * The answer arrives later, from the request callbacks. A type other than the three constants
     * matches no case, and callBack is then not called.
     */
    public void getVip(int type, CallBack callBack) {
        switch (type) {
            case TYPE_NEWTV_VIP:
                getNewTvVip(callBack);
                break;
            case TYPE_TX_VIP:
                getTxVip(callBack);
                break;
            case TYPE_OR_VIP:
                // Tencent VIP first, fall back to the NewTV membership
                getTxVip(new CallBack() {
                    @Override
                    public void vip(boolean isVip) {
                        // A Tencent error is also reported as false, so it triggers the NewTV
                        // request too. Only one of the two branches reaches the caller, so the
                        // caller gets one result.
                        if (isVip) {
                            execCallBack(callBack, isVip);
                        } else {
                            getNewTvVip(callBack);
                        }
                    }
                });
                break;
        }
    }

    private void getNewTvVip(final CallBack callBack) {
        String token = SharePreferenceUtils.getToken();
        // With no saved token the header is an empty string rather than a bare "Bearer ".
        CmsRequests.getMemberInfo(TextUtils.isEmpty(token) ? "" : "Bearer " + token,
                "", new CmsResultCallback() {
                    @Override
                    public void onCmsResult(String json, long timeStamp) {
                        Log.e(TAG, "onCmsResult: " + json);
                        NewTvMemInfo newTvMemInfo = GsonUtil.fromjson(json, NewTvMemInfo.class);
                        if (null != newTvMemInfo) {
                            // Only the first rights entry is checked. A missing or empty list
                            // falls through to false.
                            if (null != newTvMemInfo.rights && newTvMemInfo.rights.size() > 0) {
                                try {
                                    // No time zone is set on this formatter, so the expiry text is
                                    // read in the device's default zone.
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date date = simpleDateFormat.parse(newTvMemInfo.rights.get(0).getExpireTime());
                                    long currentTimeMillis = ServerTime.currentTimeMillis();
                                    // Membership counts only strictly before the expiry instant,
                                    // and it is compared with server time rather than the device
                                    // clock.
                                    if (currentTimeMillis < date.getTime()) {
                                        execCallBack(callBack, true);
                                        // Returning here skips the false callback below, so the
                                        // caller is told once.
                                        return;
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        execCallBack(callBack, false);
                    }

                    @Override
                    public void onCmsError(long errorCode, String msg, String timeStamp) {
                        // The error code and message are dropped, so callers cannot tell a request
                        // failure from a non-member.
                        execCallBack(callBack, false);
                    }
                });
    }

    private void getTxVip(final CallBack callBack) {
        String token = SharePreferenceUtils.getToken();
        CmsRequests.getTxVipDetails(TextUtils.isEmpty(token) ? "" : "Bearer " + token, new CmsResultCallback() {
            @Override
            public void onCmsResult(String json, long timeStamp) {
                Log.e(TAG, "onCmsResult: " + json);
                // The Tencent response is a JSON array, and only its first element decides the
                // result.
                List<TxVipDetails> txVipDetailsList
                        = GsonUtil.fromjson(json, new TypeToken<List<TxVipDetails>>() {
                }.getType());
                if (null != txVipDetailsList && txVipDetailsList.size() > 0) {
                    TxVipDetails txVipDetails = txVipDetailsList.get(0);
                    boolean vip = txVipDetails.isVip();
                    execCallBack(callBack, vip);
                } else {
                    execCallBack(callBack, false);
                }
            }

            @Override
            public void onCmsError(long errorCode, String msg, String timeStamp) {
                execCallBack(callBack, false);
            }
        });
    }

    /**
     * Lets every path pass a null callback without checking first.
     */
    private void execCallBack(CallBack callBack, boolean isVip) {
        if (null != callBack) {
            callBack.vip(isVip);
        }
    }

    public interface CallBack {
        void vip(boolean isVip);
    }
}
