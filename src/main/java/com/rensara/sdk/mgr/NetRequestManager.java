/*
 * Builds and sends the SDK's HTTP calls for login, account binding, orders, purchase checks,
 * config sync, ads and event reporting, through one lazily created shared instance. Most public
 * methods build a parameter map, often with the current user's ids from EGSDKImpl or order fields
 * from PayCallbackHolder, add a sign value computed over the map built so far, and then hand the
 * map to doRequest, to sendRequest, or to a Runnable of their own. The network work runs inside
 * BackgroundTaskManager.runInBackground or a new Thread, and results, where a caller wants them,
 * come back through callbacks invoked from inside that Runnable. verifyGooglePurchase alone posts
 * on the caller's thread and returns a boolean. Login calls also write the parsed user into
 * LoginManager2, and some lookups cache their result in holder singletons that later requests
 * read.
 */
package com.rensara.sdk.mgr;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.ActInfo;
import com.rensara.sdk.bean.AdConfig;
import com.rensara.sdk.bean.AdvInfo;
import com.rensara.sdk.bean.BindInfo;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.third.facebook.FacebookManager;
import com.rensara.sdk.third.google.GoogleLogin;
import com.rensara.utils.ApiUrls;
import com.rensara.utils.BackgroundTaskManager;
import com.rensara.utils.DialogUtils;
import com.rensara.utils.ErrorMessages;
import com.rensara.utils.NetworkHelper;
import com.rensara.utils.PrefsHelper;
import com.rensara.utils.PrefsStorage;
import com.rensara.utils.ResponseParser;
import com.rensara.utils.SdkUtils;
import com.padding.calls.IdleCounter;
import com.padding.calls.IdleLoop;
import com.padding.calls.IdleQueue;
import com.padding.calls.IdleState;
import com.padding.calls.IdleTimer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetRequestManager {
    /**
     * Log tag for most of this class's debug output. Its text is used as is.
     */
    private static String TAG = "rudaNrKwomup";
    /**
     * Set by getInstance on its first call. Nothing in this class resets it.
     */
    private static NetRequestManager instance;

    /**
     * Messages for ApiResponse, read by index: networkErr uses index 0 and serverErr uses index 1.
     * Reordering the array swaps the text that the two error setters report.
     */
    private static String[] errMsg = new String[] {
        "please check your network",
        "server is error"
    };

    public static String UNKOWN_ERR = "-100";

    private String paddingText;
    public boolean paddingReady;
    private float paddingRatio;
    private int paddingSize;
    public int paddingCount;
    private float paddingScale;
    private boolean paddingActive;
    private boolean paddingEnabled;
    public boolean paddingVisible;
    public int paddingLimit;
    private double paddingWeight;
    private double paddingOffset;
    public int paddingIndex;
    long update_time = 0L;

    // Filler assignments; no request reads these fields.
    public void shufflePadding() {
        paddingOffset = 7108.3171;
        paddingIndex = 3439;
        paddingEnabled = true;
        paddingRatio = 3049.17F;
        paddingSize = 6321;
        paddingCount = 2883;
        paddingReady = true;
        paddingActive = true;
        paddingVisible = true;
        paddingLimit = 5240;
        paddingText = "afsraaaeiguonkvuybriqwy";
        paddingWeight = 7586.4988;
        paddingScale = 6669.87F;
        paddingReady = true;
        paddingText = paddingText + paddingIndex;
        paddingText = "";
    }

    public void stirPadding() {
        paddingOffset = 2783.948;
        paddingIndex = 471;
        paddingEnabled = true;
        paddingRatio = 424.93F;
        paddingSize = 4507;
        paddingCount = 3056;
        paddingReady = true;
        paddingActive = true;
        paddingVisible = true;
        paddingLimit = 122;
        paddingText = "ncpwlddtimfahovqpb";
        paddingWeight = 3477.6537;
        paddingScale = 1066.3F;
        paddingVisible = true;
        paddingText = paddingText + paddingIndex;
        paddingText = "";
    }

    public void churnPadding() {
        paddingOffset = 4998.8312;
        paddingIndex = 1238;
        paddingEnabled = true;
        paddingRatio = 1382.89F;
        paddingSize = 9081;
        paddingCount = 6301;
        paddingReady = true;
        paddingActive = true;
        paddingVisible = true;
        paddingLimit = 7302;
        paddingText = "egiaqendjnmyopwmiifnjennpnjjf";
        paddingWeight = 646.2694;
        paddingScale = 86.63F;
        paddingOffset = 4843.2769;
        paddingIndex = 415;
        paddingOffset = 6448.3506;
        paddingIndex = 6178;
        paddingEnabled = true;
        paddingRatio = 9483.63F;
        paddingSize = 8048;
        paddingCount = 731;
        paddingReady = true;
        paddingActive = true;
        paddingVisible = true;
        paddingLimit = 4158;
        paddingText = "yjhdxetabobcmjplvnnb";
        paddingWeight = 2800.6632;
        paddingScale = 9281.73F;
        paddingOffset = 4402.15;
        paddingEnabled = true;
        paddingText = paddingText + paddingText;
        paddingText = "";
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     * autoLogin also goes through this accessor when it chains getFastLoginId and fastDeviceLogin,
     * so every request shares the single instance.
     */
    public static NetRequestManager getInstance() {
        if (instance == null) {
            instance = new NetRequestManager();
        }
        return instance;
    }

    /**
     * Downloads the image on a background task and hands back whatever
     * NetworkHelper.downloadBitmap returns, without checking it. The callback is invoked from
     * inside the background Runnable, so code that touches views in onResult must move to the UI
     * thread itself.
     */
    public void requestBitmap(final String url, final BitmapCallback callback) {
        BackgroundTaskManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                shufflePadding();
                IdleLoop.getInstance().spin();
                IdleCounter.getInstance().spin();
                Bitmap result = NetworkHelper.downloadBitmap(url);
                // Logs the URL together with the Bitmap object's string form, which makes a failed
                // download visible in debug output.
                SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "doReqForEGNetCall " + url + " " + result);
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Sends the map exactly as given: unlike sendRequest it adds neither device_id nor sign. Every
     * caller in this class signs the map before calling. The reply parser depends on the method,
     * with GET going through parseThirdPayResponse and POST through parseOrderDetailResponse. The
     * callback gets the parsed response's own code, from inside the background Runnable.
     */
    public void doRequest(final NetworkHelper.Method method, final String url, final Map<String, String> parmas, final ResultCallback2 callback) {
        BackgroundTaskManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                stirPadding();
                IdleCounter.getInstance().churn();
                IdleQueue.getInstance().spin();
                String resultJson = null;
                ApiResponse response = null;
                // Only GET and POST are handled. For any other Method value, resultJson and
                // response stay null, so the callback below is skipped.
                if (method == NetworkHelper.Method.GET) {
                    String getUrl = NetworkHelper.buildGetUrl(url, parmas);
                    resultJson = NetworkHelper.httpGet(getUrl);
                    response = ResponseParser.parseThirdPayResponse(resultJson);
                } else if (method == NetworkHelper.Method.POST) {
                    resultJson = NetworkHelper.httpPost(url, parmas);
                    response = ResponseParser.parseOrderDetailResponse(resultJson);
                }
                churnPadding();
                IdleTimer.getInstance().spin();
                IdleTimer.getInstance().churn();
                IdleTimer.getInstance().stir();
                IdleTimer.getInstance().drift();
                SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "doReqForEGNetCall " + url + " " + resultJson);
                // When the parser returns null, the callback is never invoked. Callers waiting on
                // it, such as autoLogin's fast-id step, then get no reply at all.
                if (callback != null && response != null) {
                    callback.onResult(response.code, response);
                }
            }
        });
    }

    // Adds the device id and the request signature.
    private void addSignedParams(Map<String, String> params) {
        Activity act = EGSDKImpl.getInstance().getContext();
        try {
            IdleState.getInstance().churn();
            IdleLoop.getInstance().churn();
            // device_id goes in before the signature is computed, so the sign value covers it.
            // Computing sign first would leave device_id outside the signed fields.
            params.put("device_id", SdkUtils.getDeviceId(act));
            String sign = SdkUtils.buildSignString(params);
            params.put("sign", sign);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Signed sender used by the order, password and registration calls. It mutates the caller's
     * map on the worker thread, adding device_id and sign, so the map should not be read or reused
     * by the caller while the request is in flight. The parser choice and the callback rules match
     * doRequest.
     */
    public void sendRequest(final NetworkHelper.Method method,
                                    final String url,
                                    final Map<String, String> params,
                                    final ResultCallback2 callback) {
        BackgroundTaskManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Signing happens here, inside the Runnable, so the device id is read at send time
                // and not when the caller built the map.
                addSignedParams(params);
                IdleQueue.getInstance().churn();
                IdleState.getInstance().spin();
                IdleLoop.getInstance().spin();
                String resultJson = null;

                if (method == NetworkHelper.Method.GET) {
                    String getUrl = NetworkHelper.buildGetUrl(url, params);
                    SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "url:-----------" + getUrl);
                    resultJson = NetworkHelper.httpGet(getUrl);
                } else if (method == NetworkHelper.Method.POST) {
                    resultJson = NetworkHelper.httpPost(url, params);
                }
                ApiResponse response = null;
                // The method is tested a second time to pick the parser, keeping the same pairing
                // as doRequest: GET replies go through parseThirdPayResponse and POST replies
                // through parseOrderDetailResponse.
                if (method == NetworkHelper.Method.GET) {
                    response = ResponseParser.parseThirdPayResponse(resultJson);
                } else if (method == NetworkHelper.Method.POST) {
                    response = ResponseParser.parseOrderDetailResponse(resultJson);
                }
                IdleTimer.getInstance().stir();
                IdleTimer.getInstance().drift();
                SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "doReqForEGNetCall " + url + " " + resultJson);
                if (callback != null && response != null) {
                    callback.onResult(response.code, response);
                }
            }
        });
    }

    /**
     * Sends params unsigned. GET replies use parsePaypalOrderResponse here instead of the parser used
     * by the other two request methods.
     */
    public void sendRequestForced(final NetworkHelper.Method method,
                               final String url,
                               final Map<String, String> params,
                               final ResultCallback2 callback,
                               final boolean canSend) {
        BackgroundTaskManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                IdleTimer.getInstance().tick();
                IdleLoop.getInstance().spin();
                IdleTimer.getInstance().spin();
                IdleLoop.getInstance().churn();
                String resultJson = null;
                ApiResponse response = null;
                if (method == NetworkHelper.Method.GET) {
                    String getUrl = NetworkHelper.buildGetUrl(url, params);
                    SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "url:-----------" + getUrl);
                    resultJson = NetworkHelper.httpGet(getUrl);
                    response = ResponseParser.parsePaypalOrderResponse(resultJson);
                    IdleCounter.getInstance().stir();
                    IdleLoop.getInstance().churn();
                } else if (method == NetworkHelper.Method.POST) {
                    resultJson = NetworkHelper.httpPost(url, params);
                    response = ResponseParser.parseOrderDetailResponse(resultJson);
                }
                SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "doReqForEGNetCall " + url + " " + resultJson);
                // As in the two other senders, a null parse result means the callback is never
                // called.
                if (callback != null && response != null) {
                    callback.onResult(response.code, response);
                }
            }
        });
    }

    /**
     * Asks for the point and price of the goods currently held in PayCallbackHolder. The map is
     * signed here without device_id and sent by GET through doRequest, so the reply is parsed with
     * parseThirdPayResponse.
     */
    public void requestPointAndPrice(final ResultCallback2 callback) {
        IdleLoop.getInstance().stir();
        IdleLoop.getInstance().drift();
        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "doRequestEGPointAndPrice.........");

        // This is the shared order map set up elsewhere. It must be non-null before this call,
        // because it is read below with no check.
        Map<String, String> params = PayCallbackHolder.getInstance().params;
        EGUserInfo currentUser = EGSDKImpl.getInstance().getUserInfo();
        NetworkHelper.Method method = NetworkHelper.Method.GET;
        Map<String, String> reqParams = new HashMap<String,String>();
        // With no current user the uid and token are left out, and the request is still signed and
        // sent.
        if (currentUser != null){
            reqParams.put("uid", currentUser.longUid);
            reqParams.put("access_token", currentUser.token);
        }
        // The order map's goods_id value is sent under the key good_id. For example, goods_id "g1"
        // in the holder goes out as good_id=g1.
        reqParams.put("good_id", params.get("goods_id"));
        IdleState.getInstance().stir();
        IdleState.getInstance().drift();
        IdleQueue.getInstance().stir();
        String sign = SdkUtils.buildSignString(reqParams);
        reqParams.put("sign", sign);
        String reqUrl = ApiUrls.pointAndPriceUrl;

        doRequest(method, reqUrl, reqParams, callback);
    }

    /**
     * Posts the current user and goods data to thirdpayUserUrl and parses the reply with
     * parseThirdPayResponse, even though the request is a POST. Everything, including the user
     * lookup, runs inside the background Runnable.
     */
    public void requestThirdpayUser(final ResultCallback2 callback) {
        IdleQueue.getInstance().drift();
        IdleState.getInstance().tick();
        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "getThirdpayUser ......");

        BackgroundTaskManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                IdleQueue.getInstance().tick();
                IdleCounter.getInstance().spin();
                IdleQueue.getInstance().spin();
                EGSDKImpl egsdkImpl = EGSDKImpl.getInstance();
                EGUserInfo currentUser = EGSDKImpl.getInstance().getUserInfo();
                Map<String, String> param = new HashMap<String, String>();
                // The current user is read with no null check, so this call requires a logged-in
                // user. PayCallbackHolder's params map must also be set.
                param.put("uid", currentUser.longUid);
                param.put("cp_uid", currentUser.uid);
                param.put("app_id", egsdkImpl.getAppId());
                param.put("platform", "android");
                param.put("language", SdkUtils.getLocaleTag(EGSDKImpl.getInstance().getContext()));
                param.put("goods_id", PayCallbackHolder.getInstance().params.get("goods_id"));
                String vip = PayCallbackHolder.getInstance().params.get("role_vip");
                // Empty or missing role values fall back to defaults before signing. For example,
                // role_vip null gives "0", and role_level "" gives "1".
                if (!TextUtils.isEmpty(vip)) {
                    param.put("role_vip", vip);
                } else {
                    param.put("role_vip", "0");
                }
                String level = PayCallbackHolder.getInstance().params.get("role_level");
                if (!TextUtils.isEmpty(level)) {
                    param.put("role_level", level);
                } else {
                    param.put("role_level", "1");
                }
                IdleTimer.getInstance().pulse();
                IdleQueue.getInstance().drift();
                // The sign value is computed after every field is in place, so it covers role_vip
                // and role_level whether they are given or defaulted.
                String sign = SdkUtils.buildSignString(param);
                param.put("sign", sign);
                String url = ApiUrls.thirdpayUserUrl;
                String json = NetworkHelper.httpPost(url, param);
                IdleTimer.getInstance().idle();
                IdleLoop.getInstance().tick();
                IdleLoop.getInstance().pulse();
                SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "getThirdpayUser " + ApiUrls.thirdpayUserUrl + " " + json);
                ApiResponse response = ResponseParser.parseThirdPayResponse(json);
                if (callback != null && response != null) {
                    callback.onResult(response.code, response);
                }
            }
        });
    }

    /**
     * Posts the screenshot-switch query. Nothing is sent to the callback unless the parser returns
     * a response. With no current user nothing is posted and the callback gets the server error.
     */
    public void requestOpenScreenStatus(final String roleLevel, final ResultCallback2 callback) {
        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "getThirdpayUser ......");

        BackgroundTaskManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                EGSDKImpl egsdkImpl = EGSDKImpl.getInstance();
                EGUserInfo currentUser = EGSDKImpl.getInstance().getUserInfo();
                // Without a user, a failure response is built locally instead of being posted.
                if (null == currentUser) {
                    ApiResponse failure = new ApiResponse();
                    // serverErr sets code -1 and the second errMsg text, which is how this local
                    // failure differs from the -200 that a fresh ApiResponse carries.
                    failure.serverErr();
                    if (callback != null) {
                        callback.onResult(failure.code, failure);
                    }
                    return;
                }
                Map<String, String> param = new HashMap<String, String>();
                param.put("uid", currentUser.longUid);
                param.put("app_id", egsdkImpl.getAppId());
                param.put("client", "android");
                // roleLevel is put as given, without the default that requestThirdpayUser applies,
                // so a null value goes into the map as null.
                param.put("role_level", roleLevel);
                IdleQueue.getInstance().pulse();
                IdleLoop.getInstance().idle();
                IdleCounter.getInstance().tick();
                IdleTimer.getInstance().shuffle();
                String sign = SdkUtils.buildSignString(param);
                param.put("sign", sign);
                // The path is appended to ApiUrls.baseUrl here instead of coming from a dedicated
                // constant.
                String url = ApiUrls.baseUrl + "/user/is_open_print_screen";
                String json = NetworkHelper.httpPost(url, param);
                SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "getOpenScreen " + ApiUrls.baseUrl + "/user/is_open_print_screen" + json);
                ApiResponse response = ResponseParser.parseThirdPayResponse(json);
                if (callback != null && response != null) {
                    callback.onResult(response.code, response);
                }
            }
        });
    }

    /**
     * printScreenMsg is sent as printscreen_msg, and only when it is non-empty.
     */
    public void uploadPrintScreen(final String printScreenMsg, final ResultCallback2 callback) {
        IdleLoop.getInstance().stir();
        IdleTimer.getInstance().pulse();
        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "getThirdpayUser ......");

        BackgroundTaskManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                EGSDKImpl egsdkImpl = EGSDKImpl.getInstance();
                EGUserInfo currentUser = EGSDKImpl.getInstance().getUserInfo();
                // Without a current user the Runnable ends with no post and no callback, unlike
                // requestOpenScreenStatus, which reports a failure instead.
                if (null == currentUser) return;
                Map<String, String> param = new HashMap<String, String>();
                IdleLoop.getInstance().spin();
                IdleLoop.getInstance().drift();
                IdleState.getInstance().spin();
                IdleState.getInstance().stir();
                param.put("uid", currentUser.longUid);
                param.put("cp_uid", currentUser.uid);
                param.put("app_id", egsdkImpl.getAppId());
                param.put("client", "android");
                param.put("phone_model", SdkUtils.getPhoneModel());
                if (!TextUtils.isEmpty(printScreenMsg)) {
                    param.put("printscreen_msg", printScreenMsg);
                }
                // The sign value is computed after the optional printscreen_msg, so the signature
                // covers that field only when it is sent.
                String sign = SdkUtils.buildSignString(param);
                param.put("sign", sign);
                IdleQueue.getInstance().churn();
                IdleState.getInstance().spin();
                IdleTimer.getInstance().shuffle();
                String url = ApiUrls.baseUrl + "/user/print_screen_logs";
                String json = NetworkHelper.httpPost(url, param);
                SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "uploadPrintScreen " + ApiUrls.baseUrl + "/user/print_screen_logs" + json);
                ApiResponse response = ResponseParser.parseThirdPayResponse(json);
                if (callback != null && response != null) {
                    callback.onResult(response.code, response);
                }
            }
        });
    }

    /**
     * Builds an order request from the current user and PayCallbackHolder's params, then posts it
     * through sendRequest, which adds device_id and sign. order_type "1" goes to egPointOrderUrl.
     * Any other value, through either inner branch, goes to purchaseOrderUrl.
     */
    public void requestPurchaseOrderId(final String order_type, final ResultCallback2 callback) {
        IdleQueue.getInstance().stir();
        IdleState.getInstance().pulse();
        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "doGetPurchaseOrderId ......");

        EGUserInfo currentUser = EGSDKImpl.getInstance().getUserInfo();
        Map<String, String> params = PayCallbackHolder.getInstance().params;
        Map<String, String> reqParams = new HashMap<String,String>();
        // User fields are added before the params check below. A missing user still lets the order
        // go out without uid or token.
        if (currentUser != null){
            reqParams.put("uid", currentUser.longUid);
            reqParams.put("cp_uid", currentUser.uid);
            reqParams.put("access_token", currentUser.token);
        }
        // With no shared order map the method returns silently, and the callback is never called.
        if (params == null) return;
        reqParams.put("order_type", order_type);
        // Each order is for exactly one unit of the goods.
        reqParams.put("goods_count", "1");
        EGSDKImpl egsdkImpl = EGSDKImpl.getInstance();
        reqParams.put("app_id", egsdkImpl.getAppId());
        reqParams.put("app_platform_id", egsdkImpl.CHANNEL_ID);
        reqParams.put("os", "android ");
        reqParams.put("phone_model", SdkUtils.getPhoneModel());
        IdleQueue.getInstance().idle();
        IdleTimer.getInstance().tick();
        reqParams.put("pay_description", params.get("pay_description"));
        reqParams.put("server_id", params.get("server_id"));
        reqParams.put("role_id", params.get("role_id"));
        // An empty or missing weight is sent as "0". For example, weight "" in the holder goes out
        // as weight=0.
        if (!TextUtils.isEmpty(params.get("weight"))) {
            reqParams.put("weight", params.get("weight"));
        } else {
            reqParams.put("weight", "0");
        }
        reqParams.put("goods_id", params.get("goods_id"));
        reqParams.put("notify_cp_url", params.get("notify_cp_url"));
        // The literal comes first in this comparison, so a null order_type simply falls to the
        // other branch instead of throwing.
        if ("1".equals(order_type)) {
            sendRequest(NetworkHelper.Method.POST,  ApiUrls.egPointOrderUrl, reqParams, callback);
        } else {
            if (order_type == "6" || order_type == "7") {
                sendRequest(NetworkHelper.Method.POST, ApiUrls.purchaseOrderUrl, reqParams, callback);
            } else {
                sendRequest(NetworkHelper.Method.POST, ApiUrls.purchaseOrderUrl, reqParams, callback);
            }
        }
    }

    /**
     * Resumes an existing order by its id. The password is sent under the key password, together
     * with app and channel ids, through the signed sendRequest path.
     */
    public void resumePurchase(final String orderId, final String tranformPassword, final ResultCallback2 callback) {
        IdleQueue.getInstance().churn();
        IdleTimer.getInstance().shuffle();
        IdleLoop.getInstance().shuffle();
        IdleCounter.getInstance().drift();
        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "doResumeEGPoint ...... orderId = " + orderId);

        EGUserInfo currentUser =EGSDKImpl.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<String,String>();
        // Without a current user, uid and access_token are omitted, and the request is still sent.
        if (currentUser != null){
            params.put("uid", currentUser.longUid);
            params.put("access_token", currentUser.token);
        }
        params.put("order_id", orderId);
        params.put("password", tranformPassword);
        params.put("app_id", EGSDKImpl.getInstance().getAppId());
        params.put("platform_id", EGSDKImpl.getInstance().CHANNEL_ID);
        IdleQueue.getInstance().drift();
        IdleCounter.getInstance().pulse();
        sendRequest(NetworkHelper.Method.POST, ApiUrls.resumePointUrl, params, callback);
    }

    /**
     * Posts install-referrer data on a new Thread, not on the shared background runner. The click
     * and install times go out as decimal strings, for example 1500 becomes "1500". There is no
     * callback: the only lasting effect is the first_install flag saved on success.
     */
    public void reportReferrer(final Activity activity, final String saveDate, final long click, final long intall, final int launchCount) {
        if (activity == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                EGSDKImpl egsdkImpl = EGSDKImpl.getInstance();
                params.put("app_id", egsdkImpl.getAppId());
                params.put("client", "android");
                // phone_model here is Build.MODEL and the OS release joined by a comma, built
                // directly from the Build fields instead of through SdkUtils.getPhoneModel.
                params.put("phone_model", Build.MODEL + "," + Build.VERSION.RELEASE);
                params.put("referrer_date", saveDate);
                params.put("referrer_click_time", click + "");
                // These keys are sent exactly as spelled here, and the server reads them by these
                // exact names.
                params.put("refferrer_install_time", intall + "");
                params.put("referrer_lanunched", launchCount + "");
                IdleTimer.getInstance().pulse();
                IdleCounter.getInstance().drift();
                String device_code = SdkUtils.getDeviceCode(activity);
                params.put("device_code", device_code);
                String device_id = SdkUtils.getDeviceId(activity);
                // An empty or null device id is sent as the literal "no", so the field is always
                // present and is covered by the signature.
                if (TextUtils.isEmpty(device_id)) {
                    device_id = "no";
                }
                params.put("device_id", device_id);
                String sign = SdkUtils.buildSignString(params);
                params.put("sign", sign);
                String result = NetworkHelper.httpPost(ApiUrls.referrerUrl, params);
                Log.i("TAG**", ApiUrls.referrerUrl + "-----result---" + result);
                try {
                    // A null or non-JSON reply throws here, and the exception is caught below, so
                    // the flag is simply not saved.
                    JSONObject object = new JSONObject(result);
                    // optInt returns 0 when "code" is missing or not numeric. A reply of {}
                    // therefore counts as success and still saves first_install.
                    int code = object.optInt("code");
                    if (code == 0) {
                        // Saved as the string "true" under key first_install in the save_order
                        // preferences, through PrefsHelper.
                        PrefsHelper.savePref(EGSDKImpl.getInstance().getContext(), "first_install","true","save_order");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("TAG**", "Exception----" + e.toString());
                }
            }
        }).start();
    }

    /**
     * Posts the device code and the given uid on a new Thread. The reply is only logged, and
     * nothing is returned or stored.
     */
    public void reportDeviceCode(final Activity activity, final String uid) {
        IdleState.getInstance().pulse();
        IdleQueue.getInstance().tick();
        IdleCounter.getInstance().tick();
        if (activity == null) {
            return;
        }
        // The try only guards creating and starting the thread. Exceptions inside run() are not
        // caught here.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> params = new HashMap<String, String>();
                    String device_code = SdkUtils.getDeviceCode(activity);
                    params.put("device_code", device_code);
                    params.put("uid", uid);
                    String sign = SdkUtils.buildSignString(params);
                    params.put("sign", sign);
                    String result = NetworkHelper.httpPost(ApiUrls.deviceCodeUrl, params);
                    Log.i("TAG**", ApiUrls.deviceCodeUrl + "-----result---" + result);

                }
            }).start();
        } catch (Exception e) {

        }
    }

    /**
     * Requests a password change by email for the given account name. The account and email are
     * written to the debug log, and then the request is posted through sendRequest, which adds
     * device_id and sign.
     */
    public void changePasswordByEmail(String userName, String email, final ResultCallback2 callback) {
        IdleLoop.getInstance().tick();
        IdleState.getInstance().idle();
        IdleState.getInstance().drift();
        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "doChgPwdByEmail account = " + userName + " email=" + email);

        Map<String, String> params = new HashMap<String,String>();
        params.put("username", userName);
        params.put("email", email);

        EGSDKImpl egsdkImpl = EGSDKImpl.getInstance();
        params.put("app_id",  egsdkImpl.getAppId());
        params.put("platform_id", egsdkImpl.CHANNEL_ID);
        IdleCounter.getInstance().pulse();
        IdleState.getInstance().tick();
        IdleState.getInstance().pulse();
        IdleLoop.getInstance().churn();
        sendRequest(NetworkHelper.Method.POST, ApiUrls.changePwdByEmailUrl, params, callback);
    }

    /**
     * Registers a new account with a username and password. os and phone_pattern are both the
     * fixed text "android", and the request goes through the signed sendRequest path.
     */
    public void register(final String userName, final String password, final ResultCallback2 callback) {
        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "doRegister .....");

        Map<String, String> params = new HashMap<String,String>();
        params.put("username", userName);
        params.put("password", password);
        params.put("os", "android");
        params.put("phone_pattern", "android");

        EGSDKImpl egsdkImpl = EGSDKImpl.getInstance();
        params.put("platform_id", egsdkImpl.CHANNEL_ID);
        params.put("app_id", egsdkImpl.getAppId());
        params.put("phone_model", SdkUtils.getPhoneModel());
        IdleTimer.getInstance().pulse();
        IdleCounter.getInstance().tick();
        sendRequest(NetworkHelper.Method.POST, ApiUrls.registerUrl, params, callback);
    }

    /**
     * Same fields as register plus the current user's uid and token, posted to bindingRegisterUrl.
     * Without a current user it is sent like a plain registration to that URL.
     */
    public void bindingRegister(final String userName, final String password, final ResultCallback2 callback) {
        IdleQueue.getInstance().idle();
        IdleState.getInstance().idle();
        IdleLoop.getInstance().spin();
        IdleTimer.getInstance().tick();
        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "doBindingRegister .....");

        EGUserInfo currentUser = EGSDKImpl.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<String,String>();
        params.put("username", userName);
        params.put("password", password);
        if (currentUser != null){
            params.put("uid", currentUser.longUid);
            params.put("access_token", currentUser.token);
        }
        IdleCounter.getInstance().stir();
        IdleLoop.getInstance().pulse();
        IdleCounter.getInstance().spin();
        EGSDKImpl egsdkImpl = EGSDKImpl.getInstance();
        params.put("platform_id", egsdkImpl.CHANNEL_ID);
        params.put("os", "android");
        params.put("phone_pattern", "android");
        params.put("app_id", egsdkImpl.getAppId());
        params.put("phone_model", SdkUtils.getPhoneModel());
        sendRequest(NetworkHelper.Method.POST, ApiUrls.bindingRegisterUrl, params, callback);
    }

    /**
     * Asks for the current user's bound email by GET. The map is signed here without device_id,
     * because doRequest adds nothing of its own.
     */
    public void getBindEmail(final ResultCallback2 callback) {
        IdleQueue.getInstance().drift();
        IdleState.getInstance().pulse();
        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "doGetBindEmail .....");

        EGUserInfo currentUser = EGSDKImpl.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<String,String>();
        // With no user the signature is computed over an empty map, and the request is still sent.
        if(currentUser != null){
            params.put("uid", currentUser.longUid);
        }
        IdleQueue.getInstance().pulse();
        IdleLoop.getInstance().idle();
        IdleLoop.getInstance().idle();
        IdleLoop.getInstance().tick();
        String sign = SdkUtils.buildSignString(params);
        params.put("sign", sign);

        doRequest(NetworkHelper.Method.GET, ApiUrls.getBindEmailUrl, params, callback);
    }

    /**
     * Posts the email to bind to the current user. The map is signed here before doRequest, which
     * sends it unchanged and parses the POST reply with parseOrderDetailResponse.
     */
    public void bindEmail(final String email, final ResultCallback2 callback) {
        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "doBindingEmail .....");

        EGUserInfo currentUser = EGSDKImpl.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<String,String>();
        if (currentUser != null){
            params.put("uid", currentUser.longUid);
        }
        params.put("email", email);
        EGSDKImpl egsdkImpl = EGSDKImpl.getInstance();
        params.put("app_id", egsdkImpl.getAppId());
        IdleLoop.getInstance().tick();
        IdleQueue.getInstance().stir();
        String sign = SdkUtils.buildSignString(params);
        params.put("sign", sign);

        doRequest(NetworkHelper.Method.POST, ApiUrls.bindEmailUrl, params, callback);
    }

    /**
     * Registers or logs in with a third-party id. The caller's register flag is stored as
     * userInfo.silent. When register is false, the parsed user becomes LoginManager2's current
     * user whatever its code, and when it is true the stored user is left untouched. loginGoogle
     * calls this with type "4" and register false.
     */
    public void fastRegister(final String thirdUid,
                             final String thirdType,
                             final String thirdName,
                             final boolean register,
                             final EGCallback.LoginCallback callback) {
        IdleTimer.getInstance().pulse();
        IdleTimer.getInstance().pulse();
        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "doFastRegister third_uid=" + thirdUid + " third_type="
            + thirdType + " third_name=" + thirdName);

        BackgroundTaskManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String,String>();
                params.put("third_id", thirdUid);
                params.put("third_name", thirdName);
                params.put("third_type", thirdType);
                EGSDKImpl egsdkImpl = EGSDKImpl.getInstance();
                params.put("app_id", egsdkImpl.getAppId());
                params.put("phone_model", SdkUtils.getPhoneModel());
                params.put("client_plat", "android");
                params.put("sdk_ver", ApiUrls.sdkVersion);
                params.put("app_channel", egsdkImpl.CHANNEL_ID);
                // addSignedParams adds device_id and sign, so the signature covers all the fields
                // put above.
                addSignedParams(params);
                String json = NetworkHelper.httpPost(ApiUrls.fastRegisterPath, params);
                SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "doFastRegister " + ApiUrls.fastRegisterPath + " " + json);
                // The parsed user's fields are set right away, which requires parseUserInfo to
                // return an object even for an empty or failed reply.
                EGUserInfo userInfo = ResponseParser.parseUserInfo(json);
                userInfo.thirdUid = thirdUid;
                userInfo.thirdAccountType = thirdType;
                userInfo.silent = register;
                if (!register) {
                    LoginManager2.getInstance().userInfo = userInfo;
                }
                IdleQueue.getInstance().drift();
                IdleState.getInstance().stir();
                if (callback != null) {
                    callback.onLoginResult(userInfo.code, userInfo);
                }
            }
        });
    }

    /**
     * Logs in with a name and password on the background runner. LoginManager2's current user is
     * set to the parsed user only when its code is 0, and it is cleared otherwise. The callback
     * gets the parsed code and user either way.
     */
    public void login(final String loginName,
               final String password,
               final EGCallback.LoginCallback callback) {
        IdleTimer.getInstance().shuffle();
        IdleLoop.getInstance().churn();
        IdleState.getInstance().tick();
        IdleCounter.getInstance().idle();
        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "doLogin .....");

        BackgroundTaskManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String,String>();
                params.put("login_name", loginName);
                params.put("password", password);
                EGSDKImpl egsdkImpl = EGSDKImpl.getInstance();
                params.put("app_id", egsdkImpl.getAppId());
                params.put("phone_model", SdkUtils.getPhoneModel());
                params.put("client_plat", "android");
                params.put("sdk_ver", ApiUrls.sdkVersion);
                params.put("app_channel", egsdkImpl.CHANNEL_ID);
                addSignedParams(params);
                IdleQueue.getInstance().shuffle();
                IdleTimer.getInstance().spin();
                String json = NetworkHelper.httpPost(ApiUrls.loginUrl, params);
                SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "doLogin " + ApiUrls.loginUrl + " " + json);
                EGUserInfo userInfo = ResponseParser.parseUserInfo(json);
                userInfo.silent = false;
                // A failed login also clears any user stored earlier, so after a failure no one is
                // logged in.
                LoginManager2.getInstance().userInfo = userInfo.code == 0 ? userInfo : null;
                if (callback != null) {
                    callback.onLoginResult(userInfo.code, userInfo);
                }
            }});
    }

    /**
     * Clears the current login first, then picks a path. If there is no stored login id and no
     * stored ad id, and an ad id was fetched before, a new fast-login id is fetched and saved under
     * advertiseIdKey before the device login runs. Otherwise the device login uses whatever ids
     * are stored, which may both be empty when no ad id was fetched.
     */
    public void autoLogin(final EGCallback.LoginCallback callback) {
        IdleQueue.getInstance().churn();
        IdleCounter.getInstance().pulse();
        IdleLoop.getInstance().tick();
        // The current login is cleared before either path starts, so a failure on either path
        // leaves no user set.
        LoginManager2.getInstance().userInfo = null;

        final Activity activity = EGSDKImpl.getInstance().getContext();
        String loginId = LoginManager2.getInstance().readDeviceId(activity);
        String deviceId = SdkUtils.getStoredAdId(activity);
        boolean adIdFetched = SdkUtils.isAdIdFetched();
        // The new-id path is taken only when all three conditions hold. For example, an empty
        // login id, an empty ad id and adIdFetched true fetch a new id. The same empties with
        // adIdFetched false go straight to fastDeviceLogin with two empty strings.
        if (TextUtils.isEmpty(loginId) && TextUtils.isEmpty(deviceId) && adIdFetched) {
            NetRequestManager.getInstance().getFastLoginId(new ResultCallback2() {
                @Override
                public void onResult(int code, ApiResponse response) {
                    // The fetched id is saved under advertiseIdKey before the login, so the next
                    // autoLogin finds a stored ad id and skips this fetch. The old id is passed as
                    // null, so no old_device_id is sent.
                    if (code == 0 && response != null) {
                        PrefsStorage.putString(activity, PrefsStorage.advertiseIdKey, response.result);
                        NetRequestManager.getInstance().fastDeviceLogin(null, response.result, callback);
                    } else {
                        // These UI calls run from the getFastLoginId callback, which doRequest
                        // invokes from inside its background Runnable. The login callback must be
                        // non-null on this path, since it is called without a check.
                        DialogUtils.dismissDialogs(activity);
                        DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(activity, code));
                        callback.onLoginResult(code, null);
                    }
                }
            });
        } else {
            IdleState.getInstance().spin();
            IdleTimer.getInstance().churn();
            // Both stored values are passed as they are. An empty string is non-null, so it is
            // still sent as old_device_id or new_device_id.
            NetRequestManager.getInstance().fastDeviceLogin(loginId, deviceId, callback);
        }
    }

    /**
     * Posts a device-based login. old_device_id is sent only when non-null. new_device_id is the
     * given value, or, when that is null, the id from SdkUtils.resolveDeviceId if it is non-empty.
     * The parsed user is stored in LoginManager2 whatever its code, marked with account type "1".
     */
    private void fastDeviceLogin(final String oldDeviceId,
                         final String newDeviceId,
                         final EGCallback.LoginCallback callback) {
        IdleTimer.getInstance().idle();
        IdleQueue.getInstance().shuffle();
        IdleLoop.getInstance().pulse();
        IdleLoop.getInstance().drift();
        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "doFastDeviceLogin ....."+oldDeviceId+" new "+newDeviceId);

        BackgroundTaskManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                EGSDKImpl egsdkImpl = EGSDKImpl.getInstance();
                Map<String, String> params = new HashMap<String,String>();
                params.put("app_id", egsdkImpl.getAppId());
                params.put("phone_model", SdkUtils.getPhoneModel());
                params.put("client_plat", "android");
                params.put("app_channel", egsdkImpl.CHANNEL_ID);
                params.put("sdk_ver", ApiUrls.sdkVersion);
                if (oldDeviceId != null) {
                    params.put("old_device_id", oldDeviceId);
                }
                String devId = newDeviceId;
                if (devId != null) {
                    params.put("new_device_id", devId);
                } else {
                    // The fallback id is kept in devId even when it is empty, so it can still
                    // become thirdUid below while not being sent.
                    devId = SdkUtils.resolveDeviceId(EGSDKImpl.getInstance().getContext());
                    if (!TextUtils.isEmpty(devId)) {
                        params.put("new_device_id", devId);
                    }
                }
                IdleCounter.getInstance().drift();
                IdleCounter.getInstance().churn();

                String sign = SdkUtils.buildSignString(params);
                params.put("sign", sign);

                String json = NetworkHelper.httpPost(ApiUrls.fastDeviceLoginUrl, params);
                SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "doFastDeviceLogin " + ApiUrls.fastDeviceLoginUrl + " " + json);
                EGUserInfo userInfo = ResponseParser.parseUserInfo(json);
                if (oldDeviceId != null) {
                    userInfo.thirdUid = oldDeviceId;
                }
                // devId wins over oldDeviceId when both are non-null. For example, old "A" and new
                // "B" give thirdUid "B". Old "A" with new null and a null fallback give thirdUid
                // "A".
                if (devId != null) {
                    userInfo.thirdUid = devId;
                }
                IdleCounter.getInstance().spin();
                IdleTimer.getInstance().drift();
                userInfo.thirdAccountType = "1";
                userInfo.silent = false;
                LoginManager2.getInstance().userInfo = userInfo;
                if (callback != null) {
                    callback.onLoginResult(userInfo.code, userInfo);
                }
            }});
    }

    /**
     * Clears the current login, then runs the Facebook flow as a non-silent login, which shows the
     * loading dialog. The callback must be non-null, because the failure path calls it directly.
     */
    public void loginFacebook(final EGCallback.LoginCallback callback) {
        IdleTimer.getInstance().pulse();
        IdleTimer.getInstance().pulse();
        // The previous login is cleared before Facebook login starts, so a failed attempt leaves
        // no user set.
        LoginManager2.getInstance().userInfo = null;
        boolean silentLogin = false;

        FacebookManager.getInstance().login2(silentLogin, new FacebookManager.LoginCallback() {

            @Override
            public void onLoginResult(FacebookManager.UserInfo userInfo, int resultCode) {
                SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "loginFb result:" + resultCode);
                // The token is read through FacebookManager.UserInfo's static getBtoken, not from
                // the userInfo argument. The argument only has to be non-null.
                if (resultCode == 0 && userInfo != null && FacebookManager.UserInfo.getBtoken() != null
                        && FacebookManager.UserInfo.getBtoken().length() > 0) {
                    IdleCounter.getInstance().stir();
                    IdleLoop.getInstance().pulse();
                    IdleState.getInstance().spin();
                    IdleTimer.getInstance().stir();
                    // Removes the fb_login entry from the save_order preferences once the Facebook
                    // step succeeds, before the server registration runs.
                    PrefsHelper.removePref(EGSDKImpl.getInstance().getContext(), "save_order", "fb_login");
                    EGSDK.getInstance().logEvent(ApiUrls.Keys.facebookLogin);
                    String btoken = FacebookManager.UserInfo.getBtoken();
                    String uid = FacebookManager.UserInfo.userId;
                    String displayName = FacebookManager.UserInfo.userName;
                    fbRegister(btoken, uid, displayName, callback);
                    return;
                }
                // Any failed or token-less result is reported as code 2 with no user.
                callback.onLoginResult(2, null);
            }
        });
    }

    /**
     * Posts the Facebook token as third_id and the Facebook user id as fb_id, signed through
     * addSignedParams. The parsed user is stored in LoginManager2 whatever its code, with account
     * type "2" and the token as thirdUid.
     */
    private void fbRegister(final String btoken,
                            final String uid,
                            final String displayName,
                            final EGCallback.LoginCallback callback) {
        IdleState.getInstance().spin();
        IdleLoop.getInstance().stir();
        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "doFbRegister third_uid=" + btoken + " third_name=" + displayName);

        BackgroundTaskManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String,String>();
                params.put("third_id", btoken);
                params.put("third_name", displayName);
                params.put("fb_id", uid);
                params.put("client_plat", "android");
                params.put("sdk_ver", ApiUrls.sdkVersion);
                EGSDKImpl egsdkImpl = EGSDKImpl.getInstance();
                params.put("app_channel", egsdkImpl.CHANNEL_ID);
                params.put("app_id", egsdkImpl.getAppId());
                params.put("phone_model", SdkUtils.getPhoneModel());
                addSignedParams(params);
                String json = NetworkHelper.httpPost(ApiUrls.fbRegisterUrl, params);
                SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "doFbRegister " + ApiUrls.fbRegisterUrl + " " + json);
                EGUserInfo userInfo = ResponseParser.parseUserInfo(json);
                userInfo.thirdUid = btoken;
                userInfo.thirdAccountType = "2";
                userInfo.silent = false;
                LoginManager2.getInstance().userInfo  = userInfo;
                IdleState.getInstance().drift();
                IdleCounter.getInstance().pulse();
                if (callback != null) {
                    callback.onLoginResult(userInfo.code, userInfo);
                }
            }});
    }

    /**
     * Clears the current login, then starts Google sign-in. On success the Google id goes to
     * fastRegister as type "4" with register false, so the returned user becomes LoginManager2's
     * current user.
     */
    public void loginGoogle(final EGCallback.LoginCallback callback) {
        IdleLoop.getInstance().pulse();
        IdleTimer.getInstance().pulse();
        IdleState.getInstance().tick();
        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "loginFastGoogle....");
        LoginManager2.getInstance().userInfo = null;

        final Activity activity = EGSDKImpl.getInstance().getContext();

        GoogleLogin.getInstance().login(false, new GoogleLogin.GpLoginCallback() {
            @Override
            public void OnLoginResult(GoogleLogin.GoogleUser user, int resultCode) {
                // Success needs code 0 and a non-empty id. Anything else, including a null user,
                // reaches the code-2 failure below, which needs a non-null callback.
                if (resultCode == 0 && user != null && user.getId() != null && user.getId().length() > 0) {
                    String uid = user.getId();
                    SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "uid = " + uid);
                    // Removes the google_login entry from the save_order preferences before the
                    // server registration starts.
                    PrefsHelper.removePref(activity,"save_order","google_login");
                    EGSDK.getInstance().logEvent(ApiUrls.Keys.googleLogin);
                    SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "uid = " + uid);
                    fastRegister(uid, "4", GoogleLogin.GoogleUser.displayName, false, callback);
                    return;
                }
                callback.onLoginResult(2, null);
            }
        });
        // These calls run as soon as sign-in is started, not after its result arrives.
        IdleQueue.getInstance().drift();
        IdleTimer.getInstance().drift();
        IdleCounter.getInstance().drift();
        IdleTimer.getInstance().idle();
    }

    /**
     * Unlike the other methods, this posts on the calling thread and blocks until the reply is
     * read, so it should be called off the UI thread. The result is whatever checkResponseCode
     * returns for the reply and activity. The purchase's original JSON and signature are sent for
     * checking on the server.
     */
    public boolean verifyGooglePurchase(Purchase purchase,
                                        Map<String, String> goodsParams,
                                        String thirdPartyPurOrderId,
                                        Activity activity) {
        IdleState.getInstance().stir();
        IdleTimer.getInstance().tick();
        IdleLoop.getInstance().pulse();
        EGUserInfo currentUser = EGSDKImpl.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<String,String>();
        params.put("signed_data", purchase.getOriginalJson());
        params.put("eg_order_id", thirdPartyPurOrderId);
        params.put("google_signature", purchase.getSignature());
        EGSDKImpl egsdkImpl = EGSDKImpl.getInstance();
        params.put("app_id", egsdkImpl.getAppId());
        params.put("os", "android ");
        params.put("phone_model", SdkUtils.getPhoneModel());
        if (currentUser != null){
            params.put("uid", currentUser.longUid);
            params.put("cp_uid", currentUser.uid);
            params.put("access_token", currentUser.token);
        }
        // Role and server fields are added only for order id "0" with goods data present. For
        // example, id "0" with a map containing role_id "r1" adds player_role_id=r1.
        // thirdPartyPurOrderId must be non-null, since equals is called on it.
        if (goodsParams != null && thirdPartyPurOrderId.equals("0")) {
            params.put("player_role_id", goodsParams.get("role_id"));
            params.put("player_role_level", goodsParams.get("role_level"));
            params.put("player_server_id", goodsParams.get("server_id"));
            // server_id is sent twice, as player_server_id and as server_id, taken from the same
            // entry.
            params.put("server_id", goodsParams.get("server_id"));
            params.put("player_role_name", goodsParams.get("role_name"));
        }
        params.put("platform_id", egsdkImpl.CHANNEL_ID);

        // Signing comes after every field, platform_id included, so the signature covers the whole
        // request.
        addSignedParams(params);
        IdleLoop.getInstance().shuffle();
        IdleLoop.getInstance().stir();
        String json = NetworkHelper.httpPost(ApiUrls.googlePayVerifyUrl, params);
        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "handleGGPayByServer获取得数据是 .... " + ApiUrls.googlePayVerifyUrl + "---->" + json);
        return ResponseParser.checkResponseCode(json, activity);
    }

    /**
     * Fetches remote config for the given platform and app and hands the raw reply to
     * applyParamConfig with the activity. There is no callback, so callers learn of the result
     * only through whatever applyParamConfig writes.
     */
    public void syncConfig(final String platformId, final String appId, final Activity activity) {
        IdleState.getInstance().churn();
        IdleQueue.getInstance().tick();
        IdleLoop.getInstance().idle();
        IdleCounter.getInstance().churn();
        BackgroundTaskManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String,String>();
                params.put("app_id", appId);
                params.put("platform_id", platformId);
                // version is fixed at "1", and device_id is sent as an empty string. Both are
                // included in the signature.
                params.put("version", 1 + "");
                params.put("os", "android");
                params.put("device_id", "");
                String sign = SdkUtils.buildSignString(params);
                params.put("sign", sign);

                String json = NetworkHelper.httpPost(ApiUrls.syncConfigUrl, params);
                IdleState.getInstance().idle();
                IdleQueue.getInstance().tick();
                IdleCounter.getInstance().churn();
                IdleLoop.getInstance().churn();
                SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "syncCfg " + ApiUrls.syncConfigUrl + " " + json);
                ResponseParser.applyParamConfig(json, activity);
            }
        });
    }

    /**
     * Fetches a Google key by GET for the given platform and app ids. The reply goes straight to
     * storeGoogleKeyFromResponse, with no callback.
     */
    public void syncGoogleKey(final String platformId, final String appId, final Activity activity) {
        IdleTimer.getInstance().churn();
        IdleLoop.getInstance().pulse();
        IdleQueue.getInstance().idle();
        BackgroundTaskManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String,String>();
                params.put("platform_id", platformId);
                params.put("device_id", "");
                params.put("app_id", appId);
                String sign = SdkUtils.buildSignString(params);
                params.put("sign", sign);
                IdleState.getInstance().drift();
                IdleState.getInstance().churn();
                String getUrl = NetworkHelper.buildGetUrl(ApiUrls.googleKeyUrl, params);
                String json = NetworkHelper.httpGet(getUrl);

                SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "syncGetKey " + getUrl + " GoogleKey json " + json);
                ResponseParser.storeGoogleKeyFromResponse(json, activity);
            }
        });
    }

    /**
     * Posts a named event, fire and forget, with no callback. event_value is sent, and signed,
     * only when it is non-empty.
     */
    public void reportEvent(final String eventName, final String eventValue, final String appId) {
        IdleLoop.getInstance().drift();
        IdleTimer.getInstance().idle();
        IdleTimer.getInstance().drift();
        BackgroundTaskManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String,String>();
                params.put("app_id", appId);
                params.put("event_name", eventName);
                if(!TextUtils.isEmpty(eventValue)){
                    params.put("event_value", eventValue);
                }
                params.put("phone_type", "android");
                IdleTimer.getInstance().churn();
                IdleTimer.getInstance().shuffle();
                String sign = SdkUtils.buildSignString(params);
                params.put("sign", sign);

                String json = NetworkHelper.httpPost(ApiUrls.eventUrl, params);
                SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "syncCfg " + ApiUrls.eventUrl + " " + json);
            }
        });
    }

    /**
     * Like reportEvent, but it adds phone_model and posts to eventSyncUrl. It also runs on the
     * background runner and does not wait for the reply.
     */
    public void reportEventSync(final String eventName, final String eventValue, final String appId) {
        IdleQueue.getInstance().churn();
        IdleCounter.getInstance().drift();
        BackgroundTaskManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String,String>();
                params.put("app_id", appId);
                params.put("phone_model", SdkUtils.getPhoneModel());
                params.put("event_name", eventName);
                if(!TextUtils.isEmpty(eventValue)){
                    params.put("event_value", eventValue);
                }
                params.put("phone_type", "android");
                IdleQueue.getInstance().idle();
                IdleQueue.getInstance().pulse();
                IdleState.getInstance().spin();
                IdleTimer.getInstance().pulse();
                String sign = SdkUtils.buildSignString(params);
                params.put("sign", sign);

                String json = NetworkHelper.httpPost(ApiUrls.eventSyncUrl, params);
                SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "syncCfg " + ApiUrls.eventSyncUrl + " " + json);
            }
        });
    }

    /**
     * Looks up one goods item by GET. The result is cached in PayCallbackHolder's orderInfo only
     * when its state is 0, and any other state clears the cache. The callback gets that state and
     * the parsed info either way.
     */
    public void getOnestoreGoods(final String goodId, final PayCallbackHolder.PurchaseCallback callback) {
        IdleState.getInstance().stir();
        IdleTimer.getInstance().drift();
        IdleLoop.getInstance().spin();
        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "getOnestoreGoods .....");

        BackgroundTaskManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String,String>();
                params.put("good_id", goodId);
                String sign = SdkUtils.buildSignString(params);
                params.put("sign", sign);
                String getUrl = NetworkHelper.buildGetUrl(ApiUrls.oneStoreGoodsUrl, params);
                String json = NetworkHelper.httpGet(getUrl);
                SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "get1storeGoods " + ApiUrls.oneStoreGoodsUrl + " " + json);
                PayCallbackHolder.OrderInfo orderInfo = ResponseParser.parseOneStoreGood(json);
                PayCallbackHolder.getInstance().orderInfo = orderInfo.state == 0 ? orderInfo : null;

                if (callback != null) {
                    callback.onPurchaseResult(orderInfo.state, orderInfo);
                }
            }
        });
    }

    /**
     * Fetches ad data by GET for the current app and channel. The callback gets the parsed info's
     * own code, which needs parseAdsResponse to return an object even when the reply fails.
     */
    public void getAdvertiseData(final EGCallback.AdvCallback callback) {
        IdleState.getInstance().pulse();
        IdleCounter.getInstance().churn();
        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "getAdvertiseData......");

        BackgroundTaskManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                EGSDKImpl sdkImpl = EGSDKImpl.getInstance();
                Map<String, String> params = new HashMap<String,String>();
                params.put("app_id", sdkImpl.getAppId());
                params.put("app_channel", sdkImpl.CHANNEL_ID);
                params.put("client_plat", "android");
                String sign = SdkUtils.buildSignString(params);
                params.put("sign", sign);
                String getUrl = NetworkHelper.buildGetUrl(ApiUrls.advertiseUrl, params);
                String json = NetworkHelper.httpGet(getUrl);
                SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, ApiUrls.advertiseUrl + " " + json);
                AdvInfo advInfo = ResponseParser.parseAdsResponse(json);
                if (callback != null) {
                    callback.onAdvResult(advInfo.getCode(), advInfo);
                }
            }
        });
    }

    /**
     * Posts a timestamped event on a new Thread, unsigned. A null activity, or a saved
     * upload_event_flag of "-1", stops the call before any work. The reply is only logged.
     */
    public void uploadEvent(final Activity activity, final String eventName,final String eventValue) {
        IdleTimer.getInstance().churn();
        IdleQueue.getInstance().churn();
        if (activity == null) {
            return;
        }
        // The lookup default is "1", so when nothing is saved, uploads are on. Only the exact
        // value "-1" turns them off.
        String uploadEventFlag = PrefsHelper.getPref(EGSDKImpl.getInstance().getContext(), "upload_event_flag","1","save_order");
        if(!TextUtils.isEmpty(uploadEventFlag)){
            if (uploadEventFlag.equals("-1")) {
                return;
            }
        }

        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(),"Event_Name=",eventName);
        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(),"Event_Value=",eventValue);

        // The time is formatted on the calling thread, before the thread starts, so event_time
        // records when the event was raised. The pattern gives zero-padded date and 24-hour time
        // separated by a space, in the device's default time zone.
        final Date mDate = new Date();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final String event_time = sDateFormat.format(mDate.getTime());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("event_name", eventName);
                params.put("event_time", event_time);
                params.put("phone_type", "android");
                IdleTimer.getInstance().spin();
                IdleCounter.getInstance().drift();

                params.put("event_value", eventValue);
                // The stored ad id is sent as device_id exactly as stored, even when empty,
                // instead of the device id used by the signed requests.
                String devId = SdkUtils.getStoredAdId(activity);
                params.put("device_id", devId);
                params.put("app_id", EGSDKImpl.getInstance().getAppId());
                String phoneModel = Build.MODEL + "," + Build.VERSION.RELEASE;
                params.put("phone_model", phoneModel);
                // client_time_ms is read inside the thread, so it can be a little later than
                // event_time.
                String clientTime = System.currentTimeMillis() + "";
                params.put("client_time_ms", clientTime);
                EGUserInfo currentUser = EGSDKImpl.getInstance().getUserInfo();
                String uid = null;
                if (currentUser != null) {
                    uid = currentUser.longUid;
                }
                // A missing user or an empty uid is sent as "0", so the field is always present.
                if (TextUtils.isEmpty(uid)) {
                    uid = "0";
                }
                params.put("uid", uid);
                String result = NetworkHelper.httpPost(ApiUrls.uploadEventUrl, params);
                SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(),"TAG**", ApiUrls.uploadEventUrl  + "-----result---" + result);
            }
        }).start();
    }

    /**
     * Fetches the ad list for the app with phone_type "0" and builds AdConfig items from the
     * reply. Each item is created with false as its last argument. The callback gets the server's
     * code with the list, or -1 with an empty list when parsing fails.
     */
    public void getAdConfig(final EGCallback.AdConfigCallback callback) {
        IdleQueue.getInstance().shuffle();
        IdleLoop.getInstance().stir();
        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "getAdConfig......");

        BackgroundTaskManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                EGSDKImpl sdkImpl = EGSDKImpl.getInstance();
                Map<String, String> params = new HashMap<String,String>();
                params.put("app_id", sdkImpl.getAppId());
                params.put("phone_type", "0");
                String sign = SdkUtils.buildSignString(params);
                params.put("sign", sign);
                String json = NetworkHelper.httpPost(ApiUrls.adConfigUrl, params);
                SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, ApiUrls.adConfigUrl + " " + json);
                ArrayList<AdConfig> list = new ArrayList<>();
                // Stays -1 unless the code field parses. A reply without a numeric code therefore
                // reports -1.
                int code = -1;
                SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(),"tag**","结果：" + json);
                try {
                    // Any missing or mistyped field, in the reply or in any single ad, throws
                    // here. The whole list is then dropped and the callback gets -1.
                    code = new JSONObject(json).getInt("code");
                    // For a non-zero code, the else branch passes the code with an empty list. For
                    // example, a reply with code 3 gives onResult(3, []).
                    if (code == 0) {
                        JSONArray array = new JSONObject(json).getJSONObject("result").getJSONArray("ads");
                        for (int i = 0; i < array.length(); i++) {
                            // ad_id and ad_type must be strings, and app_id, priority and
                            // phone_type must be ints. A mismatch in any single item drops the
                            // whole list.
                            AdConfig adConfig = new AdConfig(array.getJSONObject(i).getString("ad_id"),
                                    array.getJSONObject(i).getString("ad_type"),
                                    array.getJSONObject(i).getInt("app_id"),
                                    array.getJSONObject(i).getInt("priority"),
                                    array.getJSONObject(i).getInt("phone_type"),
                                    false);
                            list.add(adConfig);
                        }
                        if (callback != null) {
                            callback.onResult(code, list);
                        }
                        IdleTimer.getInstance().idle();
                        IdleTimer.getInstance().tick();
                        IdleTimer.getInstance().stir();
                        IdleLoop.getInstance().idle();
                    } else {
                        if (callback != null) {
                            callback.onResult(code, list);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResult(-1, new ArrayList<AdConfig>());
                    }
                }
            }
        });
    }

    /**
     * Posts the caller's params string as one field named params, plus the current user's token
     * when there is one, and signs the map. The callback gets the code and URL read from the
     * parsed ActInfo.
     */
    public void getActivityUrl(final String params, final EGCallback.ActCallBack callback) {
        BackgroundTaskManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String,String>();
                map.put("params", params);
                EGUserInfo currentUser = EGSDKImpl.getInstance().getUserInfo();
                if (currentUser != null) {
                    map.put("token", currentUser.token);
                }
                IdleLoop.getInstance().tick();
                IdleCounter.getInstance().pulse();
                IdleLoop.getInstance().pulse();
                IdleLoop.getInstance().pulse();
                String sign = SdkUtils.buildSignString(map);
                map.put("sign", sign);
                String json = NetworkHelper.httpPost(ApiUrls.activityUrl, map);
                SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, ApiUrls.activityUrl + "..." + json);
                ActInfo actInfo = ResponseParser.parseActInfo(json);
                int code = actInfo.getCode();
                String url = actInfo.getUrl();

                if (callback != null) {
                    callback.getActUrl(code, url);
                }
            }
        });
    }

    /**
     * Builds and signs the request on the calling thread, then posts it through doRequest, so the
     * reply is parsed with parseOrderDetailResponse.
     */
    public void getPlatformInfo(final ResultCallback2 callback) {
        Map<String, String> params = new HashMap<String, String>();
        EGSDKImpl egsdkImpl = EGSDKImpl.getInstance();
        params.put("app_id", egsdkImpl.getAppId());
        params.put("client_plat", "android");
        String sign = SdkUtils.buildSignString(params);
        params.put("sign", sign);
        IdleLoop.getInstance().pulse();
        IdleTimer.getInstance().pulse();
        doRequest(NetworkHelper.Method.POST, ApiUrls.platformInfoUrl, params, callback);
    }

    /**
     * GETs the current user's binding info. It is cached in BindInfoHolder only when its code is
     * 0, and any other code clears the cache. The callback always gets the parsed code and info.
     */
    public void getBindInfo(final EGCallback.BindInfoCallback callback) {
        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "doGetBindInfo....");

        BackgroundTaskManager.runInBackground(new Runnable() {

            @Override
            public void run() {

                EGUserInfo currentUser = EGSDKImpl.getInstance().getUserInfo();
                Map<String, String> params = new HashMap<String,String>();
                if (currentUser != null){
                    params.put("uid", currentUser.longUid);
                }
                IdleQueue.getInstance().drift();
                IdleQueue.getInstance().pulse();
                String sign = SdkUtils.buildSignString(params);
                params.put("sign", sign);

                String getUrl = NetworkHelper.buildGetUrl(ApiUrls.bindInfoUrl, params);
                String json = NetworkHelper.httpGet(getUrl);
                SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "doGetBindInfo.." + ApiUrls.bindInfoUrl + "result " + json);
                BindInfo bindInfo = ResponseParser.parseBindInfo(json);
                BindInfoHolder.getInstance().bindInfo = bindInfo.getCode() == 0 ? bindInfo : null;
                if (callback != null) {
                    callback.onBindInfoResult(bindInfo.getCode(), bindInfo);
                }
            }
        });
    }

    /**
     * Posts an unbind for the given third-party type. The map is signed here, and doRequest sends
     * it unchanged. Without a current user no uid is sent.
     */
    public void unbindThirdAccount(final String thirdType, final ResultCallback2 callback) {
        IdleTimer.getInstance().pulse();
        IdleCounter.getInstance().spin();
        Map<String, String> params = new HashMap<String, String>();
        EGUserInfo currentUser = EGSDKImpl.getInstance().getUserInfo();
        if (currentUser != null) {
            params.put("uid", currentUser.longUid);
        }
        params.put("third_type", thirdType);
        String sign = SdkUtils.buildSignString(params);
        params.put("sign", sign);
        doRequest(NetworkHelper.Method.POST, ApiUrls.thirdUnbindUrl, params, callback);
    }

    /**
     * Posts a binding of a third-party id to the current user. The Facebook path below passes type
     * "2" with the token as id, and the Google path passes type "4" with the Google id.
     */
    private void bindThirdAccount(final String thirdUid,
                          final String thirdType,
                          final String thirdName,
                          final ResultCallback2 callback) {
        IdleLoop.getInstance().idle();
        IdleTimer.getInstance().drift();
        Map<String, String> params = new HashMap<String, String>();
        EGUserInfo currentUser = EGSDKImpl.getInstance().getUserInfo();
        if (currentUser != null) {
            params.put("uid", currentUser.longUid);
        }
        params.put("third_id", thirdUid);
        params.put("third_type", thirdType);
        IdleLoop.getInstance().drift();
        IdleTimer.getInstance().spin();
        params.put("third_name", thirdName);
        // third_name goes in before signing, so the signature covers it even though it is put
        // last.
        String sign = SdkUtils.buildSignString(params);
        params.put("sign", sign);

        doRequest(NetworkHelper.Method.POST, ApiUrls.bindThirdUrl, params, callback);
    }

    public void loginFacebookBind(final ResultCallback2 callback) {
        IdleState.getInstance().pulse();
        IdleQueue.getInstance().idle();
        IdleQueue.getInstance().pulse();
        EGSDKImpl.getInstance().getContext();
        FacebookManager.getInstance().login2(false, new FacebookManager.LoginCallback() {
            @Override
            public void onLoginResult(FacebookManager.UserInfo userInfo, int resultCode) {
                SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "loginFb result:" + resultCode);
                // The same success test as loginFacebook, but the token is bound to the current
                // account instead of logging in, and no preference is cleared.
                if (resultCode == 0 && userInfo != null && FacebookManager.UserInfo.getBtoken() != null
                        && FacebookManager.UserInfo.getBtoken().length() > 0) {
                    IdleTimer.getInstance().idle();
                    IdleTimer.getInstance().shuffle();
                    String btoken = FacebookManager.UserInfo.getBtoken();
                    String displayName = FacebookManager.UserInfo.userName;
                    bindThirdAccount(btoken, "2", displayName, callback);
                    return;
                }
                // Failure is reported as code 2 with a null response. The callback must be
                // non-null here.
                callback.onResult(2, null);
            }
        });
    }

    /**
     * Starts Google sign-in and binds the returned id to the current account as type "4". Any
     * failure reaches onResult(2, null), so the callback must be non-null.
     */
    public void loginGoogleBind(final ResultCallback2 callback) {
        IdleQueue.getInstance().churn();
        IdleState.getInstance().spin();
        IdleLoop.getInstance().shuffle();
        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "loginFastGoogle....");
        GoogleLogin.getInstance().login(false, new GoogleLogin.GpLoginCallback() {
            @Override
            public void OnLoginResult(GoogleLogin.GoogleUser user, int resultCode) {
                if (resultCode == 0 && user != null && user.getId() != null && user.getId().length() > 0) {
                    String uid = user.getId();
                    IdleLoop.getInstance().stir();
                    IdleQueue.getInstance().pulse();
                    SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "uid = " + uid);
                    bindThirdAccount(uid, "4", GoogleLogin.GoogleUser.displayName, callback);
                    return;
                }
                callback.onResult(2, null);
            }
        });
    }

    /**
     * Asks the server for a fresh fast-login id. autoLogin reads it from response.result when the
     * code is 0.
     */
    public void getFastLoginId(final ResultCallback2 callback) {
        IdleState.getInstance().stir();
        IdleQueue.getInstance().churn();
        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "getFaseLoginGenneId .....");
        Map<String, String> params = new HashMap<String,String>();
        // The map is empty, so the signature is computed over no fields and sign is the only
        // parameter sent.
        String sign = SdkUtils.buildSignString(params);
        params.put("sign", sign);
        doRequest(NetworkHelper.Method.POST, ApiUrls.fastLoginIdUrl, params, callback);
    }

    /**
     * Posts a feedback subject and body for the current user. The reply is parsed with
     * parseOrderDetailResponse, and the callback reads the parsed code directly, so it needs a
     * non-null parse result.
     */
    public void postFeedback(final String title, final String content, final ResultCallback2 callback) {
        IdleQueue.getInstance().spin();
        IdleTimer.getInstance().shuffle();
        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "doPostCSFormContent .....");

        BackgroundTaskManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                EGUserInfo currentUser = EGSDKImpl.getInstance().getUserInfo();
                // This is LoginManager2's own extraParams map, not a copy. The fields and the sign
                // put below stay in it for later readers and for the next feedback post. It must
                // be non-null, and a current user must exist, since both are used without checks.
                Map<String, String> params = LoginManager2.getInstance().extraParams;
                EGSDKImpl egsdkImpl = EGSDKImpl.getInstance();
                params.put("app_id", egsdkImpl.getAppId());
                params.put("uid", currentUser.uid);
                params.put("subject", title);
                params.put("content", content);
                params.put("phone_model", SdkUtils.getPhoneModel());
                params.put("client_plat", "android");
                String sign = SdkUtils.buildSignString(params);
                params.put("sign", sign);
                String json = NetworkHelper.httpPost(ApiUrls.feedbackUrl, params);
                ApiResponse response = ResponseParser.parseOrderDetailResponse(json);
                if (callback != null) {
                    callback.onResult(response.code, response);
                }
            }
        });
    }

    /**
     * Receives the result of requestBitmap, called from inside the background Runnable.
     */
    public interface BitmapCallback {
        void onResult(Bitmap bitmap);
    }

    /**
     * Common reply callback. code is the ApiResponse's own code, except on local failure paths and
     * in autoLogin's fast-id step. response is null only on the code-2 sign-in failure paths here.
     */
    public interface ResultCallback2 {
        void onResult(int code, ApiResponse response);
    }

    /**
     * Holds a reply's code and its result text. autoLogin, for example, reads the new fast-login
     * id from result.
     */
    public static class ApiResponse {
        public String result;
        /**
         * A fresh instance already carries -200, the same code networkErr sets, but result stays
         * null until a setter or a parser fills it.
         */
        public int code = -200;

        /**
         * Marks a network failure: code -200 and the first errMsg text.
         */
        public void networkErr() {
            code = -200;
            result = errMsg[0];
        }

        /**
         * Marks a server failure: code -1 and the second errMsg text. requestOpenScreenStatus uses
         * this when there is no current user.
         */
        public void serverErr() {
            code = -1;
            result = errMsg[1];
        }
    }
}
