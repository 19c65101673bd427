/*
 * Loads and saves the remembered account list as a JSON array in the file that FileUitls handles.
 * getLoginInfo parses it into LoginInfo objects in stored order. saveLoginInfo edits the passed
 * list in place and rewrites the whole file from it, so pass the list obtained from getLoginInfo.
 */
package com.fenledor.mobile.utils;

import android.content.Context;
import android.text.TextUtils;

import com.fenledor.mobile.entity.LoginInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存的账号列表：JSON 数组 [{"name","password","time"}]，最近使用的在前，账号不重复。
 */
public class ZwLoginUtil {

    public static List<LoginInfo> getLoginInfo(Context context) throws JSONException {
        List<LoginInfo> list = new ArrayList<>();
        String text = FileUitls.readSDcard();
        // A missing file and a read error both arrive as "" and give an empty list. Malformed JSON
        // throws JSONException instead.
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        JSONArray array = new JSONArray(text);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            LoginInfo info = new LoginInfo();
            // optString and optLong turn missing keys into "" and 0.
            info.setU(object.optString("name"));
            info.setP(object.optString("password"));
            info.setTime(object.optLong("time"));
            list.add(info);
        }
        return list;
    }

    /** 把账号放到列表最前（去掉同名的旧记录）并写入文件 */
    public static void saveLoginInfo(Context context, String u, String p, List<LoginInfo> list) throws JSONException {
        // Iterating backwards lets remove(i) run without skipping the element that shifts into
        // place, so every entry with the same name is removed. u must not be null.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (u.equals(list.get(i).getU())) {
                list.remove(i);
            }
        }
        LoginInfo info = new LoginInfo();
        info.setU(u);
        info.setP(p);
        info.setTime(System.currentTimeMillis());
        // For example, saving b into [a, b, c] gives [b, a, c], with b's password and time
        // refreshed.
        list.add(0, info);
        JSONArray array = new JSONArray();
        for (LoginInfo item : list) {
            array.put(new JSONObject().put("name", item.getU()).put("password", item.getP()).put("time", item.getTime()));
        }
        // The file is rebuilt from the list alone, so anything the caller dropped from the list is
        // dropped from the file too.
        FileUitls.writeSDcard(array.toString());
    }
}
