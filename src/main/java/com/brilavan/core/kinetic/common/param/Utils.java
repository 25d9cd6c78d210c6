/*
 * Static accessors for app parameters, device values and test settings. Config-backed values come
 * from ConfigVigame, with whitespace trimmed and missing keys mapped to an empty string. Device
 * values are read through the Application held by CoreManager and fall back to an empty string
 * when the system refuses or returns null. Test settings persist in MMKV under fixed keys with
 * per-key defaults. CoreManager.init must have run before any device or config accessor, since
 * both depend on its Application.
 */
package com.brilavan.core.kinetic.common.param;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.config.ConfigVigame;

/**
 * 应用参数, 取自 ConfigVigame 的配置
 */
public class Utils {
    /**
     * A missing key gives an empty string, and whitespace around a present value is removed, so a
     * value followed by trailing spaces comes back without them.
     */
    private static String value(String key) {
        String value = ConfigVigame.getInstance().getValue(key);
        return value == null ? "" : value.trim();
    }

    // --- 调试界面 DBDebugActivity 用到的设备值与测试设置 ---

    public static String get_pid() {
        // Returns the same config value as get_prjid.
        return get_prjid();
    }

    private static Context context() {
        // Stays null until CoreManager.init has run. get_androidid then throws, while the
        // accessors wrapped in try/catch return an empty string.
        return CoreManager.getInstance().getApplication();
    }

    public static String get_androidid() {
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 无 READ_PHONE_STATE 权限或系统不给时为 ""
     */
    public static String get_imei() {
        try {
            // getDeviceId throws a SecurityException when the permission is missing. The catch
            // turns that, and any other failure, into an empty string.
            String imei = ((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * OAID 只能由厂商的 MSA SDK 给出, 应用里没有它, 所以为 ""
     */
    public static String get_oaid() {
        return "";
    }

    public static String get_mac() {
        try {
            // Uses the application context's WiFi service. A null manager or null connection info
            // throws inside the try and so also yields an empty string.
            WifiManager wifi = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 设备序列号
     */
    public static String get_lsn() {
        return Build.SERIAL == null ? "" : Build.SERIAL;
    }

    private static PackageInfo packageInfo() throws Exception {
        return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
    }

    public static String get_app_ver() {
        try {
            // String.valueOf turns a null versionName into the text null, not an empty string. An
            // empty string comes back only when the package lookup itself fails.
            return String.valueOf(packageInfo().versionName);
        } catch (Exception e) {
            return "";
        }
    }

    public static String get_app_code() {
        try {
            // The integer code is returned as text, so versionCode 12 becomes "12".
            return String.valueOf(packageInfo().versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    // 测试设置 (调试界面 DBDebugActivity 编辑), 存在 MMKV 里

    public static String get_test_city() {
        return MMKVUtils.getString("test_city", "");
    }

    public static void set_test_city(String value) {
        MMKVUtils.putString("test_city", value);
    }

    public static String get_test_province() {
        return MMKVUtils.getString("test_province", "");
    }

    public static void set_test_province(String value) {
        MMKVUtils.putString("test_province", value);
    }

    /**
     * The flag-style settings are stored as strings, with the text false as their default rather
     * than a boolean.
     */
    public static String getUC() {
        return MMKVUtils.getString("test_uc", "false");
    }

    public static void setUC(String value) {
        MMKVUtils.putString("test_uc", value);
    }

    public static String getUSBDB() {
        return MMKVUtils.getString("test_usbdb", "false");
    }

    public static void setUSBDB(String value) {
        MMKVUtils.putString("test_usbdb", value);
    }

    /**
     * Unlike the flag-style settings, MK and the buy values below default to an empty string.
     */
    public static String getMK() {
        return MMKVUtils.getString("test_mk", "");
    }

    public static void setMK(String value) {
        MMKVUtils.putString("test_mk", value);
    }

    public static String getvp() {
        return MMKVUtils.getString("test_vp", "false");
    }

    public static void setvp(String value) {
        MMKVUtils.putString("test_vp", value);
    }

    public static String getDEV() {
        return MMKVUtils.getString("test_dev", "false");
    }

    public static void setDEV(String value) {
        MMKVUtils.putString("test_dev", value);
    }

    public static String getAT() {
        return MMKVUtils.getString("test_at", "false");
    }

    public static void setAT(String value) {
        MMKVUtils.putString("test_at", value);
    }

    public static String getBuyID() {
        return MMKVUtils.getString("buy_id", "");
    }

    public static void setBuyID(String value) {
        MMKVUtils.putString("buy_id", value);
    }

    public static String getBuyAct() {
        return MMKVUtils.getString("buy_act", "");
    }

    public static void setBuyAct(String value) {
        MMKVUtils.putString("buy_act", value);
    }

    /**
     * 1 为 db 模式打开, 其它为关闭
     */
    public static int getDB() {
        return MMKVUtils.getInt("test_db", 0);
    }

    public static void setDB(int value) {
        MMKVUtils.putInt("test_db", value);
    }

    /**
     * 服务地址: 配置项 host_<key> (如 host_p 计费服务) 加 path
     */
    public static String getHostUrl(String hostKey, String path) {
        // No separator is inserted, so the path needs its own leading slash: host value H and path
        // /a give H/a. A missing host key leaves just the path.
        return value("host_" + hostKey) + path;
    }

    public static String get_appid() {
        return value("appid");
    }

    public static String get_prjid() {
        return value("prjid");
    }

    public static String getChannel() {
        return value("channel");
    }

    /**
     * 渠道的 MM id (12 位), 没有时为 ""
     */
    public static String get_mmid() {
        return value("mmid");
    }
}
