/*
 * Body of the server's order answer, holding its order id.
 */
package com.belvenor.jqgamesdk.fusion.body;

public class ResultAddOrderBody {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }
}
