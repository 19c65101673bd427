/*
 * Order data nested in ZwOrderBean. JsonUtil fills it by field name, and payType stays 0 when
 * absent.
 */
package com.fenledor.mobile.net.entity;

public class ZwOrder {
    private String orderid;
    private String ext;
    private int payType;

    public String getOrderid() {
        return orderid;
    }

    public String getExt() {
        return ext;
    }

    public int getPayType() {
        return payType;
    }
}
