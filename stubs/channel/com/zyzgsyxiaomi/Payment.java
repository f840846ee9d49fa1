// Stand-in for the channel platform SDK (sign-in and billing), which can't be had here.
package com.zyzgsyxiaomi;

import android.app.Activity;

import com.zyzgsyxiaomi.entity.GameRoleInfo;
import com.zyzgsyxiaomi.entity.OrderInfo;

/**
 * Keeps the last order and answers it unpaid, unless a test's own call set paid.
 */
public class Payment {
    private static final Payment instance = new Payment();
    public boolean paid;
    public OrderInfo orderInfo;
    public GameRoleInfo gameRoleInfo;

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        orderInfo = order;
        gameRoleInfo = role;
        if (paid) {
            Platform.getInstance().payNotifier.onSuccess("channel-" + order.cpOrderID, order.cpOrderID, "paid");
        } else {
            Platform.getInstance().payNotifier.onFailed("channel-" + order.cpOrderID, order.cpOrderID, "unpaid");
        }
    }
}
