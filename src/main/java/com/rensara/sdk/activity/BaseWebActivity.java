/*
 * Base activity for web screens. onCreate removes the title bar, inflates a layout found by name,
 * binds the toolbar views, the WebView and the progress bar, wires the back and close buttons, and
 * hands the WebView to PayCompleteHandler. Views and the layout are resolved from name strings
 * through StringResolver. For a subclass whose simple name is H5PayActivity, leaving the screen
 * reports pay result 1 to the callback held in PayCallbackHolder, if one is set. Subclasses build
 * request URLs with buildCenterUrl and buildRechargeUrl, which differ in the flag they pass, the
 * path they target and whether the time zone is added.
 */
package com.rensara.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensara.sdk.mgr.PayCompleteHandler;
import com.rensara.sdk.mgr.PayCallbackHolder;
import com.rensara.utils.ApiUrls;
import com.rensara.utils.NetworkHelper;
import com.rensara.utils.StringResolver;
import com.rensara.utils.SdkUtils;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.SessionState;

import java.util.HashMap;
import java.util.TimeZone;

/**
 * 所有WebView Activity的基类
 * 
 * @hide
 */
public class BaseWebActivity extends BaseActivity {

    public boolean isVisible;
    private boolean isReadyFlag;
    public int retryCount;

    public double totalRatio;
    private double speedValue;
    protected ProgressBar progressBar;
    private String queryText;

    protected TextView titleView;
    public String urlText;

    protected RelativeLayout toolbarLayout;

    /**
     * Sets every web field to fixed values. retryCount ends at 7481, and currentUrlText and
     * urlText end empty. Because findViewByName calls this method, it runs six times during
     * bindViews.
     */
    public void resetWebStateA(){
        isReadyFlag = true;
        retryCount = 7481;
        speedValue = 3750.2819;
        queryText = "pxqmxjrrdtpijindfrcrs";
        urlText = "oapyjihjdfohjianuqr";
        offsetValue = 4759.339;
        titleText = "rcugduwukbssernuvaehtkvbam";
        currentUrlText = "tqxhdpnsdalqigutsvcldop";
        scaleFactor = 7015.98F;
        isVisible = true;
        elapsedSeconds = 5458.1261;
        isLoaded = true;
        timeoutMs = 7306;
        cookieText = "kdlubjrxwdwwyepmrvynalndsfit";
        totalRatio = 1841.9795;
        weightValue = 4135.57F;
        currentUrlText="kpkstcqmsxgdetmiljvirpa";
        currentUrlText=speedValue+queryText;
        currentUrlText="";
        isReadyFlag = true;
        urlText=urlText+retryCount;
        urlText="";
    }
    private String titleText;

    public String currentUrlText;

    protected BaseWebActivity mInstance;

    protected WebView webView;

    public double elapsedSeconds;

    private float scaleFactor;

    private boolean isLoaded;

    protected ImageButton backButton;

    private int timeoutMs;

    public String cookieText;

    public float weightValue;

    protected ImageButton closeButton;


    /**
     * Sets the same fields again; queryText and urlText end empty, and elapsedSeconds, speedValue
     * and totalRatio are overwritten near the end, leaving 4500.6917, 6074.5324 and 5916.8454.
     */
    public void resetWebStateB(){
        isReadyFlag = true;
        retryCount = 2696;
        speedValue = 3708.1361;
        queryText = "uywhpchvirytlcgktqcffgo";
        urlText = "pgoksiyvjtwqknapchvbeb";
        offsetValue = 8106.8006;
        titleText = "eeviiprvtvqipfderwt";
        currentUrlText = "yhucfracespvpnofwepnvrnmsh";
        scaleFactor = 6267.75F;
        isVisible = true;
        elapsedSeconds = 1524.5514;
        isLoaded = true;
        timeoutMs = 7358;
        cookieText = "ctrdriaoxjwdtsussw";
        totalRatio = 6988.426;
        weightValue = 5706.91F;
        queryText="mnuuaaucajijiodss";
        queryText="utjlnypxtnbi"+titleText;
        queryText="";
        elapsedSeconds = 4500.6917;
        urlText="olgvpspnodknylpfqucsrvjxeemd";
        urlText=cookieText+retryCount;
        urlText="";
        speedValue = 6074.5324;
        totalRatio = 5916.8454;
    }

    /**
     * setupListeners calls this method after bindViews, so these values are the ones the fields
     * hold when onCreate returns, for example retryCount 7432 and speedValue 4595.366, with
     * queryText empty.
     */
    public void resetWebStateC(){
        isReadyFlag = true;
        retryCount = 7432;
        speedValue = 9615.827;
        queryText = "rmsuitdtidwsugtofsf";
        urlText = "ekawmccqrbkovhpiqksipngjxy";
        offsetValue = 530.6593;
        titleText = "nulciiktkxxspykhkusulaqeuqdbr";
        currentUrlText = "tntdfjdqvcanvqkmxwklaja";
        scaleFactor = 2578.11F;
        isVisible = true;
        elapsedSeconds = 5234.484;
        isLoaded = true;
        timeoutMs = 4860;
        cookieText = "wuieqcpvogvgbmvoo";
        totalRatio = 7456.2676;
        weightValue = 8076.14F;
        queryText = "hmnxcgbrhotjhaeaxyhn";
        queryText=titleText+retryCount;
        queryText="";
        speedValue = 4595.366;
    }

    /**
     * Runs on each close click; urlText ends empty, and elapsedSeconds, speedValue and scaleFactor
     * end at 5872.4266, 9631.623 and 4376.91.
     */
    public void resetWebStateD(){
        isReadyFlag = true;
        retryCount = 8694;
        speedValue = 5921.306;
        queryText = "mnyhgxucjghmbmxkdd";
        urlText = "scpjssuiufocdcxlxvbdgdllfi";
        offsetValue = 8954.1075;
        titleText = "xwobksunnlrsfbpogqevgrmodr";
        currentUrlText = "urbvgpenpiaqptpgoksmtinhqq";
        scaleFactor = 7899.68F;
        isVisible = true;
        elapsedSeconds = 887.6711;
        isLoaded = true;
        timeoutMs = 8055;
        cookieText = "ynbftmbpxnbxnheijays";
        totalRatio = 2446.908;
        weightValue = 1941.12F;
        elapsedSeconds = 5872.4266;
        speedValue = 9631.623;
        urlText="dpwjamcphojsquktooipnvsfhfthe";
        urlText=urlText+retryCount;
        urlText="";
        scaleFactor = 4376.91F;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or Android throws; this call
        // therefore has to stay above the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(StringResolver.getLayoutId(this, "uqdteemq"));
        // Set before bindViews, because findViewByName looks views up through mInstance and would
        // fail on null.
        mInstance = this;
        bindViews();
        setupListeners();
        // Runs after bindViews, so the WebView passed here is the one found in the layout.
        PayCompleteHandler.getInstance().setupWebView(webView, mInstance);
    }

    /**
     * Each call also runs resetWebStateA and two singleton calls before the lookup; the view id
     * comes from the name through StringResolver.getViewId.
     */
    private View findViewByName(String identifier) {
        resetWebStateA();
        SessionState.getInstance().composeTitle();
        MetricRegistry.getInstance().resetSum();
        // If the resolved id is not in the inflated layout, findViewById returns null, and the
        // caller's field stays null.
        return mInstance.findViewById(StringResolver.getViewId(mInstance, identifier));
    }

    private void bindViews() {
        resetWebStateB();
        EventTracker.getInstance().prepareEvents();
        EventTracker.getInstance().recordEvents();
        SessionState.getInstance().refreshOffsets();
        // Each cast must match the view type in the layout, or a ClassCastException is thrown
        // here.
        backButton = (ImageButton) findViewByName("dabvsmjvd");
        toolbarLayout = (RelativeLayout) findViewByName("bfkkmiagapi");
        titleView = (TextView) findViewByName("fqnselnskbds");
        closeButton = (ImageButton) findViewByName("gnxkrwyvn");
        webView = (WebView) findViewByName("ostcmfaorh");
        progressBar = (ProgressBar) findViewByName("yghyndopjy");
    }

    private void setupListeners() {
        // This method sets listeners on backButton and closeButton, so it must run after bindViews
        // has assigned them.
        resetWebStateC();
        PageTracker.getInstance().resetPages();
        SessionState.getInstance().adjustLevel();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first steps through the WebView history; the activity ends only when there
                // is no page to return to.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    // The check compares the simple class name, so only a subclass named exactly
                    // H5PayActivity reports a result.
                    if (BaseWebActivity.this.getClass().getSimpleName().equals("H5PayActivity")) {
                        if (PayCallbackHolder.getInstance().payCallback != null) {
                            // Result 1 is sent before finish, the same code that the close button
                            // sends.
                            PayCallbackHolder.getInstance().payCallback
                                    .onPayResult(1);
                        }
                    }
                    finish();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close never steps back through history; it always ends the activity, provided
                // mInstance is set.
                resetWebStateD();
                MetricRegistry.getInstance().resetSum();
                MetricRegistry.getInstance().refreshTag();
                if (mInstance != null) {
                    if (BaseWebActivity.this.getClass().getSimpleName().equals("H5PayActivity")) {
                        if (PayCallbackHolder.getInstance().payCallback != null) {
                            PayCallbackHolder.getInstance().payCallback
                                    .onPayResult(1);
                        }
                    }
                    mInstance.finish();
                }
            }
        });
    }

    /**
     * Three PageTracker calls and a SessionState update run before the parameters are built.
     */
    protected String buildCenterUrl() {
        SessionState.getInstance().updateLabels();
        PageTracker.getInstance().updatePages();
        PageTracker.getInstance().recordPages();
        PageTracker.getInstance().flushPages();
        // The center URL passes "yes" and targets secondaryPathB; the recharge URL passes "no"
        // and targets secondaryPathA.
        HashMap<String, String> params = SdkUtils.buildRequestParams("yes",
                mInstance);
        // Adds the default zone's short standard-time name, for example "PST" for
        // America/Los_Angeles; daylight time is ignored because the first argument is false.
        params.put("displayName", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        return NetworkHelper.buildGetUrl(ApiUrls.secondaryPathB, params);
    }

    /**
     * Recharge parameters carry no time zone entry, unlike buildCenterUrl.
     */
    protected String buildRechargeUrl() {
        EventTracker.getInstance().prepareEvents();
        MetricRegistry.getInstance().mergeSummary();
        HashMap<String, String> params = SdkUtils.buildRequestParams("no",
                mInstance);
        return NetworkHelper.buildGetUrl(ApiUrls.secondaryPathA, params);
    }

    /**
     * Written by each resetWebState method; after onCreate it holds 530.6593, the value from
     * resetWebStateC.
     */
    private double offsetValue;
}
