/*
 * Hosts one ad launch. onCreate reads the "adParam" string extra and parses it into a map, and
 * finishes at once when that map is null or empty; otherwise it asks SDKManager to open the ad and
 * registers an AdParamCallback tied to the parsed id. On every resume after the first,
 * makeTranslucent turns the window translucent, so the first resume leaves the window as it was
 * created.
 */
package com.brilavan.ad.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import common.marker.activity.api.ActivityMarker;

import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.util.CommonUtils;
import com.brilavan.mediation.ad.manager.R;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 广告透明的Activity
 */
public class AdActivity extends Activity implements ActivityMarker {
    /**
     * The first onResume sets this to false, so each later resume goes through makeTranslucent.
     */
    private boolean firstResume = true;

    /**
     * Every reflective step sits in one try block, and any Throwable is only printed, so the
     * activity keeps running with whatever window state was reached.
     */
    private void makeTranslucent(Activity activity) {

        try {

            // The backgrounds are cleared before the reflection, so they stay cleared even when
            // the hidden methods below cannot be found.
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            activity.getWindow().getDecorView().setBackground(null);

            // 通过隐藏API将窗口转为半透明
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(activity);
            // The listener parameter type is found by a substring of its simple name. If no inner
            // class matches, listenerClass stays null and the getDeclaredMethod call below throws
            // into the catch.
            Class[] innerClasses = Activity.class.getDeclaredClasses();
            Class listenerClass = null;
            for (int i = 0; i < innerClasses.length; i++) {
                Class innerClass = innerClasses[i];
                if (innerClass.getSimpleName().contains("TranslucentConversionListener")) {
                    listenerClass = innerClass;
                }
            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", listenerClass, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            // Null is passed as the listener, so no callback is registered for the conversion.
            convertToTranslucent.invoke(activity, null, options);

        } catch (Throwable t) {

            t.printStackTrace();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity);
        Intent intent = getIntent();
        if(intent != null){
            String adParam =  intent.getStringExtra("adParam");
            HashMap<String, String> params = CommonUtils.string2Map(adParam);
            if(params == null || params.isEmpty()){
                finish();
                return;
            }
            // Integer.parseInt throws NumberFormatException when "id" is absent or not numeric.
            // The map is known to be non-empty here, but not known to hold that key.
            int id = Integer.parseInt(params.get("id"));
            // openAD gets the raw string, not the parsed map.
            SDKManager.getInstance().openAD(adParam);
            ADManager.getInstance().addADParamCallback(new AdParamCallback(this, id));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!firstResume){
            makeTranslucent(this);
        } else {
            firstResume = false;
        }
    }

}
