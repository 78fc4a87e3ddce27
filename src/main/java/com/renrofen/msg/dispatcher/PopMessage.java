/*
 * Decides whether a type 1 message is shown by matching it against current state held in static
 * HandleBean fields. processMsg first stores the listener and bean. It then requires the app key,
 * expiry, page scene, resource type, push flag and operator resources all to pass before calling
 * popUp, and calls the listener's onFilter if any check fails. An exception inside the try is
 * caught and logged; when it comes from the checks, neither popUp nor onFilter runs. The onShow,
 * onOpen and onCancel overrides run the window's handling and then forward to the stored listener
 * with the stored bean.
 */
package com.renrofen.msg.dispatcher;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.renrofen.base.model.HandleBean;
import com.renrofen.msg.model.MsgBean;
import com.renrofen.msg.window.PopMSGWindow;
import com.renrofen.push.utils.Log;

import java.text.SimpleDateFormat;

public class PopMessage extends PopMSGWindow implements ProcessMSG {
    private static final String TAG = "PopMessage";
    public static int msgType = 1;
    MessageEvent event;
    MsgBean msgBean;
    PopMSGWindow popMSGWindow;

    @Override
    public int msgType() {
        return msgType;
    }

    Context context;

    public PopMessage(Context context, Resources resources) {
        super(context, resources);
        this.context = context;
    }

    /**
     * One shared formatter parses both times in the device's default time zone.
     */
    private static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public void processMsg(Context context, MsgBean msgBean, MessageEvent event) {
        Log.d(TAG, "processMsg===" + msgBean.body.msgId);
        this.event = event;
        this.msgBean = msgBean;

        Log.d(TAG, "--processMsg---1=pageScene=" + HandleBean.pageScene);
        try {
            boolean filterApp = isMatching(msgBean.body.appId, HandleBean.endAppKey);//匹配appkey
            Log.d(TAG, msgBean.body.appId + "---" + HandleBean.endAppKey + "--filterApp---==" + filterApp);
            boolean filterTime = inShowTime(msgBean.header.createTime, msgBean.header.expireTime);
            Log.d(TAG, "--inShowTime---==" + filterTime);
            boolean pageScene = isMatching(String.valueOf(msgBean.body.bizType), HandleBean.pageScene);
            Log.d(TAG, "--pageScene---==" + pageScene);
            boolean resourceType = isMatching(String.valueOf(msgBean.body.resourceTypeName), HandleBean.resourceType);
            Log.d(TAG, "--resourceType---==" + resourceType);
            // This check passes only when HandleBean.IF_PUSH is exactly 1.
            boolean screen = HandleBean.IF_PUSH == 1;
            Log.d(TAG, "--screenStatus---==" + screen);
            boolean operator = true;
            // With no resource list, operator stays true. An empty but non-null list leaves both
            // flags false and filters the message out.
            if (msgBean.body.resourceInfoDTOs != null) {
                boolean matchingResourceId = false;
                boolean matchingSubResourceId = false;
                for (MsgBean.ResourceInfoDTO resourceInfoDTO : msgBean.body.resourceInfoDTOs) {
                    Log.d(TAG, "--processMsg---1=operatorResourceId=" + HandleBean.operatorResourceId + "==resourceId=" + resourceInfoDTO.resourceId);

                    // Once matched, the flag is kept while the loop runs on to log every entry. A
                    // resourceId may also match the operator's sub-resource id.
                    if (!matchingResourceId) {
                        matchingResourceId = isMatching(resourceInfoDTO.resourceId, HandleBean.operatorResourceId) || isMatching(resourceInfoDTO.resourceId, HandleBean.operatorSubResourceId);
                    }

                    if (resourceInfoDTO.subResouceInfoDTO != null) {
                        if (!matchingSubResourceId) {
                            matchingSubResourceId = isMatching(resourceInfoDTO.subResouceInfoDTO.subResourceId, HandleBean.operatorSubResourceId);
                            Log.d(TAG, "--processMsg---1=filterSubResourceId=" + HandleBean.operatorSubResourceId + "==subResourceId=" + resourceInfoDTO.subResouceInfoDTO.subResourceId);

                        }
                    }
                }
                // A sub-resource match alone is enough. For example, if no resourceId matches but
                // one subResourceId equals operatorSubResourceId, operator is true.
                if (matchingSubResourceId) {
                    matchingResourceId = true;
                }
                operator = matchingResourceId;
            }

            Log.d(TAG, "--IF_PUSH---==" + screen);
            Log.d(TAG, "--operatorResourceId---==" + operator);
            Log.d(TAG, "--operatorSubResourceId---==" + true);
            if (filterApp && filterTime && pageScene && operator && resourceType && screen) {
                //匹配成功
                popUp(msgBean);
            } else {
                event.onFilter(msgBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Only the expiry decides the result; createTime is parsed and logged but not compared. A null
     * or empty expiry means the message is always in time.
     */
    private boolean inShowTime(String createTime, String expireTime) {
        if (expireTime != null && !expireTime.isEmpty()) {
            Long sDate = 0L;
            Long eDate = 0L;
            long nowDate = HandleBean.currentTimeMillis();
            try {
                sDate = df.parse(createTime).getTime();
            } catch (Exception e) {
                Log.e(TAG, e);
            }

            try {
                eDate = df.parse(expireTime).getTime();
            } catch (Exception e) {
                Log.e(TAG, e);
            }
            Log.d(TAG, "--now ==" + nowDate + "-start--" + sDate + "=end==" + eDate);

            // If the expiry fails to parse, eDate stays 0, so any current time is at or past it
            // and the message is filtered. At exactly the expiry millisecond the result is already
            // false.
            return !(nowDate >= eDate);
        } else {
            return true;
        }
    }

    /**
     * Treats value as a comma-separated allow list. A null or empty value allows anything;
     * otherwise one item must equal matching exactly, with no trimming. For example, value "a,b"
     * with matching "b" gives true, but "a, b" gives false because " b" is compared. A null
     * matching never equals an item.
     */
    private boolean isMatching(String value, String matching) {
        if (!TextUtils.isEmpty(value)) {
            String[] str = value.split(",");
            for (String s : str) {
                if (s.equals(matching)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * These callbacks use event and msgBean as set by processMsg; before that call both are null
     * and the forward fails.
     */
    @Override
    public void onCancel(String value) {
        super.onCancel(value);
        event.onCancel(msgBean, value);
    }

    @Override
    public void onShow() {
        super.onShow();
        event.onShow(msgBean);
    }

    @Override
    public void onOpen(String value) {
        Log.d(TAG, "this.msgBean.contentBean.linkUrl=====" + msgBean.body.linkUrl);
        super.onOpen(value);
        event.onOpen(msgBean, value);
    }

}
