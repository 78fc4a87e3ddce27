/*
 * Pay-server answer to a payment query: errorCode and errorMessage come from Msg, and the payment
 * state comes from response.
 */
package com.renrofen.plugin.usercenter.v2.data.ticket;

/**
 * State of an order's payment.
 */
public class QueryPayResult extends MsgResponse<QueryPayResult.ResponseBean> {

    public static class ResponseBean {

        /**
         * The status is raw text; nothing here maps it to fixed values.
         */
        private String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
