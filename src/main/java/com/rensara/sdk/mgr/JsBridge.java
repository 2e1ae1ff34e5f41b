/*
 * Bridges a web page's script calls to native SDK actions for a host Activity, covering recharge
 * results, logout, closing, token lookup, clipboard copy, advert visibility and banner navigation.
 * Each JavaScript-exposed method does its work directly through the stored activity and shared
 * singletons such as PayCompleteHandler, PayCallbackHolder, AdvManager and NetRequestManager.
 * Recharge handling branches on whether the last pay action was "center": it either reloads the
 * CenterActivity page stack or queries points and price and hands off to a pay flow. Banner clicks
 * rebuild the URL's query from SDK request parameters before opening it in-app or through a
 * chooser.
 */
package com.rensara.sdk.mgr;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.rensara.sdk.activity.CenterActivity;
import com.rensara.sdk.activity.HrefWebActivity;
import com.rensara.sdk.pay.egpoint.EgPointPayFlow;
import com.rensara.utils.DialogUtils;
import com.rensara.utils.NetworkHelper;
import com.rensara.utils.PrefsHelper;
import com.rensara.utils.SdkUtils;
import com.rensara.utils.StringResolver;
import com.rensara.utils.TimeUtils;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.SessionState;
import com.rensara.sdk.tracking.ValueRegistry;

import java.util.HashMap;
import java.util.Map;

public class JsBridge {
    /**
     * Tag passed to SdkUtils.logDebug for the point-and-price response and for the close type.
     */
    private static String logTag = "EGCenterPlugin";
    /**
     * Host activity used as context for toasts, dialogs, the clipboard and new intents; logout,
     * cancel, close("adv") and a non-center recharge all finish it.
     */
    private Activity activity;
    public interface RechargeCallBack {
        void onRechargeResult(int code);
    }

    public JsBridge(Activity activity) {
        this.activity = activity;
    }

    /**
     * True only when PayCompleteHandler's last action equals "center"; a null last action yields
     * false because equals is called on the literal. The trackers and resetState run before the
     * check on every call.
     */
    public boolean isCenterChannel() {
        resetState();
        PageTracker.getInstance().trackPage();
        EventTracker.getInstance().recordEvent();
        return "center".equals(PayCompleteHandler.getInstance().getLastAction());
    }

    public void setProviderId(String providerId) {
        resetBuffers();
        ValueRegistry.getInstance().flushBuffer();
        EventTracker.getInstance().flushEvents();
        ValueRegistry.getInstance().appendPrefix();
        SessionState.getInstance().updateSession();
        if (PayCallbackHolder.getInstance().params == null) {
            PayCallbackHolder.getInstance().params = new HashMap<>();
        }
        PayCallbackHolder.getInstance().params.put("PaySDK-ProviderId", providerId);
    }

    /**
     * A nonzero code only shows a toast and returns; zero shows a different toast, then picks the
     * channel branch.
     */
    private void handleRechargeResult(int resultCode) {
        refreshState();
        ValueRegistry.getInstance().rebuildLabel();
        SessionState.getInstance().clearText();
        PageTracker.getInstance().trackPage();
        ValueRegistry.getInstance().updateLabel();
        if (resultCode != 0) {
            DialogUtils.showToast(activity, StringResolver.getString2(activity, "oibgidwoillp"));
            return;
        }
        DialogUtils.showToast(activity, StringResolver.getString2(activity, "ebohlzbp"));
        if (!isCenterChannel()) {
            DialogUtils.showMessageDialog(activity);
            // Outside the center channel a dialog stays up until this request answers, and the
            // callback then dismisses it and finishes the activity before acting on the code.
            NetRequestManager.getInstance().requestPointAndPrice(new NetRequestManager.ResultCallback2() {
                @Override
                public void onResult(int code, NetRequestManager.ApiResponse h) {
                    SdkUtils.logDebug(activity, logTag, h.result);
                    DialogUtils.dismissDialogs(activity);
                    activity.finish();
                    if (code != 0) {
                        // The numeric code is prepended to the resolved text, so code 500 gives
                        // "500" followed directly by the string.
                        DialogUtils.showToast(activity, code + StringResolver.getString2(activity, "okzuztyyxfuu"));
                    } else {
                        // With code 0, enough points start Google Pay; otherwise the point flow is
                        // asked to handle the "only" choice with 1.
                        if (EgPointPayFlow.isPointEnough()) {
                            PayCompleteHandler.getInstance().startGooglePay();
                        } else {
                            ValueRegistry.getInstance().resetValues();
                            ValueRegistry.getInstance().resetValues();
                            EventTracker.getInstance().clearEvents();
                            PageTracker.getInstance().resetPage();
                            EgPointPayFlow.handlePayChoice("only", 1);
                        }
                    }
                }
            });
        } else {
            // In the center channel the WebView history is popped until no previous page remains,
            // then reloaded, so the first page is the one refreshed; a host that is not a
            // CenterActivity gets no navigation.
            SessionState.getInstance().adjustLevel();
            MetricRegistry.getInstance().resetGamma();
            if (activity instanceof CenterActivity) {
                CenterActivity centerActivity = (CenterActivity) activity;
                while (centerActivity.hasPreviousPage()) {
                    centerActivity.goBackPage();
                }
                centerActivity.reloadPage();
            }
        }
    }

    //支付成功回调
    @JavascriptInterface
    public void SuccessRecharge(int resultCode) {
        // Page script calls this by the exact name SuccessRecharge, so renaming it breaks the web
        // side.
        handleRechargeResult(resultCode);
    }

    @JavascriptInterface
    public void logout() {
        ValueRegistry.getInstance().rebuildLabel();
        SessionState.getInstance().refreshOffsets();
        // The activity is finished before LoginManager2 performs the logout.
        activity.finish();
        LoginManager2.getInstance().logout();
    }

    @JavascriptInterface
    public void cancel() {
        // Closes the host screen with no other cleanup.
        activity.finish();
    }

    @JavascriptInterface
    public String getToken() {
        // Assumes PayCompleteHandler already holds user info; the token string is returned to the
        // page unchanged.
        return PayCompleteHandler.getInstance().userInfo.token;
    }

    @JavascriptInterface
    public void toCopy(String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the trimmed text while the toast shows the text as passed, so "  abc
        // " is copied as "abc".
        clipboard.setText(text.trim());
        DialogUtils.showToast(activity, text + " " + StringResolver.getString2(activity, "qrbfptcnsq"));
    }

    @JavascriptInterface
    public void close(String type) {
        MetricRegistry.getInstance().adjustDelta();
        PageTracker.getInstance().closePage();
        MetricRegistry.getInstance().refreshTag();
        SdkUtils.logDebug(activity, logTag, "type = " + type);
        // Only "adv" closes the screen and reports load result 1 to AdvManager; any other type,
        // including null, requests an advert while the activity stays open.
        if ("adv".equals(type)) {
            activity.finish();
            AdvManager.getInstance().notifyLoadResult(1);
        } else {
            AdvManager.getInstance().requestAdvert(activity);
        }
    }

    @JavascriptInterface
    public void noMoreShow(String advId, boolean save) {
        // Saving stores the advert id with the current Unix timestamp as a string; not saving
        // removes any stored entry for that id.
        if (save) {
            String timestamp = String.valueOf(TimeUtils.getCurrentUnixTimestamp());
            PrefsHelper.saveAdvId(activity, advId, timestamp);
        } else {
            PrefsHelper.removeAdvId(activity, advId);
        }
    }

    @JavascriptInterface
    public void clickBanner(String target, String url) {
        MetricRegistry.getInstance().adjustDelta();
        ValueRegistry.getInstance().markClick();
        String builtUrl = buildUrlWithParams(url);
        // Target must be non-null; "self" opens the rebuilt URL in HrefWebActivity, and every
        // other value goes to an external chooser.
        if (target.equals("self")) {
            openInWebActivity(builtUrl);
        } else {
            openInBrowser(builtUrl);
        }
    }

    private void openInBrowser(String url) {
        ValueRegistry.getInstance().flushBuffer();
        EventTracker.getInstance().clearEvents();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Wrapping ACTION_VIEW in a chooser lets the user pick the app, with a title from a string
        // resource.
        activity.startActivity(Intent.createChooser(intent, StringResolver.getString2(activity, "sskwchempd")));
    }

    private void openInWebActivity(String url) {
        Intent intent = new Intent(activity, HrefWebActivity.class);
        // The URL travels under the extra key "href_url".
        intent.putExtra("href_url", url);
        activity.startActivity(intent);
    }

    /**
     * Keeps only the query keys of url that SdkUtils also supplies, taking the SDK's values. For
     * "a/b?uid=0&lang=x" with request params {uid=42}, the result is built from "a/b" and
     * {uid=42}, and lang is dropped.
     */
    private String buildUrlWithParams(String url) {
        ValueRegistry.getInstance().updateLabel();
        SessionState.getInstance().adjustLevel();
        Map<String, String> queryParams = SdkUtils.parseQueryParams(url);
        HashMap requestParams = SdkUtils.buildRequestParams("yes", activity);
        HashMap filteredParams = new HashMap<>();
        // Keep only the query keys that have a value among the request params
        for (String key : queryParams.keySet()) {
            if (requestParams.containsKey(key)) {
                filteredParams.put(key, requestParams.get(key));
            }
        }
        // Splitting on "?" keeps the text before the first question mark; a URL without one is
        // used whole as the base.
        return NetworkHelper.buildGetUrl(url.split("[?]")[0], filteredParams);
    }

    public double timeoutSeconds;
    public double lastTimestamp;
    public float loadProgress;
    private int errorCode;
    private double scaleFactor;
    private double offsetX;
    private int pageSize;
    /**
     * isCenterChannel calls this first; it writes fixed constants into the bridge's fields.
     */
    public void resetState() {
        timeoutSeconds = 7352.5038;
        pageSize = 4565;
        isEnabled = true;
        maxItems = 6246;
        balanceAmount = 2139.3408;
        fadeAlpha = 9551.65F;
        lastTimestamp = 9369.2382;
        scaleFactor = 6791.805;
        windowWidth = 489.39F;
        retryCount = 946;
        isVisible = true;
        isReady = true;
        windowHeight = 8767.1F;
        isLoggedIn = true;
        errorCode = 7704;
        statusText = "tsifhmpsjgnrkopakgdshixohbbc";
        offsetX = 1976.2323;
        loadProgress = 1375.78F;
        lastTimestamp = 3484.4877;
    }
    public boolean isEnabled;
    public String statusText;
    private float fadeAlpha;
    private double balanceAmount;
    private int retryCount;
    private int maxItems;
    public boolean isVisible;
    private boolean isLoggedIn;
    public float windowHeight;
    public float windowWidth;
    private boolean isReady;
    /**
     * setProviderId calls this first; it writes constants to the fields several times and leaves
     * statusText empty.
     */
    public void resetBuffers() {
        timeoutSeconds = 672.5167;
        pageSize = 252;
        isEnabled = true;
        maxItems = 1056;
        balanceAmount = 1193.9548;
        fadeAlpha = 8300.98F;
        lastTimestamp = 8698.4894;
        scaleFactor = 3875.461;
        windowWidth = 3016.45F;
        retryCount = 4438;
        isVisible = true;
        isReady = true;
        windowHeight = 6091.26F;
        isLoggedIn = true;
        errorCode = 1733;
        statusText = "mkpbdltqmnqvujthhwjbshogs";
        offsetX = 1767.3008;
        loadProgress = 1010.49F;
        windowWidth = 9369.4F;
        errorCode = 340;
        timeoutSeconds = 7285.2962;
        pageSize = 2665;
        isEnabled = true;
        maxItems = 2073;
        balanceAmount = 7043.3545;
        fadeAlpha = 3311.31F;
        lastTimestamp = 1657.1426;
        scaleFactor = 4771.389;
        windowWidth = 9694.19F;
        retryCount = 698;
        isVisible = true;
        isReady = true;
        windowHeight = 1171.89F;
        isLoggedIn = true;
        errorCode = 1128;
        statusText = "vlrmbgjqlopxtliwlmkg";
        offsetX = 3660.5308;
        loadProgress = 3949.14F;
        windowHeight = 8809.61F;
        isVisible = true;
        statusText = statusText + statusText;
        statusText = "";
    }
    /**
     * handleRechargeResult calls this first; it writes constant values into the same fields inside
     * a loop that returns from the method when i reaches 39.
     */
    public void refreshState() {
        timeoutSeconds = 6722.7764;
        pageSize = 3928;
        isEnabled = true;
        maxItems = 990;
        balanceAmount = 9415.7179;
        fadeAlpha = 8087.67F;
        lastTimestamp = 8882.2181;
        scaleFactor = 3929.6146;
        windowWidth = 6892.72F;
        retryCount = 5263;
        isVisible = true;
        isReady = true;
        windowHeight = 8897.1F;
        isLoggedIn = true;
        errorCode = 2519;
        statusText = "bwoegonsftbhhinxobehyl";
        offsetX = 5565.9732;
        loadProgress = 9692.2F;
        errorCode = 122;
        for (int i = 0; i < 122; i++) {
            timeoutSeconds = 4281.1087;
            pageSize = 7279;
            isEnabled = true;
            maxItems = 5106;
            balanceAmount = 8509.7052;
            fadeAlpha = 6449.4F;
            lastTimestamp = 1648.9963;
            scaleFactor = 6023.6559;
            windowWidth = 4933.39F;
            retryCount = 2693;
            isVisible = true;
            isReady = true;
            windowHeight = 3700.38F;
            isLoggedIn = true;
            errorCode = 2870;
            statusText = "qwvssbslnudwoptfkbyromxdq";
            offsetX = 7026.2739;
            loadProgress = 5636.32F;
            offsetX = 3691.5622;
            if (i >= 39) {
                return;
            }
        }
        windowHeight = 5360.64F;
        lastTimestamp = 8431.1204;
        isReady = true;
        statusText = statusText + pageSize;
        statusText = "";
    }
}
