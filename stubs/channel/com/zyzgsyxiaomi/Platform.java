// Stand-in for the channel platform SDK (sign-in and billing), which can't be had here.
package com.zyzgsyxiaomi;

import com.zyzgsyxiaomi.notifier.ExitNotifier;
import com.zyzgsyxiaomi.notifier.InitNotifier;
import com.zyzgsyxiaomi.notifier.LoginNotifier;
import com.zyzgsyxiaomi.notifier.LogoutNotifier;
import com.zyzgsyxiaomi.notifier.PayNotifier;
import com.zyzgsyxiaomi.notifier.SwitchAccountNotifier;

/**
 * Keeps the notifiers it is given, so whoever plays the channel's user can answer through them.
 */
public class Platform {
    private static final Platform instance = new Platform();
    public InitNotifier initNotifier;
    public LoginNotifier loginNotifier;
    public LogoutNotifier logoutNotifier;
    public SwitchAccountNotifier switchAccountNotifier;
    public ExitNotifier exitNotifier;
    public PayNotifier payNotifier;
    public boolean showExitDialog;

    public static Platform getInstance() {
        return instance;
    }

    public boolean isShowExitDialog() {
        return showExitDialog;
    }

    public void setInitNotifier(InitNotifier notifier) {
        initNotifier = notifier;
    }

    public void setLoginNotifier(LoginNotifier notifier) {
        loginNotifier = notifier;
    }

    public void setLogoutNotifier(LogoutNotifier notifier) {
        logoutNotifier = notifier;
    }

    public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        switchAccountNotifier = notifier;
    }

    public void setExitNotifier(ExitNotifier notifier) {
        exitNotifier = notifier;
    }

    public void setPayNotifier(PayNotifier notifier) {
        payNotifier = notifier;
    }
}
