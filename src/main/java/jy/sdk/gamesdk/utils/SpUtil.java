/*
 * Reads and writes strings and booleans in one private preferences file named "jy_sdk", opened per
 * call from the given Context.
 */
package jy.sdk.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
    private static final String NAME = "jy_sdk";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** 没有时为"" */
    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value; a null value removes the key.
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
