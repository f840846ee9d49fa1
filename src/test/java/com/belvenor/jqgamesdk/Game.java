package com.belvenor.jqgamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belvenor.jqgamesdk.init.InitActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

/**
 * Plays the game's part for the tests and the example.
 */
public class Game {
    /**
     * The port of jq_server_url in res/values.
     */
    public static final int SERVER_PORT = 18431;

    /**
     * Runs the main looper until done holds or ten seconds have passed.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Waits for the activity that the given one starts for a result, past the permission prompts
     * that Robolectric records as started activities too.
     */
    public static ShadowActivity.IntentForResult awaitStartedForResult(Activity activity) throws InterruptedException {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null
                && started[0].intent.getComponent() != null);
        return started[0];
    }

    /**
     * Starts InitActivity (its permission prompt left unanswered), then the game's own activity,
     * which becomes the current one.
     */
    public static Activity start() {
        Robolectric.buildActivity(InitActivity.class).setup();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }
}
