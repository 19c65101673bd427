/*
 * Reads application meta-data from the manifest as text.
 */
package com.fenledor.game.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class ZwSDKTools {

    /**
     * manifest 中 application 的 meta-data，数字也按文本返回；没有时返回 ""。
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A missing key and a missing meta-data bundle both give "", so callers cannot tell
            // them from an empty value.
            if (metaData == null || metaData.get(key) == null) {
                return "";
            }
            // Numbers come back as text, so an integer entry 1001 returns "1001".
            return String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("fenledor", "getMetaData: " + e.getMessage());
            return "";
        }
    }
}
