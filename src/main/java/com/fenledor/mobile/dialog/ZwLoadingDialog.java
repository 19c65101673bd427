/*
 * Keeps at most one loading dialog in a static field. Showing a new one first dismisses the old
 * one.
 */
package com.fenledor.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.fenledor.mobile.utils.ZwUtils;

/**
 * 网络请求时的加载框，同一时间只有一个。
 */
public class ZwLoadingDialog {
    private static Dialog mLoadingDialog;

    public static void showDialogForLoading(Activity activity) {
        // Dismisses any earlier dialog before replacing the reference, so no dialog is left
        // without a handle.
        cancelDialogForLoading();
        mLoadingDialog = new Dialog(activity);
        mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLoadingDialog.setContentView(ZwUtils.addRInfo("layout", "fenledor_dialog_loading"));
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();
    }

    public static void cancelDialogForLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a second cancel does nothing.
        mLoadingDialog = null;
    }
}
