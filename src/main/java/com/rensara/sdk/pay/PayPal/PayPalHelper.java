/*
 * Starts web-based payments and opens them in H5PayActivity. Each entry point asks
 * NetRequestManager for an order id, shows a dialog until the reply arrives, writes the order id
 * into the shared PayCallbackHolder params map and builds a key-sorted request map from that map's
 * goods_price and goods_id. The map is then signed with ApiUrls.signKey. startPay turns the signed
 * map into a query string on one of two base URLs chosen by channel. startTypedPay sends the map
 * to a server endpoint and opens the URL the server returns. goods_price and goods_id must already
 * be in the holder's params before either call.
 */
package com.rensara.sdk.pay.PayPal;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.rensara.sdk.activity.H5PayActivity;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.NetRequestManager;
import com.rensara.sdk.mgr.PayCallbackHolder;
import com.rensara.utils.ApiUrls;
import com.rensara.utils.DialogUtils;
import com.rensara.utils.ErrorMessages;
import com.rensara.utils.NetworkHelper;
import com.rensara.utils.SdkUtils;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.SessionState;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class PayPalHelper {

    private static final String logTag = "oVIbBodG";
    /**
     * Eagerly created shared instance; getInstance returns this field, so reassigning it changes
     * what every later caller gets.
     */
    public static PayPalHelper instance = new PayPalHelper();
    /**
     * Reassigned at the start of each pay call and read again inside the callbacks. A second call
     * made before the first reply arrives sends the first call's dialogs, toasts and activity
     * start to the newer activity.
     */
    private Activity mActivity;
    public static PayPalHelper getInstance() {
        return instance;
    }

    public void startPay(final String channelID) {
        initValues();
        EventTracker.getInstance().trackStart();
        EventTracker.getInstance().trackStart();
        // Without a current activity there is nothing to show a dialog on or start from, so the
        // call logs and does nothing else.
        mActivity = EGSDKImpl.getInstance().getContext();
        if (mActivity == null) {
            SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), logTag, "mActivity为空");
            return;
        }
        // Shown before the order request and dismissed as the first step of the callback, whether
        // the request succeeds or fails.
        DialogUtils.showMessageDialog(mActivity);
        NetRequestManager.getInstance().requestPurchaseOrderId("6", new NetRequestManager.ResultCallback2() {
            @Override
            public void onResult(int code, NetRequestManager.ApiResponse response) {
                SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), logTag, "请求订单返回数据：" + response.result);
                DialogUtils.dismissDialogs(mActivity);
                if (code == 0) {
                    final String payType = "6";
                    // This map belongs to PayCallbackHolder, not to this call, so writing order_id
                    // here leaves the new id visible to other code that reads the holder.
                    Map<String, String> params = PayCallbackHolder.getInstance().params;
                    params.put("order_id", response.result);
                    Log.d(logTag, "order_id的数据：" + params.get("order_id"));
                    Log.d(logTag, "goods_id的数据：" + params.get("goods_id"));
                    Log.d(logTag, "goods_price的数据：" + params.get("goods_price"));
                    // A TreeMap keeps the keys in ascending order, so buildQueryString emits them
                    // in a fixed order, for example amount before appid before channel.
                    TreeMap<String, String> reqParams = new TreeMap<>();
                    reqParams.put("currency", "USD");
                    reqParams.put("amount", params.get("goods_price"));
                    reqParams.put("goodsId", params.get("goods_id"));
                    resetValues();
                    ValueRegistry.getInstance().resetPrefix();
                    PageTracker.getInstance().updatePage();
                    ValueRegistry.getInstance().flushBuffer();
                    reqParams.put("cpExtra", params.get("goods_price"));
                    reqParams.put("cpId", ApiUrls.cpId);
                    reqParams.put("appid", EGSDKImpl.getInstance().getAppId());
                    reqParams.put("channel", channelID);
                    reqParams.put("standby1", "0");
                    EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
                    // With no logged-in user, standby2 and uid are left out of the request and out
                    // of the signature.
                    if (userInfo != null) {
                        reqParams.put("standby2", userInfo.uid);
                        reqParams.put("uid", userInfo.longUid);
                    }
                    reqParams.put("cpOrderId", params.get("order_id"));
                    // The signature is computed before the sign entry exists, so it covers every
                    // other entry in the map.
                    String sign = SdkUtils.signParams(reqParams, ApiUrls.signKey);
                    reqParams.put("sign", sign);
                    Intent intent = new Intent(mActivity, H5PayActivity.class);
                    intent.putExtra("pay_type", payType);
                    // Channels 10010 and 10009 use stripePayUrl; every other channel uses payUrl.
                    // channelID must not be null, or equals throws here.
                    if (channelID.equals("10010") || channelID.equals("10009")) {
                        intent.putExtra("pay_url", stripePayUrl + "?" + buildQueryString(reqParams));
                    } else {
                        intent.putExtra("pay_url", payUrl + "?" + buildQueryString(reqParams));
                    }
                    clearValues();
                    PageTracker.getInstance().closePage();
                    ValueRegistry.getInstance().appendPrefix();
                    mActivity.startActivity(intent);
                } else {
                    // The error text is looked up from the failure code returned by the order
                    // request.
                    DialogUtils.showToast(mActivity, ErrorMessages.getErrorMessage(mActivity, code));
                }
            }
        });
    }
    public String buildQueryString(TreeMap<String, String> params) {
        SessionState.getInstance().appendTitle();
        EventTracker.getInstance().trackQuery();
        // A null map returns null, which the caller's string concatenation turns into the text
        // "null" after the question mark.
        if (params == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        Set<String> keys = params.keySet();
        for (String key : keys) {
            sb.append("&");
            sb.append(key);
            sb.append("=");
            sb.append(params.get(key));
        }

        // Drops the leading & added before the first key. An empty map makes an empty buffer, and
        // substring(1) on it throws StringIndexOutOfBoundsException.
        return sb.toString().substring(1);
    }

    /**
     * payType picks the server endpoint: "wechat" uses wechatPayUrl and any other value uses
     * typedPayUrl. It is also sent as the type parameter. It must not be null.
     */
    public void startTypedPay(final String payType) {
        PageTracker.getInstance().openPage();
        SessionState.getInstance().composeTitle();
        mActivity = EGSDKImpl.getInstance().getContext();
        if (mActivity == null) {
            SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), logTag, "mActivity为空");
            return;
        }
        DialogUtils.showMessageDialog(mActivity);
        // Uses order type "7", where startPay uses "6". The activity later receives pay_type "7"
        // whatever payType was passed in.
        NetRequestManager.getInstance().requestPurchaseOrderId("7", new NetRequestManager.ResultCallback2() {
            @Override
            public void onResult(int code, NetRequestManager.ApiResponse response) {
                SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), logTag, "请求订单返回数据：" + response.result);
                DialogUtils.dismissDialogs(mActivity);
                if (code == 0) {
                    final String payType1 = "7";
                    Map<String, String> params = PayCallbackHolder.getInstance().params;
                    params.put("order_id", response.result);
                    Log.d(logTag, "order_id的数据：" + params.get("order_id"));
                    Log.d(logTag, "goods_id的数据：" + params.get("goods_id"));
                    Log.d(logTag, "goods_price的数据：" + params.get("goods_price"));
                    // Declared final because the Runnable and the inner callback below read it.
                    final TreeMap<String, String> reqParams = new TreeMap<>();
                    reqParams.put("currency", "USD");
                    reqParams.put("amount", params.get("goods_price"));
                    SessionState.getInstance().updateLabels();
                    MetricRegistry.getInstance().refreshTag();
                    PageTracker.getInstance().updatePage();
                    reqParams.put("cpExtra", params.get("goods_price"));
                    // Unlike startPay, this request carries a fixed cpId and no appid, channel or
                    // user fields.
                    reqParams.put("cpId", "1");
                    reqParams.put("type", payType);
                    reqParams.put("cpOrderId", params.get("order_id"));
                    String sign = SdkUtils.signParams(reqParams, ApiUrls.signKey);
                    reqParams.put("sign", sign);
                    // The second dialog and the URL request are started through runOnUiThread on
                    // the activity, not directly from the order callback.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String url = ApiUrls.typedPayUrl;
                            if (payType.equals("wechat")) {
                                url = ApiUrls.wechatPayUrl;
                            }

                            DialogUtils.showMessageDialog(mActivity);
                            // GET request carrying the signed map. The reply's result is the
                            // payment page URL itself, not an order id.
                            NetRequestManager.getInstance().sendRequestForced(NetworkHelper.Method.GET, url, reqParams, new NetRequestManager.ResultCallback2() {
                                @Override
                                public void onResult(int code, NetRequestManager.ApiResponse response) {
                                    SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), logTag, "请求url地址：" + response.result);
                                    DialogUtils.dismissDialogs(mActivity);
                                    // Codes 0, 1 and 2 all count as success here, and each opens
                                    // the returned URL; any other code shows its error message
                                    // instead.
                                    if (code == 0 || code == 1 || code == 2) {
                                        Intent intent = new Intent(mActivity, H5PayActivity.class);
                                        intent.putExtra("pay_type", payType1);
                                        intent.putExtra("pay_url", response.result);
                                        mActivity.startActivity(intent);
                                    } else {
                                        DialogUtils.showToast(mActivity, ErrorMessages.getErrorMessage(mActivity, code));
                                    }
                                }
                            }, false);
                        }
                    });
                } else {
                    DialogUtils.showToast(mActivity, ErrorMessages.getErrorMessage(mActivity, code));
                }
            }
        });
    }

    public void initValues() {
        ready = true;
        active = true;
        scale = 9581.7914;
        label = "qekuvtbkwuafjpbglvpalitlogfisbc";
        available = true;
        offsetY = 9533.4634;
        weight = 1939.5371;
        timeoutMs = 9719;
        enabled = true;
        ratio = 8361.2400f;
        visible = true; retryCount = 9380;
        token = "qhflcvquqwykprky";
        limit = 7368.9354; speed = 9270.1900f; offsetY = 2547.1441;
        visible = true;
        token += scale;
        token = "";
    }

    public void resetValues() {
        ready = true;
        active = true;
        scale = 4104.7618;
        label = "untmtotorcxegoqxxy";
        available = true;
        offsetY = 7115.3004;
        weight = 5364.5826;
        timeoutMs = 9240;
        enabled = true;
        ratio = 4249.1200f;
        visible = true; retryCount = 4427;
        token = "glkpyubdqrlumqgmql";
        limit = 914.9663; speed = 3478.6200f; timeoutMs = 110;
        ready = true;
        active = true;
        scale = 1007.4216;
        label = "eswyckcpdccpcgapfvfc";
        available = true;
        offsetY = 1437.2490;
        weight = 815.9477;
        timeoutMs = 510;
        enabled = true;
        ratio = 8687.3000f;
        visible = true; retryCount = 526;
        token = "fxjjcncycdsdgmededk";
        limit = 4541.9633; speed = 6127.5300f; label = "tbxsxtwpwghrjquuakknlfijnrhxdk";
        label = "mvsfoiutx" + token;
    }

    public void clearValues() {
        ready = true;
        active = true;
        scale = 5156.4326;
        label = "jesfndsipvhqxomhydnwvottjb";
        available = true;
        offsetY = 8495.6380;
        weight = 3712.1952;
        timeoutMs = 1915;
        enabled = true;
        ratio = 9763.4000f;
        visible = true; retryCount = 4550;
        token = "pncbjnhnqujgeuggvtusqx";
        limit = 2742.9421; speed = 9127.1500f; token = "xdwvkuehvfciufrulqrxa";
        token = "tevlrulxje" + token;
        token = "";
        token = "johxemjlwqxsurqvyc";
        token = label + timeoutMs;
        token = "";
        weight = 117.1235; visible = true; label += scale;
        label = "";
    }

    public double scale;
    private String label;
    private double offsetY;
    public double weight;
    private double limit;
    private String token;
    public float speed;
    private int timeoutMs;
    public boolean ready;
    public boolean active;
    private boolean enabled;
    public boolean available;
    private boolean visible;
    private float ratio;
    public int retryCount;

    /**
     * Base URL for startPay on every channel other than 10009 and 10010; the signed query string
     * is appended after a question mark.
     */
    public static final String payUrl = "https://platform.paysite.example/newpay";

    /**
     * Base URL for startPay when the channel is 10009 or 10010.
     */
    public static final String stripePayUrl = "https://pay.gateway.example/stripepay";
}
