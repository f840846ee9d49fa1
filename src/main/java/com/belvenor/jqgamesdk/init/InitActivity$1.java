package com.belvenor.jqgamesdk.init;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.belvenor.jqgamesdk.ball.FloatBallManager;
import com.belvenor.jqgamesdk.common.SdkTracker;
import com.belvenor.jqgamesdk.utils.ActivityUtils;
import com.belvenor.jqgamesdk.utils.ForegroundUtils;

import java.util.Iterator;

/**
 * App-wide lifecycle tracker. Every resumed activity becomes the current one and gets the float
 * ball.
 */
class InitActivity$1 implements Application.ActivityLifecycleCallbacks {

    final InitActivity initActivity;

    InitActivity$1(InitActivity initActivity) {
        this.initActivity = initActivity;
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    public void onActivityDestroyed(Activity activity) {

    }

    public void onActivityPaused(Activity activity) {

    }

    public void onActivityResumed(Activity activity) {

        boolean flag;
        ActivityUtils.setCurrentActivity(activity);
        SdkTracker.trackResume();
        FloatBallManager.getInstance().attach(activity);
        String s = activity.getClass().getName();


        // Pause is tracked when the resumed activity is not in the keep-active list, and again if
        // it is in the pause list. A name in the pause list but not the keep-active list calls
        // trackPause twice.
        Iterator iterator = InitActivity.getKeepActiveActivityNames(initActivity).iterator();

        do {
            if (!iterator.hasNext()) {
                flag = false;
                break;
            }
            if (!s.equals((String) iterator.next())) {
                continue;
            }
            flag = true;
            break;
        } while (true);
        if (!flag)
            SdkTracker.trackPause();

        iterator = InitActivity.getPauseActivityNames(initActivity).iterator();


        do {
            if (!iterator.hasNext()) {
                return;
            }
            if (!s.equals((String) iterator.next())) {
                continue;
            }
            SdkTracker.trackPause();
            return;
        } while (true);
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    public void onActivityStarted(Activity activity) {

    }

    public void onActivityStopped(Activity activity) {

        // A stopped activity counts as a pause only once the app has left the foreground.
        if (!ForegroundUtils.isForeground())
            SdkTracker.trackPause();
    }
}
