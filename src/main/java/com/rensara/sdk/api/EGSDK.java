/*
 * Exposes a single entry point through which a game reaches login, payment, account binding, event
 * tracking, web pages and activity lifecycle forwarding. Most methods delegate straight to
 * EGSDKImpl.getInstance(), and some go to LoginManager2, AdvManager, NetRequestManager or
 * PayCompleteHandler instead. init must run first with a non-null activity, because login uses the
 * impl field that only init assigns. The payment methods return early unless LoginManager2 reports
 * a logged-in user. Event methods send the same event to AppsFlyer and to FacebookManager, and
 * they do nothing while EGSDKImpl has no context.
 */
package com.rensara.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.rensara.sdk.mgr.AdvManager;
import com.rensara.sdk.mgr.PayCompleteHandler;
import com.rensara.sdk.mgr.LoginManager2;
import com.rensara.sdk.mgr.NetRequestManager;
import com.rensara.sdk.mgr.LifecycleListener;
import com.rensara.sdk.third.facebook.FacebookManager;
import com.rensara.utils.SdkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EGSDK implements LifecycleListener {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile EGSDK mEGSDK;
    public interface LoadWebCallback {
        void onLoadWebResult(int code);
    }

    /**
     * Result codes passed to the callbacks; the payment login guards pass the literal 2, the same
     * value as EG_CODE_FAIL.
     */
    public static final int EG_CODE_USER_LOGOUT = 3;
    public static final int EG_CODE_FAIL = 2;
    public static final int EG_CODE_CANCEL = 1;
    public static final int EG_CODE_SUCCESS = 0;
    public static final int EG_BIND_EMAIL_SUCESS = 4;

    private EGSDKImpl impl;

    public static EGSDK getInstance() {
        if (mEGSDK == null) {
            synchronized (EGSDK.class) {
                if (mEGSDK == null) {
                    mEGSDK = new EGSDK();
                }
            }
        }
        return mEGSDK;
    }


    /**
     * A null activity is only logged under "initError" before the method returns, which leaves
     * impl unset.
     */
    public void init(Activity act, String gameId, String branchId, Bundle bundle) {
        if (act != null){
            Log.d("initError", "activity不是空值");
        }else {
            Log.d("initError", "初始化失败-------------activity是空值");
            return;
        }
        this.impl = EGSDKImpl.getInstance();
        this.impl.init(act, gameId, branchId);
        // Forwards the bundle through this class's own onCreate to EGSDKImpl, after the impl has
        // been initialised.
        getInstance().onCreate(bundle);
    }

    public void requestPermission(final Activity activity, String[] szPermission){
        EGSDKImpl.getInstance().requestPermission(activity, szPermission);
    }

    public void onRequestPermissionsResult(Activity activity, int requsetCode, String[] permissions, int[] grantResult, PermissionResultCallback callback){
        EGSDKImpl.getInstance().onRequestPermissionsResult(activity, requsetCode, permissions, grantResult, callback);
    }

    public void onPermissionResume(String[] permissions){
        EGSDKImpl.getInstance().onPermissionResume(permissions);
    }


    /**
     * Filled in for login and bind callbacks; both flags start false and the bound type list
     * starts empty, never null.
     */
    public static class UserInfo {
        public String cp_uid;
        public String cp_token;
        public boolean is_email_bound = false;
        public boolean is_account_bound = false;
        public List<String> bound_type_list = new ArrayList<String>();
    }

    public interface SkuType {
        String INAPP = "inapp";//商品
        String SUBS = "subs";//订阅
    }

    public void login() {
        // Goes through the impl field rather than EGSDKImpl.getInstance(), so calling it before
        // init fails.
        this.impl.login();
    }

    /**
     * Unlike the two-argument overload, this one also writes a debug log line before sending the
     * event.
     */
    public void logEvent(String EventName){
        if (EGSDKImpl.getInstance().getContext() == null){
            return;
        }
        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(),"tag**","logEvent------" + EventName);
        Map<String, Object> map = new HashMap<>();
        // AppsFlyer receives an empty parameter map, so only the event name carries information.
        AppsFlyerLib.getInstance().logEvent(EGSDKImpl.getInstance().getContext(),EventName, map);
        FacebookManager.getInstance().logEvent(EventName);
    }

    public void logEvent(String EventName, String params){
        if (EGSDKImpl.getInstance().getContext() == null){
            return;
        }
        Map<String, Object> map = new HashMap<>();
        Bundle bundle = new Bundle();
        // The "params" key is only added for non-empty text; logEvent("start", "") sends an empty
        // map and an empty Bundle.
        if (!TextUtils.isEmpty(params)){
            map.put("params", params);
            bundle.putString("params", params);
        }
        AppsFlyerLib.getInstance().logEvent(EGSDKImpl.getInstance().getContext(),EventName, map);
        FacebookManager.getInstance().logEvent(EventName, bundle);
    }

    public void logPurchase(double price, String currencyType){
        if (EGSDKImpl.getInstance().getContext() == null){
            return;
        }
        // The price goes out as af_revenue, and both trackers are given the caller's currency
        // ("USD" when none is given).
        String currency = TextUtils.isEmpty(currencyType) ? "USD" : currencyType;
        Map<String, Object> map = new HashMap<>();
        // The price goes in unchanged as a Double; for example logPurchase(4.99, "") sends 4.99
        // with "USD", because TextUtils.isEmpty treats "" like null.
        map.put("af_revenue", price);     //充值和订单金额
        map.put("af_currency", currency);  //货币单位
        AppsFlyerLib.getInstance().logEvent(EGSDKImpl.getInstance().getContext(),"af_purchase", map);
        FacebookManager.getInstance().logPurchase(price, currency);
    }

    public void setLoginCallback(LoginCallback callback) {
        EGSDKImpl.getInstance().setLoginCallback(callback);
    }

    public void switchAccount() {
        EGSDKImpl.getInstance().switchAccount();
    }

    public void egLogout() {
        EGSDKImpl.getInstance().logOut();
    }

    public void bindingUser(String bindingType, BindindCallback callback) {
        EGSDKImpl.getInstance().bindingUser(bindingType, callback);
    }

    public void openUCenter() {
        LoginManager2.getInstance().openAccountCenter();
    }

    //商品购买
    public void pay(Map<String, String> rechargeInfo, PayCallback callback) {
        // When no user is logged in, the callback gets 2 and nothing is requested.
        if (!LoginManager2.getInstance().isLoggedIn()) {
            if (callback != null) {
                callback.onPayResult(2);
            }
            return;
        }
        // The callback may be null; the guard above checks it before use.
        EGSDKImpl.getInstance().pay(rechargeInfo, callback);
    }

    //商品购买
    public void cpOfficialpay(Map<String, String> rechargeInfo, PayCallback callback) {
        // This has the same login guard as pay, and the callback gets 2 when it fails.
        if (!LoginManager2.getInstance().isLoggedIn()) {
            if (callback != null) {
                callback.onPayResult(2);
            }
            return;
        }
        EGSDKImpl.getInstance().cpOfficialpay(rechargeInfo, callback);
    }

    //商品购买
    public void cpGooglepay(Map<String, String> rechargeInfo, PayCallback callback) {
        // This has the same login guard as pay, and the callback gets 2 when it fails.
        if (!LoginManager2.getInstance().isLoggedIn()) {
            if (callback != null) {
                callback.onPayResult(2);
            }
            return;
        }
        EGSDKImpl.getInstance().cpGooglepay(rechargeInfo, callback);
    }

    //设置角色信息
    public void setRoleMessage(Map<String, String> props) {
        // With no logged-in user the role data is dropped without any signal to the caller.
        if (!LoginManager2.getInstance().isLoggedIn()) {
            return;
        }
        EGSDKImpl.getInstance().setRoleMessage(props);
    }

    public void openURL(){
        LoginManager2.getInstance().openDisclaimers();
    }

    public void openCSForm(Map<String, String> props) {
        LoginManager2.getInstance().openFeedbackForm(props);
    }

    public void printscreen(String roleId){
        // Forwards roleId with null as the second argument to the upload.
        NetRequestManager.getInstance().uploadPrintScreen(roleId,null);
    }
    //查询订阅商品
    public void getGoogleSubs(GoogleSubsCallback callback) {
        EGSDKImpl.getInstance().getGoogleSubs(callback);
    }

    public interface LoginCallback {
        void onLoginResult(int code, UserInfo userInfo);
    }

    public interface BindindCallback {
        void onBindResult(int code, UserInfo userInfo);
    }

    public void setActivity(Activity activity){
        EGSDKImpl.getInstance().setActivity(activity);
    }

    public void addActivity(Activity activity){
        // Registers the activity with PayCompleteHandler rather than with EGSDKImpl, unlike
        // setActivity.
        PayCompleteHandler.getInstance().registerActivity(activity);
    }

    public void openActivityPage(final Map<String, Object> map){
        AdvManager.getInstance().openActUrl(map);
    }

    public void openAdvertise(Activity activity,LoadWebCallback callback){
        AdvManager.getInstance().load(activity,callback);
    }

    public interface GoogleSubsCallback {
        void onGoogleSubsCallback(int code);
    }

    public interface PayCallback {
        void onPayResult(int code);
    }

    public interface PermissionResultCallback{
        void onPermissionResult(int resultCode);
    }


    /**
     * The lifecycle callbacks pass straight through to EGSDKImpl; the host activity must call them
     * itself from its own callbacks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        EGSDKImpl.getInstance().onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        EGSDKImpl.getInstance().onResume();
    }

    @Override
    public void onStart() {
        EGSDKImpl.getInstance().onStart();
    }

    /**
     * onPause forwards nothing, unlike the other lifecycle callbacks.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
        EGSDKImpl.getInstance().onStop();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        EGSDKImpl.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        EGSDKImpl.getInstance().onSaveInstanceState(outState);
    }

    public void destroy() {
        // Forwards to EGSDKImpl.destroy.
        EGSDKImpl.getInstance().destroy();
    }
}
