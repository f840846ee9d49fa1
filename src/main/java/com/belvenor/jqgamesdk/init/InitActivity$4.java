package com.belvenor.jqgamesdk.init;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Listener for the end of the splash animation. It removes the overlay from the decor view and
 * marks the splash as finished.
 */
class InitActivity$4 extends AnimatorListenerAdapter {

    final InitActivity activity;
    final FrameLayout layout;
    final View view;

    InitActivity$4(InitActivity activity, FrameLayout layout, View view) {
        super();
        this.activity = activity;
        this.layout = layout;
        this.view = view;
    }
    public void onAnimationEnd(Animator animator) {

        super.onAnimationEnd(animator);
        layout.removeView(view);
        activity.splashFinished = true;
        activity.finishIfReady();
    }

}
