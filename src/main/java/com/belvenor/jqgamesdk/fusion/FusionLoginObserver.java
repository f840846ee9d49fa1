/*
 * Consumes the game server's reply to the relayed login check started by
 * FusionSdk.loginWithFusion. The response code in the head picks the outcome. "00000" passes uid,
 * user name and token to onLoginSuccess, and three listed codes clear the login state, report
 * failure and show a toast. Any other code is dropped silently. An error on the request stream
 * also reports failure, but shows no toast.
 */
package com.belvenor.jqgamesdk.fusion;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.fusion.body.ResultFusionLoginBody;
import com.belvenor.jqgamesdk.utils.ResourceUtils;
import com.belvenor.jqgamesdk.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class FusionLoginObserver implements Observer<ResultContent<ResultFusionLoginBody>> {
    final FusionSdk fusionSdk;

    FusionLoginObserver(FusionSdk fusionSdk) {
        this.fusionSdk = fusionSdk;
    }

    public void onSubscribe(Disposable d) {

    }

    public void onNext(ResultContent<ResultFusionLoginBody> t) {
        handleLoginResult(t);
    }

    void handleLoginResult(ResultContent<ResultFusionLoginBody> result) {
        switch (result.getHead().getResponseCode()) {
            // Only this code counts as success, and the body is read only on this path.
            case "00000":
                ResultFusionLoginBody resultLoginBody = result.getBody();
                fusionSdk.onLoginSuccess(resultLoginBody.getUid(), resultLoginBody.getUserName(),
                        resultLoginBody.getToken());
                break;

            // These three codes share one failure path. A code outside this list other than
            // "00000" ends in the default branch, so the game gets neither a success nor a fail
            // callback.
            case "30047":
            case "30010":
            case "30002":
                String loginFail = ResourceUtils.getString(ResourceUtils.getResourceId("login_fail",
                        "string"));
                fusionSdk.notifyLoginFail(loginFail);
                ToastUtils.showToast(loginFail);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(Throwable t) {
        // notifyLoginFail clears uid, token and user name, as in the response-code failure, but no
        // toast is shown here.
        fusionSdk.notifyLoginFail(ResourceUtils.getString(ResourceUtils.getResourceId("login_fail",
                "string")));
    }

    @Override
    public void onComplete() {
    }
}
