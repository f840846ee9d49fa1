// Stand-in for the channel platform SDK (sign-in and billing), which can't be had here.
package com.zyzgsyxiaomi.entity;

public class OrderInfo {
    public String cpOrderID;
    public String goodsName;
    public int count;
    public int amount;
    public String goodsID;
    public String extrasParams;

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }
}
