/*
 * Hosts a Cocos2d-x game and bridges it to Android. Lifecycle calls go to a LifecycleManager, key
 * input is gated by GameManager, and EventBus events for login, user info, payments, CD keys and
 * ads become '#'-separated strings posted to the GL thread. Successful payments are also kept in
 * the static payList, which can be read joined by '$' and cleared one entry at a time. onCreate
 * must set gameManager before any lifecycle or key method uses it.
 */
package com.brilavan.cocos2dxbridge;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.game.AdLiveData;
import com.brilavan.game.GameEvent;
import com.brilavan.game.GameManager;
import com.brilavan.game.LifecycleManager;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sdk.creator.bridge.api.CreatorCallback;

public class Cocos2dxWbActivity extends Cocos2dxActivity implements LifecycleOwner, CreatorCallback {

    /**
     * lifecycleManager is built with the field, so getLifecycle works from the first call;
     * gameManager observes its Lifecycle.
     */
    LifecycleManager lifecycleManager = new LifecycleManager(this);
    /**
     * Static and shared by all instances. Entries look like "type#Paysuccess#userData".
     */
    public static ArrayList<String> payList = new ArrayList<>();
    /**
     * Removes at most one entry: the first whose pay id (the part before the first '#') is the
     * type.
     */
    public static void ClearPayList(int type){
        // With entries "3#Paysuccess#a" and "5#Paysuccess#b", ClearPayList(5) matches the prefix
        // "5" and removes the second entry. A type with no match leaves the list unchanged.
        for(int i=0;i<payList.size();i++) {
            if(payList.get(i).split("#")[0].equals(type+""))
            {
                payList.remove(i);
                break;
            }
        }
    }

    /**
     * The same two entries give "3#Paysuccess#a$5#Paysuccess#b", with no trailing '$'.
     */
    public static String GetPayList(){
        if(payList.size() < 1) return "";
        StringBuilder _payList = new StringBuilder();
        _payList.append(payList.get(0)+"");
        for(int i=1;i<payList.size();i++){
            _payList.append("$" + payList.get(i));
        }
        return _payList.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus registration and the gameManager observer are set up before
        // lifecycleManager.onCreate runs.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initViewModel();
        lifecycleManager.onCreate(savedInstanceState, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleManager.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleManager.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores key state from GameManager, passing 600L. onPause disables keys with 0L, and
        // while getKeyEnable is false the key handlers return false.
        gameManager.setKeyEnable(gameManager.isKey(), 600L);
        lifecycleManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        gameManager.setKeyEnable(false, 0L);
        lifecycleManager.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        lifecycleManager.onDestroy();
        if(!isTaskRoot()){

        }
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Disabled keys are not passed to the Cocos2d-x handlers and are reported as unhandled.
        if (!gameManager.getKeyEnable()) {
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!gameManager.getKeyEnable()) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * super is not called, so back handling is left entirely to lifecycleManager.
     */
    @Override
    public void onBackPressed(){
        lifecycleManager.onBackPressed() ;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        lifecycleManager.onActivityResult(this, requestCode, resultCode, data);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        lifecycleManager.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        lifecycleManager.onNewIntent(this, intent);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // Sizes are red 5, green 6, blue 5, alpha 0, depth 16, stencil 8: an RGB565 surface with
        // no alpha.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleManager.getLifecycle();
    }

    GameManager gameManager;

    /**
     * Gives GameManager this activity as its context and makes it observe lifecycleManager's
     * Lifecycle.
     */
    void initViewModel() {
        gameManager = GameManager.getInstance();
        gameManager.initContext(this);
        getLifecycle().addObserver(gameManager);
    }

    /**
     * These …CallCreator methods have empty bodies, so calls to them do nothing.
     */
    public void getUserInfoResultCallCreator(boolean success, String openId) {

    }

    public void loginResultCallCreator(boolean success) {
    }

    public void requestIntegralDataCallCreator(String json, String info) {

    }

    public void requestGameParamCallCreator(String info, int param) {
    }

    public void requestCashInfoCallCreator(int code, int total, String info) {

    }

    public void requestHbGroupInfoCallCreator(int code, String info, String msg) {

    }

    public void requestInviteInfoCallCreator(int code, String info, String msg) {

    }

    public void requestNetCashInfoCallCreator(int code, String info, String msg) {

    }

    /**
     * ret "1", "2" and "3" mark the payment as success, fail and cancel; for example, ret "1",
     * type 7, userData "x" gives "7#Paysuccess#x". Only successes go into payList. Any other ret
     * sends "defult".
     */
    public void PayResultCallCocos2dx(String ret,int type,String userData) {
        LogUtil.e("pay", "支付回调" + " result:" + ret+",id:"+type+",userData:"+userData);
        String userDataStr = "defult";
        if (ret.equals("1")) {
            userDataStr = type+"" + "#Paysuccess#" + userData;
            payList.add(userDataStr);
        } else if (ret.equals("2")) {
            userDataStr = type+"" + "#Payfail#" + userData;
        } else if (ret.equals("3")) {
            userDataStr = type+"" + "#Paycancel#" + userData;
        }
        Cocos2dxHelper.runOnGLThread(new PayResultRunnable(this, userDataStr));
    }

    public void getUserInfoResultCallCocos2dx(boolean success, String openId) {
        final String params = openId + (success ? "#true" : "#false");
        LogUtil.i("SocialManager", "用户信息回调 params: " + params);
        Cocos2dxHelper.runOnGLThread(new UserInfoResultRunnable(this, params));
    }

    public void loginResultCallCocos2dx(boolean success) {
        Cocos2dxHelper.runOnGLThread(new LoginResultRunnable(this, success ? "true" : "false"));
    }
    /**
     * The event type fixes the layout of getObjs(): 0 is a Boolean; 1 and 2 are a Boolean and a
     * String; 11 is a String, an Integer and a String; 14 is three Strings. Other types are
     * ignored, and a mismatched element throws ClassCastException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(GameEvent gameEvent) {
        if (gameEvent != null) {

            Object[] param = gameEvent.getObjs();
            switch (gameEvent.getEventType()) {
                case 0:
                    loginResultCallCocos2dx((Boolean)param[0]);
                    break;
                case 1:
                case 2:
                    getUserInfoResultCallCocos2dx((Boolean)param[0], (String)param[1]);
                    break;
                case 11:
                    PayResultCallCocos2dx((String)param[0],(Integer) param[1],(String) param[2]);
                    break;
                case 14:
                    requestCDKeyCallCocos2dx((String)param[0],(String)param[1],(String)param[2]);
                    break;
            }
        }
    }

    public void AdResultCall(boolean success, AdLiveData data) {
        // Seven fields: ad name, success, eCPM, sid, platform name, open type and trade id. %d
        // needs getEcpm to return an integer type.
        String result = String.format("%s#%b#%d#%s#%s#%s#%s", data.getAdName(),success,
                data.getEcpm(), data.getSid(), data.getPalatformName(), data.getOpenType(), data.getTradeId());
        Cocos2dxHelper.runOnGLThread(new AdResultRunnable(this, result));
    }

    public void AdClickedCall(String adName) {
    }

    public void requestCDKeyCallCocos2dx(String result,String userData,String opt) {
        Cocos2dxHelper.runOnGLThread(new CDKeyResultRunnable(this, result, userData, opt));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adevent(AdLiveData data) {
        if (data != null) {
            String adName = data.getAdName();
            String adType = data.getAdType();
            int result = data.getAdResult();
            LogUtil.e("adevent", "广告回调xxx"+" code:"+data.getCode()+",adName:"+adName);
            // Code 0 goes to AdClickedCall, which does nothing here. Code 3 reports a result for
            // non-banner ads only, where result 0 means success. adType must not be null for code
            // 3.
            if(data.getCode() == 0){
                AdClickedCall(adName);
            } else if (data.getCode() == 3) {
                if (!adType.equals("banner")) {
                    AdResultCall(result == 0, data);
                }
            }
        }
    }

    /**
     * These have no Java body; they are bound to native code.
     */
    public static native void CDKeyCallBack(String jsonStr);
    public static native void PayCheckCallBack(String payResult);
    public static native void VideoCallBack(String adResult);
    public static native void LoginCallBack(String loginResult);
    public static native void GetUserInfoCallBack(String userInfo);

    /**
     * Static, so the game can call it without an instance; GameManager's declared exceptions
     * propagate to the caller.
     */
    public static boolean checkHasCutout()throws IllegalAccessException,InvocationTargetException {
        return GameManager.getInstance().checkHasCutout();
    }

    public static String getScreenSafeRect()throws IllegalAccessException,InvocationTargetException {
        return GameManager.getInstance().getScreenSafeRect();
    }


    /**
     * These fetch GameManager.getInstance() on each call instead of using the gameManager field.
     */
    public int getMusicVolume() {
        return GameManager.getInstance().getMusicVolume();
    }

    public String getTasksActvitys() {
        return GameManager.getInstance().getTasksActvitys();
    }

    public void reportIntegral(String jsonStr) {
        GameManager.getInstance().reportIntegral(jsonStr);
    }

    public void getIntegralData() {
        GameManager.getInstance().getIntegralData();
    }

    public void openIntegralActivity() {
        GameManager.getInstance().openIntegralActivity();
    }

    public String getWifiSSID(){
        return GameManager.getInstance().getWifiSSID();
    }
    public boolean redeemEnable(){
        return GameManager.getInstance().redeemEnable();
    }
}
