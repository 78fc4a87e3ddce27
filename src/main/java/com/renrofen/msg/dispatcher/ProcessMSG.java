/*
 * Handler contract: report a numeric message type and process one MsgBean, reporting to a
 * MessageEvent listener.
 */
package com.renrofen.msg.dispatcher;

import android.content.Context;

import com.renrofen.msg.model.MsgBean;

public interface ProcessMSG {

    int msgType();

    void processMsg(Context context, MsgBean msgBean, MessageEvent event);


}
