/*
 * Resolves resource ids by name and type in the app's own package, using JqApplication.instance as
 * the context.
 */
package com.belvenor.jqgamesdk.utils;

import android.content.Context;

import com.belvenor.jqgamesdk.app.JqApplication;

/**
 * Finds the app's resources by name.
 */
public class ResourceUtils {
    public static Context getContext() {
        return JqApplication.instance;
    }

    public static int getResId(String name, String type) {
        // getIdentifier returns 0 when nothing matches.
        return getContext().getResources().getIdentifier(name, type, getContext().getPackageName());
    }

    /**
     * Gives the same result as getResId.
     */
    public static int getResourceId(String name, String type) {
        return getResId(name, type);
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }
}
