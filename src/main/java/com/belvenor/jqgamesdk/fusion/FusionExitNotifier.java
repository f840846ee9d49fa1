/*
 * Handles the platform's exit result. On success it calls the game's exit listener, asks the
 * application to finish its activities when an activity is tracked, then kills the process.
 * Failure is ignored, and if no exit listener is registered a successful exit does nothing.
 */
package com.belvenor.jqgamesdk.fusion;

import com.belvenor.jqgamesdk.app.JqApplication;
import com.belvenor.jqgamesdk.common.JqGame;
import com.belvenor.jqgamesdk.common.SdkTracker;
import com.zyzgsyxiaomi.notifier.ExitNotifier;

class FusionExitNotifier implements ExitNotifier {
    final FusionSdk fusionSdk;

    FusionExitNotifier(FusionSdk fusionSdk) {
        this.fusionSdk = fusionSdk;
    }

    public void onFailed(String message, String detail) {

    }

    public void onSuccess() {
        if (JqGame.sOnExitListener != null) {
            JqGame.sOnExitListener.onExit();
            if (SdkTracker.activity != null) {
                ((JqApplication) SdkTracker.activity.getApplication()).finishAllActivity();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
