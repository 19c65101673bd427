/*
 * Stand-in for the Kuaishou ad-attribution SDK, which no registry serves. It keeps the config and
 * records events in the log and in `events` (no server).
 */
package com.kwai.monitor.log;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Records each attribution call as a line in events and in the log under tag jy_sdk instead of
 * reporting it to Kuaishou, so tests can read what fired.
 */
public class TurboAgent {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static TurboConfig config;

    private static void record(String event) {
        events.add(event);
        Log.i("jy_sdk", "TurboAgent " + event);
    }

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
        record("init appId=" + config.appId + " channel=" + config.appChannel);
    }

    public static void onRegister() {
        record("register");
    }

    public static void onGameCreateRole(String roleName) {
        record("createRole " + roleName);
    }

    public static void onGameUpgradeRole(int level) {
        record("upgradeRole " + level);
    }

    public static void onPay(int amount) {
        record("pay " + amount);
    }

    public static void onOrderPayed(int amount) {
        record("orderPayed " + amount);
    }

    public static void onPageResume(Context context) {
        record("pageResume");
    }

    public static void onPagePause(Context context) {
        record("pagePause");
    }
}
