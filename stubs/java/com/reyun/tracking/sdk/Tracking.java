/*
 * Stand-in for the ReYun ad-attribution SDK, which no registry serves. It makes a device id on
 * init and records events in the log and in `events` (no server).
 */
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Tracking {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static String deviceId = "";

    private static void record(String event) {
        events.add(event);
        Log.i("jy_sdk", "Tracking " + event);
    }

    public static void initWithKeyAndChannelId(Context context, InitParameters parameters) {
        // Each init makes a new random id, so it differs between runs. A device id from the real
        // ReYun SDK stays the same for a device.
        deviceId = UUID.randomUUID().toString();
        record("init appKey=" + parameters.appKey + " channel=" + parameters.channelId);
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setRegisterWithAccountID(String accountId) {
        record("register " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        record("login " + accountId);
    }

    public static void setOrder(String orderId, String currency, int amount) {
        record("order " + orderId + " " + amount + currency);
    }

    public static void setPayment(String orderId, String paymentType, String currency, int amount) {
        record("payment " + orderId + " " + paymentType + " " + amount + currency);
    }

    public static void setAppDuration(long duration) {
        record("duration " + duration);
    }

    public static void exitSdk() {
        record("exit");
    }
}
