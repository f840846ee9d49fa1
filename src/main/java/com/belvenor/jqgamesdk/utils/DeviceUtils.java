package com.belvenor.jqgamesdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtils {
    /**
     * Null when the system withholds the id, as Android 10 and later do from ordinary apps.
     */
    public static String getDeviceId() {
        TelephonyManager manager = (TelephonyManager) ResourceUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return manager.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
