/*
 * PreviewMessage variant of type 4 whose popUp replaces the window's own popUp. It calls onShow
 * and then onOpen("TimeOut"), so the listener receives onShow followed at once by onOpen with the
 * value "TimeOut".
 */
package com.renrofen.msg.dispatcher;

import android.content.Context;
import android.content.res.Resources;

import com.renrofen.msg.model.MsgBean;

public class ActionPreviewMessage extends PreviewMessage {
    private static final String TAG = "ActionPreviewMessage";

    public ActionPreviewMessage(Context context, Resources resources) {
        super(context, resources);
    }

    @Override
    public int msgType() {
        return 4;
    }

    @Override
    public void popUp(MsgBean msgBean) {
        onShow();
        onOpen("TimeOut");
    }

}
