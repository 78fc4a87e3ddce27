/*
 * Carries an item's name, image URL and price, all as strings, together with an error message and
 * code. The setters store values as given, and toString prints all five in quotes.
 */
package com.jd.smartcloudmobilesdk.shopping.bean;

import java.io.Serializable;

//该类为查询商品信息响应参数
public class SkuInfoRecv implements Serializable {
    private String skuName;//商品名称
    private String skuImg;//商品图片url
    /**
     * The price is text, so it is never rounded here, and any arithmetic on it needs a parse
     * first.
     */
    private String skuPrice;//商品价格
    private String errorMsg;//错误信息
    private String code;//错误码

    public String getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getSkuImg() {
        return skuImg;
    }

    public String getSkuName() {
        return skuName;
    }

    public String getSkuPrice() {
        return skuPrice;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setSkuImg(String skuImg) {
        this.skuImg = skuImg;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public void setSkuPrice(String skuPrice) {
        this.skuPrice = skuPrice;
    }

    @Override
    public String toString() {
        // Fields appear in declaration order; null ones print as 'null' inside their quotes.
        return "SkuInfoRecv{" +
                "skuName='" + skuName + '\'' +
                ", skuImg='" + skuImg + '\'' +
                ", skuPrice='" + skuPrice + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
