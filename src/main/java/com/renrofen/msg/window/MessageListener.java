/*
 * Callback that hands a received message bean to its consumer.
 */
package com.renrofen.msg.window;

import com.renrofen.msg.model.MsgBean;

public interface MessageListener {
    void onReceiveMessage(MsgBean msgBean);

}
