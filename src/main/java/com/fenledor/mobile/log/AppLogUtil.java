/*
 * Adds the current user id and the button name to the device base parameters, then sends them
 * through InitAPI's encrypted POST to the buried-point path.
 */
package com.fenledor.mobile.log;

import android.content.Context;

import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.InitAPI;
import com.fenledor.mobile.net.base.BaseHasMap;

import java.util.SortedMap;

/**
 * 按钮点击埋点上报。
 */
public class AppLogUtil {

    public static <T> void buttonBuriedPoint(Context context, String button, ZwHttpCallback<T> responseCallback) {
        SortedMap<String, String> baseInfo = BaseHasMap.getBaseInfo(context);
        String userId = ZwBaseInfo.gUser.getUser_id();
        // Before login the user id can be null and is sent as an empty string.
        baseInfo.put("user_id", userId == null ? "" : userId);
        baseInfo.put("button", button);
        InitAPI.postEncrypted("message/buried", baseInfo, responseCallback);
    }
}
