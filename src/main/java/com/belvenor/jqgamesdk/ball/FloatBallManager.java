/*
 * Adds one image view, tagged jq_float_ball, to an activity's decor view at the start edge,
 * centred vertically. A tag lookup stops a second attach on the same window, and
 * GameConfig.floatBallDisabled stops attaching altogether.
 */
package com.belvenor.jqgamesdk.ball;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvenor.jqgamesdk.config.GameConfig;
import com.belvenor.jqgamesdk.utils.ResourceUtils;

/**
 * Puts the float ball on an activity's window, once per activity, unless init disabled it.
 */
public class FloatBallManager {
    private static final String TAG = "jq_float_ball";
    private static FloatBallManager instance;

    public static synchronized FloatBallManager getInstance() {
        if (instance == null) {
            instance = new FloatBallManager();
        }
        return instance;
    }

    public void attach(Activity activity) {
        // The cast relies on the decor view of a platform window being a FrameLayout.
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        if (GameConfig.floatBallDisabled || decor.findViewWithTag(TAG) != null) {
            return;
        }
        ImageView ball = new ImageView(activity);
        ball.setTag(TAG);
        ball.setImageResource(ResourceUtils.getResId("jq_float_ball", "drawable"));
        // Converts 48 dp to pixels: at density 3.0 that is 144.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        decor.addView(ball, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
    }
}
