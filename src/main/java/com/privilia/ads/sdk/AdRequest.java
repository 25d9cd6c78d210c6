package com.privilia.ads.sdk;

import android.net.Uri;
import android.os.Handler;

import com.privilia.ads.sdk.http.CryptHandler;
import com.privilia.ads.sdk.http.HttpClient;
import com.privilia.ads.sdk.http.HttpException;
import com.privilia.ads.sdk.http.HttpResponse;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

final class AdRequest {
    static final String REQUEST_ID = "request_id";
    static final String AD_UNIT_ID = "ad_unit_id";
    static final String AD_UNIT_WIDTH = "ad_unit_width";
    static final String AD_UNIT_HEIGHT = "ad_unit_height";
    static final String MODEL = "model";
    static final String MAKE = "make";
    static final String BRAND = "brand";
    static final String PLMN = "plmn";
    static final String CONNECTION_TYPE = "connection_type";
    static final String ORIENTATION = "orientation";
    static final String MAC = "mac";
    static final String IMEI = "imei";
    static final String IMSI = "imsi";
    static final String ANDROID_ID = "android_id";
    static final String ANDROID_ADVERTISING_ID = "android_advertising_id";
    static final String IDFA = "idfa";
    static final String IDFV = "idfv";
    static final String LANGUAGE = "language";
    static final String OS = "os";
    static final String OS_VERSION = "os_version";
    static final String SCREEN_WIDTH = "screen_width";
    static final String SCREEN_HEIGHT = "screen_height";
    static final String SCREEN_DPI = "screen_dpi";
    static final String SCREEN_PX_RATIO = "screen_px_ratio";
    static final String GEO_LATITUDE = "geo_latitude";
    static final String GEO_LONGITUDE = "geo_longitude";
    static final String GEO_ACCURACY = "geo_accuracy";
    static final String BATTERY_LEVEL = "battery_level";
    static final String BATTERY_SCALE = "battery_scale";
    static final String BATTERY_PRESENT = "battery_present";
    static final String BATTERY_TECHNOLOGY = "battery_technology";
    static final String BATTERY_STATUS = "battery_status";
    static final String BATTERY_PLUGGED = "battery_plugged";
    static final String BATTERY_HEALTH = "battery_health";
    static final String BATTERY_VOLTAGE = "battery_voltage";
    static final String BATTERY_TEMPERATURE = "battery_temperature";
    static final String BATTERY_BATTERY_LOW = "battery_battery_low";
    static final String ACCELEROMETER_X = "accelerometer_x";
    static final String ACCELEROMETER_Y = "accelerometer_y";
    static final String ACCELEROMETER_Z = "accelerometer_z";
    static final String GYROSCOPE_X = "gyroscope_x";
    static final String GYROSCOPE_Y = "gyroscope_y";
    static final String GYROSCOPE_Z = "gyroscope_z";
    static final String APP_NAME = "app_name";
    static final String APP_BUNDLE = "app_bundle";
    static final String APP_VERSION = "app_version";
    static final String INSTALLED_BUNDLES = "installed_bundles";
    static final String SDK_VERSION = "sdk_version";

    private static final HttpClient client = new HttpClient();

    static {
        client.use(new CryptHandler());
        client.setHeader("User-Agent", DeviceInfo.getUserAgent());
    }

    static void request(final String id, final int width, final int height,
                        final AdCallback callback) {
        HttpClient.threadPool.execute(() -> {
            final JSONObject object = new JSONObject();

            try {
                object.put(REQUEST_ID, UUID.randomUUID().toString());
                object.put(AD_UNIT_ID, id);
                object.put(AD_UNIT_WIDTH, width);
                object.put(AD_UNIT_HEIGHT, height);

                object.put(MODEL, DeviceInfo.getModel());
                object.put(MAKE, DeviceInfo.getMake());
                object.put(BRAND, DeviceInfo.getBrand());
                object.put(PLMN, DeviceInfo.getPlmn());
                object.put(CONNECTION_TYPE, DeviceInfo.getConnectionType());
                object.put(ORIENTATION, DeviceInfo.getOrientation());
                object.put(MAC, DeviceInfo.getMac());
                object.put(IMEI, DeviceInfo.getImei());
                object.put(IMSI, DeviceInfo.getImsi());
                object.put(ANDROID_ID, DeviceInfo.getAndroidId());
                object.put(ANDROID_ADVERTISING_ID, "");
                object.put(IDFA, "");
                object.put(IDFV, "");
                object.put(LANGUAGE, DeviceInfo.getLanguage());
                object.put(OS, DeviceInfo.getOS());
                object.put(OS_VERSION, DeviceInfo.getOSVersion());
                object.put(SCREEN_WIDTH, ScreenInfo.getWidth());
                object.put(SCREEN_HEIGHT, ScreenInfo.getHeight());
                object.put(SCREEN_DPI, ScreenInfo.getDPI());
                object.put(SCREEN_PX_RATIO, ScreenInfo.getPxRatio());
                object.put(GEO_LATITUDE, GeoInfo.getLatitude());
                object.put(GEO_LONGITUDE, GeoInfo.getLongitude());
                object.put(GEO_ACCURACY, GeoInfo.getAccuracy());
                object.put(BATTERY_LEVEL, BatteryInfo.getLevel());
                object.put(BATTERY_SCALE, BatteryInfo.getScale());
                object.put(BATTERY_PRESENT, BatteryInfo.isPresent());
                object.put(BATTERY_TECHNOLOGY, BatteryInfo.getTechnology());
                object.put(BATTERY_STATUS, BatteryInfo.getStatus());
                object.put(BATTERY_PLUGGED, BatteryInfo.getPlugged());
                object.put(BATTERY_HEALTH, BatteryInfo.getHealth());
                object.put(BATTERY_VOLTAGE, BatteryInfo.getVoltage());
                object.put(BATTERY_TEMPERATURE, BatteryInfo.getTemperature());
                object.put(BATTERY_BATTERY_LOW, BatteryInfo.isBatteryLow());
                object.put(ACCELEROMETER_X, SensorInfo.getAccelerometerX());
                object.put(ACCELEROMETER_Y, SensorInfo.getAccelerometerY());
                object.put(ACCELEROMETER_Z, SensorInfo.getAccelerometerZ());
                object.put(GYROSCOPE_X, SensorInfo.getGyroscopeX());
                object.put(GYROSCOPE_Y, SensorInfo.getGyroscopeY());
                object.put(GYROSCOPE_Z, SensorInfo.getGyroscopeZ());
                object.put(APP_NAME, AppInfo.getName());
                object.put(APP_BUNDLE, AppInfo.getBundle());
                object.put(APP_VERSION, AppInfo.getVersion());
                object.put(INSTALLED_BUNDLES, AppInfo.getBundles());
                object.put(SDK_VERSION, SDK.VERSION);
            } catch (final JSONException e) {
                Logging.a("AdRequest.request", e, new HashMap<String, Object>() {{
                    put("ad_unit_id", id);
                }});
            }

            final String url = Uri.parse(System.getProperty("privilia.adserver", "https://api.adserver.example")).buildUpon()
                    .appendEncodedPath("ad/sdk")
                    .toString();
            final Handler handler = HttpClient.getHandler();

            try {
                final HttpResponse response = client.post(url,
                        object.toString());

                if (response.getCode() < 200 || response.getCode() >= 300
                        || response.getCode() == 204) {
                    final Exception e = new HttpException(response.getCode(), response.getMessage());

                    if (response.getCode() >= 400) {
                        final String body = response.getDataString();
                        Logging.e("AdRequest.request",
                                body == null || body.isEmpty() ? e.getLocalizedMessage() : body, e,
                                new HashMap<String, Object>() {{
                                    put("ad_unit_id", id);
                                }});
                    } else {
                        Logging.e("AdRequest.request", e, new HashMap<String, Object>() {{
                            put("ad_unit_id", id);
                        }});
                    }

                    handler.post(() -> callback.callback(null, e));
                } else {
                    final AdResponse adResponse = new AdResponse(response.getDataString());

                    handler.post(() -> callback.callback(adResponse, null));
                }
            } catch (final Exception e) {
                Logging.e("AdRequest.request", e, new HashMap<String, Object>() {{
                    put("ad_unit_id", id);
                }});

                handler.post(() -> callback.callback(null, e));
            }
        });
    }
}
