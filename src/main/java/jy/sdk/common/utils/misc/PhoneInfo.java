/*
 * Collects device identifiers once per process and keeps them on a lazily built singleton, next to
 * static advertising ids pushed in from outside. The constructor reads the Android ID and derives
 * a name-based UUID from it plus brand and model. It also loads a random UUID kept through SpUtil,
 * creating one if none is stored, and reads the IMEI and wlan0 MAC, turning failures into empty
 * strings. Because the instance is cached, values read on first access stay fixed for the rest of
 * the process.
 */
package jy.sdk.common.utils.misc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import jy.sdk.gamesdk.utils.SpUtil;

/**
 * 设备信息
 */
public class PhoneInfo {
    public static String brand = Build.BRAND;
    public static String model = Build.MODEL;

    // 由设备标识服务（MiitHelper）回调设置
    private static volatile String oaid = "";
    private static volatile String vaid = "";
    private static volatile String aaid = "";

    /**
     * Created on the first getInstance call and never replaced.
     */
    private static PhoneInfo instance;

    public String mac;
    public String IMEI;
    public String uuidstr;
    public String device_UUID;
    public String android_Id;
    public int androidLevel;
    public String androidVersion;

    private PhoneInfo(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        android_Id = androidId == null ? "" : androidId;
        // The same android id, brand and model always give the same UUID, so the value stays
        // stable while those three inputs do not change; an empty android id still yields a UUID
        // built from brand and model.
        device_UUID = UUID.nameUUIDFromBytes((android_Id + brand + model).getBytes(StandardCharsets.UTF_8)).toString();
        uuidstr = SpUtil.getString(context, "jy_uuid");
        // A random UUID is created only when none is stored, so uuidstr stays the same across
        // restarts as long as the stored value remains.
        if (TextUtils.isEmpty(uuidstr)) {
            uuidstr = UUID.randomUUID().toString();
            SpUtil.setString(context, "jy_uuid", uuidstr);
        }
        IMEI = readImei(context);
        mac = readMac();
        androidLevel = Build.VERSION.SDK_INT;
        androidVersion = Build.VERSION.RELEASE;
    }

    public static synchronized PhoneInfo getInstance(Context context) {
        if (instance == null) {
            // Uses the application context, so the cached instance does not hold the caller's
            // Activity.
            instance = new PhoneInfo(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 无权限或系统不允许时为""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String readImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can throw SecurityException without phone-state permission; the catch
            // turns that, and a null result, into "".
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * wlan0 的硬件地址，取不到时为""
     */
    private static String readMac() {
        try {
            NetworkInterface ni = NetworkInterface.getByName("wlan0");
            // With no wlan0 interface or no hardware address, the result is "".
            byte[] address = ni == null ? null : ni.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Bytes print as colon-separated two-digit lowercase hex, e.g. {0x0A, 0xFF} gives
                // 0a:ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOaid() {
        return oaid;
    }

    /**
     * Null is stored as "", as in setVaid and setAaid, so the three getters never return null.
     */
    public static void setOaid(String value) {
        oaid = value == null ? "" : value;
    }

    public static String getVaid() {
        return vaid;
    }

    public static void setVaid(String value) {
        vaid = value == null ? "" : value;
    }

    public static String getAaid() {
        return aaid;
    }

    public static void setAaid(String value) {
        aaid = value == null ? "" : value;
    }
}
