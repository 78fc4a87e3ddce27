/*
 * Listener for one message's outcome: filtered out, shown, opened or cancelled; the last two carry
 * a string value.
 */
package com.renrofen.msg.dispatcher;

import com.renrofen.msg.model.MsgBean;

public interface MessageEvent {

    void onFilter(MsgBean msgBean);

    void onShow(MsgBean msgBean);

    void onOpen(MsgBean msgBean, String value);

    void onCancel(MsgBean msgBean, String value);

}
