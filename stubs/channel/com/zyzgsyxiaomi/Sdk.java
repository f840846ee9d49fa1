// Stand-in for the channel platform SDK (sign-in and billing), which can't be had here.
package com.zyzgsyxiaomi;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Init and exit answer with success; the lifecycle calls only note their names in calls.
 */
public class Sdk {
    private static final Sdk instance = new Sdk();
    public final List<String> calls = new ArrayList<>();

    public static Sdk getInstance() {
        return instance;
    }

    public void init(Activity activity, String appKey, String appId) {
        Platform.getInstance().initNotifier.onSuccess();
    }

    public void exit(Activity activity) {
        calls.add("exit");
        Platform.getInstance().exitNotifier.onSuccess();
    }

    public void onCreate(Activity activity) {
        calls.add("onCreate");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        calls.add("onActivityResult");
    }

    public void onNewIntent(Intent intent) {
        calls.add("onNewIntent");
    }

    public void onStart(Activity activity) {
        calls.add("onStart");
    }

    public void onResume(Activity activity) {
        calls.add("onResume");
    }

    public void onPause(Activity activity) {
        calls.add("onPause");
    }

    public void onStop(Activity activity) {
        calls.add("onStop");
    }

    public void onRestart(Activity activity) {
        calls.add("onRestart");
    }

    public void onDestroy(Activity activity) {
        calls.add("onDestroy");
    }
}
