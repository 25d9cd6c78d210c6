/*
 * Process-wide holder of one survey result listener: SurveyActivity calls surveyAdClickExposure,
 * which forwards to whatever callback was set last, or drops the result when none is set.
 */
package com.brilavan.game;

/**
 * 负责回调调取结果
 */
public class SurveyManager {
    private final String tag = "SurveyManager";
    private static SurveyManager instance;
    private SurveyManager() {}
    public static SurveyManager getInstance() {
        if (SurveyManager.instance == null) {
            SurveyManager.instance = new SurveyManager();
        }
        return SurveyManager.instance;
    }

    private surveyResponseCallback responseCallback = null;
    public void setSurveyResponseCallback(surveyResponseCallback cb){
        // Replaces any earlier callback; passing null stops delivery.
        responseCallback = cb;
    }
    public void surveyAdClickExposure(boolean isAdClicked) {
        if (responseCallback != null) {
            responseCallback.onResponse(isAdClicked);
        }
    }

    /**
     * 作答完毕或离开问卷界面后回调
     */
    public interface surveyResponseCallback{
        void onResponse(boolean isAdClicked);
    }
}
