package com.belvenor.jqgamesdk.common;

/**
 * The game's listeners for exit and for an account switch from the float ball.
 */
public class JqGame {
    public static OnExitListener sOnExitListener;
    public static SwitchAccountForFloatBallListener sSwitchAccountForFloatBallListener;

    public interface OnExitListener {
        void onExit();
    }

    public interface SwitchAccountForFloatBallListener {
        void onSwitchAccount();
    }
}
