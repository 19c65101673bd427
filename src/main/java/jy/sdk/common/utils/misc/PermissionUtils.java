/*
 * Forwards a runtime permission request to Activity.requestPermissions, a method added in API 23.
 */
package jy.sdk.common.utils.misc;

import android.app.Activity;

public class PermissionUtils {

    /**
     * 发起权限申请，结果通过 Activity 的 onRequestPermissionsResult 返回
     *
     * @return 是否已发起申请
     */
    public static boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
        // Returns true in every case; the value says nothing about whether the permissions were
        // granted.
        return true;
    }
}
