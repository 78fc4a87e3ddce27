/*
 * Type 2 handler that shows nothing and passes the raw message on. processMsg logs the sender app
 * id and message text, then hands them to ManagerHandle.I.sendCmdMessage with the tag
 * "TransmitMessage" and the fixed arguments 200 and 10001. The MessageEvent listener is never
 * called.
 */
package com.renrofen.msg.dispatcher;

import android.content.Context;
import android.content.res.Resources;

import com.renrofen.base.handle.ManagerHandle;
import com.renrofen.base.log.Log;
import com.renrofen.msg.model.MsgBean;

public class TransmitMessage implements ProcessMSG {
    private static final String TAG = "TransmitMessage";
    public static final int msgType = 2;

    /**
     * The constructor keeps neither argument; it only matches the (Context, Resources) form of the
     * other handlers.
     */
    public TransmitMessage(Context context, Resources resources) {

    }

    @Override
    public void processMsg(Context context, MsgBean msgBean, MessageEvent event) {
        Log.d(TAG, "processMsg==2==");
        Log.d(TAG, "appid = " + msgBean.sender.appId);
        Log.d(TAG, "messageString = " + msgBean.messageString);

        ManagerHandle.I.sendCmdMessage(
                msgBean.sender.appId,
                "TransmitMessage",
                200,
                msgBean.messageString,
                10001
        );
    }

    @Override
    public int msgType() {
        return msgType;
    }

}
