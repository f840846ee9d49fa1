// Stand-in for the channel platform SDK (sign-in and billing), which can't be had here.
package com.zyzgsyxiaomi;

import android.app.Activity;

import com.zyzgsyxiaomi.entity.GameRoleInfo;
import com.zyzgsyxiaomi.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Each login signs in a new channel account; logout always succeeds; role reports are kept.
 */
public class User {
    private static final User instance = new User();
    private int logins;
    public UserInfo userInfo;
    public GameRoleInfo gameRoleInfo;
    /**
     * The flag of each role report, in order: true marks a role creation.
     */
    public final List<Boolean> roleCreated = new ArrayList<>();

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        userInfo = new UserInfo("channel" + ++logins, UUID.randomUUID().toString());
        Platform.getInstance().loginNotifier.onSuccess(userInfo);
    }

    public void logout(Activity activity) {
        userInfo = null;
        Platform.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean create) {
        gameRoleInfo = info;
        roleCreated.add(create);
    }
}
