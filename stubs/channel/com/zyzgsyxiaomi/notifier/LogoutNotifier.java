// Stand-in for the channel platform SDK (sign-in and billing), which can't be had here.
package com.zyzgsyxiaomi.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String detail);
}
