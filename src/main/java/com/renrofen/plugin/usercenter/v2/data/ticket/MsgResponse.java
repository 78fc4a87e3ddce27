package com.renrofen.plugin.usercenter.v2.data.ticket;

/**
 * A pay-server answer that carries a response object beside errorCode and errorMessage.
 */
public class MsgResponse<R> extends Msg {

    private R response;

    public R getResponse() {
        return response;
    }

    public void setResponse(R response) {
        this.response = response;
    }
}
