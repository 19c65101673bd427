/*
 * Checks and requests runtime permissions through a shared singleton. requestPermission stores a
 * single result callback and asks the activity. onRequestPermissionsResult, fed from the host's
 * result, matches REQUEST_CODE, clears the stored callback and reports pass or forbid. Only one
 * request can be pending at a time.
 */
package com.fenledor.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

/**
 * 运行时权限申请，结果由 ZwPlatform.onRequestPermissionResult 转到 onRequestPermissionsResult。
 */
public class PermissionsUtils {
    /**
     * Fixed code that separates this class's results from the activity's other permission
     * requests.
     */
    private static final int REQUEST_CODE = 1024;
    private static PermissionsUtils instance;
    private IPermissionsResult permissionsResult;

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }

    public static PermissionsUtils getInstance() {
        if (instance == null) {
            instance = new PermissionsUtils();
        }
        return instance;
    }

    /** 有任一权限未授予时返回 true；6.0 以下安装时已授予 */
    public boolean lacksPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        // An empty permissions array returns false, meaning nothing is lacking.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public void requestPermission(Activity activity, String[] permissions, IPermissionsResult result) {
        // Replaces any pending callback, so an earlier requester never hears back.
        this.permissionsResult = result;
        // Activity.requestPermissions exists only from API 23, so call this only after
        // lacksPermissions returned true, which it never does below 23.
        activity.requestPermissions(permissions, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || permissionsResult == null) {
            return;
        }
        IPermissionsResult result = permissionsResult;
        // Cleared before reporting, so a repeated or late result with the same code is ignored.
        permissionsResult = null;
        // An empty grantResults array, as Android sends for an interrupted request, counts as
        // denied. One denial among three permissions also gives forbid.
        boolean granted = grantResults.length > 0;
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        Log.d("fenledor", "onRequestPermissionsResult granted: " + granted);
        if (granted) {
            result.passPermissons();
        } else {
            result.forbitPermissons();
        }
    }
}
