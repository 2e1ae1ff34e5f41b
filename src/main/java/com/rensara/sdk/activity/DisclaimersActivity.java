/*
 * Shows the disclaimer web page. onCreate runs PayCompleteHandler's WebView setup, installs a
 * DisclaimerWebClient and loads disclaimersUrl with the device locale tag as the lang query
 * parameter. The client shows the progress bar and hides the toolbar whenever a page starts, and
 * hides the bar when the page finishes. Alongside this, initState runs once at creation,
 * clearLoadState on every page start and resetPageState on every page finish; each reassigns fixed
 * field values and calls tracking singletons.
 */
package com.rensara.sdk.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.rensara.sdk.mgr.PayCompleteHandler;
import com.rensara.sdk.mgr.PayWebViewClient;
import com.rensara.utils.ApiUrls;
import com.rensara.utils.SdkUtils;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.SessionState;
import com.rensara.sdk.tracking.ValueRegistry;

/**
 *免责声明界面
 */
public class DisclaimersActivity extends BaseWebActivity {
    /**
     * Not final, so any code in this class could reassign the tag.
     */
    private static String TAG = "DisclaimersNewActivity";

    /**
     * Set in onCreate and passed as the Activity to the WebView setup and the page client.
     */
    private DisclaimersActivity mInstance;
    public double scaleFactor3;
    private float fadeLevel;
    public boolean visibleFlag;
    public String labelText3;
    public int pageIndex;
    private double offsetValue2;
    public float widthRatio;
    public int retryCount3;
    public double delayMillis;
    private float heightRatio;
    private boolean enabledFlag;
    private int maxCount;
    public int timeoutSeconds;
    public String titleText2;
    private String urlText2;

    /**
     * Sets fixed values, then repeats a second set of assignments inside a bounded loop.
     */
    public void initState() {
        retryCount3 = 2317;
        delayMillis = 2222.607;
        titleText2 = "ifxvvqragquillngvhsoeokvskavku";
        urlText2 = "qhfgvfaqsuykbkvf";
        pageIndex = 7298;
        timeoutSeconds = 6045;
        visibleFlag = true;
        widthRatio = 862.26F;
        scaleFactor3 = 5756.8681;
        heightRatio = 2138.35F;
        enabledFlag = true;
        maxCount = 5397;
        labelText3 = "qhkbyroxlvosejctewsbgconjonmk";
        offsetValue2 = 3091.9352;
        fadeLevel = 7179.14F;

        int index = 41;
        pageIndex = index;
        for (int j = 0; j < index; j++) {
            retryCount3 = 4844;
            delayMillis = 596.9728;
            titleText2 = "sslswankimrejxssnkqjsnqs";
            urlText2 = "afupkimoglkhdqemxncifijnnqca";
            pageIndex = 3149;
            timeoutSeconds = 5229;
            visibleFlag = true;
            widthRatio = 4819.11F;
            scaleFactor3 = 7038.5509;
            heightRatio = 9288.7F;
            enabledFlag = true;
            maxCount = 5307;
            labelText3 = "aepgeeyerwssxbmichqgflusvpd";
            offsetValue2 = 1733.7323;
            fadeLevel = 8536.7F;

            if (j >= 39) {
                return;
            }
        }
        widthRatio = 5660.3F;
        enabledFlag = true;
        urlText2 = urlText2 + this.retryCount3;
        urlText2 = "";
    }

    /**
     * Runs on every page finish. It assigns two successive sets of values, so the second set is
     * the one that remains.
     */
    public void resetPageState() {
        retryCount3 = 8985;
        delayMillis = 7771.165;
        titleText2 = "jlmvcqrhincpbdlmfoilcjwlhijwtyu";
        urlText2 = "jyvqvotriuyhswyjvat";
        pageIndex = 6696;
        timeoutSeconds = 8081;
        visibleFlag = true;
        widthRatio = 615.23F;
        scaleFactor3 = 3877.4744;
        heightRatio = 5782.55F;
        enabledFlag = true;
        maxCount = 6481;
        labelText3 = "vbpwsjqdijosnbmvxfvgqxr";
        offsetValue2 = 8680.131;
        fadeLevel = 1250.22F;
        pageIndex = 976;

        int hashMask = 6060;
        retryCount3 = hashMask;
        delayMillis = 6282.3777;
        titleText2 = "eoaepmjjsnodbohsvdlac";
        urlText2 = "vqqqnddkvxsmdyvmjaxbugcgcxekx";
        pageIndex = 4809;
        timeoutSeconds = 9294;
        visibleFlag = true;
        widthRatio = 7599.19F;
        scaleFactor3 = 9802.7723;
        heightRatio = 4722.86F;
        enabledFlag = true;
        maxCount = 376;
        labelText3 = "djnswjbiytbhmyxcxp";
        offsetValue2 = 814.1129;
        fadeLevel = 3782.48F;
        labelText3 = "ffxunsaegpoyumjtfxbu";

        String key = "gqeocvjrjsjx";
        labelText3 = key + labelText3;
    }

    public void clearLoadState() {
        retryCount3 = 8990;
        delayMillis = 6343.2901;
        titleText2 = "svvapxihdgbaprfyvksietmwb";
        urlText2 = "xexhunyxchpmsmpan";
        pageIndex = 9821;
        timeoutSeconds = 5578;
        visibleFlag = true;
        widthRatio = 833.6F;
        scaleFactor3 = 196.9331;
        heightRatio = 8508.3F;
        enabledFlag = true;
        maxCount = 8976;
        labelText3 = "jwljdgfxjudtalhuv";
        offsetValue2 = 520.2414;
        fadeLevel = 6942.64F;
        visibleFlag = true;
        titleText2 = titleText2 + this.retryCount3;
        titleText2 = "";
    }

    /**
     * Assigns two full sets of values. timeoutSeconds is briefly 619 and ends at 4177, and
     * urlText2 ends as the text of 6259.8764 followed by labelText3.
     */
    public void refreshState() {
        retryCount3 = 4150;
        delayMillis = 7157.1255;
        titleText2 = "wwekevcqppwkqkfoai";
        urlText2 = "bckvlswpwrwmotddsxfnauwkjea";
        pageIndex = 4342;
        timeoutSeconds = 4423;
        visibleFlag = true;
        widthRatio = 3055.4F;
        scaleFactor3 = 5022.51;
        heightRatio = 3263.75F;
        enabledFlag = true;
        maxCount = 7744;
        labelText3 = "ioxdtqfbsrgjlfkohd";
        offsetValue2 = 6174.8818;
        fadeLevel = 9780.25F;
        delayMillis = 7351.6685;
        urlText2 = "iphipjlcovsfbxtnban";
        urlText2 = this.delayMillis + this.labelText3;
        urlText2 = "";

        int timeoutValue2 = 619;
        timeoutSeconds = timeoutValue2;

        retryCount3 = 3068;
        delayMillis = 6259.8764;
        titleText2 = "qwpqkmewcaphfulmvnj";
        urlText2 = "pensocndvgmbegym";
        pageIndex = 3095;
        timeoutSeconds = 4177;
        visibleFlag = true;
        widthRatio = 1538.45F;
        scaleFactor3 = 9187.5523;
        heightRatio = 135.77F;
        enabledFlag = true;
        maxCount = 5712;
        labelText3 = "lhrtlluqntrscolkqkrgulabobp";
        offsetValue2 = 1342.4367;
        fadeLevel = 2735.92F;
        urlText2 = "oiiblxlrlhwhfwgupuvwhqwdvevjkla";
        urlText2 = this.delayMillis + this.labelText3;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initState();
        MetricRegistry.getInstance().mergeSummary();
        SessionState.getInstance().appendTitle();
        mInstance = this;

        // The WebView setup runs before the client is assigned, so DisclaimerWebClient is the
        // WebView client in place when the load starts.
        PayCompleteHandler.getInstance().setupWebView(webView, mInstance);
        webView.setWebViewClient(new DisclaimerWebClient(progressBar, mInstance));
        // Example: with locale tag "zh-CN", the URL becomes disclaimersUrl + "?lang=zh-CN".
        String url = ApiUrls.disclaimersUrl + "?lang=" + SdkUtils.getLocaleTag(mInstance);
        SdkUtils.logDebug(this, TAG, TAG + "-------->" + url);
        webView.loadUrl(url);
    }

    private class DisclaimerWebClient extends PayWebViewClient {
        private ProgressBar loadingBar = null;

        public DisclaimerWebClient(ProgressBar progressBar, Activity activity) {
            super(activity);
            loadingBar = progressBar;
        }

        /**
         * resetPageState and the tracking calls run before the progress bar is hidden.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            resetPageState();
            EventTracker.getInstance().recordEvent();
            PageTracker.getInstance().updateCounters();
            EventTracker.getInstance().flushEvents();
            PageTracker.getInstance().clearCache();

            if (loadingBar.getVisibility () != View.GONE) {
                loadingBar.setVisibility (View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            clearLoadState();
            ValueRegistry.getInstance().resetPrefix();
            ValueRegistry.getInstance().updateLabel();

            // Unlike CenterActivity, the toolbar is hidden for every page regardless of its host.
            toolbarLayout.setVisibility(View.GONE);
            loadingBar.setVisibility (View.VISIBLE);
        }
    }
}
