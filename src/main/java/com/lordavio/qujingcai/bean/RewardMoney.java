/*
 * Pairs the id of the item being rewarded with the reward amount, stored as a double.
 */
package com.lordavio.qujingcai.bean;

/**
 * 给“喊单”打赏的id值,和 金额
 */

public class RewardMoney {
    int bizId;
    double price;

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
