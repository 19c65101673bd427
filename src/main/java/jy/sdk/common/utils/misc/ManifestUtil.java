/*
 * Reads application meta-data and package version data from the PackageManager and turns lookup
 * failures into defaults: null for meta-data text, 0 for numbers and the version code, and "" for
 * the version name.
 */
package jy.sdk.common.utils.misc;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestUtil {

    /**
     * Returns the raw meta-data value, or null when the package is not found, the app has no
     * meta-data bundle or the key is absent.
     */
    private static Object getMeta(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.get(name);
        } catch (PackageManager.NameNotFoundException e) {
            FLogger.Ex("jy_sdk", e);
            return null;
        }
    }

    /**
     * 数字形式的meta-data，没有时为0
     */
    public static int getMetaInt(Context context, String name) {
        Object value = getMeta(context, name);
        // Manifest values written as plain digits arrive as Integer and are returned directly.
        if (value instanceof Integer) {
            return (Integer) value;
        }
        // Other types fall back to parsing their text, e.g. the String " 42 " gives 42; text that
        // is not a number throws NumberFormatException to the caller.
        return value == null ? 0 : Integer.parseInt(value.toString().trim());
    }

    /**
     * meta-data的文本，没有时为null
     */
    public static String getMetaString(Context context, String name) {
        Object value = getMeta(context, name);
        return value == null ? null : value.toString();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags of 0 ask only for basic package info, which is enough for versionCode and
            // versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            FLogger.Ex("jy_sdk", e);
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A null package info and a null versionName both give "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
