/*
 * Runs Google Play in-app and subscription payments as a singleton that links the billing client
 * to the SDK's server. A payment starts with startPay, which asks the server for an order id.
 * orderCallback puts that id into the shared PayCallbackHolder params and calls startQuery("pay"),
 * which looks up the product; launchBillingFlow then opens the purchase screen. Results come back
 * in purchaseListener, while queryInAppPurchases and querySubsPurchases send already-owned
 * purchases down the same handlePurchase path. handlePurchase picks the server order id, and
 * consumeOrAcknowledge has the server verify the purchase on a worker thread before consuming or
 * acknowledging it; the response listeners then clear saved order ids and report success. connect
 * must build and connect the client first, because startQuery does nothing while the client is
 * missing or not ready.
 */
package com.rensara.sdk.pay.gp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.mgr.NetRequestManager;
import com.rensara.sdk.mgr.PayCallbackHolder;
import com.rensara.sdk.third.facebook.FacebookManager;
import com.rensara.utils.DialogUtils;
import com.rensara.utils.ErrorMessages;
import com.rensara.utils.PrefsHelper;
import com.rensara.utils.StringResolver;
import com.rensara.utils.SdkUtils;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.SessionState;
import com.rensara.sdk.tracking.ValueRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all payment state in instance fields, so every flow shares one object. Callbacks read
 * fields such as activity, payType and purchases when they run, not when they are created.
 */
public class BillingManager {

    private static final String TAG = "kbUCvDNj";
    public static final int REQUEST_CODE_PAY = 10086;
    /**
     * Public fields written by the resetConfig methods in this class; each of those methods
     * overwrites them with its own fixed constants.
     */
    public float amountB;
    public double ratioA;
    public boolean enabledB;
    public double ratioB;
    public double ratioC;
    public String textA;
    public boolean enabledA;
    public boolean flagA;
    private static String cachedString;
    private static int cachedInt;

    /**
     * Created lazily by getInstance; queryGoodsDetails writes skuDetailsList through it.
     */
    private static BillingManager instance;
    /**
     * Built once by connect and reused until release ends the connection and sets it to null; the
     * next connect then builds a fresh client.
     */
    BillingClient billingClient;
    /**
     * Set by connect and startPay. Every runOnUiThread call, dialog and uploaded event goes
     * through it, so it must be non-null before any billing callback fires.
     */
    Activity activity;
    /**
     * Replaced by each purchase update or owned-purchase query. The consume and acknowledge
     * listeners walk this whole list, not just the token they were called for.
     */
    public List<Purchase> purchases;
    /**
     * Written from the product-details response and read by launchBillingFlow, which needs exactly
     * one entry.
     */
    private List<SkuDetails> skuDetailsList;
    private EGSDK.GoogleSubsCallback subsCallback;
    /**
     * Set to true once launchBillingFlow gets past its checks, and back to false when a new
     * purchased order is handled.
     */
    private static boolean pendingFlag = false;
    private String tagText;
    private int codeA;
    private double rateD;
    private double bufferB;
    private float amountA;
    private float amountC;
    /**
     * Set from the "goods_type" param in queryGoodsDetails, and to "inapp" or "subs" by the
     * owned-purchase queries; consumeOrAcknowledge copies it to choose consume or acknowledge.
     */
    private String goodsType;
    /**
     * Last server verification result, written from the worker thread in consumeOrAcknowledge.
     */
    private boolean consumeResult;
    /**
     * Backoff state for reconnecting. retryAttempts multiplies retryBaseDelay to give the wait,
     * and lastRetryDelay keeps the previous multiplier so it can be added on.
     */
    public int lastRetryDelay = 1;
    public int retryAttempts = 1;
    public long retryBaseDelay = 10000;
    /**
     * Records whether handlePurchase found a server order id for the purchase, true, or fell back
     * to "0", false.
     */
    private boolean hasLocalOrder = false;
    /**
     * Server order id from the latest successful orderCallback; it is attached as eg_order_id to
     * most uploaded events.
     */
    public String egOrderId = "";
    /**
     * Set by startQuery. It chooses the query branch, the handlePurchase branch and the event
     * names in consumeOrAcknowledge.
     */
    private String payType;
    /**
     * Google order id of the last purchased order passed to handlePurchase from purchaseListener,
     * used to skip an immediate repeat.
     */
    private String lastOrderId = "";
    /**
     * Timestamps that throttle repeated event uploads for cancel, failure, pending and
     * product-fetch results; 0 means none has been sent yet.
     */
    long lastCancelTime = 0;
    long lastFailTime = 0;
    long lastPendingTime = 0;
    long lastPullTime = 0;
    private boolean destroyed = false;
    /**
     * Number of server verifications still running; release keeps the client while any is.
     */
    private final AtomicInteger processing = new AtomicInteger();
    /**
     * Time of the previous startPay call, used to ignore taps less than a second apart.
     */
    long beforeTime = 0;
    /**
     * Extra parameters from init, passed on to server verification. While it is null,
     * handlePurchase drops purchases that have no saved order id.
     */
    Map<String, String> extraParams;
    private String unusedText;

    /**
     * Writes one fixed set of constants into the config fields. Later assignments in the body
     * override earlier ones, so textA ends as the empty string and enabledA ends true.
     */
    public void resetConfigA() {
        textA = "mylbceiftxbgfpmnxabrxycyrqrxdqs";
        enabledB = true;
        amountA = 6469.550F;
        rateD = 7055.9513;
        ratioA = 8306.5449;
        amountB = 3365.480F;
        ratioB = 3227.2291;
        bufferB = 794.279;
        enabledA = true;
        flagA = true;
        codeA = 3826;
        tagText = "jerehepwvnmqxkehh";
        ratioC = 7949.4659;
        amountC = 3291.810F;
        enabledA = true;
        textA = textA + tagText;
        textA = "";
    }

    /**
     * Writes a second fixed set of constants. ratioB and ratioC are each assigned twice, and the
     * second values, 2243.7811 and 9673.5148, are the ones kept.
     */
    public void resetConfigB() {
        textA = "docvtrpuqgdqckhsnwest";
        enabledB = true;
        amountA = 5176.610F;
        rateD = 5040.2528;
        ratioA = 5484.8246;
        amountB = 3300.120F;
        ratioB = 8588.492;
        bufferB = 1622.449;
        enabledA = true;
        flagA = true;
        codeA = 2653;
        tagText = "uxvhqbjyqcsrmlybsnyetbadp";
        ratioC = 8177.1452;
        amountC = 5441.670F;
        ratioB = 2243.7811;
        ratioC = 9673.5148;
    }

    /**
     * Writes a third set of constants. textA ends empty and rateD ends 8236.2491 after its
     * repeated assignments; startPay calls resetConfigD right after this, which overwrites most of
     * these values.
     */
    public void resetConfigC() {
        textA = "aufhhustmfxxunhtfie";
        enabledB = true;
        amountA = 5065.980F;
        rateD = 6690.446;
        ratioA = 4276.3565;
        amountB = 8709.980F;
        ratioB = 1632.4695;
        bufferB = 3393.6926;
        enabledA = true;
        flagA = true;
        codeA = 2699;
        tagText = "pplenkufjawisgmmbdxnl";
        ratioC = 9080.6456;
        amountC = 6555.720F;
        textA = "dywtslqvvqxvldthgw";
        textA = "lmalxjdymlcb" + tagText;
        textA = "";
        rateD = 2787.6905;
        rateD = 8236.2491;
    }

    /**
     * Writes a fourth set of constants; bufferB is assigned three times and keeps 2713.7206.
     */
    public void resetConfigD() {
        textA = "vhiyielrbkgpwyksrpqdrcxpgvjafy";
        enabledB = true;
        amountA = 9894.100F;
        rateD = 478.9676;
        ratioA = 1326.5581;
        amountB = 3366.910F;
        ratioB = 6958.4153;
        bufferB = 7262.1248;
        enabledA = true;
        flagA = true;
        codeA = 5106;
        tagText = "plyrxpntpmeqwvditpn";
        ratioC = 2473.3888;
        amountC = 369.910F;
        bufferB = 8588.547;
        bufferB = 2713.7206;
    }

    /**
     * Writes a fifth set of constants and is called from orderCallback. textA is built from codeA
     * and then set to the empty string.
     */
    public void resetConfigE() {
        textA = "piydtbokjxrhayxxmrgwo";
        enabledB = true;
        amountA = 5729.820F;
        rateD = 6829.9285;
        ratioA = 2828.4725;
        amountB = 1497.480F;
        ratioB = 8548.2548;
        bufferB = 7476.9505;
        enabledA = true;
        flagA = true;
        codeA = 3882;
        tagText = "ctwrjvjllwjdwucjj";
        ratioC = 7171.9250;
        amountC = 3742.940F;
        ratioA = 2534.5654;
        ratioB = 1483.8611;
        textA = "xdnovsfoppxtvqgbwksjtuhsyg";
        textA = textA + codeA;
        textA = "";
    }

    /**
     * Lazy singleton accessor; the first call creates the instance and every later call returns
     * the same one.
     */
    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /**
     * Stores the caller's params for verification. Without this call, extraParams stays null and
     * handlePurchase returns early for purchases with no known order id.
     */
    public void init(Map<String, String> params) {
        resetConfigA();
        ValueRegistry.getInstance().update();
        SessionState.getInstance().touch();
        PageTracker.getInstance().trackOpen();
        this.extraParams = params;
    }

    /**
     * Keeps the callback that querySubsPurchases notifies with 2 when a query result or list is
     * null, and with 0 otherwise.
     */
    public void setSubsCallback(EGSDK.GoogleSubsCallback callback) {
        resetConfigB();
        PageTracker.getInstance().trackEnter();
        EventTracker.getInstance().logPause();
        MetricRegistry.getInstance().flush();
        MetricRegistry.getInstance().reset();
        this.subsCallback = callback;
    }

    /**
     * Begins a payment. It shows a waiting dialog and asks the server for an order id, and
     * orderCallback receives the answer.
     */
    public void startPay(final Activity activity) {
        resetConfigC();
        ValueRegistry.getInstance().sync();
        ValueRegistry.getInstance().validate();
        long curTime = System.currentTimeMillis();
        // Debounce: the request runs only if at least 1000 ms have passed since the previous call.
        // beforeTime is updated even on skipped calls, so calls at 0, 600 and 1300 ms send only
        // the first request, because 1300 - 600 is less than 1000.
        if (curTime - beforeTime >= 1000) {
            this.activity = activity;
            DialogUtils.showMessageDialog(activity);
            // The response is delivered to orderCallback, which dismisses the dialog shown above.
            NetRequestManager.getInstance().requestPurchaseOrderId("1", orderCallback);
        }
        resetConfigD();
        EventTracker.getInstance().logStep();
        EventTracker.getInstance().logTick();
        // Updated whether or not the request above was sent.
        beforeTime = curTime;
    }

    /**
     * Handles the server's order-id response. It closes the waiting dialog, and on errCode 0 it
     * records the id and starts the Google flow; on any other code it shows an error and reports
     * result 2.
     */
    private NetRequestManager.ResultCallback2 orderCallback = new NetRequestManager.ResultCallback2() {
        @Override
        public void onResult(int errCode, NetRequestManager.ApiResponse result) {
            resetConfigE();
            ValueRegistry.getInstance().refresh();
            SessionState.getInstance().touch();
            SessionState.getInstance().mark();
            SdkUtils.logDebug(activity, TAG, "请求订单返回数据：" + result.result);
            final String orderId = result.result;
            // The dialog is closed on the UI thread in both outcomes, because this callback may
            // not run on it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.dismissDialogs(activity);
                }
            });
            if (errCode == 0) {
                //订单生产成功
                Map<String, String> payInfo = PayCallbackHolder.getInstance().params;
                // The id goes into the shared params map as "order_id"; queryGoodsDetails,
                // launchBillingFlow and handlePurchase read it from there.
                egOrderId = orderId;
                payInfo.put("order_id", egOrderId);
                Log.d(TAG, "order_id--msg：" + payInfo.get("order_id"));
                Log.d(TAG, "goods_id--msg：" + payInfo.get("goods_id"));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("eg_order_id", egOrderId);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Both the upload and startQuery run on the UI thread. startQuery("pay")
                        // sets payType to "pay" and reaches queryGoodsDetails only if the client
                        // is already connected; otherwise it returns without a result.
                        NetRequestManager.getInstance().uploadEvent(activity, "keGetPayRequest", jsonObject.toString());
                        BillingManager.getInstance().startQuery("pay");
                    }
                });
                Bundle params = new Bundle();
                params.putString("pay_description", PayCallbackHolder.getInstance().params.get("pay_description"));
                FacebookManager.getInstance().logEvent("platform_createorder_success", params);
            } else {
                // Failure path: a toast from the error code, a Facebook event, then pay result 2.
                DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(activity, errCode));
                Bundle params = new Bundle();
                params.putString("pay_description", PayCallbackHolder.getInstance().params.get("pay_description"));
                FacebookManager.getInstance().logEvent("platform_createorder_fail", params);
                PayCallbackHolder.getInstance().notifyPayResult(2);
            }
        }
    };


    /**
     * Listeners
     */
    public BillingClientStateListener setupListener = new BillingClientStateListener() {
        // Runs for every setup result, whatever its response code. It resets the backoff to a
        // multiplier of 1 and uploads an onBillingSetup event when an activity is known.
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            PageTracker.getInstance().trackView();
            PageTracker.getInstance().trackView();
            // reset retry config
            retryAttempts = 1;
            lastRetryDelay = 1;
            SdkUtils.logDebug(activity, TAG, "链接成功Setup finished.");
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("egOrderId", egOrderId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        NetRequestManager.getInstance().uploadEvent(activity, "onBillingSetup", jsonObject.toString());
                    }
                });
            }
        }

        // Schedules a reconnect with a growing delay. Without an activity it returns before
        // touching the backoff state.
        @Override
        public void onBillingServiceDisconnected() {
            ValueRegistry.getInstance().update();
            PageTracker.getInstance().trackExit();
            if (activity == null) {
                return;
            }
            SdkUtils.logDebug(activity, TAG, "Problem setting up In-app Billing: ");
            // Caps the multiplier at 8640. With the 5000 ms base this limits the wait to
            // 43,200,000 ms, and since doubling 8192 gives 16384, the cap takes hold from then on.
            if (retryAttempts > 8640) {
                retryAttempts = 8640;
            }
            // The base drops from its initial 10000 ms to 5000 ms on the first disconnect, when
            // retryAttempts is 1, and nothing in this class raises it again.
            if (retryAttempts <= 5) {
                retryBaseDelay = 5 * 1000L;
            }
            SessionState.getInstance().save();
            EventTracker.getInstance().logStart();
            EventTracker.getInstance().logStep();
            // The Handler is created inside runOnUiThread so it binds to the main looper. After
            // each schedule the multiplier doubles: 1, 2, 4, 8, so the waits are 5000, 10000,
            // 20000 and 40000 ms.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //链接google play失败的早期恢复链接
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Skips reconnecting if the client became ready or was released
                            // while the delay was pending.
                            if (billingClient != null && !billingClient.isReady()) {
                                SdkUtils.logDebug(activity, TAG, "建立链接");
                                billingClient.startConnection(setupListener);
                            }
                        }
                    }, retryAttempts * retryBaseDelay);
                }
            });

            //下次等待时间
            lastRetryDelay = retryAttempts;
            //之后等待时间
            retryAttempts += lastRetryDelay;
        }

    };

    /**
     * Receives results of launched purchase flows. It branches on the response code: OK handles
     * each purchase, ITEM_ALREADY_OWNED and other errors report 2, and USER_CANCELED reports 1.
     */
    public PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            EventTracker.getInstance().logTick();
            EventTracker.getInstance().logState();
            String msg = billingResult.getDebugMessage();
            int code = billingResult.getResponseCode();
            SdkUtils.logDebug(activity, TAG, "支付回调返回数据code--和msg:" + code + "---------" + msg);

            // Closes the waiting dialog before any branch, so every outcome clears it.
            DialogUtils.dismissDialogs(activity);
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (purchases != null && purchases.size() > 0) {
                    // Replaces the shared list the consume and acknowledge listeners later walk.
                    BillingManager.this.purchases = purchases;
                    SdkUtils.logDebug(activity, TAG, "purchases的长度----" + purchases.size());
                    for (final Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            // Compares only against the most recent order id, so an immediate
                            // repeat of the same order is ignored while earlier ids are not
                            // remembered.
                            if (!purchase.getOrderId().equals(lastOrderId)) {
                                // Runs before lastOrderId is updated, and payType still holds the
                                // value startQuery set, normally "pay".
                                handlePurchase(purchase);
                                lastOrderId = purchase.getOrderId();
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("eg_order_id", egOrderId);
                                            jsonObject.put("googleOrderId", purchase.getOrderId());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        NetRequestManager.getInstance().uploadEvent(activity, "keUserPaySuccess", jsonObject.toString());
                                    }
                                });
                                pendingFlag = false;
                            }
                        } else if (purchase.getPurchaseState() ==
                                Purchase.PurchaseState.PENDING) {
                            // Pending purchase: remember its order id locally and report it
                            EventTracker.getInstance().logTick();
                            EventTracker.getInstance().logPause();
                            EventTracker.getInstance().logResume();
                            // Pending purchase: saves the current server order id under the Google
                            // order id in the "save_order" prefs, so handlePurchase can match them
                            // once the purchase completes.
                            Map<String, String> payInfo = PayCallbackHolder.getInstance().params;
                            if (payInfo != null && payInfo.containsKey("order_id")) {
                                String cpOrderId = PayCallbackHolder.getInstance().params.get("order_id");
                                PrefsHelper.savePref(activity, purchase.getOrderId(), cpOrderId, "save_order");
                            }

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //获取当前的时间
                                    long currentTime = System.currentTimeMillis();
                                    // Throttles the pending event to one per 3000 ms; a second
                                    // pending update 2000 ms after the first uploads nothing.
                                    if (lastPendingTime == 0 || (currentTime - lastPendingTime) > 3000) {
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("eg_order_id", egOrderId);
                                            jsonObject.put("googleOrderId", purchase.getOrderId());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        NetRequestManager.getInstance().uploadEvent(activity, "purchase_pending", jsonObject.toString());
                                        lastPendingTime = currentTime;
                                    }
                                }
                            });
                        }
                    }
                }
            }

            //支付返回错误信息码。
            else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

                // The product is already owned: the user sees a toast and the result is reported
                // as 2.
                ValueRegistry.getInstance().store();
                SessionState.getInstance().restore();
                SessionState.getInstance().touch();
                PageTracker.getInstance().trackEnter();
                Bundle params = new Bundle();
                params.putString("responsecode", billingResult.getResponseCode() + "");
                params.putString("pay_description", PayCallbackHolder.getInstance().params.get("pay_description"));
                DialogUtils.showToast(activity, StringResolver.getString2(activity, "mttccydx"));
                PayCallbackHolder.getInstance().notifyPayResult(2);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //获取当前的时间
                        long currentTime = System.currentTimeMillis();
                        // lastFailTime is shared with the generic error branch below, so any two
                        // failure events within 1000 ms upload only once.
                        if (lastFailTime == 0 || (currentTime - lastFailTime) > 1000) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("eg_order_id", egOrderId);
                                jsonObject.put("error", "ITEM_ALREADY_OWNED");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            NetRequestManager.getInstance().uploadEvent(activity, "keUserPayfail", jsonObject.toString());
                            lastFailTime = currentTime;
                        }
                    }
                });
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Handle an error caused by a user canceling the purchase flow.
                ValueRegistry.getInstance().load();
                // User cancel is reported as 1, separately from failures.
                MetricRegistry.getInstance().increment();
                SessionState.getInstance().expire();
                EventTracker.getInstance().logFinish();
                Bundle params = new Bundle();
                params.putString("responsecode", billingResult.getResponseCode() + "");
                params.putString("pay_description", PayCallbackHolder.getInstance().params.get("pay_description"));
                PayCallbackHolder.getInstance().notifyPayResult(1);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //获取当前的时间
                        long currentTime = System.currentTimeMillis();
                        // At most one cancel event per 1000 ms.
                        if (lastCancelTime == 0 || (currentTime - lastCancelTime) > 1000) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("eg_order_id", egOrderId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            NetRequestManager.getInstance().uploadEvent(activity, "keUserCancelPay", jsonObject.toString());
                            lastCancelTime = currentTime;
                        }
                    }
                });
            } else {
                // Handle any other error codes.
                SessionState.getInstance().mark();
                // Every other response code is treated as a failure with result 2 and a toast.
                MetricRegistry.getInstance().decrement();
                Bundle params = new Bundle();
                params.putString("responsecode", billingResult.getResponseCode() + "");
                // Copied to a final local so the Runnable below can upload it.
                final int errorCode = billingResult.getResponseCode();
                params.putString("pay_description", PayCallbackHolder.getInstance().params.get("pay_description"));
                DialogUtils.showToast(activity, StringResolver.getString2(activity, "huiucrysedw"));
                PayCallbackHolder.getInstance().notifyPayResult(2);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //获取当前的时间
                        long currentTime = System.currentTimeMillis();
                        if (lastFailTime == 0 || (currentTime - lastFailTime) > 1000) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("eg_order_id", egOrderId);
                                jsonObject.put("errorcode", errorCode);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            NetRequestManager.getInstance().uploadEvent(activity, "keUserPayfail", jsonObject.toString());
                            lastFailTime = currentTime;
                        }
                    }
                });
            }
        }
    };


    /**
     * checkOwnedProducts后调用handlePurchase消耗处理订单（手动恢复）
     */
    public void handlePurchase(final Purchase purchase) {
        // Expects startQuery to have set payType, because the branch test below calls
        // payType.equals.
        ValueRegistry.getInstance().load();
        SessionState.getInstance().mark();
        SessionState.getInstance().restore();
        PageTracker.getInstance().trackEnter();
        SdkUtils.logDebug(activity, TAG, "purchases----" + purchase.toString());
        String jsonStr = purchase.getOriginalJson();
        SdkUtils.logDebug(activity, TAG, "purchasesjson----" + jsonStr);
        SdkUtils.logDebug(activity, TAG, "id------" + purchase.getOrderId());
        SdkUtils.logDebug(activity, TAG, "sku------" + purchase.getSkus());
        SdkUtils.logDebug(activity, TAG, "DeveloperPayload------" + purchase.getDeveloperPayload());
        SdkUtils.logDebug(activity, TAG, "packagename------" + purchase.getPackageName());
        SdkUtils.logDebug(activity, TAG, "token------" + purchase.getPurchaseToken());
        SdkUtils.logDebug(activity, TAG, "Signature------" + purchase.getSignature());
        Map<String, String> payInfo = PayCallbackHolder.getInstance().params;
        if (payInfo != null) {
            SdkUtils.logDebug(activity, TAG, "支付结果处理：mPayInfo的数据:---" + payInfo.toString());
        }
        // Looks up a server order id saved for this Google order id by an earlier pending update
        // or payment; the default is the empty string.
        String cpOrderId = PrefsHelper.getPref(activity, purchase.getOrderId(), "", "save_order");
        // Current-payment branch: taken only when payType is "pay" and the shared params hold a
        // non-empty order_id.
        if (payInfo != null && payInfo.containsKey("order_id")
                && !TextUtils.isEmpty(payInfo.get("order_id")) && payType.equals("pay")) {

            // A saved id wins over the current one, so a purchase that was pending earlier is
            // verified against the order it started with.
            if (!TextUtils.isEmpty(cpOrderId)) {

                hasLocalOrder = true;
                consumeOrAcknowledge(purchase, cpOrderId);

            } else {

                // No saved id yet: it uses the current order id and saves it so later updates for
                // the same Google order find it.
                cpOrderId = PayCallbackHolder.getInstance().params.get("order_id");

                PrefsHelper.savePref(activity, purchase.getOrderId(), cpOrderId, "save_order");
                hasLocalOrder = true;
                consumeOrAcknowledge(purchase, cpOrderId);
            }
        } else {
            PageTracker.getInstance().trackClose();
            SessionState.getInstance().touch();
            // Restore branch, for queries or purchases outside a current "pay" flow. A saved id is
            // used if one exists; otherwise the purchase is verified with order id "0".
            if (TextUtils.isEmpty(cpOrderId)) {
                // Without init's params the unmatched purchase is left alone: no verification,
                // consume or acknowledge.
                if (extraParams == null) {
                    return;
                }
                hasLocalOrder = false;
                consumeOrAcknowledge(purchase, "0");
            } else {
                hasLocalOrder = true;
                consumeOrAcknowledge(purchase, cpOrderId);
            }
        }
    }

    /**
     * query purchase item, after service setup.
     */
    public void queryInAppPurchases() {
        // Returns silently when the client is not connected. billingClient must already be built
        // by connect, because a null client throws here.
        if (!billingClient.isReady()) {
            return;
        }
        MetricRegistry.getInstance().decrement();
        ValueRegistry.getInstance().load();
        SdkUtils.logDebug(activity, TAG, "链接成功 开始拉取.");
        // The query starts from the UI thread and its response is handled in the listener below.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                billingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                                // A null result or null list is only logged; nothing is reported
                                // to the pay callback.
                                if (result == null) {
                                    Log.i(TAG, "queryPurchases: null purchase result");

                                } else if (purchases == null) {
                                    Log.i(TAG, "queryPurchases: null purchase list");

                                } else {
                                    Log.d(TAG, "没被消耗的物品的长度：" + purchases.size() + "-------" + purchases.toString());
                                    BillingManager.this.purchases = purchases;
                                    for (Purchase purchase : purchases) {
                                        // goodsType is set before each handlePurchase so
                                        // consumeOrAcknowledge captures "inapp" and consumes the
                                        // purchase, allowing it to be bought again.
                                        goodsType = "inapp";
                                        handlePurchase(purchase);
                                    }
                                }
                            }
                        }
                );
            }
        });
    }


    /**
     * query purchase item, after service setup.
     */
    public void querySubsPurchases() {
        ValueRegistry.getInstance().update();
        SessionState.getInstance().restore();

        // Unlike queryInAppPurchases, this starts the query directly on the calling thread, with
        // no runOnUiThread.
        if (!billingClient.isReady()) {
            return;
        }
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                        // Null result or null list reports 2 to the subscription callback.
                        if (result == null) {
                            Log.i(TAG, "queryPurchases: null subs purchase result");
                            if (subsCallback != null) {
                                subsCallback.onGoogleSubsCallback(2);
                            }
                        } else if (purchases == null) {
                            Log.i(TAG, "queryPurchases: null subs purchase list");
                            if (subsCallback != null) {
                                subsCallback.onGoogleSubsCallback(2);
                            }
                        } else {
                            Log.d(TAG, "没被消耗的订阅的物品的长度：" + purchases.size() + "-------" + purchases.toString());
                            // Reports 0 as soon as a non-null list arrives, even when it is empty
                            // and before any purchase is verified.
                            if (subsCallback != null) {
                                subsCallback.onGoogleSubsCallback(0);
                            }
                            BillingManager.this.purchases = purchases;
                            for (Purchase purchase : purchases) {
                                // Marks each purchase "subs" so consumeOrAcknowledge acknowledges
                                // it instead of consuming it.
                                goodsType = "subs";
                                handlePurchase(purchase);
                            }
                        }
                    }
                }
        );
    }

    /**
     * 异步方法来创建与 Google Play 连接的连接。
     */
    public void connect(Activity activity) {
        // Replaces the stored activity every time, even when the client already exists.
        this.activity = activity;
        EventTracker.getInstance().logState();
        PageTracker.getInstance().trackOpen();
        // The client is built with pending purchases enabled and purchaseListener as its update
        // listener.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(this.activity)
                    .enablePendingPurchases()
                    .setListener(purchaseListener)
                    .build();
        }
        // Starts connecting only when not already ready; setupListener then handles the result and
        // any later disconnect.
        if (!billingClient.isReady()) {
            SdkUtils.logDebug(this.activity, TAG, "建立链接");
            billingClient.startConnection(setupListener);
        }

    }

    /**
     * Routes by payType: "pay" fetches product details to start a purchase, while "subs" and
     * "inapp" query owned purchases to recover them.
     */
    public void startQuery(String payType) {
        EventTracker.getInstance().logQuery();
        ValueRegistry.getInstance().update();
        ValueRegistry.getInstance().clear();
        SessionState.getInstance().save();
        // payType is stored before the readiness checks, so it changes even when the call returns
        // without querying.
        this.payType = payType;
        if (billingClient == null) {
            return;
        }
        if (!billingClient.isReady()) {
            return;
        }
        SdkUtils.logDebug(activity, TAG, "已经链接过了");
        // Any value other than the three cases does nothing.
        switch (this.payType) {
            case "pay": {
                //调用querySkuDetailsAsync获取 SkuDetails
                queryGoodsDetails();
                break;
            }
            case "subs": {
                //1.拉取订阅的商品，让具备未掉单和已被消耗单做未确认处理。
                querySubsPurchases();
                break;
            }

            case "inapp": {
                //1.拉取买断商品，让具备未掉单和已被消耗单做未消耗和未确认处理。
                queryInAppPurchases();
                break;
            }
        }
    }

    /**
     * 获取当前的商品
     * querySkuDetailsAsync方法的响应在SkuDetailsResponseListener的onSkuDetailsResponse()中实现。
     */
    public void queryGoodsDetails() {
        // Reads goods_id and goods_type from the shared params; goods_type must be non-null
        // because it is compared with equals below.
        SdkUtils.logDebug(activity, TAG, "checkGoodsIdToGoogle---");

        List<String> mGoodsIdList = new ArrayList<>();
        String goodsId = PayCallbackHolder.getInstance().params.get("goods_id");
        goodsType = PayCallbackHolder.getInstance().params.get("goods_type");
        mGoodsIdList.add(goodsId);
        ValueRegistry.getInstance().clear();
        EventTracker.getInstance().logStart();
        MetricRegistry.getInstance().increment();
        // A "subs" goods type queries subscription details, and any other value queries in-app
        // details for the single goods id.
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        //SkusList：因为支持多个产品id，所以需要这样一个list
        //Type：需要区分 消耗性商品 和 订阅性商品；
        if (goodsType.equals("subs")) {
            builder.setSkusList(mGoodsIdList).setType(BillingClient.SkuType.SUBS);
        } else {
            builder.setSkusList(mGoodsIdList).setType(BillingClient.SkuType.INAPP);
        }
        // Shows a waiting dialog that the response handler closes on the UI thread, whatever the
        // outcome.
        DialogUtils.showMessageDialog(activity);
        EventTracker.getInstance().logTick();
        SessionState.getInstance().expire();
        billingClient.querySkuDetailsAsync(builder.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     final List<SkuDetails> skuDetailsList) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.dismissDialogs(activity);
                            }
                        });
                        final int code = billingResult.getResponseCode();
                        final String msg = billingResult.getDebugMessage();
                        SdkUtils.logDebug(activity, TAG, "获取商品返回码和数据:" + code + "--------" + msg);
                        // On OK the returned list is stored, and the purchase flow starts at once
                        // with the current order id.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            SdkUtils.logDebug(activity, TAG, "checkOwnedProducts请求数据长度:----" + skuDetailsList.size());
                            SdkUtils.logDebug(activity, TAG, "checkOwnedProducts请求数据:-----" + skuDetailsList.toString());
                            // Written through instance, which is this same singleton, so
                            // launchBillingFlow reads it from skuDetailsList.
                            instance.skuDetailsList = skuDetailsList;
                            launchBillingFlow(PayCallbackHolder.getInstance().params.get("order_id"));
                            Bundle params = new Bundle();
                            params.putString("pay_description", PayCallbackHolder.getInstance().params.get("pay_description"));

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //获取当前的时间
                                    long currentTime = System.currentTimeMillis();
                                    // At most one fetch-result event per 1000 ms; the success and
                                    // failure branches share lastPullTime.
                                    if (lastPullTime == 0 || (currentTime - lastPullTime) > 1000) {
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("eg_order_id", egOrderId);
                                            if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                                jsonObject.put("skus", "sku get ok");
                                            } else {
                                                jsonObject.put("skus", "sku get null");
                                            }
                                            jsonObject.put("code", code);
                                            jsonObject.put("errormsg", TextUtils.isEmpty(msg) ? "" : msg);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        NetRequestManager.getInstance().uploadEvent(activity, "kePullPaySuccess", jsonObject.toString());
                                        lastPullTime = currentTime;
                                    }
                                }
                            });
                            MetricRegistry.getInstance().decrement();
                            ValueRegistry.getInstance().update();
                            PageTracker.getInstance().trackScroll();
                        } else {
                            // Fetch failure: a toast, a throttled failure event, and pay result 2.
                            DialogUtils.showToast(activity, StringResolver.getString2(activity, "huiucrysedw"));
                            String responseDesc = billingResult.getDebugMessage();
                            Bundle params = new Bundle();
                            params.putString("responsecode", billingResult.getResponseCode() + "");
                            params.putString("responsemsg", responseDesc);
                            params.putString("pay_description", PayCallbackHolder.getInstance().params.get("pay_description"));
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //获取当前的时间
                                    long currentTime = System.currentTimeMillis();
                                    if (lastPullTime == 0 || (currentTime - lastPullTime) > 1000) {
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("eg_order_id", egOrderId);
                                            jsonObject.put("errorcode", code);
                                            jsonObject.put("errormsg", TextUtils.isEmpty(msg) ? "" : msg);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        NetRequestManager.getInstance().uploadEvent(activity, "kePullPayFail", jsonObject.toString());
                                        lastPullTime = currentTime;
                                    }
                                }
                            });
                            PayCallbackHolder.getInstance().notifyPayResult(2);
                        }
                    }
                });
    }

    /**
     * Needs exactly one SkuDetails from the preceding queryGoodsDetails. Zero uploads an event and
     * reports 2; more than one only uploads an event and returns.
     */
    public void launchBillingFlow(String productId) {
        // Checks the client and the product list, then launches Google's purchase screen; the
        // outcome arrives later in purchaseListener.
        PageTracker.getInstance().trackExit();
        PageTracker.getInstance().trackFocus();
        SessionState.getInstance().restore();
        PageTracker.getInstance().trackScroll();
        //6.启动结算流程
        if (!billingClient.isReady()) {

            // Client not ready: a toast and result 2.
            DialogUtils.showToast(activity, StringResolver.getString2(activity, "ltulokgqmq"));
            PayCallbackHolder.getInstance().notifyPayResult(2);
            return;
        }
        if (skuDetailsList == null || skuDetailsList.size() < 1) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("eg_order_id", egOrderId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NetRequestManager.getInstance().uploadEvent(activity, "sku list null or sku list <1", jsonObject.toString());
                }
            });
            PayCallbackHolder.getInstance().notifyPayResult(2);
            return;
        }

        // Any exception thrown from here to the end of the try block is caught and ignored.
        try {
            SessionState.getInstance().restore();
            ValueRegistry.getInstance().refresh();
            // More than one product ends the call silently for the caller, with no pay result
            // reported.
            if (skuDetailsList == null || skuDetailsList.size() > 1) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("eg_order_id", egOrderId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        NetRequestManager.getInstance().uploadEvent(activity, "sku list null or sku list >1", jsonObject.toString());
                    }
                });
                return;
            }
            MetricRegistry.getInstance().record();
            PageTracker.getInstance().trackClose();
            // The single stored product is used; for a subscription, the device must support
            // subscriptions.
            SkuDetails skuDetails = skuDetailsList.get(0);
            // 是否支持订阅类商品
            if (skuDetails.getType().equals("subs") && billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() != BillingClient.BillingResponseCode.OK) {

                //弹出不支持订阅的提示
                DialogUtils.showToast(activity, StringResolver.getString2(activity, "frybdbtlajat"));
                // Subscriptions not supported: a toast and result 2.
                PayCallbackHolder.getInstance().notifyPayResult(2);
                return;
            }
            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();

            // Only a non-OK launch is handled here; an OK launch waits for purchaseListener.
            BillingResult result = billingClient.launchBillingFlow(this.activity, flowParams);  //显示支付界面
            String msg = result.getDebugMessage();
            int code = result.getResponseCode();
            SdkUtils.logDebug(activity, TAG, "调起支付的网络返回数据code--和msg:" + code + "---------" + msg);
            // Launch failure closes the dialog, reports 2 and uploads a failure event.
            if (code != BillingClient.BillingResponseCode.OK) {
                DialogUtils.dismissDialogs(activity);
                PayCallbackHolder.getInstance().notifyPayResult(2);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("eg_order_id", egOrderId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        NetRequestManager.getInstance().uploadEvent(activity, "keUserPayFail", jsonObject.toString());
                    }
                });
            }

        } catch (Exception e) {
        }
        // Reached only after a launch attempt or a caught exception; the earlier returns skip it.
        pendingFlag = true;
    }


    /**
     * 消耗性商品消耗订单或已拥有商品进行确认
     */
    private boolean consumeOrAcknowledge(final Purchase purchase, final String orderId) {
        // Verifies a purchase with the server and then settles it with Google. A null purchase
        // returns false with no other effect.
        EventTracker.getInstance().logStep();
        MetricRegistry.getInstance().sample();
        PageTracker.getInstance().trackScroll();
        if (purchase == null) {
            return false;
        }
        // Counted before the worker starts and decremented at its end, so release keeps the client
        // while a verification is running.
        processing.incrementAndGet();
        // Read now, as the next query may set goodsType again while this verification runs.
        final String type = goodsType;
        Log.d(TAG, "Acknowledged msg：--" + purchase.isAcknowledged());
        // 消耗之前先把订单交给服务器验证
        new Thread(new Runnable() {
            // The worker thread runs the server verification off the UI thread; event uploads and
            // UI calls are posted back through runOnUiThread.
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("eg_order_id", orderId);
                            jsonObject.put("googleOrderId", purchase.getOrderId());
                            // payType is read when the Runnable runs, not when
                            // consumeOrAcknowledge was called. "pay" and unknown values are
                            // labelled "pay", while "subs" and "inapp" are labelled "repaire" with
                            // the repair event names.
                            switch (payType) {
                                case "pay": {
                                    jsonObject.put("type", "pay");
                                    break;
                                }
                                case "subs": {
                                    jsonObject.put("type", "repaire");
                                    break;
                                }

                                case "inapp": {
                                    jsonObject.put("type", "repaire");
                                    break;
                                }
                                default:
                                    jsonObject.put("type", "pay");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        switch (payType) {
                            case "pay": {
                                NetRequestManager.getInstance().uploadEvent(activity, "keSendMsgToSdk", jsonObject.toString());
                                break;
                            }
                            case "subs": {
                                NetRequestManager.getInstance().uploadEvent(activity, "keSendRepairMsgToSdk", jsonObject.toString());
                                break;
                            }

                            case "inapp": {
                                NetRequestManager.getInstance().uploadEvent(activity, "keSendRepairMsgToSdk", jsonObject.toString());
                                break;
                            }
                            default:
                                NetRequestManager.getInstance().uploadEvent(activity, "keSendMsgToSdk", jsonObject.toString());
                        }
                    }
                });
                ValueRegistry.getInstance().refresh();
                EventTracker.getInstance().logStart();
                // The result is used right away on this thread to choose between settling the
                // purchase and reporting failure.
                consumeResult = NetRequestManager.getInstance().verifyGooglePurchase(purchase, extraParams, orderId, activity);   //服务端验证
                if (consumeResult) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("eg_order_id", orderId);
                                jsonObject.put("googleOrderId", purchase.getOrderId());
                                switch (payType) {
                                    case "pay": {
                                        jsonObject.put("type", "pay");
                                        break;
                                    }
                                    case "subs": {
                                        jsonObject.put("type", "repaire");
                                        break;
                                    }

                                    case "inapp": {
                                        jsonObject.put("type", "repaire");
                                        break;
                                    }
                                    default:
                                        jsonObject.put("type", "pay");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            switch (payType) {
                                case "pay": {
                                    NetRequestManager.getInstance().uploadEvent(activity, "keGetSdkMsg", jsonObject.toString());
                                    break;
                                }
                                case "subs": {
                                    NetRequestManager.getInstance().uploadEvent(activity, "keGetSdkRepairMsg", jsonObject.toString());
                                    break;
                                }

                                case "inapp": {
                                    NetRequestManager.getInstance().uploadEvent(activity, "keGetSdkRepairMsg", jsonObject.toString());
                                    break;
                                }
                                default:
                                    NetRequestManager.getInstance().uploadEvent(activity, "keGetSdkMsg", jsonObject.toString());
                            }
                        }
                    });
                    SdkUtils.logDebug(activity, TAG, "开始消耗-----！");
                    //2.验证成功后执行消耗或确认
                    EventTracker.getInstance().logFinish();
                    ValueRegistry.getInstance().store();
                    // type is goodsType as the query that produced this purchase set it. "subs" is
                    // acknowledged; anything else (including "inapp" or a null-safe pay type) is
                    // consumed, which lets it be bought again.
                    if (type.equals("subs")) {

                        // Subscriptions are acknowledged with the purchase token, and
                        // acknowledgeListener handles the result.
                        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                    } else {
                        // Other types are consumed by token, and consumeListener handles the
                        // result.
                        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                        billingClient.consumeAsync(consumeParams, consumeListener);
                    }
                } else {
                    // 验证失败执行
                    SdkUtils.logDebug(activity, TAG, "我们的验单告诉我们验单失败！");
                    // Failed server verification reports 2 and neither consumes nor acknowledges,
                    // so the purchase is left for a later query to retry.
                    PayCallbackHolder.getInstance().notifyPayResult(2);
                }
                EventTracker.getInstance().logFinish();
                ValueRegistry.getInstance().sync();
                processing.decrementAndGet();
                Log.d(TAG, "开始消耗--------同步后");
            }
        }).start();
        return consumeResult;
    }

    /**
     * 消耗完成后清除本地保存的订单并通知支付成功
     */
    ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
        // Runs after a consume attempt. On OK it clears saved order ids and reports success; on
        // failure it only logs.
        @Override
        public void onConsumeResponse(BillingResult result,
                                      String purchaseToken) {
            SessionState.getInstance().restore();
            MetricRegistry.getInstance().sample();
            String msg = result.getDebugMessage();
            int code = result.getResponseCode();
            SdkUtils.logDebug(activity, TAG, "onConsumeResponse返回数据code--和msg:" + code + "---------" + msg);
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "---->  Consumption success");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With a null or empty purchases list no pref is removed and no success is
                        // reported.
                        if (purchases != null && purchases.size() > 0) {

                            for (int i = 0; i < purchases.size(); i++) {
                                final Purchase purchaseItem = purchases.get(i);
                                PrefsHelper.getPref(activity, purchaseItem.getOrderId(), "0", "save_order");
                                // Removals are staggered 1000 ms apart by index: with three
                                // purchases they run at 0, 1000 and 2000 ms, each deleting that
                                // order id from "save_order".
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        PrefsHelper.removePref(activity, "save_order", purchaseItem.getOrderId());
                                    }
                                }, i * 1000);
                            }
                            // Success, 0, is reported once for the whole list, right after the
                            // removals are scheduled.
                            PayCallbackHolder.getInstance().notifyPayResult(0);

                        }
                    }
                });

            } else {
                Log.d(TAG, "Consumption fail");
            }
            ValueRegistry.getInstance().clear();
            MetricRegistry.getInstance().flush();
            Log.d(TAG, "End consumption flow.");
        }
    };

    /**
     * Acknowledge counterpart of consumeListener, with the same OK handling: staggered removal of
     * saved order ids and one success report.
     */
    AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            EventTracker.getInstance().logState();
            MetricRegistry.getInstance().record();
            String msg = billingResult.getDebugMessage();
            int code = billingResult.getResponseCode();
            SdkUtils.logDebug(activity, TAG, "onAcknowledgePurchaseResponse返回数据code--和msg:" + code + "---------" + msg);
            // Non-OK results are only logged; no pay result is sent.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "---->  AcknowledgePurchaseResponseListener success");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (purchases != null && purchases.size() > 0) {

                            // Walks the whole shared purchases list, so saved ids for every
                            // purchase in the last update or query are removed, not only the
                            // acknowledged one.
                            for (int i = 0; i < purchases.size(); i++) {
                                final Purchase purchaseItem = purchases.get(i);
                                PrefsHelper.getPref(activity, purchaseItem.getOrderId(), "0", "save_order");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        PrefsHelper.removePref(activity, "save_order", purchaseItem.getOrderId());
                                    }
                                }, i * 1000);
                            }
                            PayCallbackHolder.getInstance().notifyPayResult(0);

                        }
                    }
                });

            } else {
                Log.d(TAG, "AcknowledgePurchaseResponseListener fail");
            }
            MetricRegistry.getInstance().record();
            MetricRegistry.getInstance().flush();
            EventTracker.getInstance().logState();
            SessionState.getInstance().save();
            Log.d(TAG, "End AcknowledgePurchaseResponseListener flow.");
        }
    };


    /**
     * 资源抛弃
     */
    public void release() {
        // destroyed is set either way. The client is ended and cleared only when no server
        // verification is running; connect builds a new one afterwards.
        ValueRegistry.getInstance().sync();
        PageTracker.getInstance().trackView();
        EventTracker.getInstance().logPause();

        // The client is kept while the processing count is above zero, so a running verification
        // can still consume or acknowledge with it.
        destroyed = true;
        if (processing.get() > 0) {
            Log.d(TAG, "skip destroy when processing pay result");
        } else if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Always returns false, reporting the activity result as not handled; purchase results come
     * through purchaseListener instead.
     */
    public boolean handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        return false;
    }
}
