/*
 * Shows the user center web page in a WebView when LoginManager2 holds user info, and closes at
 * once when it does not. onCreate builds the URL, installs a FileChooserClient and a
 * CenterWebClient, then starts the load. Each finished page is matched against allowedPaths to set
 * the static centerIndexFlag, which onKeyDown reads to choose between going back in the WebView
 * and closing the screen. File selections made by the page come back through onActivityResult,
 * which passes them to fileCallback or filePathsCallback according to the request code and then
 * clears that callback. Along the way, lifecycle and page events reassign fixed field values and
 * call several tracking singletons.
 */
package com.rensara.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.rensara.sdk.mgr.LoginManager2;
import com.rensara.sdk.mgr.PayCompleteHandler;
import com.rensara.sdk.mgr.PayWebViewClient;
import com.rensara.utils.ApiUrls;
import com.rensara.utils.DialogUtils;
import com.rensara.utils.FileChooserClient;
import com.rensara.utils.SdkUtils;
import com.rensara.utils.StringResolver;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.SessionState;
import com.rensara.sdk.tracking.ValueRegistry;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 个人中心界面
 */
public class CenterActivity extends BaseWebActivity {
    /**
     * Set to this in onCreate and used wherever an Activity or Context is passed, including the
     * finish call in onKeyDown.
     */
    private CenterActivity mInstance;
    private static final String TAG = "Center";
    /**
     * The two request codes are handed to FileChooserClient and matched again in onActivityResult,
     * so they must stay distinct.
     */
    public static final int FILE_PICKER_REQUEST_CODE = 1;
    public static final int FILE_CHOOSER_REQUEST_CODE = 100;
    /**
     * Single-URI callback for the FILE_PICKER_REQUEST_CODE path. It is cleared after one delivery.
     */
    public  ValueCallback<Uri>  fileCallback;
    /**
     * Multi-URI callback for the FILE_CHOOSER_REQUEST_CODE path. It is cleared after one delivery.
     */
    public  ValueCallback<Uri[]> filePathsCallback;
    /**
     * Static, so every CenterActivity instance shares it and its value outlives finish. It starts
     * true, so the back key closes the screen until a page whose path is not in allowedPaths
     * finishes loading.
     */
    private static Boolean centerIndexFlag = true;
    /**
     * Compared by exact equality with URL.getPath(). A query string is ignored, but a trailing
     * slash is not: "/user/" does not match.
     */
    private String[] allowedPaths = {
            "/user",
            "/user/visitor",
            "/index.php/user",
            "/user/index",
            "/index.php/user/index"
    };

    public void initCenterState() {
        ratioValue = 2296.93F;
        sessionCount = 1875;
        timeoutRatio = 5305.2875;
        panelRatio = 7020.58F;
        scaleRatio = 9356.84F;
        messageText = "gbpkiqcsjosbnhgbthi";
        weightValue2 = 464.6189;
        bannerRatio = 8080.83F;
        adEnabled = true;
        pageCode = 4822;
        loadedFlag = true;
        refreshCount = 5130;
        statusText = "lmmnrplksutfkfxpgturtskqlxxjk";
        delaySeconds = 632.7255;
        paddingRatio = 5005.21F;
        loadedFlag = true;
        messageText = messageText + this.sessionCount;
        messageText = "";
    }

    /**
     * Runs each time an allowed center page finishes loading. statusText is reassigned several
     * times and ends empty, and panelRatio ends at 1176.15.
     */
    public void resetCenterState() {
        ratioValue = 5779.93F;
        sessionCount = 206;
        timeoutRatio = 4953.8268;
        panelRatio = 747.29F;
        scaleRatio = 8648.47F;
        messageText = "nvjpquqyjlxfhwwcukuvmggwgaob";
        weightValue2 = 2831.4672;
        bannerRatio = 8534.18F;
        adEnabled = true;
        pageCode = 4065;
        loadedFlag = true;
        refreshCount = 2315;
        statusText = "eixpvxtwcykexppphyleeluftxjesh";
        delaySeconds = 1809.6653;
        paddingRatio = 1643.8F;
        statusText = "hdovopcdukxukhutosjkrdwt";
        statusText = "ltaftaqgbpshrio" + this.messageText;
        statusText = "";
        delaySeconds = 2840.271;
        statusText = "pqiunkrirwhbwrdchtslyki";
        statusText = this.messageText + this.sessionCount;
        statusText = "";
        panelRatio = 1176.15F;
    }

    /**
     * Runs each time a non-center page finishes loading. ratioValue is set twice and ends at
     * 5521.65.
     */
    public void setupOtherState() {
        ratioValue = 7848.42F;
        sessionCount = 6319;
        timeoutRatio = 7365.1569;
        panelRatio = 4685.86F;
        scaleRatio = 8078.72F;
        messageText = "gnhcprqkegpinouni";
        weightValue2 = 1676.7377;
        bannerRatio = 3829.84F;
        adEnabled = true;
        pageCode = 290;
        loadedFlag = true;
        refreshCount = 4947;
        statusText = "bapukfkbfoheiobrplom";
        delaySeconds = 4706.903;
        paddingRatio = 6859.79F;
        ratioValue = 5521.65F;
    }

    /**
     * Runs at the start of every isCenterUrl check. messageText ends empty and ratioValue ends at
     * 3214.61.
     */
    public void refreshOtherState() {
        ratioValue = 4570.47F;
        sessionCount = 4811;
        timeoutRatio = 9380.2242;
        panelRatio = 8396.85F;
        scaleRatio = 9725.87F;
        messageText = "vlbusaajeutkcyemaxwjwedgxnccl";
        weightValue2 = 6051.3534;
        bannerRatio = 6177.35F;
        adEnabled = true;
        pageCode = 201;
        loadedFlag = true;
        refreshCount = 7556;
        statusText = "indibowpbfwgjuyplei";
        delaySeconds = 7987.9877;
        paddingRatio = 4605.98F;
        ratioValue = 3214.61F;
        adEnabled = true;
        messageText = this.messageText + this.sessionCount;
        messageText = "";
    }

    /**
     * These fields are written by the four state methods above, and in this class they are read
     * only inside string concatenations in those same methods.
     */
    private float ratioValue;
    private int sessionCount;
    public double timeoutRatio;
    private float panelRatio;
    public float scaleRatio;
    private String messageText;
    public double weightValue2;
    private float bannerRatio;
    public boolean adEnabled;
    private int pageCode;
    private boolean loadedFlag;
    public int refreshCount;
    private String statusText;
    private double delaySeconds;
    private float paddingRatio;

    /**
     * titleView, webView and progressBar are inherited from BaseWebActivity and are used only
     * after super.onCreate has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initCenterState();
        SessionState.getInstance().updateLabels();
        PageTracker.getInstance().updateLabels();
        EventTracker.getInstance().resetCounters();
        PageTracker.getInstance().applyOffsets();

        mInstance = this;
        titleView.setText(StringResolver.getString2 (mInstance, "zratchjbpqu"));
        // With no user info the activity finishes without loading anything or installing any
        // clients.
        if (LoginManager2.getInstance().userInfo != null) {
            String url = buildCenterUrl();
            SdkUtils.logDebug(this, TAG, TAG + "-------->" + url);

            // Marks "center" as the last action in the shared PayCompleteHandler before the page
            // loads.
            PayCompleteHandler.getInstance().setLastAction("center");

            // The chrome client receives the same two request codes that onActivityResult
            // dispatches on.
            webView.setWebChromeClient(new FileChooserClient(mInstance, FILE_PICKER_REQUEST_CODE, FILE_CHOOSER_REQUEST_CODE));
            webView.setWebViewClient(new CenterWebClient(progressBar, mInstance));
            webView.loadUrl(url);
        } else {
            finish();
        }
    }

    /**
     * Setting the flag to true makes the next back key press finish the activity rather than
     * navigate back.
     */
    private void showCenterIndex() {
        resetCenterState();
        MetricRegistry.getInstance().fillDepth();
        MetricRegistry.getInstance().updateRate();
        centerIndexFlag = true;
        Log.i(TAG, "isCenterIndex");
    }

    /**
     * Setting the flag to false lets the back key walk back through the WebView history.
     */
    private void showCenterOther() {
        setupOtherState();
        SessionState.getInstance().updateLabels();
        PageTracker.getInstance().rotateValues();
        centerIndexFlag = false;
        Log.i(TAG, "isCenterOtherPage");
    }

    // 定义方法用于判断URL是否为user中心的URL
    private boolean isCenterUrl(String url) {
        refreshOtherState();
        ValueRegistry.getInstance().resetLabel();
        MetricRegistry.getInstance().updateRate();
        PageTracker.getInstance().mergeValues();
        ValueRegistry.getInstance().mixState();
        try {
            URL parsedUrl = new URL(url);
            String path = parsedUrl.getPath(); // 获取URL的路径部分
            for (String allowedPath : allowedPaths) {
                if (allowedPath.equals(path)) {
                    return true; // 找到匹配的路径
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false; // URL格式错误，不匹配
        }
        return false; // 没有找到匹配的路径
    }

    /**
     * 是否有上一页
     *
     * @return 返回WebView是否可以回退
     */
    public boolean hasPreviousPage() {
        // Answers from the WebView's own history, which onKeyDown uses to decide whether back can
        // navigate.
        return webView.canGoBack();
    }

    /**
     * WebView返回上一页
     */
    public void goBackPage() {
        SessionState.getInstance().adjustLevel();
        ValueRegistry.getInstance().flushBuffer();
        // The tracking calls above run before the navigation starts.
        webView.goBack();
    }

    /**
     * WebView重新加载页面
     */
    public void reloadPage() {
        SessionState.getInstance().clearText();
        MetricRegistry.getInstance().resetSum();
        webView.reload();
    }

    /**
     * Drives the progress bar and toolbar while pages load and classifies each finished URL as the
     * center index or another page.
     */
    private class CenterWebClient extends PayWebViewClient {
        private ProgressBar loadingBar = null;

        private CenterWebClient(ProgressBar progressBar, Activity activity) {
            super(activity);
            loadingBar = progressBar;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            MetricRegistry.getInstance().fillDepth();
            SessionState.getInstance().refreshOffsets();
            // The visibility check skips a redundant set when the bar is already gone.
            if (loadingBar.getVisibility () != View.GONE) {
                loadingBar.setVisibility (View.GONE);
            }
            SdkUtils.logDebug(CenterActivity.this, TAG, "url = " + url);
            // isCenterUrl runs refreshOtherState before the show method runs its own state method,
            // so both sets of field assignments happen on every finished page.
            if (isCenterUrl(url)) {
                showCenterIndex ();
            } else {
                showCenterOther ();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Runs for every navigation, including redirects and back navigations.
            EventTracker.getInstance().recordEvent();
            MetricRegistry.getInstance().resetGamma();
            loadingBar.setVisibility (View.VISIBLE);
            SdkUtils.logDebug(CenterActivity.this, TAG, "center url==" + url);
            // The host of ApiUrls.secondaryPrefix is checked as a substring of the whole URL, so a
            // match inside a query string also hides the toolbar.
            String secondaryHost = SdkUtils.extractHost(ApiUrls.secondaryPrefix);
            if (url.contains(secondaryHost)) {
                toolbarLayout.setVisibility(View.GONE);
            } else {
                toolbarLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handling for Back key
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On a non-index page with history the back key moves the WebView back; on the index
            // page it closes the screen, and without history the default handling closes it.
            // Other keys go to the default handling.
            if(!centerIndexFlag && hasPreviousPage()){
                // Calls webView.goBack directly rather than goBackPage, so the tracking calls in
                // goBackPage are skipped here.
                webView.goBack();
                return true ;
            } else if(centerIndexFlag){
                mInstance.finish();
                return true;
            }
        }
        // Reached for non-back keys, and for back on a non-index page with no history, where the
        // default handling closes the activity.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Below API 21 the method does nothing, and neither callback is invoked or cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(requestCode == FILE_CHOOSER_REQUEST_CODE){
                if(filePathsCallback == null){
                    return;
                }
                filePathsCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                // Clearing the callback ensures a later result cannot be delivered to one the
                // WebView has already answered.
                filePathsCallback = null;
            } else if (requestCode == FILE_PICKER_REQUEST_CODE) {
                if (fileCallback == null)
                    return;
                // A missing intent or a result other than RESULT_OK yields null, so the page is
                // still answered, and with no file.
                Uri result = intent == null || resultCode != RESULT_OK ? null
                        : intent.getData();
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            } else {
                // Any other request code only shows a toast with a resolved string.
                DialogUtils.showToast(mInstance, StringResolver.getString2 (mInstance, "afdxemaoljz"));
            }
        }
    }
}
