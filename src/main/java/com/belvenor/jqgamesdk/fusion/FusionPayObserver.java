/*
 * Receives the game server's reply to the order created by FusionSdk.pay. When the order is
 * accepted, it starts platform payment with the server's order id. It keeps the PaymentInfo from
 * the pay call because startPayment needs both that PaymentInfo and the order id from the reply.
 */
package com.belvenor.jqgamesdk.fusion;

import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.fusion.body.ResultAddOrderBody;
import com.belvenor.jqgamesdk.utils.ResourceUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class FusionPayObserver implements Observer<ResultContent<ResultAddOrderBody>> {
    final PaymentInfo paymentInfo;
    final FusionSdk fusionSdk;

    FusionPayObserver(FusionSdk fusionSdk, PaymentInfo paymentInfo) {
        this.fusionSdk = fusionSdk;
        this.paymentInfo = paymentInfo;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(ResultContent<ResultAddOrderBody> t) {
        handleOrderResult(t);
    }

    void handleOrderResult(ResultContent<ResultAddOrderBody> result) {
        switch (result.getHead().getResponseCode()) {
            // Only "00000" starts payment. Any other code ends the flow here with no pay callback
            // and no toast, so the game is never told the order was rejected.
            case "00000":
                fusionSdk.startPayment(paymentInfo, result.getBody().getOrderId());
                break;

            default:
                break;
        }
    }

    @Override
    public void onError(Throwable t) {
        // An error on the request stream reports pay_fail, and notifyPayFail also shows a toast.
        fusionSdk.notifyPayFail(ResourceUtils.getString(ResourceUtils.getResourceId("pay_fail",
                "string")));
    }

    @Override
    public void onComplete() {
    }
}
