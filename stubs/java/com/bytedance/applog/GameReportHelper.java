/*
 * Stand-in for the Toutiao (ByteDance) ad-attribution SDK's game event helper, which no registry
 * serves. Each event goes to AppLog's event record.
 */
package com.bytedance.applog;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.record("register " + method + " " + isSuccess);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        AppLog.record("login " + method + " " + isSuccess);
    }

    public static void onEventCreateGameRole(String roleName) {
        AppLog.record("create_gamerole " + roleName);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.record("update_level " + level);
    }

    public static void onEventPurchase(String orderId, String contentName, String contentId, int contentNum,
                                       String paymentChannel, String currency, boolean isSuccess, int amount) {
        AppLog.record("purchase " + orderId + " " + contentId + " x" + contentNum + " " + paymentChannel + " "
                + amount + currency + " " + isSuccess);
    }
}
