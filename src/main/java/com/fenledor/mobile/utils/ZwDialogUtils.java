/*
 * Shows a one-button AlertDialog whose title and button text are string resources looked up by
 * name through ZwUtils.addRInfo. The two entry points differ only in whether back or outside
 * touches can dismiss it. Call them on the UI thread.
 */
package com.fenledor.mobile.utils;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 防沉迷提示框。
 */
public class ZwDialogUtils {

    /** 不能继续登录时的提示，不能取消 */
    public static void loginDialog(Activity activity, String msg) {
        show(activity, msg, false);
    }

    /** 普通提示 */
    public static void Dialog(Activity activity, String msg) {
        show(activity, msg, true);
    }

    private static void show(Activity activity, String msg, boolean cancelable) {
        // The OK button has no listener, so it only dismisses. A missing resource name makes
        // addRInfo return 0, and getString then throws Resources.NotFoundException.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(ZwUtils.addRInfo("string", "fenledor_dialog_title")))
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton(activity.getString(ZwUtils.addRInfo("string", "fenledor_dialog_ok")), null)
                .show();
    }
}
