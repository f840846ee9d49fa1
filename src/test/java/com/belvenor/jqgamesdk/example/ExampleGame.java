/*
 * Plays a game through start-up and login. It registers init and login callbacks, starts
 * InitActivity with the game activity named, grants the phone-state prompt, and runs the splash
 * that InitActivity then starts, returning the splash's result. Finally it forwards a game
 * activity's onCreate and logs in; because login answers asynchronously, the run waits on loggedIn
 * before printing it.
 */
package com.belvenor.jqgamesdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.belvenor.jqgamesdk.Game;
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.common.SdkTracker;
import com.belvenor.jqgamesdk.fusion.FusionSdk;
import com.belvenor.jqgamesdk.init.InitActivity;
import com.belvenor.jqgamesdk.server.SdkServer;
import com.belvenor.jqgamesdk.splash.SplashOneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A game using the SDK, under Robolectric, against the server stand-in:
 * mvn -B test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    /**
     * Set by either login callback and null until one of them fires, which is what the wait
     * checks.
     */
    private String loggedIn;

    @Test
    public void play() throws Exception {
        // Opened first so that the SDK's requests find it listening; stopped at the end to free
        // the port.
        SdkServer server = new SdkServer(Game.SERVER_PORT);
        SdkTracker.initCallback = new SdkTracker.InitCallback() {
            public void onSuccess(String message) {
                System.out.println("init success: " + message);
            }

            public void onFail(String message) {
                System.out.println("init fail: " + message);
            }
        };
        SdkTracker.loginCallback = new SdkTracker.LoginCallback() {
            public void onSuccess(LoginInfo info) {
                loggedIn = "login success: uid " + info.getUid() + ", token " + info.getToken();
            }

            public void onFail(String message) {
                loggedIn = "login fail: " + message;
            }
        };

        // The game starts InitActivity, naming its own activity as the one where play time runs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InitActivity.class)
                .putStringArrayListExtra("keepActiveActivityNames", new ArrayList<>(List.of(Activity.class.getName())));
        // setup takes the activity through create, start and resume.
        InitActivity init = Robolectric.buildActivity(InitActivity.class, intent).setup().get();
        // Android's part: the player answers the permission prompt, SplashOneActivity runs and
        // hands its result back.
        init.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Returns the first request that names a component, which is the splash; the permission
        // prompts do not name one.
        ShadowActivity.IntentForResult splash = Game.awaitStartedForResult(init);
        SplashOneActivity one = Robolectric.buildActivity(SplashOneActivity.class, splash.intent).setup().get();
        // Advances the main looper past the splash's 1500 ms delay, so by then the splash has set
        // code 2 and finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Passes that code back to InitActivity with no data, as the platform would.
        shadowOf(init).receiveResult(splash.intent, shadowOf(one).getResultCode(), null);

        // The game's own activity forwards its onCreate, then logs in.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Calls onCreate before login, in the same order as the setUp in FusionSdkTest.
        FusionSdk.getInstance().onCreate(game);
        FusionSdk.getInstance().login(game);
        Game.await(() -> loggedIn != null);
        System.out.println(loggedIn);
        server.stop();
    }
}
