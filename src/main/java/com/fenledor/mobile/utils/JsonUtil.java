/*
 * Minimal reflection-based mapping over org.json. fromJson parses text into a new bean instance,
 * filling fields by exact name and recursing into nested objects. mapToJson and getThirdLoginParam
 * go the other way, for flat string maps and the login payload handed to the game.
 */
package com.fenledor.mobile.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * JSON 按字段名填入 type 的新实例（含父类字段）；嵌套对象按字段类型填入。
     * 支持 int、long、float、double、boolean、String。
     */
    public static <T> T fromJson(String json, Class<T> type) throws JSONException, ReflectiveOperationException {
        // Throws JSONException for malformed text, a top-level array or a value of the wrong kind.
        // ZwHttpUtil turns any of these into onFailed.
        return fill(new JSONObject(json), type);
    }

    private static <T> T fill(JSONObject json, Class<T> type) throws JSONException, ReflectiveOperationException {
        // Requires a no-argument constructor, which may be private because of setAccessible. A
        // non-static inner class has none, so getDeclaredConstructor would throw
        // NoSuchMethodException; this is why the Data classes are static.
        Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        T bean = constructor.newInstance();
        // Stops before Object, so inherited fields such as BaseResponse.code are filled. A parent
        // and child field with the same name both get the same JSON value.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                String name = field.getName();
                // Static fields, synthetic fields, and absent or null keys are skipped, so those
                // fields keep their constructor defaults: 0, false or null.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || !json.has(name) || json.isNull(name)) {
                    continue;
                }
                field.setAccessible(true);
                Class<?> ft = field.getType();
                // org.json coerces values: the string "12" fills an int as 12, and 3.9 fills an
                // int as 3.
                if (ft == int.class || ft == Integer.class) {
                    field.set(bean, json.getInt(name));
                } else if (ft == long.class || ft == Long.class) {
                    field.set(bean, json.getLong(name));
                } else if (ft == float.class || ft == Float.class) {
                    field.set(bean, (float) json.getDouble(name));
                } else if (ft == double.class || ft == Double.class) {
                    field.set(bean, json.getDouble(name));
                } else if (ft == boolean.class || ft == Boolean.class) {
                    field.set(bean, json.getBoolean(name));
                } else if (ft == String.class) {
                    // getString turns any non-null value into text, so the number 5 becomes "5".
                    field.set(bean, json.getString(name));
                } else if (json.get(name) instanceof JSONObject) {
                    field.set(bean, fill(json.getJSONObject(name), ft));
                }
            }
        }
        return bean;
    }

    public static String mapToJson(Map<String, String> map) {
        // Values are strings, so numbers come out quoted, for example {"n":"1"}.
        return new JSONObject(map).toString();
    }

    /**
     * 交给 ZwSDK.onLoginResult 的登录数据：uid、user_name、access_token、sdk_token。空值写成 JSON null。
     */
    public static String getThirdLoginParam(String uid, String userName, String accessToken, String sdkToken) {
        // orNull keeps null arguments as explicit JSON null, for example {"uid":null,...}. Passing
        // a plain null to JSONObject.put would remove the key instead.
        JSONObject json = new JSONObject();
        try {
            json.put("uid", orNull(uid));
            json.put("user_name", orNull(userName));
            json.put("access_token", orNull(accessToken));
            json.put("sdk_token", orNull(sdkToken));
        } catch (JSONException e) {
            // put throws only for a null name or a non-finite number. With literal names and
            // string values, that cannot happen here.
            e.printStackTrace();
        }
        return json.toString();
    }

    private static Object orNull(String value) {
        return value == null ? JSONObject.NULL : value;
    }
}
