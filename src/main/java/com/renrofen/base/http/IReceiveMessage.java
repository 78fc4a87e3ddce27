/*
 * Callback contract for a push channel: incoming message text plus connect, close and
 * reconnect-failure events.
 */
package com.renrofen.base.http;

public interface IReceiveMessage {

    /**
     * 收到推送的消息
     * @param message
     */
    public void onMessage(String message);

    /**
     * 通道链接成功
     */
    public void onConnectSuccess();

    /**
     * 和推送服务器断开连接
     */
    public void onClose();

    /**
     * 重连服务器失败
     */
    public void onConnectFailed();

}
