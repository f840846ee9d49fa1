/*
 * Checks FusionSdk against the channel classes Platform, User, Payment and Sdk, whose fields and
 * notifiers let a test act as the channel and read what the SDK passed to it. setUp opens the
 * local server, records each game callback as text in one event list, starts the game and forwards
 * its onCreate. The asynchronous tests wait for enough events before comparing the list, and
 * tearDown resets the two channel flags that the tests change.
 */
package com.belvenor.jqgamesdk.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.belvenor.jqgamesdk.Game;
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.cp.RoleInfo;
import com.belvenor.jqgamesdk.common.JqGame;
import com.belvenor.jqgamesdk.common.SdkTracker;
import com.belvenor.jqgamesdk.config.GameConfig;
import com.belvenor.jqgamesdk.server.SdkServer;
import com.zyzgsyxiaomi.Payment;
import com.zyzgsyxiaomi.Platform;
import com.zyzgsyxiaomi.Sdk;
import com.zyzgsyxiaomi.User;
import com.zyzgsyxiaomi.entity.GameRoleInfo;
import com.zyzgsyxiaomi.entity.OrderInfo;
import com.zyzgsyxiaomi.entity.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FusionSdkTest {
    /**
     * Each entry pairs a kind with a detail, such as "login:u2/t2", so one list shows which
     * callbacks fired and in what order.
     */
    private final List<String> events = new ArrayList<>();
    private final FusionSdk sdk = FusionSdk.getInstance();
    private SdkServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = new SdkServer(Game.SERVER_PORT);
        SdkTracker.initCallback = new SdkTracker.InitCallback() {
            public void onSuccess(String message) {
                events.add("init:" + message);
            }

            public void onFail(String message) {
                events.add("initFail:" + message);
            }
        };
        SdkTracker.loginCallback = new SdkTracker.LoginCallback() {
            public void onSuccess(LoginInfo info) {
                events.add("login:" + info.getUid() + "/" + info.getToken());
            }

            public void onFail(String message) {
                events.add("loginFail:" + message);
            }
        };
        SdkTracker.payCallback = new SdkTracker.PayCallback() {
            public void onSuccess(String message) {
                events.add("pay:" + message);
            }

            public void onFail(String message) {
                events.add("payFail:" + message);
            }
        };
        JqGame.sSwitchAccountForFloatBallListener = () -> events.add("switch");
        // Cleared so that the listener set in the exit test does not carry into other tests.
        JqGame.sOnExitListener = null;
        game = Game.start();
        sdk.onCreate(game);
    }

    @After
    public void tearDown() {
        server.stop();
        // Resetting keeps pay failing and exit asking first, which are the defaults the tests
        // assume.
        Payment.getInstance().paid = false;
        Platform.getInstance().showExitDialog = false;
    }

    private void awaitEvents(int count) throws InterruptedException {
        // Waits for at least the count rather than exactly it, so the wait ends even if extra
        // events arrived; the assertions that follow catch those.
        Game.await(() -> events.size() >= count);
    }

    @Test
    public void channelInitFailureReachesTheInitCallback() {
        assertTrue(events.isEmpty());
        // The channel's own texts are dropped, and the game gets only "Init failed".
        Platform.getInstance().initNotifier.onFailed("channel", "down");
        assertEquals(List.of("initFail:Init failed"), events);
    }

    @Test
    public void loginIsCheckedByTheServer() throws Exception {
        sdk.login(game);
        awaitEvents(1);
        UserInfo user = User.getInstance().userInfo;
        // The channel's uid and token reach the game unchanged; GameConfig then holds the token
        // and "player_" followed by the uid.
        assertEquals(List.of("login:" + user.getUID() + "/" + user.getToken()), events);
        assertEquals(user.getToken(), GameConfig.token);
        assertEquals("player_" + user.getUID(), GameConfig.userName);

        // A cancelled or failed channel login opens it again: each reopened login is a new account.
        Platform.getInstance().loginNotifier.onCancel();
        Platform.getInstance().loginNotifier.onFailed("channel", "failed");
        awaitEvents(3);
        // The cancel and the failure each reopen the channel login. With the first login that
        // makes three events, all different, so the distinct count is 3.
        assertEquals(3, events.stream().filter(event -> event.startsWith("login:")).distinct().count());
    }

    @Test
    public void loginFailures() throws Exception {
        // With the server down, a plain login fails with "Login failed" and, unlike the switch
        // below, shows no toast.
        server.stop();
        sdk.login(game);
        awaitEvents(1);
        assertEquals(List.of("loginFail:Login failed"), events);
        assertEquals(0, ShadowToast.shownToastCount());

        server = new SdkServer(Game.SERVER_PORT);
        GameConfig.uid = "u1";
        // A switch to "u1" with an empty token must fail, show a toast and clear the session set
        // just before.
        Platform.getInstance().switchAccountNotifier.onSuccess(new UserInfo("u1", ""));
        awaitEvents(2);
        assertEquals("loginFail:Login failed", events.get(1));
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        // The concatenation is "" only when all three are empty strings; three nulls would give
        // "nullnullnull".
        assertEquals("", GameConfig.uid + GameConfig.token + GameConfig.userName);
    }

    @Test
    public void accountSwitchFromTheChannel() throws Exception {
        Platform.getInstance().switchAccountNotifier.onSuccess(new UserInfo("u2", "t2"));
        awaitEvents(1);
        // No wait follows, so a failed switch must reach the game at once, with its two texts
        // joined by a colon.
        Platform.getInstance().switchAccountNotifier.onFailed("message", "detail");
        assertEquals(List.of("login:u2/t2", "loginFail:message:detail"), events);
    }

    @Test
    public void onlyTheGamesOwnLogoutIsSwallowed() {
        sdk.logout();
        assertTrue(events.isEmpty());
        // The game's own logout gave no event, but a logout from the channel and logoutSilently
        // each reach the float-ball switch listener.
        Platform.getInstance().logoutNotifier.onSuccess();
        sdk.logoutSilently();
        assertEquals(List.of("switch", "switch"), events);
    }

    @Test
    public void payBuildsTheChannelOrderFromTheServerOrder() throws Exception {
        RoleInfo role = new RoleInfo();
        role.setRoleLev("5");
        // Committed before pay, the level "5" is expected in the role info of the channel payment.
        sdk.commitRoleInfo(role);
        PaymentInfo payment = new PaymentInfo();
        payment.setUid("u3");
        payment.setOrderAmount("6.99");
        payment.setSubject("60钻石");
        payment.setExtraInfo("extra");
        sdk.pay(payment);
        awaitEvents(1);
        OrderInfo order = Payment.getInstance().orderInfo;
        // Worked case: "6.99" gives amount 6 and goods id "6.99", and "60钻石" splits into count 60
        // and "钻石". The cp order id starts with "JQ", the uid "u3" and a hyphen.
        assertEquals(List.of(order.cpOrderID.startsWith("JQu3-"), 6, 60, "6.99", "钻石", "extra"),
                List.of(true, order.amount, order.count, order.goodsID, order.goodsName, order.extrasParams));
        assertEquals("5", Payment.getInstance().gameRoleInfo.gameUserLevel);
        // Payment.paid is false, so the channel payment fails and the game gets the failure and a
        // toast.
        assertEquals(List.of("payFail:Payment failed"), events);
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());

        Payment.getInstance().paid = true;
        sdk.pay(payment);
        awaitEvents(2);
        assertEquals("pay:Payment succeeded", events.get(1));
    }

    @Test
    public void payFailures() throws Exception {
        PaymentInfo refused = new PaymentInfo();
        refused.setOrderAmount("0");
        sdk.pay(refused);
        PaymentInfo payment = new PaymentInfo();
        payment.setOrderAmount("6");
        sdk.pay(payment);
        awaitEvents(1);
        // Stopped after the first outcome, so the order request of the third pay finds no server.
        server.stop();
        sdk.pay(payment);
        awaitEvents(2);
        // Exactly two failure events are expected from the three pays.
        assertEquals(List.of("payFail:Payment failed", "payFail:Payment failed"), events);
    }

    @Test
    public void roleReportMarksTheFirstLowLevelCommitAsACreation() {
        User.getInstance().roleCreated.clear();
        RoleInfo role = new RoleInfo();
        role.setUid("u4");
        role.setGameServerId("s1");
        sdk.commitRoleInfo(role);
        GameRoleInfo info = User.getInstance().gameRoleInfo;
        // The unset level arrives as "0", gameServerId "s1" fills the server name and uid "u4"
        // fills the role id.
        assertEquals(List.of("s1", "u4", "0"), List.of(info.serverName, info.gameRoleID, info.gameUserLevel));
        sdk.commitRoleInfo(role);
        // Two commits leave three entries, and only the first is true.
        assertEquals(List.of(true, false, false), User.getInstance().roleCreated);
    }

    @Test
    public void exitAsksFirstUnlessTheChannelHasItsOwnDialog() {
        // With no exit listener and no channel dialog, exit first shows the SDK's own confirm
        // dialog.
        sdk.exit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to quit the game?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Positive calls the channel's exit, which is recorded last in Sdk.calls, and the process
        // is not killed.
        assertEquals("exit", Sdk.getInstance().calls.get(Sdk.getInstance().calls.size() - 1));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // With the channel's dialog enabled, exit skips the SDK's prompt, calls the game's
        // listener, finishes the game and kills the process.
        JqGame.sOnExitListener = () -> events.add("exit");
        Platform.getInstance().showExitDialog = true;
        sdk.exit();
        assertEquals(List.of("exit"), events);
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void lifecycleReachesTheChannel() {
        Sdk.getInstance().calls.clear();
        sdk.onStart(game);
        sdk.onResume(game);
        sdk.onPause(game);
        sdk.onStop(game);
        sdk.onRestart(game);
        sdk.onDestroy(game);
        sdk.onActivityResult(game, 1, 2, null);
        sdk.onNewIntent(game, new Intent());
        // Each forwarded method reaches the channel once, in order, under its own name.
        assertEquals(List.of("onStart", "onResume", "onPause", "onStop", "onRestart", "onDestroy", "onActivityResult", "onNewIntent"),
                Sdk.getInstance().calls);
    }
}
