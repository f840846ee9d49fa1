package com.belvenor.jqgamesdk.config;

/**
 * The session and the settings init received.
 */
public class GameConfig {
    public static String token;
    public static String userName;
    public static String uid;
    public static String deviceId;
    public static String qqLink;
    public static String telLink;
    public static boolean floatBallDisabled;
}
