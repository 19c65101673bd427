/*
 * Reads and writes strings in a SharedPreferences file chosen by name. A missing key yields the
 * marker "_default_", which BaseHasMap maps back to "".
 */
package com.fenledor.mobile.utils;

import android.content.Context;

/**
 * 按名字分文件的 SharedPreferences 读写。
 */
public class Zwsp {

    /** 没有值时返回 "_default_" */
    public static String GetString(Context context, String spName, String key) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, "_default_");
    }

    /** 返回是否写入成功 */
    public static boolean AddString(Context context, String spName, String key, String value) {
        // commit writes synchronously and reports failure as false, unlike the apply used in
        // ZwUtils.
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
