/*
 * Static state shared across the SDK: the game's three callback pairs, the current activity, and a
 * play-time total. trackResume opens a period of play and trackPause closes it.
 */
package com.belvenor.jqgamesdk.common;

import android.app.Activity;
import android.os.SystemClock;

import com.belvenor.jqgamesdk.bean.cp.LoginInfo;

/**
 * The game's callbacks, the current activity and the time played.
 */
public class SdkTracker {
    public static Activity activity;
    public static InitCallback initCallback;
    public static LoginCallback loginCallback;
    public static PayCallback payCallback;
    /**
     * Milliseconds played, summed over the closed periods of play.
     */
    public static long playTime;
    /**
     * -1 marks that no period is open, so a repeated trackResume keeps the first start time.
     */
    private static long resumedAt = -1;

    public interface InitCallback {
        void onSuccess(String message);

        void onFail(String message);
    }

    public interface LoginCallback {
        void onSuccess(LoginInfo loginInfo);

        void onFail(String message);
    }

    public interface PayCallback {
        void onSuccess(String message);

        void onFail(String message);
    }

    public static void reportInitFail(String message) {
        // With no callback registered, the failure is dropped.
        if (initCallback != null) {
            initCallback.onFail(message);
        }
    }

    public static void trackResume() {
        if (resumedAt < 0) {
            resumedAt = SystemClock.elapsedRealtime();
        }
    }

    public static void trackPause() {
        if (resumedAt >= 0) {
            // Example: resumed at 10000 ms and paused at 25000 ms of elapsed realtime adds 15000.
            playTime += SystemClock.elapsedRealtime() - resumedAt;
            resumedAt = -1;
        }
    }
}
