/*
 * Runs a web payment in the inherited WebView and reports the result to the callback held by
 * PayCallbackHolder. onCreate picks the page. With a "pay_type" extra it loads "pay_url" and sends
 * window.open navigations back into the main view; without that extra it loads buildRechargeUrl().
 * PayPageClient checks each finished page: an https /success.php URL on one of two fixed hosts
 * reports 0 when status is 100 and 2 otherwise, then closes the screen. The back key reports 1 and
 * closes. Four state methods overwrite the class fields at creation, in each branch and after each
 * page finish.
 */
package com.rensara.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.rensara.sdk.mgr.PayCallbackHolder;
import com.rensara.sdk.mgr.PayCompleteHandler;
import com.rensara.sdk.mgr.PayWebViewClient;
import com.rensara.utils.ApiUrls;
import com.rensara.utils.SdkUtils;
import com.rensara.utils.StringResolver;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.SessionState;

/**
 * h5支付activity
 */

public class H5PayActivity extends BaseWebActivity {
    private static final String TAG ="H5PayActivity" ;
    /**
     * Within this class every field here except mInstance is written only by the four state
     * methods, and each of those methods sets all of them.
     */
    public int sampleCount;
    public float scaleFactor;
    public float offsetX;
    private int retryCount;
    private double timeoutSeconds;
    private boolean enabled;
    /**
     * Set to this at the start of onCreate and used as the Activity for the title lookup, the page
     * clients and finish.
     */
    private H5PayActivity mInstance;
    private float delayMs;
    private double ratio;
    private boolean visible;
    private boolean loaded;
    public boolean running;
    private double scale;
    private boolean ready;
    public String payUrl;
    private String title;
    private boolean initialized;

    /**
     * Called first in onCreate. payUrl briefly gets retryCount appended and ends empty.
     */
    public void initDefaults() {
        running = true;
        ready = true;
        initialized = true;
        retryCount = 5216;
        payUrl = "rvqhoferstpbvshgwhhhwhrv";
        enabled = true;
        offsetX = 4436.51f;
        ratio = 5271.1068d;
        loaded = true;
        delayMs = 7102.66f;
        scale = 2988.9628d;
        visible = true;
        sampleCount = 2524;
        title = "svgyfgqcvwyklhmouoak";
        timeoutSeconds = 4734.5758d;
        scaleFactor = 2295.15f;
        enabled = true;
        payUrl += retryCount;
        payUrl = "";
    }

    /**
     * Called only on the pay_type branch. The second run of assignments replaces the first, and
     * payUrl again ends empty.
     */
    public void initPayState() {
        running = true;
        ready = true;
        initialized = true;
        retryCount = 503;
        payUrl = "fnwmbflplqcjdehn";
        enabled = true;
        offsetX = 7670.12f;
        ratio = 3086.1432d;
        loaded = true;
        delayMs = 1062.9f;
        scale = 3855.775d;
        visible = true;
        sampleCount = 9113;
        title = "sglgpxmxfgxdvmgvhl";
        timeoutSeconds = 7694.145d;
        scaleFactor = 2524.62f;
        sampleCount = 20;
        running = true;
        ready = true;
        initialized = true;
        retryCount = 6301;
        payUrl = "kitwxqyiqidleypqbkilesvesuhymi";
        enabled = true;
        offsetX = 2535.58f;
        ratio = 6591.2893d;
        loaded = true;
        delayMs = 3922.66f;
        scale = 2556.6018d;
        visible = true;
        sampleCount = 2291;
        title = "ucjqqfpwiuldmjcwtrmship";
        timeoutSeconds = 1010.8095d;
        scaleFactor = 8390.6f;
        ratio = 986.7507d;
        visible = true;
        payUrl += retryCount;
        payUrl = "";
    }

    /**
     * Called only on the recharge branch, when no pay_type extra exists. payUrl briefly gets ratio
     * appended and ends empty.
     */
    public void initSession() {
        running = true;
        ready = true;
        initialized = true;
        retryCount = 991;
        payUrl = "sowjydcsivmaganrdgjnqdnedehcd";
        enabled = true;
        offsetX = 3228.67f;
        ratio = 5863.54d;
        loaded = true;
        delayMs = 4051.37f;
        scale = 980.3701d;
        visible = true;
        sampleCount = 1627;
        title = "fjnlubdsimibayvxd";
        timeoutSeconds = 7245.6976d;
        scaleFactor = 2831.43f;
        loaded = true;
        payUrl += ratio;
        payUrl = "";
    }

    /**
     * Called from PayPageClient.onPageFinished before the result URL is checked. title ends empty.
     */
    public void resetState() {
        running = true;
        ready = true;
        initialized = true;
        retryCount = 4594;
        payUrl = "qsxqsakpcujyfaucqychhehklxd";
        enabled = true;
        offsetX = 377.96f;
        ratio = 7119.5147d;
        loaded = true;
        delayMs = 3457.46f;
        scale = 3295.92d;
        visible = true;
        sampleCount = 8375;
        title = "afqvifudtjvmehumgr";
        timeoutSeconds = 7458.537d;
        scaleFactor = 7330.78f;
        scale = 7407.6151d;
        ratio = 5264.7689d;
        title = "pgqdgvxtqitljowihpgbkthkvqq";
        title = "igslbvewasyxc" + payUrl;
        title = "";
    }

    /**
     * h5支付webView
     * 支付成功、失败之后，都关闭页面，回到启动H5PayActivity的地方
     * 返回键同样关闭页面
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before any client is built, because both page clients receive it.
        mInstance = this;
        initDefaults();
        MetricRegistry.getInstance().mergeSummary();
        SessionState.getInstance().refreshOffsets();
        PageTracker.getInstance().initPage();

        Intent i = getIntent();
        String payType =  i.getStringExtra("pay_type");
        // Any pay_type value, even an empty one, opens the page given in pay_url. The recharge page
        // is used only when the extra is absent.
        if (payType != null) {
            String webUrl = i.getStringExtra("pay_url");
            titleView.setText("Paypal or stripe pay");
            PayCompleteHandler.getInstance().setLastAction("h5");
            SdkUtils.logDebug(this,TAG, "webUrl = " + webUrl);
            webView.setWebViewClient(new PayPageClient(progressBar, mInstance));
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // Without multiple-window support, WebView does not call onCreateWindow, and
            // window.open targets would not reach the handler below.
            webView.getSettings().setSupportMultipleWindows(true);

            initPayState();
            SessionState.getInstance().clearText();
            ValueRegistry.getInstance().resetLabel();
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                    //弹窗、window.open 打开的新窗口交给一个临时WebView接管

                    SdkUtils.logDebug(H5PayActivity.this,TAG, "windows open");
                    // This popup view is never added to the layout. It only receives the popup's
                    // navigations, which its client sends into the main webView.
                    final WebView newWebView = new WebView(view.getContext());

                    newWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            //有页面跳转，就在原来中打开
                            webView.loadUrl(url);
                            // Returning true stops the popup view from loading the URL itself.
                            return true;
                        }
                    });
                    ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
                    // The transport must carry newWebView before the message is sent, so that
                    // WebView attaches the popup to it. Returning true tells WebView that a window
                    // was created.
                    resultMsg.sendToTarget();
                    return true;
                }
            });
            webView.loadUrl(webUrl);
        } else {
            initSession();
            ValueRegistry.getInstance().rebuildLabel();
            ValueRegistry.getInstance().resetLabel();
            ValueRegistry.getInstance().updateLabel();
            titleView.setText(StringResolver.getString2(mInstance, "mjinddsu"));
            // On this branch the URL is built locally instead of being read from the Intent.
            String webUrl = buildRechargeUrl();
            PayCompleteHandler.getInstance().setLastAction("h5");
            SdkUtils.logDebug(this,TAG, "webUrl = " + webUrl);
            webView.setWebViewClient(new PayPageClient(progressBar, mInstance));
            webView.loadUrl(webUrl);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键：通知支付结果并退出H5activity
        ValueRegistry.getInstance().scanScale();
        MetricRegistry.getInstance().mergeSummary();
        SessionState.getInstance().updateLabels();
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (PayCallbackHolder.getInstance().payCallback != null) {
                PayCallbackHolder.getInstance().payCallback.onPayResult(1);
            }
            // The screen closes even when no callback is registered, unlike the result path in
            // PayPageClient.
            mInstance.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 内部类 webCient 用于处理 webView中的事件，如加载url ，加载页面等
     */
    private class PayPageClient extends PayWebViewClient {
        /**
         * Progress bar passed in from onCreate; it is shown on page start and hidden on finish.
         */
        private ProgressBar loadingBar = null;

        public PayPageClient(ProgressBar progressBar, Activity activity) {
            super(activity);
            this.loadingBar = progressBar;
        }

        /**
         * Parses the finished URL and reports to the callback only when the URL is a recognised
         * result page. For example, /success.php with status=100 reports 0, while status=200 or a
         * missing status reports 2, because getQueryParameter returns null and "100".equals(null)
         * is false. If no callback is registered, nothing is reported and the screen stays open.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            //加载完毕事件,url即为成功，失败跳转的url
            if (loadingBar.getVisibility() != View.GONE) {
                loadingBar.setVisibility(View.GONE);
            }
            resetState();
            EventTracker.getInstance().updateEvents();
            PageTracker.getInstance().updatePage();
            MetricRegistry.getInstance().updateMetrics();
            PageTracker.getInstance().refreshPage();
            Uri resultUri = url == null ? null : Uri.parse(url);
            if(isPayResultUri(resultUri)){
                if("100".equals(resultUri.getQueryParameter("status"))){
                    if (PayCallbackHolder.getInstance().payCallback != null) {
                        //0代表成功
                        PayCallbackHolder.getInstance().payCallback.onPayResult(0);
                        H5PayActivity.this.finish();
                    }
                }else{
                    if (PayCallbackHolder.getInstance().payCallback != null) {
                        //2代表支付失败
                        PayCallbackHolder.getInstance().payCallback.onPayResult(2);
                        H5PayActivity.this.finish();
                    }
                }
            }
        }

        /**
         * Accepts only the https scheme, the exact, case-sensitive path /success.php and one of
         * two hosts compared without regard to case. A null URI returns false before any getter
         * runs.
         */
        private boolean isPayResultUri(Uri uri) {
            if (uri == null || !"https".equalsIgnoreCase(uri.getScheme())
                    || !"/success.php".equals(uri.getPath())) {
                return false;
            }
            String host = uri.getHost();
            return "platform.payhost.example".equalsIgnoreCase(host)
                    || "pay.checkout.example".equalsIgnoreCase(host);
        }

        /**
         * Shows the progress bar. The toolbar is hidden when the URL contains, anywhere in it, the
         * host taken from ApiUrls.secondaryPrefix, and shown for any other page.
         */
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            //加载开始
            EventTracker.getInstance().refreshEvents();
            SessionState.getInstance().clearText();
            SdkUtils.logDebug(H5PayActivity.this,TAG, "-------url-----"+url);
            loadingBar.setVisibility(View.VISIBLE);
            //url包含该地址的主机时，隐藏标题栏
            if (url.contains(SdkUtils.extractHost(ApiUrls.secondaryPrefix))) {
                toolbarLayout.setVisibility(View.GONE);
            } else {
                toolbarLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
