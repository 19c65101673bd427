/*
 * Stores and recalls saved accounts. saveLoginInfo writes the latest pair into shared preferences
 * and into the list kept by ZwLoginUtil. getLastLoginInfo prefers the preference pair and falls
 * back to the first list entry. deleteLoginInfo drops one entry and rewrites the whole list as
 * JSON through FileUitls.
 */
package com.fenledor.mobile.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenledor.mobile.entity.LoginInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据上次使用的账户获取显示账户和密码
 */
public class ZwGetAccountUtil {

    /**
     * 获取上次使用的登陆信息
     */
    public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> loginInfoList) {
        // The preference pair is used only when both account and password are non-empty. Otherwise
        // the first list entry is returned, and with neither an empty LoginInfo comes back rather
        // than null.
        LoginInfo loginInfo=new LoginInfo();
        String username = ZwUtils.getStringKeyForValue(context, "fenledor_account");
        String password = ZwUtils.getStringKeyForValue(context, "fenledor_password");
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            loginInfo.setU(username);
            loginInfo.setP(password);
        } else {
            if (loginInfoList != null && loginInfoList.size() > 0) {
                loginInfo = loginInfoList.get(0);
            }
        }
        return loginInfo;
    }

    /**
     * 保存登陆信息
     */
    public static void saveLoginInfo(Context context, String u, String p) {
        // Preferences are written first, so they hold the new pair even if the list update below
        // fails. Any exception there is only logged.
        ZwUtils.setSharePreferences(context, "fenledor_account", u);
        ZwUtils.setSharePreferences(context, "fenledor_password", p);
        ZwUtils.setSharePreferences(context, "fenledor_auto_login", true);
        try {
            List<LoginInfo> mLoginInfoList = ZwLoginUtil.getLoginInfo(context);
            // A null list from ZwLoginUtil is treated as empty before the new pair is added.
            if (mLoginInfoList == null) {
                mLoginInfoList = new ArrayList<>();
            }
            ZwLoginUtil.saveLoginInfo(context, u, p, mLoginInfoList);
        } catch (Exception e) {
            Log.e("TAG", "账号和密码储存失败");
        }
    }
    /**
     * 删除登陆信息
     */
    public static void deleteLoginInfo(Context context, List<LoginInfo> mLoginInfoList, int positon) {
        // A negative position returns at once. A position at or past the end removes nothing but
        // still rewrites the file. The loop removes at most one entry, since i equals positon only
        // once.
        if (positon < 0) return;
        for (int i = 0; i < mLoginInfoList.size(); i++) {
            if (i == positon) {
                mLoginInfoList.remove(positon);
            }
        }
        JSONArray mJsonArray = new JSONArray();
        for (int j = 0; j < mLoginInfoList.size(); j++) {
            JSONObject object = new JSONObject();
            try {
                object.put("name", mLoginInfoList.get(j).getU());
                object.put("password", mLoginInfoList.get(j).getP());
                object.put("time", mLoginInfoList.get(j).getTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mJsonArray.put(object);
        }
        // Writes the remaining list, each entry as name, password and time, through FileUitls. If
        // one entry's put throws, that partly filled object is still appended.
        FileUitls.writeSDcard(mJsonArray.toString());
    }

}
