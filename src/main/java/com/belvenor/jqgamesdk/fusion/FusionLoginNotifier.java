/*
 * Receives the platform login result for the notifier set by FusionSdk.login. Cancel or failure
 * starts the platform login again on the tracked activity, so login repeats until it succeeds.
 * Success sends the UID and token to the game server for verification.
 */
package com.belvenor.jqgamesdk.fusion;

import com.belvenor.jqgamesdk.common.SdkTracker;
import com.zyzgsyxiaomi.User;
import com.zyzgsyxiaomi.entity.UserInfo;
import com.zyzgsyxiaomi.notifier.LoginNotifier;

class FusionLoginNotifier implements LoginNotifier {
    final FusionSdk fusionSdk;

    FusionLoginNotifier(FusionSdk fusionSdk) {
        this.fusionSdk = fusionSdk;
    }

    @Override
    public void onCancel() {
        User.getInstance().login(SdkTracker.activity);
    }

    @Override
    public void onFailed(String message, String detail) {
        User.getInstance().login(SdkTracker.activity);
    }

    @Override
    public void onSuccess(UserInfo userInfo) {
        // 登录回调
        fusionSdk.loginWithFusion(userInfo.getUID(), userInfo.getToken());
    }
}
