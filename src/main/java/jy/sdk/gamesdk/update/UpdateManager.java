/*
 * Shows a "发现新版本" alert with the ApkInfo's upTrip text and one button that opens apkInfo.url with
 * ACTION_VIEW, leaving the download to whichever app handles the link.
 */
package jy.sdk.gamesdk.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 强制更新提示：打开新版本下载地址
 */
public class UpdateManager {
    private final Activity activity;
    private final ApkInfo apkInfo;

    public UpdateManager(Activity activity, ApkInfo apkInfo) {
        this.activity = activity;
        this.apkInfo = apkInfo;
    }

    public void showUpdateDialogFragment() {
        // setCancelable(false) stops the back key and outside touches from closing the alert, so
        // the button is the only way out; AlertDialog closes itself after that click.
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(apkInfo.upTrip)
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkInfo.url)));
                    }
                })
                .show();
    }
}
