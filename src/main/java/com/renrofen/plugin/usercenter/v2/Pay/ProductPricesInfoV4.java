/*
 * Data holder for the VIP product-price answer: a status, a message and a list of products. Each
 * ResponseBean is one product with its id, name and list of PricesBean; each price carries its
 * full and discounted amounts, coupon, activity and flags. PayOrderActivity takes a product's
 * first price, shows and orders its discount when that is above 0, and sends the price's id,
 * activityId, couponCode and ifUpgraded with the order. The fields have plain getters and setters
 * with no checks; absent fields stay null, or 0 and false for the numbers and flags.
 */
package com.renrofen.plugin.usercenter.v2.Pay;

import java.util.List;

/**
 * The VIP products and their prices; statusCode "1" is success.
 */
public class ProductPricesInfoV4 {

    private String statusCode;
    private String message;
    /**
     * A list of products; OnlyPricesInfoV4 wraps just one of them.
     */
    private List<ResponseBean> response;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ResponseBean> getResponse() {
        return response;
    }

    public void setResponse(List<ResponseBean> response) {
        this.response = response;
    }

    /**
     * One VIP product with its prices.
     */
    public static class ResponseBean {

        private String name;
        /**
         * Sent as the top-level id of the order body.
         */
        private int id;
        /**
         * Order matters: PayOrderActivity uses only the element at index 0.
         */
        private List<PricesBean> prices;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public List<PricesBean> getPrices() {
            return prices;
        }

        public void setPrices(List<PricesBean> prices) {
            this.prices = prices;
        }

        /**
         * One price of a product (in fen); couponAmount is null without a coupon.
         */
        public static class PricesBean {

            private String name;
            /**
             * Sent as priceDTO.id with the order.
             */
            private int id;
            private int prdId;
            /**
             * Full price in fen, used when priceDiscount is not above 0.
             */
            private int price;
            /**
             * Discounted price in fen; 0 means no discount, so price is used instead.
             */
            private int priceDiscount;
            private Object couponAmount;
            /**
             * Sent as voucherDTO.code; when null the key is left out of the order.
             */
            private String couponCode;
            /**
             * Sent as activityDTO.id with the order.
             */
            private String activityId;
            /**
             * Sent in priceDTO with the order.
             */
            private boolean ifUpgraded;
            private boolean ifContinued;
            private String memo;
            /**
             * The price's activity, holding only its memo text.
             */
            private ActivityBean activity;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getPrdId() {
                return prdId;
            }

            public void setPrdId(int prdId) {
                this.prdId = prdId;
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public int getPriceDiscount() {
                return priceDiscount;
            }

            public void setPriceDiscount(int priceDiscount) {
                this.priceDiscount = priceDiscount;
            }

            public Object getCouponAmount() {
                return couponAmount;
            }

            public void setCouponAmount(Object couponAmount) {
                this.couponAmount = couponAmount;
            }

            public String getCouponCode() {
                return couponCode;
            }

            public void setCouponCode(String couponCode) {
                this.couponCode = couponCode;
            }

            public String getActivityId() {
                return activityId;
            }

            public void setActivityId(String activityId) {
                this.activityId = activityId;
            }

            public boolean isIfUpgraded() {
                return ifUpgraded;
            }

            public void setIfUpgraded(boolean ifUpgraded) {
                this.ifUpgraded = ifUpgraded;
            }

            public boolean isIfContinued() {
                return ifContinued;
            }

            public void setIfContinued(boolean ifContinued) {
                this.ifContinued = ifContinued;
            }

            public String getMemo() {
                return memo;
            }

            public void setMemo(String memo) {
                this.memo = memo;
            }

            public ActivityBean getActivity() {
                return activity;
            }

            public void setActivity(ActivityBean activity) {
                this.activity = activity;
            }

            /**
             * The activity attached to a price, of which only a memo text is kept.
             */
            public static class ActivityBean {

                private String memo;

                public String getMemo() {
                    return memo;
                }

                public void setMemo(String memo) {
                    this.memo = memo;
                }
            }
        }
    }
}
