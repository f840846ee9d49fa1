/*
 * Finds this app's process among the running ones by package name and reports whether its
 * importance is foreground.
 */
package com.belvenor.jqgamesdk.utils;

import android.app.ActivityManager;
import android.content.Context;

public class ForegroundUtils {
    /**
     * True while this app's process is in the foreground.
     */
    public static boolean isForeground() {
        Context context = ResourceUtils.getContext();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            // Only a process named exactly after the package matches.
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // No matching entry counts as background.
        return false;
    }
}
