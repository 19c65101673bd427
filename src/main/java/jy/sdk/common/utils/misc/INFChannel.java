/*
 * Holds channel identity in static state: a sub-package channel cached in memory and mirrored to
 * SpUtil storage, plus a free-form sub-server string. getChannel works out the effective channel
 * by priority. getOtherInfo packs package name and version name into JSON.
 */
package jy.sdk.common.utils.misc;

import android.content.Context;
import android.text.TextUtils;

import jy.sdk.gamesdk.utils.SpUtil;

import org.json.JSONObject;

/**
 * 渠道信息
 */
public class INFChannel {
    private static final String KEY_M_CHANNEL = "jy_m_channel";
    /**
     * Process-wide cache that getChannel fills lazily from storage, so getMChannel returns null
     * until getChannel or setMChannel has run.
     */
    private static String mChannel;
    private static String otherSubServerInfo = "";

    /**
     * 分包渠道（mChannel）优先，其次 meta-data "jy_channel"，都没有时为 "0"
     */
    public static String getChannel(Context context) {
        // Storage is read only while the cache is empty, so a value found there is loaded once per
        // process.
        if (TextUtils.isEmpty(mChannel)) {
            mChannel = SpUtil.getString(context, KEY_M_CHANNEL);
        }
        if (!TextUtils.isEmpty(mChannel)) {
            return mChannel;
        }
        String channel = ManifestUtil.getMetaString(context, "jy_channel");
        // Example: with no stored channel and jy_channel absent or empty, the result is "0".
        return TextUtils.isEmpty(channel) ? "0" : channel;
    }

    public static void setMChannel(Context context, String channel) {
        mChannel = channel;
        // Persisting the value lets a later process restore it through getChannel.
        SpUtil.setString(context, KEY_M_CHANNEL, channel);
    }

    public static String getMChannel() {
        return mChannel;
    }

    public static String getOtherSubServerInfo() {
        return otherSubServerInfo;
    }

    public static void setOtherSubServerInfo(String info) {
        otherSubServerInfo = info;
    }

    /**
     * 包名与游戏版本，JSON文本
     */
    public static String getOtherInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("packageName", context.getPackageName());
            info.put("gameVersion", ManifestUtil.getVersionName(context));
        } catch (Exception e) {
            FLogger.Ex("jy_sdk", e);
        }
        return info.toString();
    }
}
