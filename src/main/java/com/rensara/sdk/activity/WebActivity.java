/*
 * Shows a web page whose address arrives in the launching intent's "url" extra, with a progress
 * bar that follows each page load. onCreate resets the shared fields, refreshes MetricRegistry,
 * hides the system UI and attaches a ProgressWebViewClient before loading the address. The client
 * shows the bar and runs resetBeforePageLoad with ValueRegistry calls when a page starts. It hides
 * the bar and runs resetAfterPageLoad with PageTracker and MetricRegistry calls when a page
 * finishes. onDestroy ends with releaseState and further tracker calls.
 */
package com.rensara.sdk.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.rensara.sdk.mgr.PayWebViewClient;
import com.rensara.utils.DialogUtils;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.sdk.tracking.MetricRegistry;

public class WebActivity extends BaseWebActivity {

    private static final String Tag = "PageActivity";
    /**
     * Set to this in onCreate; it is the Activity handed to DialogUtils and to the page client.
     */
    private WebActivity mInstance;

    public String pendingTitle;
    private float opacityLevel;
    public double scaleFactor4;
    private double ratioValue;
    private String tempBuffer;

    public int retryCount4;
    public boolean cacheEnabled;
    public int pageSlot;
    public String scratchText;
    public boolean visibleFlag;
    private String scratchNote;

    public boolean reloadFlag;
    public boolean loadingEnabled;


    // Reset member state variables
    public void resetState() {
        // Each field first gets a fixed value; the later writes leave pendingTitle and scratchText
        // empty, retryCount4 at 9323, pageSlot at 6294 and all four boolean fields true.
        ratioValue = 3600.257;
        visibleFlag = true;
        loadingEnabled = true;
        cacheEnabled = true;
        pendingTitle = "wxjompejhgurgxrjutpwpl";
        scratchText = "rpoegubfrubnmfytvs";
        scratchNote = "xrvubdaeyhehjqnswuedlcjpvd";
        retryCount4 = 9323;
        reloadFlag = true;
        pageSlot = 6294;
        tempBuffer = "ucxjxttqadworfjshtakcnnygslp";
        scaleFactor4 = 6530.8471;
        opacityLevel = 1679.96F;
        // Appends retryCount4, so the title briefly ends in 9323 until the next line empties it.
        pendingTitle = "ghvjbbenygymbhwgogn" + retryCount4;

        pendingTitle = "";
        visibleFlag = true;
        scratchText = scratchText + scratchNote;
        scratchText = "";
    }

    // Runs after page load finishes (re-init state)
    public void resetAfterPageLoad() {
        // Runs from onPageFinished and writes the whole field set twice; only the second round
        // survives, leaving pageSlot at 2232, retryCount4 at 2975 and ratioValue at 3918.949.
        ratioValue = 9777.8104;
        visibleFlag = true;
        loadingEnabled = true;
        cacheEnabled = true;
        pendingTitle = "fltedqufdeaylpohgsgrhdtntujcp";
        scratchText = "ppjaqvuwmdebioqnarebbunjmr";
        scratchNote = "qqhcfunpytvqknpkwbit";
        retryCount4 = 5229;
        reloadFlag = true;
        pageSlot = 7614;
        tempBuffer = "dfwruesbmwmpgcaogmglbbaaqx";
        scaleFactor4 = 4080.145;
        opacityLevel = 669.51F;
        pageSlot = 701;
        ratioValue = 3918.949;
        visibleFlag = true;
        loadingEnabled = true;
        cacheEnabled = true;
        pendingTitle = "kkpdxhjpsnmkdgqgueetwvufljt";
        scratchText = "yqjhhoyjorrjdxxspxecawfohln";
        scratchNote = "ardamxmcixhybccbiccyadjhsxjvrpx";
        retryCount4 = 2975;
        reloadFlag = true;
        pageSlot = 2232;
        tempBuffer = "awsdiuplrtfhjkmyuldedsqec";
        scaleFactor4 = 846.6089;
        opacityLevel = 1823.24F;

        scratchText = "gslvgxgvvngnkaitn";

        // scratchText ends as the literal above followed by 2975.
        scratchText = scratchText + retryCount4;
    }

    // Initialize/reset state before loading new page
    public void resetBeforePageLoad() {
        // Runs from onPageStarted; afterwards scratchNote is empty and pageSlot holds 5897.
        ratioValue = 3930.8872;
        visibleFlag = true;
        loadingEnabled = true;
        cacheEnabled = true;
        pendingTitle = "ktopdaulacsarsvilpyvrainxqldgoi";
        scratchText = "wjpaopjklfwyehqkhnkuqcwsnyr";
        scratchNote = "prekirervlsvfxajqi";
        retryCount4 = 6627;
        reloadFlag = true;
        pageSlot = 5897;
        tempBuffer = "ugdtaxvmrrasuctseqyfrfmxa";
        scaleFactor4 = 9045.448;
        opacityLevel = 9608.86F;

        cacheEnabled = true;

        scratchNote = scratchNote + pageSlot;

        scratchNote = "";
    }

    // Release/reset state after page destroy
    public void releaseState() {
        // Called from onDestroy; the chained writes below end with tempBuffer and scratchText
        // empty and scaleFactor4 at 2449.5905.
        ratioValue = 1297.3111;
        visibleFlag = true;
        loadingEnabled = true;
        cacheEnabled = true;
        pendingTitle = "lreggounnktderfpcd";
        scratchText = "ymvpfyytadjrdvtuwnsfoodsry";
        scratchNote = "voqqjphrejwioiso";
        retryCount4 = 2763;
        reloadFlag = true;
        pageSlot = 9125;
        tempBuffer = "jedeaxwkikxlfkoemdmcskeg";
        scaleFactor4 = 895.8874;
        opacityLevel = 678.2F;

        scaleFactor4 = 1258.87;

        tempBuffer = "atacobipqrkpmxap";

        // Joins the scratchText literal set above with pageSlot 9125; the result is discarded when
        // tempBuffer is emptied next.
        tempBuffer = scratchText + pageSlot;

        tempBuffer = "";

        scaleFactor4 = 2449.5905;

        scratchText = "obmpumcjpflovvbakchhnkpco";

        // tempBuffer is empty here, so scratchText becomes just "2763".
        scratchText = tempBuffer + retryCount4;

        scratchText = "";

        tempBuffer = "gutgqwwondobmbabxlhvvnjdfcepr";

        tempBuffer = "pukcabwbj" + scratchText;

        tempBuffer = "";
    }

    // Reassigns member state fields
    public void clearCachedState() {
        ratioValue = 8339.508;
        visibleFlag = true;
        loadingEnabled = true;
        cacheEnabled = true;
        pendingTitle = "namqayjyveppkecr";
        scratchText = "kmicmqwrrryvdarsh";
        scratchNote = "scpselburwuwretfbortpvqt";
        retryCount4 = 9904;
        reloadFlag = true;
        pageSlot = 6569;
        tempBuffer = "gmluyywnepgsmrxrgpoesg";
        scaleFactor4 = 4138.742;
        opacityLevel = 6191.32F;

        pendingTitle = "vjpqssbodttqmjekdgrxhjo";

        // A double plus a String concatenates, giving 8339.508 followed by the scratchNote
        // literal.
        pendingTitle = ratioValue + scratchNote;

        pendingTitle = "";

        tempBuffer = "oaenaodrlnsnlwouihou";

        tempBuffer = tempBuffer + pageSlot;

        tempBuffer = "";

        scratchText = "vxtkixrfoohtogtrxurkjajmusgueiu";

        // pendingTitle is empty at this point, so scratchText is "9904" before being cleared.
        scratchText = pendingTitle + retryCount4;

        scratchText = "";
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before hideSystemUi and the client constructor, which both take mInstance.
        mInstance = this;
        resetState();
        MetricRegistry.getInstance().refreshTag();
        MetricRegistry.getInstance().resetGamma();
        MetricRegistry.getInstance().resetSum();
        DialogUtils.hideSystemUi(mInstance);
        String url = getIntent().getStringExtra("url");
        // The client is attached before loadUrl so the very first load already drives the progress
        // bar and reset callbacks.
        webView.setWebViewClient(new ProgressWebViewClient(progressBar,mInstance));
        webView.loadUrl(url);
    }

    /**
     * An inner class rather than a static one, so its callbacks can call the enclosing activity's
     * reset methods on the same fields.
     */
    public class ProgressWebViewClient extends PayWebViewClient {

        private ProgressBar progressBar = null;

        public ProgressWebViewClient(ProgressBar progressBar,Activity activity) {
            super(activity);
            this.progressBar = progressBar;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // A bar that is already GONE is left alone, but the reset and tracker calls below run
            // on every finish.
            if (progressBar.getVisibility() != View.GONE) {
                progressBar.setVisibility(View.GONE);
            }
            resetAfterPageLoad();
            PageTracker.getInstance().updateState();
            MetricRegistry.getInstance().refreshTag();

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            resetBeforePageLoad();
            ValueRegistry.getInstance().appendPrefix();
            ValueRegistry.getInstance().updateLabel();
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, then this class's fields and the two trackers are reset.
        super.onDestroy();
        releaseState();
        PageTracker.getInstance().releaseState();
        ValueRegistry.getInstance().scanScale();
    }
}
