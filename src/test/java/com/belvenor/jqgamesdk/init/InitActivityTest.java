/*
 * Drives InitActivity under Robolectric against a loopback SdkServer and checks how SDK start-up
 * ends: success through SplashOneActivity, a banned device, a close notice, forced and optional
 * updates, an unknown package, transport retries, a missing network, play-time tracking, the float
 * ball and APK links. setUp gives each test a fresh server on Game.SERVER_PORT, and tearDown stops
 * it so the port is free again. A test shapes the server's answers through its public fields
 * before it starts the activity. Reports through SdkTracker.initCallback land in results as
 * "success:" or "fail:" plus the message, so comparing the whole list proves there was exactly one
 * report.
 */
package com.belvenor.jqgamesdk.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belvenor.jqgamesdk.Game;
import com.belvenor.jqgamesdk.common.SdkTracker;
import com.belvenor.jqgamesdk.config.GameConfig;
import com.belvenor.jqgamesdk.server.SdkServer;
import com.belvenor.jqgamesdk.splash.SplashOneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {
    /**
     * Used both to grant the permission up front and as the permissions argument when a test
     * answers the request by hand.
     */
    private static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};
    /**
     * Filled in arrival order by the callback set in setUp; an empty list means init reported
     * nothing.
     */
    private final List<String> results = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = new SdkServer(Game.SERVER_PORT);
        // GameConfig is static and outlives a test, so a disabled float ball from an earlier init
        // would otherwise carry over.
        GameConfig.floatBallDisabled = false;
        // Replaced for every test so that reports go into this test's list and not an earlier one.
        SdkTracker.initCallback = new SdkTracker.InitCallback() {
            public void onSuccess(String message) {
                results.add("success:" + message);
            }

            public void onFail(String message) {
                results.add("fail:" + message);
            }
        };
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Grants the phone permission before setup so the activity finds it already granted and reads
     * the device id placed on the TelephonyManager shadow; setup runs create, start and resume.
     */
    private InitActivity start(String deviceId) {
        shadowOf(app).grantPermissions(PHONE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
        return Robolectric.buildActivity(InitActivity.class).setup().get();
    }

    /**
     * The returned record carries the intent that is later handed back through receiveResult to
     * finish init.
     */
    private static ShadowActivity.IntentForResult awaitSplash(InitActivity activity) throws Exception {
        ShadowActivity.IntentForResult started = Game.awaitStartedForResult(activity);
        assertEquals(SplashOneActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    /**
     * Pops one intent from the shadow's started-activity queue, so the order of calls must match
     * the order in which the activity started them.
     */
    private static void assertBrowserOpened(Activity activity, String url) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    /**
     * Counts only direct children of the decor view that carry the tag, so two balls give 2; this
     * lets a test prove the ball was added just once.
     */
    private static int floatBalls(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int count = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            count += "jq_float_ball".equals(decor.getChildAt(i).getTag()) ? 1 : 0;
        }
        return count;
    }

    /**
     * The device id comes from the telephony shadow, while the QQ and phone links are the server's
     * default linkQq and linkTel.
     */
    @Test
    public void startReportsSuccessOnceSplashOneAnswers() throws Exception {
        InitActivity activity = start("dev-1");
        ShadowActivity.IntentForResult splash = awaitSplash(activity);
        assertEquals("dev-1", GameConfig.deviceId);
        assertEquals("10001", GameConfig.qqLink);
        assertEquals("400-000-0000", GameConfig.telLink);
        // Back is ignored while init is waiting on the splash.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // Built from the very intent InitActivity sent; after two seconds of looper time it has
        // finished on its own.
        SplashOneActivity one = Robolectric.buildActivity(SplashOneActivity.class, splash.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(one.isFinishing());
        // Handing the splash's result code back is what makes InitActivity report success and
        // finish.
        shadowOf(activity).receiveResult(splash.intent, shadowOf(one).getResultCode(), null);
        assertEquals(List.of("success:Init succeeded"), results);
        assertTrue(activity.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void deviceIdComesFromThePermissionAnswerAndReachesTheServer() throws Exception {
        server.bannedDeviceIds.add("dev-2");
        // The permission is not granted in this test, so the activity must request it, as the next
        // line checks.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("dev-2");
        InitActivity granted = Robolectric.buildActivity(InitActivity.class).setup().get();
        assertEquals(PHONE[0], shadowOf(granted).getLastRequestedPermission().requestedPermissions[0]);
        // Once the answer is granted, the activity reads dev-2 and sends it; the server answers
        // code 30046 for a banned id, which shows up as a toast.
        granted.onRequestPermissionsResult(1, PHONE, new int[]{PackageManager.PERMISSION_GRANTED});
        Game.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This player is banned", ShadowToast.getTextOfLatestToast());
        assertEquals("dev-2", GameConfig.deviceId);

        // Still not granted, so a denial leaves the device id empty, yet init goes on to the
        // splash; results stay empty because the splash never answers.
        InitActivity denied = Robolectric.buildActivity(InitActivity.class).setup().get();
        denied.onRequestPermissionsResult(1, PHONE, new int[]{PackageManager.PERMISSION_DENIED});
        awaitSplash(denied);
        assertEquals("", GameConfig.deviceId);
        assertTrue(results.isEmpty());
    }

    @Test
    public void closeStateOpensTheCloseUrlAndFails() throws Exception {
        server.closeState = "1";
        // With checkActivities on, starting an intent that no activity resolves throws, so a
        // browser is registered for the close URL.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(server.closeUrl)), browser);
        shadowOf(app).checkActivities(true);
        InitActivity activity = start("dev-1");
        Game.await(() -> !results.isEmpty());
        assertBrowserOpened(activity, server.closeUrl);
        assertEquals(List.of("fail:Init failed"), results);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateDialogs() throws Exception {
        // Update state 2 gives a dialog that cannot be cancelled; its positive button opens the
        // update URL and reports failure.
        server.updateState = "2";
        InitActivity activity = start("dev-1");
        Game.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertBrowserOpened(activity, server.updateUrl);
        assertEquals(List.of("fail:Init failed"), results);

        // Update state 1 lets either button go on to the splash, and only the positive button also
        // opens the browser.
        server.updateState = "1";
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            InitActivity next = start("dev-1");
            // Waits for a dialog other than the forced-update one that is also showing.
            Game.await(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            awaitSplash(next);
            if (button == DialogInterface.BUTTON_POSITIVE) {
                // The plain started-activity queue holds the splash intent ahead of the browser
                // intent, so it is popped first.
                assertEquals(SplashOneActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
                assertBrowserOpened(next, server.updateUrl);
            }
            // Clears the shadow's latest dialog so the next round does not find this one.
            ShadowAlertDialog.reset();
        }
    }

    @Test
    public void unknownPackageEndsTheApp() throws Exception {
        // The first allowed entry goes out as pkgName; once it is replaced, the app's own package
        // is not in the list, and the activity kills the process.
        server.packageNames.set(0, "com.other.game");
        InitActivity activity = start("dev-1");
        Game.await(() -> ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void transportErrorsAreRetriedThreeTimes() throws Exception {
        // With nothing listening, every request fails at the transport level.
        server.stop();
        start("dev-1");
        for (int retry = 1; retry <= 3; retry++) {
            // Copies the loop counter into an effectively final local for the lambda.
            int toasts = retry;
            Game.await(() -> ShadowToast.shownToastCount() == toasts);
            assertEquals("Connecting failed, retrying, please wait", ShadowToast.getTextOfLatestToast());
            // Advancing the looper three seconds fires the scheduled retry; three retries give
            // toasts 1 to 3, and the fourth toast is the final failure.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        Game.await(() -> ShadowToast.shownToastCount() == 4);
        assertEquals("Could not connect to the server", ShadowToast.getTextOfLatestToast());
        // Gives any further retry time to run, then checks that the count stays at 4 and that no
        // callback came.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ShadowToast.shownToastCount());
        assertTrue(results.isEmpty());
    }

    @Test
    public void initWaitsForTheNetwork() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // Without an active network, the activity toasts during setup, so no wait is needed.
        shadowOf(manager).setActiveNetworkInfo(null);
        InitActivity activity = start("dev-1");
        assertEquals("No network: waiting for a connection", ShadowToast.getTextOfLatestToast());
        shadowOf(manager).setActiveNetworkInfo(network);
        // Restoring the network and broadcasting the change resumes init, and afterwards no
        // receiver for the action remains registered.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitSplash(activity);
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
    }

    @Test
    public void resumedActivitiesAreTrackedAsPlayTime() {
        Intent intent = new Intent(app, InitActivity.class)
                .putStringArrayListExtra("keepActiveActivityNames", new ArrayList<>(List.of(Activity.class.getName(), ListActivity.class.getName())))
                .putStringArrayListExtra("pauseActivityNames", new ArrayList<>(List.of(ListActivity.class.getName())));
        Robolectric.buildActivity(InitActivity.class, intent).setup();
        // playTime is static, so the test measures from here rather than from zero; the tolerance
        // is 100 ms.
        long before = SdkTracker.playTime;
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(game.get(), SdkTracker.activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // SplashOneActivity is not in the keep-active list, so resuming it ends the five seconds
        // counted for the game activity.
        Robolectric.buildActivity(SplashOneActivity.class).setup();
        assertEquals(before + 5000, SdkTracker.playTime, 100);

        game.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // ListActivity is in the pause list, so it stops the count after two more seconds: 5000 +
        // 2000 = 7000.
        Robolectric.buildActivity(ListActivity.class).setup();
        assertEquals(before + 7000, SdkTracker.playTime, 100);

        game.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        // With the app's process reported as cached, pausing and stopping the game adds the last
        // second, for 8000.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
        game.pause().stop();
        assertEquals(before + 8000, SdkTracker.playTime, 100);
    }

    @Test
    public void floatBallShowsOnceUnlessInitDisablesIt() throws Exception {
        Robolectric.buildActivity(InitActivity.class).setup();
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        // Pausing and resuming must not add a second ball.
        game.pause().resume();
        assertEquals(1, floatBalls(game.get()));

        // Once an init answer disables the ball, a newly resumed activity gets none.
        server.isFloatDisable = "1";
        awaitSplash(start("dev-1"));
        assertEquals(0, floatBalls(Robolectric.buildActivity(Activity.class).setup().get()));
    }

    @Test
    public void apkLinksOpenInTheBrowser() {
        InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        // Discards the intent started during setup so that later checks see only what the client
        // starts.
        shadowOf(activity).getNextStartedActivity();
        WebView web = activity.findViewById(activity.getResources().getIdentifier("web_view", "id", activity.getPackageName()));
        InitActivity.ApkLinkClient client = (InitActivity.ApkLinkClient) shadowOf(web).getWebViewClient();
        // An .apk link is taken over and sent to the browser; other links load in the WebView and
        // start nothing.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/game.apk"));
        assertBrowserOpened(activity, "http://127.0.0.1/game.apk");
        assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/news.html"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
