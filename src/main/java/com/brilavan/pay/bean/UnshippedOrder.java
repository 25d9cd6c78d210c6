/*
 * Mutable holder for one order's fields, all kept as strings; only orderId can be read back, the
 * others are write-only here.
 */
package com.brilavan.pay.bean;

/**
 * 服务器上已支付但未发货的订单
 */
public class UnshippedOrder {
    private String orderId;
    /**
     * Stays a raw string; nothing here parses it as a time.
     */
    private String expireTime;
    private String tradeState;
    private String payDesc;
    private String payId;
    private String payPrice;
    private String payType;

    /**
     * Leaves every field null; the setters fill it in.
     */
    public UnshippedOrder() {
    }

    /**
     * Order with only its id set, every other field null.
     */
    public UnshippedOrder(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setTradeState(String tradeState) {
        this.tradeState = tradeState;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
