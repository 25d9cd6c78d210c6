/*
 * Shows a survey page in a WebView and reports one boolean result to SurveyManager. The page's
 * JavaScript calls java_obj.showDescription when the survey ends. That call marks the survey
 * completed and forwards whether the returned text equals "true". If the activity finishes before
 * that call, onPause reports false instead, so the caller hears a result on both paths. The page
 * address comes from the "url" intent extra; without it the activity shows a toast and closes.
 */
package com.brilavan.game;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.integrate.game.manager.R;

/**
 * 问卷调查web界面，进行问卷作答，结束时通知调用方作答结果
 */
public class SurveyActivity extends AppCompatActivity {

    private String tag = "SurveyActivity";
    private String url;
    /**
     * Set by the JavaScript callback and checked in onPause, so a finished survey is not reported
     * a second time as false.
     */
    private boolean surveyCompleted = false;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        bindViews();
        // Null when the starter put no "url" extra; initWebView handles that case by closing the
        // activity.
        url = getIntent().getStringExtra("url");
        initWebView();
        surveyCompleted = false;
    }
    /**
     * 查找并绑定控件
     */
    private void bindViews() {
        webView = findViewById(R.id.game_webview_survey);
    }

    /**
     * 初始化WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings set = webView.getSettings();
        set.setAllowContentAccess(true);
        set.setAllowFileAccess(true);
        set.setAllowFileAccessFromFileURLs(true);
        set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏幕
        set.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        set.setDisplayZoomControls(false);   /*隐藏缩放按钮*/
        webView.getSettings().setJavaScriptEnabled(true);
        // The page script must use the name "java_obj"; only methods marked @JavascriptInterface
        // on this object are reachable from script.
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");  //供网页JavaScript回调作答结果
        // 支持 DomStorage API
        webView.getSettings().setDomStorageEnabled(true);
        webView.requestFocus();
        // 设置此属性, 可任意比例缩放
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        // The mixed content setting needs API 21; with NEVER_ALLOW, http resources are not loaded
        // into an https page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            set.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            set.setSafeBrowsingEnabled(true);
        }
        if(null != url) {
            webView.loadUrl(url);
        } else{
            // A locale language of "zh" picks the Chinese message; any other language gets the
            // English one.
            boolean isChinese = getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase("zh");
            Toast.makeText(this, isChinese?"地址不存在":"the URL doesn't exist ", Toast.LENGTH_SHORT).show();
            // finish() only schedules the close, so the lines after it in this method still run.
            finish();//关闭activity
        }
        webView.setWebViewClient(new SurveyWebViewClient(this));
    }

    /**
     * 网页上的JavaScript调用的接口，问卷完成时回调作答结果
     */
    public final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showDescription(String parm) {
            LogUtil.i(tag," 已经完成问卷调查链接： " + url + "   返回值： " + parm);
            surveyCompleted = true;
            SurveyManager.getInstance().surveyAdClickExposure(parm.equals("true"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing tells a real exit apart from a pause such as going to the background, so
        // only leaving without an answer reports false.
        if (!surveyCompleted && isFinishing()) {
            SurveyManager.getInstance().surveyAdClickExposure(false);
        }
    }

}
