/*
 * Stand-in for the Toutiao (ByteDance) ad-attribution SDK's AppLog, which no registry serves.
 * It keeps the config and user id it is given, makes a device id on init, and records events in
 * the log and in `events` (no server: the server-issued ids stay empty).
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class AppLog {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static InitConfig config;
    private static String did = "";
    private static String userUniqueId;

    static void record(String event) {
        events.add(event);
        Log.i("jy_sdk", "AppLog " + event);
        if (config != null && config.logger != null) {
            config.logger.log(event, null);
        }
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        did = UUID.randomUUID().toString();
        record("init aid=" + initConfig.aid + " channel=" + initConfig.channel);
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    public static void onEventV3(String event, JSONObject params) {
        record(event + " " + params);
    }

    public static void onResume(Context context) {
        record("onResume");
    }

    public static void onPause(Context context) {
        record("onPause");
    }

    public static String getSsid() {
        return "";
    }

    public static String getDid() {
        return did;
    }

    public static String getIid() {
        return "";
    }

    public static String getAid() {
        return config == null ? "" : config.aid;
    }

    public static String getAbSdkVersion() {
        return "";
    }

    public static String getClientUdid() {
        return "";
    }

    public static String getOpenUdid() {
        return "";
    }

    public static String getUdid() {
        return "";
    }

    public static String getUserID() {
        return "";
    }

    public static String getUserUniqueID() {
        return userUniqueId;
    }
}
