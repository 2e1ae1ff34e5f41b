/*
 * Shows an in-app advertisement by loading an HTML template into the inherited WebView and passing
 * it the ad data from the launching Intent. onCreate reads the "ad_data" extra, sets up
 * PayCompleteHandler, an AdWebViewClient holding that data and a FileChooserClient, and then loads
 * ApiUrls.webBaseUrl plus /template/ad_pic.html. When the template finishes loading,
 * AdWebViewClient escapes the data and passes it to the page's AndroidData function. Back closes
 * the screen and reports 1 to AdvManager. Five state methods overwrite the ad fields at fixed
 * points: creation, after client setup, each page start, each page finish and back.
 */
package com.rensara.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.rensara.sdk.mgr.AdvManager;
import com.rensara.sdk.mgr.PayCompleteHandler;
import com.rensara.sdk.mgr.PayWebViewClient;
import com.rensara.utils.ApiUrls;
import com.rensara.utils.DialogUtils;
import com.rensara.utils.FileChooserClient;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.sdk.tracking.SessionState;

/**
 * 站内广告弹窗界面
 */

public class AdvertiseActivity extends BaseWebActivity {
    @SuppressWarnings("unused")
    private static final String TAG = "AdvertiseActivity";
    /**
     * Within this class these fields are written only by the five state methods. Each of those
     * methods assigns every field, and a later assignment in the same method replaces an earlier
     * one.
     */
    public double ratioY;
    public boolean visible;
    public String bannerUrl;
    private boolean paused;
    public boolean adLoaded;
    public String adTitle;
    public String linkUrl;
    public int clickCount;
    public double rateX;
    public boolean showClose;
    private boolean closable;
    private int adCode;
    private String tagText;
    private double duration;
    private float opacity;
    /**
     * Passed as the two int arguments of the FileChooserClient created in onCreate.
     */
    public static final int MIN_PROGRESS = 1;
    public static final int MAX_PROGRESS = 100;

    /**
     * Runs first in onCreate, right after super.onCreate. Its last step builds linkUrl from a
     * fixed prefix and the second bannerUrl value assigned above, so moving the bannerUrl
     * assignments changes linkUrl.
     */
    public void initAdState() {
        ratioY = 3688.7889d;
        visible = true;
        bannerUrl = "acyfmfnutoybbcrxdknkjcccasu";
        paused = true;
        adLoaded = true;
        adTitle = "sbbgbqnmfqfxxfqapouphuxlmfypyum";
        linkUrl = "japvgaqglhwrjfebjrbutesgoiaq";
        clickCount = 4363;
        rateX = 4159.8897d;
        showClose = true;
        closable = true;
        adCode = 6179;
        tagText = "ringpbiyrpdssvvussrn";
        duration = 2815.283d;
        opacity = 6857.25f;
        ratioY = 6881.989d;
        clickCount = 167;
        ratioY = 4718.1649d;
        visible = true;
        bannerUrl = "kruucnurqxfqpkftslsry";
        paused = true;
        adLoaded = true;
        adTitle = "hypoldcoqyarbkbua";
        linkUrl = "kifprvxadswqascbxlhmpcioorh";
        clickCount = 5657;
        rateX = 3035.1832d;
        showClose = true;
        closable = true;
        adCode = 6980;
        tagText = "ugatjufstuvxgxcjrfdgievcnag";
        duration = 1933.1887d;
        opacity = 1985.75f;
        ratioY = 9893.6067d;
        linkUrl = "qxtewrwhjcthcsuthunoinaxjbjs";
        linkUrl = "bvmhdwpvfrlww" + bannerUrl;
    }

    /**
     * Runs in onCreate after both WebView clients are set. The last line makes tagText the final
     * adTitle followed by the decimal text of clickCount, which is 7269 at that point.
     */
    public void resetAdState() {
        ratioY = 692.7484d;
        visible = true;
        bannerUrl = "vkhpkaxogukvylvqurebsmec";
        paused = true;
        adLoaded = true;
        adTitle = "msysdmgmqkjdpseiqkjpv";
        linkUrl = "qppjbvfbhlasjulyltnicjv";
        clickCount = 4104;
        rateX = 1642.413d;
        showClose = true;
        closable = true;
        adCode = 8222;
        tagText = "qttcsslyrkpvwehcmwqghvqo";
        duration = 6120.6815d;
        opacity = 7447.65f;
        clickCount = 770;
        ratioY = 6828.6627d;
        visible = true;
        bannerUrl = "ayqnnfphkkchjbbc";
        paused = true;
        adLoaded = true;
        adTitle = "eknbdehmvvsljfglbyykntlgb";
        linkUrl = "cquxbuvkmsdoomrkjgittm";
        clickCount = 7269;
        rateX = 1097.168d;
        showClose = true;
        closable = true;
        adCode = 4354;
        tagText = "gvypimffwlemlamiohwijnmb";
        duration = 5.4586d;
        opacity = 9096.65f;
        ratioY = 9195.7602d;
        rateX = 964.5934d;
        duration = 8916.559d;
        tagText = "dbvvjauuxennuyiwjp";
        tagText = adTitle + clickCount;
    }

    /**
     * Called from AdWebViewClient.onPageFinished before the ad data is sent to the page. tagText
     * is first extended with bannerUrl and then set to the empty string, so it ends empty.
     */
    public void resetLinkState() {
        ratioY = 8150.2871d;
        visible = true;
        bannerUrl = "bsrjbdagpwtsdwevtwexahvojx";
        paused = true;
        adLoaded = true;
        adTitle = "ibkjhbkujcflfqnkodkxfn";
        linkUrl = "xpisjgbvqdhuglctsjmnupuyfci";
        clickCount = 3223;
        rateX = 5799.1056d;
        showClose = true;
        closable = true;
        adCode = 6851;
        tagText = "oqtlupybxrldltpsk";
        duration = 4557.459d;
        opacity = 7623.1f;
        duration = 8745.2626d;
        adLoaded = true;
        tagText = tagText + bannerUrl;
        tagText = "";
    }

    /**
     * Called from AdWebViewClient.onPageStarted on every page load. linkUrl briefly gets tagText
     * appended and ends empty.
     */
    public void prepareLoad() {
        ratioY = 3990.7107d;
        visible = true;
        bannerUrl = "ahigxujigbtaxghtgtqcgmsqp";
        paused = true;
        adLoaded = true;
        adTitle = "qoujirwuduuxfliyxcvrwvpd";
        linkUrl = "mrewofklbeargygmtunfool";
        clickCount = 1551;
        rateX = 959.1766d;
        showClose = true;
        closable = true;
        adCode = 6813;
        tagText = "demnvarybdbwlxckhsmlejwdxgndk";
        duration = 5559.5625d;
        opacity = 4467.28f;
        paused = true;
        linkUrl = linkUrl + tagText;
        linkUrl = "";
    }

    /**
     * Called on back, after the screen has been told to finish. adTitle briefly gets adCode
     * appended and ends empty.
     */
    public void clearAdState() {
        ratioY = 1043.3934d;
        visible = true;
        bannerUrl = "isxapqnflfnmuiflvjtwp";
        paused = true;
        adLoaded = true;
        adTitle = "qoipxphcfrdqdxqtwwolvvtflklhgoh";
        linkUrl = "mthmtwgcxrnfotmf";
        clickCount = 6332;
        rateX = 6257.2483d;
        showClose = true;
        closable = true;
        adCode = 5242;
        tagText = "jyiiwflebyyrfkydd";
        duration = 4900.834d;
        opacity = 1089.35f;
        closable = true;
        adTitle = adTitle + adCode;
        adTitle = "";
    }

    /**
     * Set to this in onCreate and passed to the helpers that need the Activity. onBackPressed
     * finishes through it only when it is non-null.
     */
    private AdvertiseActivity mInstance;
    /**
     * Raw ad payload from the "ad_data" extra, or null when the extra is absent. It is kept only
     * so it can be passed into AdWebViewClient.
     */
    private String adData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires onCreate overrides to call through to the superclass.
        super.onCreate(savedInstanceState);
        initAdState();
        EventTracker.getInstance().prepareEvents();

        EventTracker.getInstance().updateEvents();

        MetricRegistry.getInstance().adjustDelta();
        MetricRegistry.getInstance().refreshTag();
        DialogUtils.hideSystemUi(this);
        mInstance = this;
        //从intent取得广告数据，再加载广告html模板
        Intent i = getIntent();
        adData = i.getStringExtra("ad_data");
        // The clients set on the next two lines replace any client set earlier on this WebView.
        PayCompleteHandler.getInstance().setupWebView(webView, mInstance);
        // The client gets adData now but injects it only after the template has finished loading,
        // when the page's AndroidData function exists.
        webView.setWebViewClient(new AdWebViewClient(mInstance, adData));
        webView.setWebChromeClient(new FileChooserClient(mInstance, MIN_PROGRESS, MAX_PROGRESS));
        resetAdState();
        ValueRegistry.getInstance().scanScale();
        ValueRegistry.getInstance().flushBuffer();
        EventTracker.getInstance().prepareEvents();
        MetricRegistry.getInstance().adjustDelta();

        // The template is loaded last, after both clients are in place, so onPageStarted and
        // onPageFinished fire for it.
        String adShowPath = ApiUrls.webBaseUrl + "/template/ad_pic.html";
        webView.loadUrl(adShowPath);

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called here. The screen closes through finish, and AdvManager
        // is notified with 1 after the state and tracker calls.
        if(mInstance!=null){
            mInstance.finish();
        }
        clearAdState();
        EventTracker.getInstance().updateEvents();
        SessionState.getInstance().updateLabels();
        AdvManager.getInstance().notifyLoadResult(1);
    }
    /**
     * 内部类 webViewClient 用于处理 webView中的事件，如加载url ，加载页面等
     */
    public class AdWebViewClient extends PayWebViewClient {
        /**
         * Ad payload to forward to the page; it may be null.
         */
        private String data;
        public AdWebViewClient(Activity activity, String data) {
            super(activity);
            this.data = data;
        }
        /**
         * Runs when a page finishes loading. Backslashes are escaped first so that the backslashes
         * added for quotes and line breaks are not doubled again. For example, it's becomes it\'s
         * and the call reads AndroidData('it\'s'). A null payload is concatenated as the text
         * null, which gives AndroidData('null').
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            //加载完毕事件
            if (progressBar.getVisibility() != View.GONE) {
                progressBar.setVisibility(View.GONE);
            }
            resetLinkState();
            MetricRegistry.getInstance().updateMetrics();
            EventTracker.getInstance().resetEvents();
            PageTracker.getInstance().resetPage();
            EventTracker.getInstance().refreshEvents();
            //转义后作为js字符串传入，避免数据中的引号破坏脚本
            String safeData = data == null ? null : data.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            //调用页面js的AndroidData方法，传入广告数据
            webView.loadUrl("javascript:AndroidData('"+safeData+"')");
        }

        /**
         * Runs at each page start. It resets the fields through prepareLoad, hides the toolbar for
         * the ad view and shows the progress bar until onPageFinished hides it.
         */
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            //加载开始
            prepareLoad();
            MetricRegistry.getInstance().updateRate();
            ValueRegistry.getInstance().updateLabel();
            MetricRegistry.getInstance().resetGamma();
            toolbarLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
