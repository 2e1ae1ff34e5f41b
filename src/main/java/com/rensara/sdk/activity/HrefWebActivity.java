/*
 * Opens a web page whose URL arrives in the href_url intent extra, showing it in the inherited
 * webView. onCreate stores itself in mInstance and seeds its fields. It then passes the WebView to
 * PayCompleteHandler.setupWebView and installs an HrefWebViewClient before loading the URL. When a
 * page starts, that client hides the toolbar and shows the progress bar. When a page finishes, it
 * hides the progress bar. At both events it also writes fixed values into this activity's fields
 * and reports to the tracking singletons.
 */
package com.rensara.sdk.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.rensara.sdk.mgr.PayCompleteHandler;
import com.rensara.sdk.mgr.PayWebViewClient;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.ValueRegistry;

public class HrefWebActivity extends BaseWebActivity {
    private static final String TAG = "HrefWebActivity";

    private String hrefUrl;

    private HrefWebActivity mInstance;

    public double ratioC;

    private int rowCount;

    private double offsetX;

    public boolean enabled;

    public double weightB;

    public String tokenText;

    private int codeIndex;

    private float scaleX;

    /**
     * Called once from onCreate. Every field is assigned in two blocks in turn, so only the second
     * block's values remain. tokenText ends as nameBuffer followed by sequence, which is 7420 at
     * that point.
     */
    public void initDefaults() {
        scaleX = 3855.88F;
        scaleY = 9858.16F;
        enabled = true;
        weightA = 778.4072;
        offsetX = 8982.3697;
        visible = true;
        sequence = 2459;
        rowCount = 7479;
        ratioC = 3188.5691;
        pageIndex = 9227;
        tokenText = "gpanyrqkbkkoxovylfonmysbygokp";
        loaded = true;
        codeIndex = 2378;
        nameBuffer = "syfliscbhfjradnmfqmrhhmehnupf";
        weightB = 4012.5671;
        zoomLevel = 89.26F;
        pageIndex = 818;
        scaleX = 5641.15F;
        scaleY = 57.92F;
        enabled = true;
        weightA = 2955.3917;
        offsetX = 7037.1924;
        visible = true;
        sequence = 7420;
        rowCount = 6742;
        ratioC = 3704.4579;
        pageIndex = 9027;
        tokenText = "jtxuxcjivlmtqfbg";
        loaded = true;
        codeIndex = 901;
        nameBuffer = "bivrpfhosighnyhlvaaxcg";
        weightB = 9502.1322;
        zoomLevel = 316.59F;
        tokenText = "xgldkusxqielppjp";
        tokenText = nameBuffer + sequence;
    }

    /**
     * Run by HrefWebViewClient.onPageFinished on every finished page load. The final values come
     * from the second block, such as sequence 34 and pageIndex 5544. nameBuffer ends as a fixed
     * prefix followed by the tokenText assigned just above.
     */
    public void resetAfterPageLoad() {
        scaleX = 373.21F;
        scaleY = 1741.65F;
        enabled = true;
        weightA = 9296.9861;
        offsetX = 5004.36;
        visible = true;
        sequence = 3711;
        rowCount = 6126;
        ratioC = 6137.3745;
        pageIndex = 1150;
        tokenText = "emixgweigxaxrpwkbvfcdp";
        loaded = true;
        codeIndex = 6213;
        nameBuffer = "rptbkgqehhaxuyjteydtmxlk";
        weightB = 9534.1132;
        zoomLevel = 4160.31F;
        scaleY = 8896.8F;
        scaleY = 2671.8F;
        scaleY = 5423.61F;
        pageIndex = 98;
        scaleX = 9218.63F;
        scaleY = 37.4F;
        enabled = true;
        weightA = 1841.4252;
        offsetX = 6176.3016;
        visible = true;
        sequence = 34;
        rowCount = 2428;
        ratioC = 3392.525;
        pageIndex = 5544;
        tokenText = "utwaicwmfdqtxtidnrxt";
        loaded = true;
        codeIndex = 6794;
        nameBuffer = "ohggshcbevnvyxtxtgkoiy";
        weightB = 2794.103;
        zoomLevel = 7198.55F;
        nameBuffer = "dfutkobrdyatwhufrrjni";
        nameBuffer = "aivsbfipa" + tokenText;
    }

    /**
     * Run by onPageStarted for each page start. nameBuffer is built from itself and sequence and
     * then cleared, so it ends empty.
     */
    public void prepareForPageStart() {
        scaleX = 4745.23F;
        scaleY = 2774.89F;
        enabled = true;
        weightA = 2884.2062;
        offsetX = 2138.6408;
        visible = true;
        sequence = 9859;
        rowCount = 9051;
        ratioC = 3578.6458;
        pageIndex = 7403;
        tokenText = "aglwibvcphrilperx";
        loaded = true;
        codeIndex = 6282;
        nameBuffer = "uugsxchdqiyasjytkvepqdet";
        weightB = 932.1658;
        zoomLevel = 2927.7F;
        loaded = true;
        nameBuffer = nameBuffer + sequence;
        nameBuffer = "";
    }

    /**
     * nameBuffer and tokenText are both cleared at the end, while the numeric and boolean fields
     * keep the values assigned above.
     */
    public void clearTextState() {
        scaleX = 6068.86F;
        scaleY = 1125.46F;
        enabled = true;
        weightA = 9681.5676;
        offsetX = 1350.5991;
        visible = true;
        sequence = 9365;
        rowCount = 6611;
        ratioC = 9802.9685;
        pageIndex = 9895;
        tokenText = "scgsyisxymdnxhtuelwrskwleeu";
        loaded = true;
        codeIndex = 2921;
        nameBuffer = "hjoqiekxaliqpisdyxstqplrfg";
        weightB = 8930.729;
        zoomLevel = 5612.78F;
        ratioC = 5698.6337;
        nameBuffer = "dnqjsckgeadgktayduqnoyvggntfb";
        nameBuffer = "lhygffhummqu" + nameBuffer;
        nameBuffer = "";
        loaded = true;
        tokenText = tokenText + sequence;
        tokenText = "";
    }

    /**
     * sequence is written three times and ends as 4259, and nameBuffer ends empty.
     */
    public void applyDefaultValues() {
        scaleX = 4948.71F;
        scaleY = 5892.9F;
        enabled = true;
        weightA = 110.9248;
        offsetX = 1362.3471;
        visible = true;
        sequence = 3376;
        rowCount = 2985;
        ratioC = 1907.878;
        pageIndex = 2669;
        tokenText = "awakshxkgkoiyunysmcvrjbhhgq";
        loaded = true;
        codeIndex = 5500;
        nameBuffer = "lkudqcbfoeifvbwixt";
        weightB = 2864.4615;
        zoomLevel = 6799.61F;
        ratioC = 4637.7687;
        sequence = 637;
        scaleX = 7001.49F;
        scaleY = 9482.67F;
        enabled = true;
        weightA = 7519.1449;
        offsetX = 7322.4787;
        visible = true;
        sequence = 4259;
        rowCount = 9073;
        ratioC = 3686.2174;
        pageIndex = 5794;
        tokenText = "yolkxgcwyhjopnijhrbkjrnw";
        loaded = true;
        codeIndex = 3648;
        nameBuffer = "akvbjdlcfahabgdvorq";
        weightB = 6084.4644;
        zoomLevel = 7934.97F;
        enabled = true;
        nameBuffer = nameBuffer + sequence;
        nameBuffer = "";
    }

    public int sequence;

    private String nameBuffer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInstance = this;

        initDefaults();

        EventTracker.getInstance().recordCreate();
        PageTracker.getInstance().recordOpen();

        // Callers must put the page address under the key href_url.
        hrefUrl = getIntent().getStringExtra("href_url");

        // setupWebView runs before the client is set. WebView keeps a single WebViewClient, so
        // HrefWebViewClient is the one in effect when loadUrl starts.
        PayCompleteHandler.getInstance().setupWebView(webView, mInstance);
        webView.setWebViewClient(new HrefWebViewClient(mInstance));
        webView.loadUrl(hrefUrl);
    }

    private boolean visible;

    public double weightA;

    private float scaleY;

    public float zoomLevel;

    public int pageIndex;

    public boolean loaded;

    /**
     * Declared as an inner, non-static class so its callbacks can call this activity's
     * field-writing methods. Its constructor is private, so only HrefWebActivity creates it.
     */
    public class HrefWebViewClient extends PayWebViewClient {

        private HrefWebViewClient(Activity activity) {
            super(activity);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Checks first so the bar is only changed when it is not already gone.
            if (progressBar.getVisibility() != View.GONE) {
                progressBar.setVisibility(View.GONE);
            }
            resetAfterPageLoad();
            PageTracker.getInstance().recordPageChange();
            ValueRegistry.getInstance().mixState();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Neither override calls the PayWebViewClient implementation, so only the steps
            // written here run for page start and page finish.
            toolbarLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            prepareForPageStart();

            EventTracker.getInstance().recordPageStart();
            PageTracker.getInstance().recordPageChange();
        }
    }
}
