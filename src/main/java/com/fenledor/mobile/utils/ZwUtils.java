/*
 * Small Android helpers: manifest meta-data through ZwSDKTools, boolean and string values in one
 * private SharedPreferences file, the app's target SDK, and resource ids looked up by name in the
 * app's own package.
 */
package com.fenledor.mobile.utils;

import android.content.Context;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwSDKTools;
import com.fenledor.mobile.base.ZwBaseInfo;

public class ZwUtils {
    /**
     * Every preference method in this class uses this one file, which is separate from the
     * per-name files Zwsp uses.
     */
    private static final String SP_NAME = "fenledor_sdk";

    public static String getStringFromMetaData(Context context, String key) {
        return ZwSDKTools.getMetaData(context, key);
    }

    public static void setSharePreferences(Context context, String key, boolean value) {
        // apply updates memory at once and writes to disk asynchronously, so reads in the same
        // process see the value immediately.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static void setSharePreferences(Context context, String key, String value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** 没有值时为 false */
    public static boolean getStringKeyForBoolValue(Context context, String key) {
        // getBoolean throws ClassCastException if the key was stored as a String by the other
        // setter.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /** 没有值时为 "" */
    public static String getStringKeyForValue(Context context, String key) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /**
     * 按名字查资源 id，如 addRInfo("layout", "fenledor_activity_web")。
     */
    public static int addRInfo(String type, String name) {
        // Uses ZwBaseInfo.gContext, or ZwSDK's context when that is null. getIdentifier returns 0
        // for an unknown name, such as a misspelt layout, and passing 0 to getString throws
        // Resources.NotFoundException.
        Context context = ZwBaseInfo.gContext != null ? ZwBaseInfo.gContext : ZwSDK.getInstance().getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
