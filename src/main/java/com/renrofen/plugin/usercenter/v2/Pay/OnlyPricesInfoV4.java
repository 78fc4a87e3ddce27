/*
 * Holds a single product with its prices under response, where ProductPricesInfoV4 holds a list.
 */
package com.renrofen.plugin.usercenter.v2.Pay;

/**
 * The prices of one VIP product.
 */
public class OnlyPricesInfoV4 {

    private ProductPricesInfoV4.ResponseBean response;

    public ProductPricesInfoV4.ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ProductPricesInfoV4.ResponseBean response) {
        this.response = response;
    }
}
