/*
 * Builds the common parameter map sent with requests: game and channel ids from ZwBaseInfo, the
 * cached oaid, the Android id, device model, OS, SDK version and a Unix time in seconds. The
 * result is a TreeMap, so it iterates in key order, which suits Md5Utils.sgin because that method
 * signs in iteration order.
 */
package com.fenledor.mobile.net.base;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.platform.ZwPlatform;
import com.fenledor.mobile.utils.Zwsp;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 每个 fenledor 请求都带的基础参数。
 */
public class BaseHasMap {

    public static SortedMap<String, String> getBaseInfo(Context context) {
        SortedMap<String, String> map = new TreeMap<>();
        map.put("game_id", orEmpty(ZwBaseInfo.gGame_id));
        map.put("game_pkg", orEmpty(ZwBaseInfo.gGame_pkg));
        map.put("partner_id", orEmpty(ZwBaseInfo.gPartner_id));
        map.put("ad_mark", orEmpty(ZwBaseInfo.gAd_mark));
        // The oaid is read from a preferences file named after the game package. Zwsp returns
        // "_default_" when nothing is stored, and the next line turns that marker into "".
        String oaid = Zwsp.GetString(context, ZwBaseInfo.gGame_pkg + "fenledor_device_id_cache", "oaid");
        map.put("oaid", "_default_".equals(oaid) ? "" : oaid);
        map.put("android_id", orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
        map.put("model", orEmpty(Build.MODEL));
        map.put("os", "android");
        map.put("sdk_version", ZwPlatform.getInstance().getZwSdkVersion());
        // Seconds, not milliseconds: for example, 12345 ms becomes "12".
        map.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return map;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
