/*
 * Handles platform logout results. A logout that does not come from FusionSdk.logout calls the
 * game's float-ball switch-account listener, if one is set. A logout started by FusionSdk.logout
 * sets a flag, and this callback consumes the flag instead.
 */
package com.belvenor.jqgamesdk.fusion;

import com.belvenor.jqgamesdk.common.JqGame;
import com.zyzgsyxiaomi.notifier.LogoutNotifier;

class FusionLogoutNotifier implements LogoutNotifier {
    final FusionSdk fusionSdk;

    FusionLogoutNotifier(FusionSdk fusionSdk) {
        this.fusionSdk = fusionSdk;
    }

    public void onFailed(String message, String detail) {

    }

    public void onSuccess() {
        // 注销回调
        if (!fusionSdk.logoutRequested) {
            if (JqGame.sSwitchAccountForFloatBallListener != null) {
                JqGame.sSwitchAccountForFloatBallListener.onSwitchAccount();
            }
        } else {
            // Only the one logout started by logout() is swallowed.
            fusionSdk.logoutRequested = false;
        }
    }
}
