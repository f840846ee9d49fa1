/*
 * Turns the platform payment result, for the notifier set by FusionSdk.startPayment, into the
 * game's pay callback. Cancel and failure both report the localized pay_fail text, with the toast
 * from notifyPayFail. Success reports pay_success. Order ids and platform messages are not passed
 * on.
 */
package com.belvenor.jqgamesdk.fusion;

import com.belvenor.jqgamesdk.utils.ResourceUtils;
import com.zyzgsyxiaomi.notifier.PayNotifier;

class FusionPayNotifier implements PayNotifier {
    final FusionSdk fusionSdk;

    FusionPayNotifier(FusionSdk fusionSdk) {
        this.fusionSdk = fusionSdk;
    }

    public void onCancel(String message) {
        fusionSdk.notifyPayFail(ResourceUtils.getString(ResourceUtils.getResourceId("pay_fail", "string")));
    }

    public void onFailed(String orderId, String cpOrderId, String message) {
        fusionSdk.notifyPayFail(ResourceUtils.getString(ResourceUtils.getResourceId("pay_fail", "string")));
    }

    public void onSuccess(String orderId, String cpOrderId, String message) {
        fusionSdk.notifyPaySuccess(ResourceUtils.getString(ResourceUtils.getResourceId("pay_success", "string")));
    }
}
