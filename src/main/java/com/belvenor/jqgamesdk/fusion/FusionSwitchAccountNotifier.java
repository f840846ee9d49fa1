/*
 * Handles account switches made inside the platform. The new account's UID and token go through
 * the same server verification as login. A failure clears the login state and reports message and
 * detail joined by ":", and cancel does nothing.
 */
package com.belvenor.jqgamesdk.fusion;

import com.zyzgsyxiaomi.entity.UserInfo;
import com.zyzgsyxiaomi.notifier.SwitchAccountNotifier;

class FusionSwitchAccountNotifier implements SwitchAccountNotifier {
    final FusionSdk fusionSdk;

    FusionSwitchAccountNotifier(FusionSdk fusionSdk) {
        this.fusionSdk = fusionSdk;
    }

    public void onCancel() {
    }

    public void onFailed(String message, String detail) {
        fusionSdk.notifyLoginFail(message + ":" + detail);
    }

    public void onSuccess(UserInfo userInfo) {
        // 切换账号回调
        fusionSdk.loginWithFusion(userInfo.getUID(), userInfo.getToken());
    }
}
