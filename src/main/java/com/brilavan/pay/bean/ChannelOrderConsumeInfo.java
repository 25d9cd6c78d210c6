/*
 * Immutable pair of order numbers compared by value, so equal pairs collapse to one entry in hash
 * sets and maps.
 */
package com.brilavan.pay.bean;

import java.util.Objects;

/**
 * CP 保存的一条渠道订单消耗信息: CP 自己的订单号与市场的订单号
 */
public class ChannelOrderConsumeInfo {
    private final String cpOrderNumber;
    private final String channelOrderNumber;

    public ChannelOrderConsumeInfo(String cpOrderNumber, String channelOrderNumber) {
        this.cpOrderNumber = cpOrderNumber;
        this.channelOrderNumber = channelOrderNumber;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getChannelOrderNumber() {
        return channelOrderNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChannelOrderConsumeInfo)) {
            return false;
        }
        ChannelOrderConsumeInfo other = (ChannelOrderConsumeInfo) o;
        // Objects.equals treats two null numbers as equal, so a pair with missing fields still
        // compares; hashCode uses the same two fields to stay consistent.
        return Objects.equals(cpOrderNumber, other.cpOrderNumber)
                && Objects.equals(channelOrderNumber, other.channelOrderNumber);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cpOrderNumber, channelOrderNumber);
    }
}
