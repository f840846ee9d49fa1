// Stand-in for the channel platform SDK (sign-in and billing), which can't be had here.
package com.zyzgsyxiaomi.notifier;

public interface PayNotifier {
    void onSuccess(String orderId, String cpOrderId, String message);

    void onCancel(String message);

    void onFailed(String orderId, String cpOrderId, String message);
}
