/*
 * Sink that receives each formatted log line with its level letter.
 */
package com.renrofen.base.log;

public interface LogSendInterface {
    void send(String type,String msg);
}
