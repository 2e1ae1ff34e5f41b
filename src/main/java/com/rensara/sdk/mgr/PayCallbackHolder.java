/*
 * Routes an SDK payment request to Google Play billing, an EG point flow or a server-side
 * third-pay check, and reports failures to the caller's PayCallback. startPay only validates the
 * request map and reports a nonzero code; beginPayFlow stores the map and callback and goes on to
 * proceedPay, which chooses a route from goods_type, the stored third-pay status and the role
 * level. All state lives in the lazily created singleton's fields, so params and payCallback must
 * be set before proceedPay, checkOrderThenPay or retryPayCheck run, because those read them
 * without null checks. Tracker singletons are called at most steps alongside the payment logic.
 */
package com.rensara.sdk.mgr;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.ThirdPayTypeName;
import com.rensara.sdk.pay.egpoint.EgPointPayFlow;
import com.rensara.sdk.pay.gp.BillingManager;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.SessionState;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.utils.DialogUtils;
import com.rensara.utils.ErrorMessages;
import com.rensara.utils.PrefsHelper;
import com.rensara.utils.SdkUtils;
import com.rensara.utils.StringResolver;

import java.util.ArrayList;
import java.util.Map;

/**
 * 支付逻辑中转调度类
 * 作用：
 * 1.管理支付流程中的状态
 * 2.缓存订单信息
 */
public class PayCallbackHolder {
    /**
     * Log tag passed to SdkUtils.logDebug in notifyPayResult.
     */
    private static final String logTag = "dHgEIXsWiLV";

    /**
     * Only read as the context for the debug log in notifyPayResult; the payment routes take their
     * Activity from EGSDKImpl instead.
     */
    public Activity activity;
    public ArrayList<ThirdPayTypeName> payTypes;
    public OrderInfo orderInfo;  // 存储订单信息的容器

    // 单例获取方法
    public static PayCallbackHolder getInstance() {
        // Created on the first call and reused afterwards, so params and payCallback set by one
        // caller are what every later route reads.
        if (instance == null) {
            instance = new PayCallbackHolder();
        }
        return instance;
    }

    private static PayCallbackHolder instance;

    public interface PurchaseCallback {
        /**
         * Receives an int result together with the OrderInfo it applies to.
         */
        void onPurchaseResult(int i, OrderInfo orderInfo);
    }

    public static class OrderInfo {
        /**
         * Starts at 2, and clear() sets it back to 2, so 2 is the value between orders.
         */
        public int state = 2;
        public String goodsId;
        public String roleId;
        public String orderId;
        public String goodsName;


        /**
         * Advances the tracker state first, then nulls goodsId, orderId and goodsName; roleId is
         * left as it was.
         */
        public void clear() {
            EventTracker.getInstance().rotateBuffer();
            EventTracker.getInstance().resetState();
            ValueRegistry.getInstance().shiftValues();
            SessionState.getInstance().rebuildIndex();
            goodsId = null;
            orderId = null;
            goodsName = null;
            state = 2;
        }
    }

    /**
     * 对外使用
     * 对外也就是sdk支付入口调用的接口
     *
     * @param payParams 支付参数
     * @param callback  支付结果回调
     */
    public int startPay(Map<String, String> payParams, EGSDK.PayCallback callback) {
        // Each startPay first reseeds the temp fields, so their values never carry over from an
        // earlier call.
        initDefaults();
        ValueRegistry.getInstance().resetPrefix();
        PageTracker.getInstance().markStart();
        MetricRegistry.getInstance().mergeSummary();
        SessionState.getInstance().adjustLevel();
        this.params = payParams;
        this.payCallback = callback;
        // A nonzero code means one of the five required keys was missing or empty; the same code
        // goes both to the callback and to the return value.
        int code = validateParams(payParams);
        // 如果参数校验不通过，直接通知失败结果
        if (code != 0) {
            notifyPayResult(code);
        }
        // Runs whether or not validation passed; with code 0 this method only returns, and no
        // payment route is started here.
        resetFields();
        PageTracker.getInstance().recordView();
        PageTracker.getInstance().flushViews();
        return code;
    }

    public Map<String, String> params; // 支付请求参数
    public EGSDK.PayCallback payCallback; // 对外通知支付结果的回调接口

    /**
     * The string constants are static final literals, which is what lets proceedPay use stateYes
     * and stateOnly as switch case labels.
     */
    public static final String codeFour = "4";
    public static final String stateOnly = "only";
    public static final String code110 = "110";
    public static final String codeSeven = "7";
    public static final String stateNo = "no";
    public static final String codeOne = "1";
    public static final String stateYes = "yes";
    public static final String codeSix = "6";

    public boolean flagA;
    public int tempLevel;
    public double tempAmount;
    private String tempText1;


    private boolean flagB;
    private int tempCounter;

    public boolean flagC;
    public int tempIndex;
    public float tempRate;


    /**
     * After the reassignments, the flags are true, tempLevel is 9060, tempNumber 3453, tempCounter
     * 4322, tempIndex 4325, and tempText1 and tempText2 end empty.
     */
    public void initDefaults() {
        flagA = true;
        tempLevel = 3561;
        tempText1 = "jjhpwyesviwjgoyfhokx";
        tempText4 = "olidbhgaaqefmlnwfuddeicmkjsdkr";
        tempText2 = "xvqrphcajdyupgbpriuybkbeqcqho";
        tempNumber = 2412;

        flagB = true;
        tempCounter = 1065;
        flagC = true;
        tempIndex = 3005;
        tempText3 = "pocxmtvwbahxnngaphxmuc";
        tempAmount = 4658.153;
        tempRate = 8640.67f;

        tempText1 = "emhgfrfhtqqrnoflujqg";
        tempText1 += tempLevel;
        tempText1 = "";
        tempText4 = "jddcjomtatxvpuvvssrlqnjenhyu";
        tempText4 = tempAmount + tempText4;
        tempText4 = "";
        tempText2 = "endidivggsnlvpjeeomjiewyx";
        tempText2 += tempNumber;
        tempText2 = "";

        tempCounter = 805;
        flagA = true;
        tempLevel = 9060;
        tempText1 = "ebhjfaqrwywmbyixy";
        tempText4 = "vhcjacmfrvkjrehk";
        tempText2 = "uevsufyetuerfrhsvk";
        tempNumber = 3453;

        flagB = true;
        tempCounter = 4322;
        flagC = true;
        tempIndex = 4325;
        tempText3 = "wgvnjlbbsldkutphdmjqckuuisb";
        tempAmount = 4868.5921;
        tempRate = 9960.15f;

        flagB = true;
        tempText1 += tempAmount;
        tempText1 = "";
    }

    /**
     * 校验订单所需字段是否合法
     *
     * @param param 支付参数
     * @return 0 表示合法，2 表示缺少必填字段
     */
    private int validateParams(Map<String, String> param) {
        resetTemps();
        PageTracker.getInstance().resetViews();
        EventTracker.getInstance().logStep();
        String goodsId = param.get("goods_id");

        String goodsName = param.get("goods_name");
        String roleId = param.get("role_id");
        String serverId = param.get("server_id");
        PageTracker.getInstance().updateCounter();
        ValueRegistry.getInstance().mixState();
        ValueRegistry.getInstance().resetPrefix();
        SessionState.getInstance().updateLabels();
        String payDescription = param.get("pay_description");
        // TextUtils.isEmpty treats a missing key (null) and an empty string alike, so either one
        // returns 2.
        if (TextUtils.isEmpty(payDescription) || TextUtils.isEmpty(serverId) || TextUtils.isEmpty(roleId) || TextUtils.isEmpty(goodsName) || TextUtils.isEmpty(goodsId)) {
            return 2;
        }
        return 0;
    }

    /**
     * Leaves the flags true, tempNumber at 3540, tempLevel at 4296 and tempText1 empty.
     */
    public void resetFields() {
        flagA = true;
        tempLevel = 8005;
        tempText1 = "ndiyltoclwgvalxru";
        tempText4 = "mguwvwxyixtgjihjanhciw";
        tempText2 = "iejjatncjsnamllycsuaoonydovj";
        tempNumber = 2446;

        flagB = true;
        tempCounter = 8794;
        flagC = true;
        tempIndex = 196;
        tempText3 = "eiecqvujxtjohcbjeydt";
        tempAmount = 6081.9256;
        tempRate = 3780.57f;

        tempNumber = 942;
        flagA = true;
        tempLevel = 4296;
        tempText1 = "yfsrtkuloqdnekolaqmgy";
        tempText4 = "sriwcuejcfleyfypsnfr";
        tempText2 = "hugtnbffqfprtordewvstc";
        tempNumber = 3540;

        flagB = true;
        tempCounter = 7507;
        flagC = true;
        tempIndex = 7995;
        tempText3 = "uxeqlcbieaidoimcdcvaixnnfp";
        tempAmount = 6497.7131;
        tempRate = 5609.9f;

        flagA = true;
        tempText1 += tempAmount;
        tempText1 = "";
    }

    public int tempNumber;

    /**
     * Each concatenated string is replaced by "" right after it is built, so tempText1 through
     * tempText4 all end empty.
     */
    public void resetTemps() {
        flagA = true;
        tempLevel = 4745;
        tempText1 = "grgnymgucgjysqktlorlti";
        tempText4 = "tjhxlngkmpepgrrqcbfjshlmy";
        tempText2 = "cshnuqvgwjgpltdgibissosdrqin";
        tempNumber = 1213;
        flagB = true;
        tempCounter = 6600;
        flagC = true;
        tempIndex = 8079;
        tempText3 = "uawopdrftpsrvjayhapk";
        tempAmount = 2986.9469;
        tempRate = 2071.41f;
        tempText4 = "xreatagbwmbimwooitiw";
        tempText4 = tempText2 + tempNumber;
        tempText4 = "";
        tempText2 = "sserflrmfovbgfmypfgpqhd";
        tempText2 = tempText3 + tempCounter;
        tempText2 = "";
        tempText1 = "fbbqxmsnfvatuivlbrlvawjfsa";
        tempText1 += tempLevel;
        tempText1 = "";
        tempText3 = "sumiruvkydxoporshxbwteugifkimg";
        tempText3 = tempText4 + tempNumber;
        tempText3 = "";
    }

    private String tempText2;
    private String tempText3;

    public String tempText4;

    /**
     * 对外输出：该条方法为对内支持方法：
     * 主要用来对外基础的支付结果回调
     *
     * @param code 支付结果码
     */
    public void notifyPayResult(int code) {
        SdkUtils.logDebug(activity, logTag, "notifyPayFinalResult:" + code);
        SessionState.getInstance().updateLabels();
        MetricRegistry.getInstance().adjustDelta();
        // 如果开发者实现了回调接口，则执行回调
        if (payCallback != null) {
            payCallback.onPayResult(code);
        }
    }

    /**
     * 对内支路
     *
     * @param param    支付参数
     * @param callback 支付结果回调
     */
    public void beginPayFlow(Map<String, String> param, EGSDK.PayCallback callback) {
        SessionState.getInstance().updateLabels();
        EventTracker.getInstance().logStep();
        PageTracker.getInstance().resetViews();
        this.params = param;
        this.payCallback = callback;
        proceedPay();
    }

    /**
     * 核心路由逻辑：
     * 判断该订单走第三方渠道支付还是走 Google Play 支付。
     */
    private void proceedPay() {
        MetricRegistry.getInstance().updateAlpha();
        EventTracker.getInstance().resetState();
        MetricRegistry.getInstance().resetGamma();
        // Both the stored status and the role level are read from preferences through the SDK's
        // current Activity.
        Activity curActivity = EGSDKImpl.getInstance().getContext();
        String allowPayStatus = PrefsHelper.getThirdPayStatus(curActivity);
        // 获取人物等级
        String roleStrLevel = PrefsHelper.getOlConfig(curActivity, "rolelevel", "0");
        // Integer.valueOf throws NumberFormatException for a non-numeric stored level, and
        // likewise below for a missing or non-numeric role_level.
        int roleCurrentLevel = Integer.valueOf(roleStrLevel);
        int levelUp = 0;
        // 角色等级超过
        int requestedLevel = Integer.valueOf(params.get("role_level"));
        // A requested level above the stored one sets levelUp. For example, stored "10" and
        // role_level "12" give levelUp 1, so a "yes" status goes to the third-pay check (and its
        // chooser) instead of startBilling.
        if (requestedLevel > roleCurrentLevel) {
            levelUp = 1;
        }
        // getInstance() is this same singleton, so this reads the params stored just before; a
        // missing goods_type throws NullPointerException at the equals call.
        String orderGoodsType = getInstance().params.get("goods_type");
        EventTracker.getInstance().mergeEvents();
        MetricRegistry.getInstance().updateAlpha();
        EventTracker.getInstance().logStep();
        EventTracker.getInstance().mergeEvents();
        // 订阅类型商品直接走googleplay
        if (orderGoodsType.equals("subs")) {
            startBilling();
        } else {
            // A null status throws NullPointerException in a string switch. Example: "no" or any
            // unknown value falls to default and takes the server check whatever the level.
            switch (allowPayStatus) {
                case stateYes:
                    // 角色等级提升
                    if (levelUp != 0) {
                        checkOrderThenPay(curActivity);
                    } else {
                        startBilling();
                    }
                    break;
                case stateOnly:
                    // 走 eg point 支付
                    notifyEgPointPay(stateOnly);
                    break;
                default:
                    checkOrderThenPay(curActivity);
                    break;
            }
        }

    }

    private void checkOrderThenPay(Activity curActivity) {
        MetricRegistry.getInstance().resetBeta();
        MetricRegistry.getInstance().mergeSummary();
        SessionState.getInstance().resetOffset();
        // The outcome depends on the server's answer: code 0 with result "yes" starts Google Play
        // through PayCompleteHandler, code 0 with any other result starts billing here, and a
        // nonzero code fails the payment.
        NetRequestManager.getInstance().requestThirdpayUser(new NetRequestManager.ResultCallback2() {
            @Override
            public void onResult(int code, NetRequestManager.ApiResponse response) {
                Log.i("tag**", "wvDVoElBUu-----" + response + "----" + code);
                if (code == 0) {
                    // A null response or result would throw here, since result is compared without
                    // a null check.
                    if (response.result.equals(stateYes)) {
                        PayCompleteHandler.getInstance().startGooglePay();
                    } else {
                        // startBilling is posted to the UI thread because this callback may arrive
                        // on another thread; the "yes" branch calls PayCompleteHandler directly on
                        // the callback's thread.
                        EGSDKImpl.getInstance().getContext().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("tag**", "cyfAGnsat---");
                                startBilling();
                            }
                        });
                    }
                    // Runs after either branch has been started or posted, so the tracker reset
                    // may happen before billing actually begins.
                    EventTracker.getInstance().resetState();
                    ValueRegistry.getInstance().resetPrefix();
                } else {
                    DialogUtils.showToast(curActivity,
                            ErrorMessages.getErrorMessage(curActivity, code));
                    // Calls payCallback directly, not through notifyPayResult, so a null callback
                    // throws here instead of being skipped.
                    payCallback.onPayResult(2);
                }
            }
        });
    }

    /**
     * 支付渠道重新进行检测
     *
     * @param context 当前 Activity，为空时直接返回
     */
    public void retryPayCheck(Activity context) {
        // With no Activity nothing happens: no request is made and no result reaches the callback.
        if (context == null) {
            return;
        }
        PageTracker.getInstance().markStart();
        PageTracker.getInstance().recordView();
        NetRequestManager.getInstance()
                .requestThirdpayUser(new NetRequestManager.ResultCallback2() {
                    @Override
                    public void onResult(int code, NetRequestManager.ApiResponse response) {
                        if (code == 0) {
                            // 跳转支付渠道
                            if (response.result.equals(stateYes)) {
                                // Same server check as checkOrderThenPay, but a "yes" opens the
                                // main dialog with "paythirdone" instead of starting Google Play
                                // at once.
                                PayCompleteHandler.getInstance().openMainDialog("paythirdone");
                            } else {
                                EGSDKImpl.getInstance().getContext().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        startBilling();
                                    }
                                });
                            }

                            EventTracker.getInstance().refreshCache();
                            EventTracker.getInstance().clearQueue();
                            PageTracker.getInstance().recordView();
                        } else {
                            DialogUtils.showToast(context, ErrorMessages.getErrorMessage(context, code));
                            // As in checkOrderThenPay, a failed request reports 2 straight to
                            // payCallback, which must be non-null.
                            payCallback.onPayResult(2);
                        }
                    }

                });
    }

    /**
     * 走 eg point 支付流程
     *
     * @param type 支付类型
     */
    private void notifyEgPointPay(String type) {
        PageTracker.getInstance().recordView();
        {
            ValueRegistry.getInstance()
                    .mixState();
            MetricRegistry.getInstance()
                    .refreshTag();
            // proceedPay calls this only with stateOnly, so the EG point flow receives "only" as
            // its type.
            EgPointPayFlow.startPayment(type);
        }
    }

    private void finishLoading() {
        PageTracker.getInstance().flushViews();
        PageTracker.getInstance().resetViews();
    }

    private void finishPay(String response) {
        EventTracker.getInstance().clearQueue();
        MetricRegistry.getInstance().resetGamma();
    }

    /**
     * Tells the user this payment type is barred for them; the picker stays open.
     */
    public void showBanNotice() {
        Activity context = EGSDKImpl.getInstance().getContext();
        // The message text is looked up by resource name through StringResolver using the SDK's
        // current Activity.
        DialogUtils.showToast(context, StringResolver.getString2(context, "eg_pay_banned"));
    }

    /**
     * 发起 Google Play 支付
     */
    public void startBilling() {
        // Reached from proceedPay directly or from the server checks on the UI thread; billing
        // always uses the Activity EGSDKImpl returns, not the activity field.
        Log.i("tag**", "cyfAGnsat");
        PageTracker.getInstance().markEnd();
        MetricRegistry.getInstance().resetGamma();
        Activity context = EGSDKImpl.getInstance().getContext();
        {
            // 发起支付流程
            BillingManager.getInstance().startPay(context);
        }
    }
}
