/*
 * Window-backed handler of type 3 that pops up every message without any filtering. processMsg
 * stores the listener and bean and then calls popUp. The onShow, onOpen and onCancel overrides run
 * the window's own handling and then forward to that stored listener with the stored bean.
 */
package com.renrofen.msg.dispatcher;

import android.content.Context;
import android.content.res.Resources;

import com.renrofen.msg.model.MsgBean;
import com.renrofen.msg.window.PopMSGWindow;
import com.renrofen.push.utils.Log;

public class PreviewMessage extends PopMSGWindow implements ProcessMSG {
    private static final String TAG = "PreviewMessage";
    public static int msgType = 3;
    MessageEvent event;
    MsgBean msgBean;
    PopMSGWindow popMSGWindow;

    @Override
    public int msgType() {
        return msgType;
    }

    Context context;

    public PreviewMessage(Context context, Resources resources) {
        super(context, resources);
        this.context = context;
    }

    @Override
    public void processMsg(Context context, MsgBean msgBean, MessageEvent event) {
        Log.d(TAG, "processMsg===");
        this.event = event;
        this.msgBean = msgBean;
        // event and msgBean must be set before popUp, because a callback fired from it forwards
        // through them; subclasses' popUp calls onShow and onOpen directly.
        popUp(msgBean);
    }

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
