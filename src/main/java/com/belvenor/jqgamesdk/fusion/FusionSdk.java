/*
 * Bridges the game's SDK calls to the platform SDK and the game server. Lifecycle calls are
 * forwarded to the platform, and init registers the result notifiers. Login, account switch and
 * payment each make a round trip: the platform result goes to the server for verification or order
 * creation, and the server reply returns through the observers into the tracker's login and pay
 * callbacks. The single instance holds the logout flag, the first-role flag and the last role
 * level that these steps share. Logout, exit, role reporting and payment all use
 * SdkTracker.activity, so it must be set first.
 */
package com.belvenor.jqgamesdk.fusion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belvenor.jqgamesdk.config.GameConfig;
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.cp.RoleInfo;
import com.belvenor.jqgamesdk.common.SdkTracker;
import com.belvenor.jqgamesdk.utils.ResourceUtils;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.belvenor.jqgamesdk.utils.ServerConfig;
import com.belvenor.jqgamesdk.utils.ToastUtils;
import com.zyzgsyxiaomi.Payment;
import com.zyzgsyxiaomi.Platform;
import com.zyzgsyxiaomi.Sdk;
import com.zyzgsyxiaomi.User;
import com.zyzgsyxiaomi.entity.GameRoleInfo;
import com.zyzgsyxiaomi.entity.OrderInfo;

import java.math.BigDecimal;

public class FusionSdk {
    private final String appKey = "YOUR_APP_KEY";
    private final String appId = "YOUR_APP_ID";
    private static volatile FusionSdk instance;
    /**
     * Stays true until the first role report with level below 3 is sent as a role creation. It is
     * never reset, so at most one creation report goes out per instance.
     */
    private boolean firstRoleCommit = true;
    /**
     * Set by logout, then cleared by FusionLogoutNotifier or by logoutSilently. It decides whether
     * the next logout callback calls the switch-account listener. It is package-private so the
     * notifier can reset it.
     */
    boolean logoutRequested = false;
    /**
     * Last non-empty role level from commitRoleInfo. startPayment uses it when a payment carries
     * no level, and it starts as "1".
     */
    private String roleLevel = "1";

    private FusionSdk() {
    }

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads, and the second null check inside the lock stops two threads from each creating one.
     */
    public static FusionSdk getInstance() {
        if (instance == null) {
            synchronized (FusionSdk.class) {
                if (instance == null) {
                    instance = new FusionSdk();
                }
            }
        }
        return instance;
    }

    public void onCreate(Activity activity) {
        Sdk.getInstance().onCreate(activity);
        // init runs on every onCreate, so each call registers fresh notifiers in place of the
        // earlier ones.
        init(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        // The activity is not forwarded, because the platform call takes only the intent.
        Sdk.getInstance().onNewIntent(intent);
    }

    public void onStart(Activity activity) {
        Sdk.getInstance().onStart(activity);
    }

    public void onResume(Activity activity) {
        Sdk.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        Sdk.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        Sdk.getInstance().onStop(activity);
    }

    public void onRestart(Activity activity) {
        Sdk.getInstance().onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        Sdk.getInstance().onDestroy(activity);
    }

    // 初始化
    public void init(Activity activity) {
        // The init notifier is set before Sdk.init so it is already in place when init reports its
        // result. The other notifiers are registered afterwards.
        Platform.getInstance().setInitNotifier(new FusionInitNotifier(this));
        Sdk.getInstance().init(activity, appKey, appId);
        Platform.getInstance().setLogoutNotifier(new FusionLogoutNotifier(this));
        Platform.getInstance().setSwitchAccountNotifier(new FusionSwitchAccountNotifier(this));
        Platform.getInstance().setExitNotifier(new FusionExitNotifier(this));
    }

    // 登錄
    public void login(Activity activity) {
        // Each login registers a new login notifier, replacing any earlier one.
        Platform.getInstance().setLoginNotifier(new FusionLoginNotifier(this));
        User.getInstance().login(activity);
    }

    public void logout() {
        // Marks this logout as started by the game, so FusionLogoutNotifier clears the flag
        // instead of calling the switch-account listener.
        logoutRequested = true;
        User.getInstance().logout(SdkTracker.activity);
    }

    public void logoutSilently() {
        // With the flag cleared, the resulting logout callback acts like a platform-side logout
        // and calls the switch-account listener if one is set.
        logoutRequested = false;
        User.getInstance().logout(SdkTracker.activity);
    }

    public void exit() {
        // If the platform shows its own exit dialog, exit goes straight to it. Otherwise a local
        // dialog asks first, and only its positive button calls Sdk.exit. Either way, the result
        // arrives at FusionExitNotifier.
        if (Platform.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(SdkTracker.activity);
        } else {
            // Title and button labels are resource ids looked up by name. The negative button has
            // no listener and only closes the dialog.
            new AlertDialog.Builder(SdkTracker.activity).setTitle(ResourceUtils.getResourceId("are_you_sure_quit_game", "string"))
                    .setPositiveButton(ResourceUtils.getResourceId("confirm_exit", "string"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Sdk.getInstance().exit(SdkTracker.activity);
                                }
                            }).setNegativeButton(ResourceUtils.getResourceId("cancel_exit", "string"), null).create()
                    .show();
        }
    }

    public void pay(PaymentInfo paymentInfo) {
        // The order is created on the game server first. Platform payment starts only in
        // FusionPayObserver once the server returns an order id.
        RetrofitUtils.getInstance().addOrder(ServerConfig.getInstance().buildOrderParams(paymentInfo), new FusionPayObserver(this, paymentInfo));
    }

    void notifyPayFail(String message) {
        // The toast is shown even when no pay callback is registered.
        ToastUtils.showToast(message);
        if (SdkTracker.payCallback != null) {
            SdkTracker.payCallback.onFail(message);
        }
    }

    void notifyPaySuccess(String message) {
        // Unlike notifyPayFail, success shows no toast.
        if (SdkTracker.payCallback != null) {
            SdkTracker.payCallback.onSuccess(message);
        }
    }

    // 上報數據接口
    public void commitRoleInfo(RoleInfo roleInfo) {
        // Keeps the last non-empty level so later payments without a level can use it.
        if (!TextUtils.isEmpty(roleInfo.getRoleLev())) {
            this.roleLevel = roleInfo.getRoleLev();
        }
        // Current time in whole seconds, zero-padded to at least 10 digits. For example,
        // 1700000000123 ms gives "1700000000". The time of this call is what gets sent as the
        // creation time.
        String createTime = String.format("%010d", System.currentTimeMillis() / 1000);
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(roleInfo.getGameServerId());
        // An empty server name falls back to the server id, and an empty role id falls back to the
        // user id.
        gameRoleInfo.setServerName(
                TextUtils.isEmpty(roleInfo.getGameServerName()) ? roleInfo.getGameServerId() : roleInfo
                        .getGameServerName());
        gameRoleInfo.setGameRoleName(roleInfo.getRoleName());
        gameRoleInfo.setGameRoleID(
                TextUtils.isEmpty(roleInfo.getRoleId()) ? roleInfo.getUid() : roleInfo.getRoleId());
        // The game does not supply these fields, so they are sent with fixed values.
        gameRoleInfo.setGameBalance("0"); // 角色当前游戏币
        gameRoleInfo.setVipLevel("0"); // VIP等级
        gameRoleInfo.setGameUserLevel(TextUtils.isEmpty(roleInfo.getRoleLev()) ? "0" : roleInfo.getRoleLev()); // 角色等级
        gameRoleInfo.setPartyName("jq"); // 工会名称
        gameRoleInfo.setRoleCreateTime(createTime); // 角色创建的时间戳
        gameRoleInfo.setPartyId("1"); // 工会ID
        gameRoleInfo.setGameRoleGender("1"); // 角色性别
        gameRoleInfo.setGameRolePower("1"); // 角色战力
        gameRoleInfo.setPartyRoleId("1"); // 角色在帮会的ID
        gameRoleInfo.setPartyRoleName("1"); // 角色在帮会的名字
        gameRoleInfo.setProfessionId("1"); // 角色职业id
        gameRoleInfo.setProfession("1");// 角色职业名称
        gameRoleInfo.setFriendlist("无");// 角色好友关系列表
        // 创建角色
        if (Integer.parseInt(TextUtils.isEmpty(roleInfo.getRoleLev()) ? "0" : roleInfo.getRoleLev()) < 3 && firstRoleCommit) {
            User.getInstance().setGameRoleInfo(SdkTracker.activity, gameRoleInfo, true);
            firstRoleCommit = false;
        }
        User.getInstance().setGameRoleInfo(SdkTracker.activity, gameRoleInfo, false);
    }

    void startPayment(PaymentInfo paymentInfo, String orderId) {
        // The pay notifier is replaced on each payment, before Payment.pay runs.
        Platform.getInstance().setPayNotifier(new FusionPayNotifier(this));
        // Throws NumberFormatException if the amount string is not a decimal number.
        int orderAmount = parseAmount(paymentInfo.getOrderAmount());
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(paymentInfo.getServerId());
        gameRoleInfo
                .setServerName(TextUtils.isEmpty(paymentInfo.getServerName()) ? paymentInfo.getServerId() : paymentInfo.getServerName());
        gameRoleInfo.setGameRoleName(paymentInfo.getRoleName());
        gameRoleInfo.setGameRoleID(TextUtils.isEmpty(paymentInfo.getRoleId()) ? paymentInfo.getUid() : paymentInfo.getRoleId());
        // An empty level falls back to the last level from commitRoleInfo, or "1" if none was
        // seen.
        gameRoleInfo.setGameUserLevel(TextUtils.isEmpty(paymentInfo.getRoleLevel()) ? roleLevel : paymentInfo.getRoleLevel());
        gameRoleInfo.setVipLevel("1");
        gameRoleInfo.setGameBalance("0");
        gameRoleInfo.setPartyName(paymentInfo.getPartyName());
        OrderInfo orderInfo = new OrderInfo();
        // The server's order id goes out as the CP order id, which links the platform payment to
        // the server order.
        orderInfo.setCpOrderID(orderId);
        orderInfo.setGoodsName(toGoodsName(paymentInfo.getSubject()));
        // Count is ten times the amount, so amount 6 gives count 60.
        orderInfo.setCount(orderAmount * 10);
        orderInfo.setAmount(orderAmount);
        // The raw amount string also serves as the goods id, so "6.50" is sent as the id while the
        // amount is 6.
        orderInfo.setGoodsID(paymentInfo.getOrderAmount());
        orderInfo.setExtrasParams(paymentInfo.getExtraInfo());
        Payment.getInstance().pay(SdkTracker.activity, orderInfo, gameRoleInfo);
    }

    private int parseAmount(String orderAmount) {
        String rate = "1";
        // With a rate of "1", the result is the amount truncated toward zero, so "6.50" gives 6
        // and "-1.9" gives -1. intValue keeps only the low 32 bits for values beyond int range.
        return new BigDecimal(orderAmount).multiply(new BigDecimal(rate)).intValue();
    }

    // 去掉数字后作为商品名
    private String toGoodsName(String subject) {
        // Keeps every character except the ASCII digits 0 to 9, so "60钻石" gives "钻石". A null,
        // empty or all-digit subject such as "600" leaves nothing and falls back to the default
        // name.
        StringBuilder goodsName = new StringBuilder();
        if (subject != null && !TextUtils.isEmpty(subject)) {
            for (int i = 0; i < subject.length(); i++) {
                if (subject.charAt(i) < '0' || subject.charAt(i) > '9') {
                    goodsName.append(subject.charAt(i));
                }
            }
        }
        if (TextUtils.isEmpty(goodsName.toString())) {
            goodsName.append("钻石");
        }
        return goodsName.toString();
    }

    final void onLoginSuccess(String userId, String username, String token) {
        // The token is always stored, but the user name is stored only when a login callback is
        // registered.
        GameConfig.token = token;
        if (SdkTracker.loginCallback != null) {
            GameConfig.userName = username;
            SdkTracker.loginCallback.onSuccess(new LoginInfo(userId, token));
        }
    }

    void notifyLoginFail(String message) {
        // Clears uid, token and user name before reporting, so a failed login or account switch
        // leaves no earlier session in GameConfig.
        GameConfig.uid = "";
        GameConfig.token = "";
        GameConfig.userName = "";
        if (SdkTracker.loginCallback != null) {
            SdkTracker.loginCallback.onFail(message);
        }
    }

    // 登录服务器中转验证
    void loginWithFusion(String userId, String token) {
        // Sends the platform's UID and token to the game server. The reply comes back through
        // FusionLoginObserver, which is shared by login and account switch.
        RetrofitUtils.getInstance().fusionLogin(ServerConfig.getInstance().buildLoginParams(userId, token), new FusionLoginObserver(this));
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());
}
