/*
 * Shows the activity_splash_one layout for 1.5 seconds, then finishes.
 */
package com.belvenor.jqgamesdk.splash;

import android.os.Bundle;
import android.os.Handler;

import com.belvenor.jqgamesdk.base.BaseActivity;
import com.belvenor.jqgamesdk.utils.ResourceUtils;

/**
 * Shows the splash for a moment, then answers InitActivity with result code 2.
 */
public class SplashOneActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResId("activity_splash_one", "layout"));
        // A Handler created here posts to the main looper of this thread, so run and finish happen
        // on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // ExampleGame passes this code back to InitActivity.
                setResult(2);
                finish();
            }
        }, 1500);
    }
}
