/*
 * Tracks open activities through lifecycle callbacks it registers on itself, so that
 * finishAllActivity can finish all of them together. It also exposes itself statically as the
 * context that ResourceUtils returns.
 */
package com.belvenor.jqgamesdk.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's application. It keeps the activities that are open and is the context the SDK uses.
 */
public class JqApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Null until onCreate runs, so ResourceUtils.getContext returns null before then.
     */
    public static JqApplication instance;
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
    }

    public void finishAllActivity() {
        // Loops over a copy, so the lifecycle callbacks can change the list without disturbing
        // this iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
        activities.add(activity);
    }

    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }
}
