/*
 * Result of consuming one order, filled in through Builder; outside code can change only orderId
 * and nomalMsg afterwards. Unset fields keep Java defaults: resultCode 0, consumeSuccess false,
 * strings null.
 */
package com.brilavan.pay.bean;

/**
 * 一次订单消耗的结果。resultCode 200 为成功 (OrderManager.OrderConsumeCode.CONSUME_SUCCESS)
 */
public class OrderConsumeResult {
    private String orderId;
    private int resultCode;
    private String errorMsg;
    private String nomalMsg;
    /**
     * Kept apart from resultCode; nothing here derives one from the other.
     */
    private boolean consumeSuccess;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setNomalMsg(String nomalMsg) {
        this.nomalMsg = nomalMsg;
    }

    public boolean isConsumeSuccess() {
        return consumeSuccess;
    }

    public static class Builder {
        /**
         * Every setter writes straight into this one object and build returns it, not a copy, so
         * each Builder should produce a single result.
         */
        private final OrderConsumeResult result = new OrderConsumeResult();

        public Builder setOrderId(String orderId) {
            result.orderId = orderId;
            return this;
        }

        public Builder setResultCode(int resultCode) {
            result.resultCode = resultCode;
            return this;
        }

        public Builder setErrorMsg(String errorMsg) {
            result.errorMsg = errorMsg;
            return this;
        }

        public Builder setConsumeSuccess(boolean consumeSuccess) {
            result.consumeSuccess = consumeSuccess;
            return this;
        }

        public OrderConsumeResult build() {
            return result;
        }
    }
}
