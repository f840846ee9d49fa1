package com.belvenor.jqgamesdk.utils;

import android.net.Uri;

import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.config.GameConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK server's address, the string resource "jq_server_url" that a game overrides in its own
 * res/values, and the parameters of its calls.
 */
public class ServerConfig {
    private static ServerConfig instance;
    final String serverUrl = ResourceUtils.getString(ResourceUtils.getResId("jq_server_url", "string"));

    public static synchronized ServerConfig getInstance() {
        if (instance == null) {
            instance = new ServerConfig();
        }
        return instance;
    }

    public String getInitUrl() {
        return serverUrl + "init?deviceId=" + Uri.encode(GameConfig.deviceId);
    }

    public Map<String, String> buildLoginParams(String uid, String token) {
        return params("uid", uid, "token", token, "deviceId", GameConfig.deviceId);
    }

    public Map<String, String> buildOrderParams(PaymentInfo paymentInfo) {
        return params("uid", paymentInfo.getUid(), "token", GameConfig.token, "serverId", paymentInfo.getServerId(),
                "roleId", paymentInfo.getRoleId(), "orderAmount", paymentInfo.getOrderAmount(),
                "subject", paymentInfo.getSubject(), "extraInfo", paymentInfo.getExtraInfo());
    }

    /**
     * Pairs of name and value; a value the game left unset is not sent.
     */
    private static Map<String, String> params(String... namesAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            if (namesAndValues[i + 1] != null) {
                params.put(namesAndValues[i], namesAndValues[i + 1]);
            }
        }
        return params;
    }
}
