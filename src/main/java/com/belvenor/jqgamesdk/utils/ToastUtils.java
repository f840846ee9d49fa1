/*
 * Shows toasts on the application context: short ones from text, long ones from a string resource
 * id.
 */
package com.belvenor.jqgamesdk.utils;

import android.widget.Toast;

public class ToastUtils {
    public static void show(String text) {
        Toast.makeText(ResourceUtils.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showLong(int resId) {
        Toast.makeText(ResourceUtils.getContext(), resId, Toast.LENGTH_LONG).show();
    }
}
