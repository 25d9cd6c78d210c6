/*
 * Forwards a host app's analytics calls to the DataEye agent and tracking SDKs. onCreate must run
 * first: it reads the report mode and app ids from manifest meta-data, takes the channel from
 * Utils, and initializes both SDKs. Resume, pause and destroy are passed on to the SDKs. Sign-in,
 * payment and ad-show calls become tracking points, while the level, item and generic event hooks
 * do nothing. The accountId field links sign-in to payment reports.
 */
package com.melleTo.Agents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dataeye.DCAccount;
import com.dataeye.DCAgent;
import com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgent;
import com.dataeye.tracking.sdk.trackingAPI.DCTrackingPoint;
import com.google.extra.platform.Utils;
import com.melleTo.BaseTJAgent;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class DateEyeAgent extends BaseTJAgent {
   /**
    * Starts as the device IMEI in onCreate, and a non-null sign-in id replaces it; both pay
    * methods report under it.
    */
   private String accountId = null;

   /**
    * Returns "" when the package is not found or has no meta-data, so callers get an empty string
    * rather than null for missing config; a missing key still yields null from the get call.
    */
   private static String getApplicationMetaData(Context context, String key) {
      Object value;
      try {
         // Without GET_META_DATA ai.metaData stays null.
         ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
         if (ai == null || ai.metaData == null) {
            return "";
         }

         value = ai.metaData.get(key);
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
         return "";
      }

      // Assumes the meta-data entry was declared as a string value.
      return (String)value;
   }

   @Override
   public boolean init(Activity activity) {
      return true;
   }

   @Override
   public void onCreate(Activity activity) {
      String channel = Utils.getChannel();
      DCAgent.setUploadInterval(60);
      this.accountId = Utils.get_imei();
      // "DC_AFTER_LOGIN" selects report mode 2; any other value, including "" from missing
      // meta-data, falls to mode 1.
      String strReportMode = getApplicationMetaData(activity, "DC_REPORT_MODE");
      if ("DC_AFTER_LOGIN".equals(strReportMode)) {
         DCAgent.setReportMode(2);
      } else {
         DCAgent.setReportMode(1);
      }

      // The agent and the tracking SDK use separate app ids, DC_APPID and DC_TRACKING_APPID, but
      // share the same channel.
      DCAgent.initConfig(activity, getApplicationMetaData(activity, "DC_APPID"), channel);
      DCTrackingAgent.initWithAppIdAndChannelId(activity, getApplicationMetaData(activity, "DC_TRACKING_APPID"), channel);
   }

   @Override
   public void onResume(Activity activity) {
      DCAgent.onResume(activity);
      DCTrackingAgent.resume(activity);
   }

   @Override
   public void onPause(Activity activity) {
      DCAgent.onPause(activity);
      DCTrackingAgent.pause(activity);
   }

   @Override
   public void onDestroy(Activity activity) {
      DCAgent.onKillProcessOrExit();
      DCAgent.uploadNow();
   }

   @Override
   public void onActivityResult(Activity activity, int reqcode, int resultcode, Intent data) {
   }

   @Override
   public void setDebugMode(boolean isDebug) {
      DCAgent.setDebugMode(isDebug);
   }

   @Override
   public void setOpenGLContext(GL10 gl) {
   }

   @Override
   public void profileSignIn(String accountID) {
      // A null id keeps the previous accountId, e.g. the IMEI, for later payments, though login
      // still receives the null.
      if (accountID != null) {
         this.accountId = accountID;
      }

      DCTrackingPoint.login(accountID);
   }

   @Override
   public void profileSignIn(String providerName, String accountID) {
      DCTrackingPoint.login(accountID);
   }

   @Override
   public void profileSignOff() {
      DCAccount.logout();
   }

   @Override
   public void pay(double realCurrencyAmount, double virtualCoinAmount, int paymentType) {
      // The current time in milliseconds, as a string, fills the transaction argument, and the
      // amount is always reported in CNY; virtualCoinAmount is not sent.
      DCTrackingPoint.paymentSuccess(this.accountId, String.valueOf(System.currentTimeMillis()), realCurrencyAmount, "CNY", paymentType + "");
   }

   @Override
   public void pay(double cash, String item, int amount, double price, int paymentType) {
      // Only the cash total and payment type are reported; item, amount and price are dropped.
      DCTrackingPoint.paymentSuccess(this.accountId, String.valueOf(System.currentTimeMillis()), cash, "CNY", paymentType + "");
   }

   @Override
   public void buy(String item, int amount, double price) {
   }

   @Override
   public void use(String item, int amount, double price) {
   }

   @Override
   public void bonus(double virtualCoinAmount, int bonusType) {
   }

   @Override
   public void bonus(String item, int amount, double price, int bonusType) {
   }

   @Override
   public void startLevel(String level) {
   }

   @Override
   public void finishLevel(String level, String status) {
   }

   @Override
   public void failLevel(String level, String status) {
   }

   @Override
   public void setPlayerLevel(int level) {
   }

   @Override
   public void event(Context context, String eventId) {
   }

   @Override
   public void event(Context context, String eventId, String label) {
   }

   @Override
   public void event(Context context, String eventId, HashMap<String, String> map) {
   }

   @Override
   public void eventValue(Context context, String eventId, HashMap<String, String> map, int value) {
   }

   /**
    * Lets callers send any event id and attribute map as a tracking effect point; adShowTJ builds
    * its point through here.
    */
   public void createEffectPoint(String eventId, HashMap<String, String> map) {
      DCTrackingPoint.setEffectPoint(eventId, map);
   }

   @Override
   public void adShowTJ(String pluginName, String positonId, String sdkName, String param) {
      HashMap<String, String> kv = new HashMap<>();
      // The point id is keyed by SDK name, e.g. sdkName "foo" gives "ad_foo", while the plugin,
      // position and param travel as map values.
      String pointId = "ad_" + sdkName;
      kv.put("sid", pluginName);
      kv.put("adPositionName", positonId);
      kv.put("type", sdkName);
      kv.put("param", param);
      this.createEffectPoint(pointId, kv);
   }
}
