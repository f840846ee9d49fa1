/*
 * Stores the given activity as SdkTracker.activity, the shared current activity.
 */
package com.belvenor.jqgamesdk.utils;

import android.app.Activity;

import com.belvenor.jqgamesdk.common.SdkTracker;

public class ActivityUtils {
    public static void setCurrentActivity(Activity activity) {
        SdkTracker.activity = activity;
    }
}
