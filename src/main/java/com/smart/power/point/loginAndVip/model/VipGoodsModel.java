/*
 * Describes one purchasable membership product with text fields for app, state, prices, key and
 * name. It also offers three fixed tier labels as constants. No method checks or converts any
 * value.
 */
package com.smart.power.point.loginAndVip.model;

public class VipGoodsModel {
    /**
     * Chinese display labels for the yearly, monthly and lifetime membership tiers.
     */
    public static final String YEAR_VIP = "年度会员";
    public static final String MONTH_VIP = "月度会员";
    public static final String FOREVER_VIP = "永久会员";

    private String appName;
    private String productState;
    /**
     * Both prices are text, so arithmetic or comparison needs parsing first; the class does none.
     */
    private String productPrice;
    private String productKey;
    private String productName;
    /**
     * Separate from productKey; both are free text and nothing here ties one to the other.
     */
    private String key;
    private String productOriginalPrice;

    public String getAppName() {
        return appName;
    }

    public String getProductState() {
        return productState;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getProductName() {
        return productName;
    }

    public String getKey() {
        return key;
    }

    public String getProductOriginalPrice() {
        return productOriginalPrice;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setProductState(String productState) {
        this.productState = productState;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setProductOriginalPrice(String productOriginalPrice) {
        this.productOriginalPrice = productOriginalPrice;
    }
}
