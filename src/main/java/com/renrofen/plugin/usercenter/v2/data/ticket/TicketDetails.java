/*
 * Pay-server answer listing the user's film tickets. Msg supplies errorCode and errorMessage, and
 * response holds one entry per ticket kind, a total and a separate movie expiry text.
 */
package com.renrofen.plugin.usercenter.v2.data.ticket;

import java.util.List;

/**
 * The user's film tickets: per kind the count and end time, and the total.
 */
public class TicketDetails extends MsgResponse<TicketDetails.ResponseBean> {

    public static class ResponseBean {

        /**
         * One entry per ticket kind; the list is null until set, so check it before iterating.
         */
        private List<CouponsBean> coupons;
        /**
         * The total as the server sends it beside the list; it is not summed from the entries'
         * counts here.
         */
        private int sum;
        /**
         * Kept as the server's text, like each entry's endTime, and never parsed into a date here.
         */
        private String movieExpTime;

        public List<CouponsBean> getCoupons() {
            return coupons;
        }

        public void setCoupons(List<CouponsBean> coupons) {
            this.coupons = coupons;
        }

        public int getSum() {
            return sum;
        }

        public void setSum(int sum) {
            this.sum = sum;
        }

        public String getMovieExpTime() {
            return movieExpTime;
        }

        public void setMovieExpTime(String movieExpTime) {
            this.movieExpTime = movieExpTime;
        }

        /**
         * One ticket kind: ticketType names it, count gives how many tickets of it, and endTime
         * gives their end time as text.
         */
        public static class CouponsBean {

            private String ticketType;
            private String endTime;
            private int count;

            public String getTicketType() {
                return ticketType;
            }

            public void setTicketType(String ticketType) {
                this.ticketType = ticketType;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }
    }
}
