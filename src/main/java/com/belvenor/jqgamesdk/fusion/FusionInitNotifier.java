/*
 * Reports a failed platform initialization to the tracker with the localized init_fail text and
 * drops the platform's message and detail. Success needs no action. FusionSdk.init registers it
 * just before Sdk.init.
 */
package com.belvenor.jqgamesdk.fusion;

import com.belvenor.jqgamesdk.common.SdkTracker;
import com.belvenor.jqgamesdk.utils.ResourceUtils;
import com.zyzgsyxiaomi.notifier.InitNotifier;

class FusionInitNotifier implements InitNotifier {
    final FusionSdk fusionSdk;

    FusionInitNotifier(FusionSdk fusionSdk) {
        this.fusionSdk = fusionSdk;
    }

    public void onFailed(String message, String detail) {
        SdkTracker.reportInitFail(ResourceUtils.getString(ResourceUtils.getResourceId("init_fail", "string")));
    }

    public void onSuccess() {
    }
}
