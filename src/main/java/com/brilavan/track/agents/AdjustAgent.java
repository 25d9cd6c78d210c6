/*
 * Sends an Adjust event the first time the app starts on the calendar day after its first recorded
 * start. It also hands deep-link URIs from launching or new intents to Adjust. init either records
 * the first start time in MMKV or checks the next-day rule. The pay, event, result and destroy
 * callbacks of the base agent do nothing, and onResume and onPause only log.
 */
package com.brilavan.track.agents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.brilavan.core.common.utils.CommonUtils;
import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.track.BaseTJAgent;

import java.util.Calendar;
import java.util.HashMap;

public class AdjustAgent extends BaseTJAgent {


    /**
     * Always reports success; the only setup is the next-day check.
     */
    @Override
    public boolean init(Context context) {

        // 跟踪第二天留存
        trackSecondDayStay(context);

        return true;
    }

    /**
     * 跟踪第二天留存
     */
    void trackSecondDayStay(Context context) {
        // Zero means no first day is stored yet, so that run only stores the current time and
        // sends nothing. Example: the first start is stored on day 59 of a year. A start on day 60
        // sends the event, while starts on day 59 or on day 61 and later send nothing, because the
        // stored first day is never moved.
        long adjustFirstDay = MMKVUtils.getLong("adjust_first_day", 0);
        long currentDay = System.currentTimeMillis();
        if (adjustFirstDay != 0 && isConsecutiveDay(currentDay, adjustFirstDay)) {
            if (MMKVUtils.getInt("adjust_second_day", 0) == 0) {
                // The flag is set before the token is read, so even with a missing or
                // one-character ADJUST_TOKEN_SECOND the event is never tried again.
                MMKVUtils.putInt("adjust_second_day",1);
                String token = CommonUtils.getMetaData(context, "ADJUST_TOKEN_SECOND");
                if (!TextUtils.isEmpty(token) && token.length()>1){
                    Adjust.trackEvent(new AdjustEvent(token));
                    Log.i("AdjustAgent","addSecondStay   track  second_stay ");
                }
            }
        }else if (adjustFirstDay==0){
            MMKVUtils.putLong("adjust_first_day",currentDay);
        }
    }


    /**
     * 判断当前时间是否为第一次登录的后一天
     * @param currentDay   当前时间戳
     * @param adjustFirstDay  第一次登录时间戳
     */
    boolean isConsecutiveDay(long currentDay, long adjustFirstDay) {
        // Dates in the default time zone are compared: the first day's calendar is moved on one
        // day, and its day of year and year must match the current ones. Example: first day
        // December 31, current day January 1 of the next year, which is true.
        Calendar currentDayCalendar = Calendar.getInstance();
        currentDayCalendar.setTimeInMillis(currentDay);
        int currentDayOfYear = currentDayCalendar.get(Calendar.DAY_OF_YEAR);

        Calendar adjustFirstDayCalendar = Calendar.getInstance();
        adjustFirstDayCalendar.setTimeInMillis(adjustFirstDay);
        adjustFirstDayCalendar.add(Calendar.DAY_OF_YEAR, 1);
        int adjustFirstDayOfYear = adjustFirstDayCalendar.get(Calendar.DAY_OF_YEAR);

        return currentDayOfYear == adjustFirstDayOfYear
                && currentDayCalendar.get(Calendar.YEAR) == adjustFirstDayCalendar.get(Calendar.YEAR);
    }

    @Override
    public void pay(double inCurrency, double inCoin, int inCount) {

    }

    @Override
    public void pay(double inCurrency, String chapterId, int inCount, double payloadInfo, int failed) {

    }

    @Override
    public void event(Context context, String eventId) {

    }

    @Override
    public void event(Context context, String eventId, String label) {

    }

    @Override
    public void event(Context context, String eventId, HashMap<String, String> attributes) {

    }

    @Override
    public void onCreate(Activity activity) {
        Log.i("AdjustAgent","onCreate");

        // Only a launching intent that carries a data URI is forwarded, so a plain launcher start
        // makes no Adjust call.
        if ((activity.getIntent() != null) && (activity.getIntent().getData() != null)) {
            Log.i("AdjustAgent","onCreate  url is not null ");
            // We have an intent with data, so it's safe to call this method.
            Adjust.appWillOpenUrl(activity.getIntent().getData(), activity.getApplicationContext());
        }

    }

    @Override
    public void onResume(Activity activity) {
        Log.i("AdjustAgent","onResume");

    }

    @Override
    public void onPause(Activity activity) {
        Log.i("AdjustAgent","onPause");
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * Handles an intent delivered to an already running activity. An intent without a URI is
     * skipped, and the intent itself must not be null.
     */
    protected void onNewIntent(Activity activity, Intent intent) {
        Uri deeplink = intent.getData();
        if (deeplink!=null){
            Adjust.appWillOpenUrl(deeplink, activity.getApplicationContext());
        }
    }

}
