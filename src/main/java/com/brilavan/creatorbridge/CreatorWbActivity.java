/*
 * Activity that hosts the Cocos2d-x GL view and carries calls between the game and native code.
 * Results from native code arrive as EventBus events on the main thread: AdLiveData, GameEvent and
 * String. Each payload is unpacked and a Runnable is posted to the GL thread through
 * Cocos2dxHelper.runOnGLThread. Calls from the game to native code go to the GameManager
 * singleton. Two static lists hold pending pay ids and trade ids; they are joined with '#' and
 * '|'. Lifecycle callbacks go to LifecycleManager, and onCreate must run first so that gameManager
 * exists and EventBus is registered before any event arrives.
 */
package com.brilavan.creatorbridge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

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

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import creator.bridge.sdk.callback.CreatorCallback;

public class CreatorWbActivity extends Cocos2dxActivity implements LifecycleOwner, CreatorCallback {

    /**
     * Static, so it outlives any one activity instance; ClearPayList removes entries and
     * GetPayList joins them with '#'.
     */
    public static ArrayList<Integer> payList = new ArrayList<Integer>();
    /**
     * Trade ids of payments that reported result code 0; PayResultCallCreator appends without
     * checking, so duplicates are possible, and ClearTradeIdList removes one copy per call.
     */
    public static ArrayList<String> tradeList = new ArrayList<String>();
    GameManager gameManager;
    String TAG = "CreatorWbActivity";
    /**
     * Built at field initialization with this activity, so getLifecycle already works when
     * initViewModel adds GameManager as an observer in onCreate.
     */
    LifecycleManager gameLifecycle = new LifecycleManager(this);

    /**
     * The Integer from the list is unboxed against the int payId, so values are compared, not
     * references; the break after remove keeps later indices from shifting under the loop and
     * limits removal to the first match.
     */
    public static void ClearPayList(int payId) {
        for (int i = 0; i < payList.size(); i++) {
            if (payList.get(i) == payId) {
                payList.remove(i);
                break;
            }
        }
    }

    /**
     * Removes only the first entry equal to tradeId.
     */
    public static void ClearTradeIdList(String tradeId) {
        for (int i = 0; i < tradeList.size(); i++) {
            // Calls equals on the list element, so every stored id must be non-null; a null
            // tradeId simply matches nothing.
            if (tradeList.get(i).equals(tradeId)) {
                tradeList.remove(i);
                break;
            }
        }
    }

    /**
     * Joins the pending trade ids with '|'; for example ["a","b"] builds "a|b|" and the trailing
     * bar is trimmed to "a|b".
     */
    public static String GetLostTradeIdList() {
        String str = "";
        for (int i = 0; i < tradeList.size(); i++) {
            str += tradeList.get(i) + "|";
        }
        // Without this length check an empty list would reach substring(0, -1) and throw; an empty
        // list returns "".
        if (str.length() > 0) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * Same joining as GetLostTradeIdList but with '#'; for example [3, 7] becomes "3#7", and an
     * empty list gives "".
     */
    public static String GetPayList() {
        String temp = "";
        for (int i = 0; i < payList.size(); i++) {
            temp += payList.get(i) + "#";
        }
        if (temp.length() > 0) {
            temp = temp.substring(0, temp.length() - 1);
        }
        return temp;
    }

    /**
     * Delegates to GameManager; its reflection exceptions are passed on to the caller unchanged.
     */
    public static boolean checkHasCutout() throws IllegalAccessException, InvocationTargetException {
        return GameManager.getInstance().checkHasCutout();
    }

    public static String getScreenSafeRect() throws IllegalAccessException, InvocationTargetException {
        return GameManager.getInstance().getScreenSafeRect();
    }

    public void AdClickedCall(String placeArg) {
        // Cocos2d-x engine state is touched on its GL thread, so the click is posted there instead
        // of run on the calling thread.
        Cocos2dxHelper.runOnGLThread(new AdClickedRunnable(this, placeArg));
    }

    public void AdResultCall(boolean succeed, AdLiveData adLiveData) {
        // Seven '#'-separated fields in a fixed order: name, success as "true"/"false", ecpm, sid,
        // platform name, open type and trade id. For example name "r1", succeed true and ecpm 5
        // start the string with "r1#true#5#". %d requires getEcpm to return an integer type,
        // otherwise String.format throws.
        String AdResultParam = String.format("%s#%b#%d#%s#%s#%s#%s", adLiveData.getAdName(), succeed, adLiveData.getEcpm(), adLiveData.getSid(), adLiveData.getPalatformName(), adLiveData.getOpenType(), adLiveData.getTradeId());
        Cocos2dxHelper.runOnGLThread(new AdResultRunnable(this, AdResultParam));
    }

    public void PayResultCallCreator(String tradeId, int resultCode, String resultMsg, String outOrderId) {
        // 支付成功的订单在游戏发货并 ClearTradeIdList 之前列在 GetLostTradeIdList 中
        if (resultCode == 0) {
            // Only successful results are recorded; failed payments still reach the game but leave
            // no pending trade id.
            tradeList.add(tradeId);
        }
        Cocos2dxHelper.runOnGLThread(new PayResultRunnable(this, tradeId, resultCode, outOrderId, resultMsg));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adevent(AdLiveData adLiveData) {
        if (adLiveData != null) {
            String adName = adLiveData.getAdName();
            String adType = adLiveData.getAdType();
            int adResult = adLiveData.getAdResult();
            LogUtil.e(TAG, "广告回调 code:" + adLiveData.getCode() + ",adName:" + adName);
            if (adLiveData.getCode() == 0) {
                AdClickedCall(adName);
            } else if (adLiveData.getCode() == 3) {
                // Banner results are dropped; adType must be non-null whenever the code is 3, or
                // equals throws.
                if (!adType.equals("banner")) {
                    LogUtil.e(TAG, "广告回调 adResult:" + adResult);
                    AdResultCall(adResult == 0, adLiveData);
                }
            }
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return gameLifecycle.getLifecycle();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(GameEvent gameEvent) {
        if (gameEvent != null) {
            Object[] param = gameEvent.getObjs();
            switch (gameEvent.getEventType()) {
                case 23:
                    // The boxed Integer is unboxed here, so a null second element would throw.
                    reportUserDataCallCreator((String) param[0], (Integer) param[1], (String) param[2]);
                    break;
                case 16:
                    requestSurveyCallCreator((String) param[0], (String) param[1]);
                    break;
                case 6:
                    requestIntegralDataCallCreator((String) param[0], (String) param[1]);
                    break;
                case 4:
                    requestGameParamCallCreator((String) param[0], (Integer) param[1]);
                    break;
                case 5:
                    requestCashInfoCallCreator((Integer) param[0], (Integer) param[1], (String) param[2]);
                    break;
                case 7:
                    requestNetCashInfoCallCreator((Integer) param[0], (String) param[1], (String) param[2]);
                    break;
                case 8:
                    requestInviteInfoCallCreator((Integer) param[0], (String) param[1], (String) param[2]);
                    break;
                case 12:
                    requestHbGroupInfoCallCreator((Integer) param[0], (String) param[1], (String) param[2]);
                    break;
                case 15:
                    requestPvpInfoCallCreator((Integer) param[0], (String) param[1], (String) param[2]);
                    break;
                case 0:
                    loginResultCallCreator((Boolean) param[0]);
                    break;
                case 1:
                case 2:
                    getUserInfoResultCallCreator((Boolean) param[0], (String) param[1]);
                    break;
                case 22:
                    openWxCustomerResultCallCreator((String) param[0], (String) param[1]);
                    break;
                case 11:
                    PayResultCallCreator((String) param[0], (Integer) param[1], (String) param[2], (String) param[3]);
                    break;
                case 26:
                    unshippedCallCreator((String) param[0], (String) param[1]);
                    break;
                case 14:
                    requestCDKeyCallCreator((String) param[0], (String) param[1], (String) param[2]);
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(String data) {
        if (!TextUtils.isEmpty(data) && data.contains("outOrderId#")) {
            // split drops trailing empty strings, so "outOrderId#" gives a one-element array and
            // index 1 throws.
            String outOrderId = data.split("#")[1];
            Cocos2dxHelper.runOnGLThread(new OutOrderIdRunnable(this, outOrderId));
            return;
        }
        // Question# and Survey# messages are handled the same way: the literal "close" is the
        // first argument and the extracted value the second.
        if (!TextUtils.isEmpty(data) && data.contains("Question#")){
            String id = data.split("#")[1];
            requestSurveyCallCreator("close",id);
        }
        else if (!TextUtils.isEmpty(data) && data.contains("Survey#")) {
            String id = data.split("#")[1];
            requestSurveyCallCreator("close", id);
        }
    }

    public void getLostOrderData() {
        GameManager.getInstance().getLostOrderData();
    }

    public void getOrderData(final String orderId) {
        GameManager.getInstance().getOrderData(orderId);
    }

    public String getTasksActvitys() {
        return GameManager.getInstance().getTasksActvitys();
    }

    public void getIntegralData() {
        GameManager.getInstance().getIntegralData();
    }

    public void loginResultCallCreator(boolean isSuccess) {
        Cocos2dxHelper.runOnGLThread(new LoginResultRunnable(this, isSuccess));
    }

    public void getUserInfoResultCallCreator(boolean isSuccess, String functionStr) {
        Cocos2dxHelper.runOnGLThread(new UserInfoResultRunnable(this, isSuccess, functionStr));
    }

    public void reportUserDataCallCreator(String state, int errcode, String message) {
        LogUtil.i(TAG, message);
        // errcode 0 becomes the string "true" and any other value "false"; the message is also
        // logged at info level.
        Cocos2dxHelper.runOnGLThread(new ReportUserDataRunnable(this, message, state, errcode == 0 ? "true" : "false"));
    }

    public void requestSurveyCallCreator(String id, String state) {
        // The runnable receives state before id, the reverse of this method's parameter order.
        Cocos2dxHelper.runOnGLThread(new SurveyRunnable(this, state, id));
    }

    public void requestIntegralDataCallCreator(String state, String points) {
        Cocos2dxHelper.runOnGLThread(new IntegralDataRunnable(this, state, points));
    }

    public void requestGameParamCallCreator(String versionParam, int ret) {
        // Only ret reaches the game; versionParam is not forwarded.
        Cocos2dxHelper.runOnGLThread(new GameParamRunnable(this, ret));
    }


    public void requestCashInfoCallCreator(int withdrawId, int result, String state) {
        // The arguments are reordered so that state comes first in the runnable, followed by
        // withdrawId and result.
        Cocos2dxHelper.runOnGLThread(new CashInfoRunnable(this, state, withdrawId, result));
    }

    public void requestNetCashInfoCallCreator(int result, String param, String state) {
        Cocos2dxHelper.runOnGLThread(new NetCashInfoRunnable(this, state, result, param));
    }

    public void requestInviteInfoCallCreator(int result, String param, String state) {
        Cocos2dxHelper.runOnGLThread(new InviteInfoRunnable(this, state, result, param));
    }

    public void requestHbGroupInfoCallCreator(int result, String param, String state) {
        Cocos2dxHelper.runOnGLThread(new HbGroupInfoRunnable(this, state, result, param));
    }

    public void requestPvpInfoCallCreator(int result, String param, String state) {
        Cocos2dxHelper.runOnGLThread(new PvpInfoRunnable(this, state, result, param));
    }

    public void openWxCustomerResultCallCreator(String code, String erroMsg) {
        LogUtil.d("SocialManager", "微信客服回调 code: " + code + "   erroMsg: " + erroMsg);
        Cocos2dxHelper.runOnGLThread(new WxCustomerResultRunnable(this, erroMsg, code));
    }

    public void unshippedCallCreator(String status, String orderId) {
        LogUtil.i(TAG, "获取补单列表回调 status = " + status + "   info = " + orderId);
        Cocos2dxHelper.runOnGLThread(new UnshippedRunnable(this, status, orderId));
    }

    public void requestCDKeyCallCreator(String msg, String result, String id) {
        Cocos2dxHelper.runOnGLThread(new CdKeyRunnable(this, result, msg, id));
    }

    public void updateOrderState(String tradId) {
        GameManager.getInstance().updateOrderState(tradId);
    }

    public boolean redeemEnable() {
        return GameManager.getInstance().redeemEnable();
    }

    public void getProdouctData() {
        GameManager.getInstance().getProdouctData();
    }

    public void openNewIntegralActivity(String title) {
        GameManager.getInstance().openNewIntegralActivity(title);
    }

    public void openIntegralActivity() {
        GameManager.getInstance().openIntegralActivity();
    }

    public void reportIntegral(String param) {
        GameManager.getInstance().reportIntegral(param);
    }

    public String getWifiSSID() {
        return GameManager.getInstance().getWifiSSID();
    }

    public int getMusicVolume() {
        return GameManager.getInstance().getMusicVolume();
    }

    void initViewModel() {
        // gameManager is set only here, and onKeyDown, onKeyUp, onPause and onResume dereference
        // it, so they depend on onCreate having run.
        gameManager = GameManager.getInstance();
        gameManager.initContext(this);
        //管理生命周期
        getLifecycle().addObserver(gameManager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        gameLifecycle.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling is replaced entirely by gameLifecycle.
        gameLifecycle.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration here pairs with unregister in onDestroy; it comes before initViewModel, so
        // an event delivered during setup would still find gameManager null.
        EventBus.getDefault().register(this);
        initViewModel();
        gameLifecycle.onCreate(savedInstanceState, this);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        final Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests RGB 5-6-5 with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        gameLifecycle.onDestroy();

        if (!isTaskRoot()) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While keys are disabled the event is reported as not handled and nothing is sent to the
        // game.
        if (!gameManager.getKeyEnable()) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed here and handed to the game on the GL thread; other keys fall
            // through to the default handling.
            Cocos2dxHelper.runOnGLThread(new KeyDownRunnable(this));
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!gameManager.getKeyEnable()) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Mirrors onKeyDown: the back release goes to the game, and other keys keep the
            // default behaviour.
            Cocos2dxHelper.runOnGLThread(new KeyUpRunnable(this));
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        gameLifecycle.onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Keys are disabled immediately on pause; onResume re-enables them from
        // gameManager.isKey() with the value 600.
        gameManager.setKeyEnable(false, 0);
        gameLifecycle.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The stored key flag is restored rather than forced on, so keys disabled before the pause
        // stay disabled.
        gameManager.setKeyEnable(gameManager.isKey(), 600);
        gameLifecycle.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        gameLifecycle.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each lifecycle callback calls super first and then forwards to gameLifecycle, which
        // drives the observers added in initViewModel.
        gameLifecycle.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        gameLifecycle.onWindowFocusChanged(hasFocus);
    }
}
