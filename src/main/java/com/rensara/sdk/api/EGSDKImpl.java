/*
 * A singleton facade that connects one Android activity to the SDK's login, account binding,
 * payment, permission, billing and screenshot-watching helpers. init stores the activity, app id
 * and channel, reports launch and install events, and builds one login hook. Every login entry
 * (login, the three fast logins and switchAccount) passes that hook to the login or network
 * manager. On success the hook fetches bind info and then hands the result to the game through
 * notifyCpLoginCallback. The pay methods share one validation step before each takes its own
 * payment route. Lifecycle methods forward to the Facebook, Google and billing helpers. init must
 * run first, because mActivity and the hook are set only there.
 */
package com.rensara.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.rensara.sdk.bean.BindInfo;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.EGCallback;
import com.rensara.sdk.mgr.PayCompleteHandler;
import com.rensara.sdk.mgr.BindInfoHolder;
import com.rensara.sdk.mgr.LoginManager2;
import com.rensara.sdk.mgr.NetRequestManager;
import com.rensara.sdk.mgr.PayCallbackHolder;
import com.rensara.sdk.pay.gp.BillingManager;
import com.rensara.sdk.third.facebook.FacebookManager;
import com.rensara.sdk.third.facebook.FbAppEvent;
import com.rensara.sdk.third.firebase.FirebaseEventManager;
import com.rensara.sdk.third.google.GoogleLogin;
import com.rensara.utils.ApiUrls;
import com.rensara.utils.DialogUtils;
import com.rensara.utils.ErrorMessages;
import com.rensara.utils.InstallReferrerHelper;
import com.rensara.utils.PrefsHelper;
import com.rensara.utils.StringResolver;
import com.rensara.utils.RuntimePermissionHelper;
import com.rensara.utils.ScreenShotListenManager;
import com.rensara.utils.ScreenshotsListener;
import com.rensara.utils.SdkUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class EGSDKImpl {
    /**
     * File watchers for two screenshot folders, created in onResume on API 29 and above and
     * stopped in destroy.
     */
    ScreenshotsListener dcimScreenshotsListener;
    ScreenshotsListener picturesScreenshotsListener;

    ScreenshotsListener screenshotsListener2;

    ScreenshotsListener screenshotsListener3;

    /**
     * Screenshot monitor used below API 29; onResume stops and replaces it each time.
     */
    ScreenShotListenManager manager;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile EGSDKImpl mInstance;

    /**
     * The outer null check skips the lock once the instance exists. The inner check keeps two
     * threads that both saw null from building two instances. After destroy clears mInstance, the
     * next call returns a fresh object with no activity, hook or game callback until init runs
     * again.
     */
    public static EGSDKImpl getInstance() {
        if (mInstance == null) {
            synchronized (EGSDKImpl.class) {
                if (mInstance == null) {
                    mInstance = new EGSDKImpl();
                }
            }
        }
        return mInstance;
    }

    private final static String TAG = "EGSDKImpl";

    public String CHANNEL_ID;

    /**
     * Static, so the app id survives destroy and is still returned by getAppId from a new
     * instance.
     */
    private static String APPID;

    public EGUserInfo getUserInfo() {
        return LoginManager2.getInstance().getUserInfo();
    }

    /**
     * The game's login listener from setLoginCallback; while it is null, notifyCpLoginCallback
     * does nothing at all.
     */
    private EGSDK.LoginCallback mCPLoginCallback;

    /**
     * Built in init and shared by every login path, so all results get the same success, code 3
     * and failure handling.
     */
    private EGCallback.LoginCallback mLoginCallbackHook;
    private Activity mActivity;

    /**
     * Each call adds one to the stored counter, reports app_oncreate again and rebuilds the hook;
     * onPermissionResume calls it a second time after permissions are granted.
     */
    public void init(Activity activity, String appId, String channeId) {
        SdkUtils.logDebug(activity, TAG, "init  sdk channelId = " + channeId);

        // Read, then write: a stored count of 4 becomes 5.
        PrefsHelper.saveAdCount(activity,
                PrefsHelper.getAdCount(activity) + 1);

        APPID = appId;


        mActivity = activity;
        CHANNEL_ID = channeId;

        SdkUtils.prefetchAdvertisingId(activity);

        FacebookManager.getInstance().init(activity);


        mLoginCallbackHook = new EGCallback.LoginCallback() {

            @Override
            public void onLoginResult(int code, final EGUserInfo info) {


                // Progress dialogs are closed before any branch, so none stays open whatever the
                // code.
                DialogUtils.dismissDialogs(mActivity);

                // Success turns auto login on, saves the third-party uid and login count, then
                // shows a dialog while bind info loads. The game callback waits until that request
                // answers.
                if (code == 0) {
                    LoginManager2.getInstance().setAutoLogin(true);

                    if (info != null) {
                        if (info.isRegistEvent) {
                            FbAppEvent.setUserInfo(info);
                        }
                    }

                    // Runs even when info is null; only the event call above is guarded.
                    BindInfoHolder.getInstance().saveThirdUid(info, mActivity);
                    BindInfoHolder.getInstance().recordLoginCount(info, mActivity);
                    DialogUtils.showMessageDialog(mActivity);
                    //请求绑定信息
                    NetRequestManager.getInstance().getBindInfo(new EGCallback.BindInfoCallback() {


                        @Override
                        public void onBindInfoResult(int code, BindInfo bindInfo) {

                            SdkUtils.logDebug(mActivity, TAG, "bind info ..." + code);
                            DialogUtils.dismissDialogs(mActivity);
                            if (code == 0) {
                                // getCPUserInfo later reads this to fill bound_type_list; on
                                // failure the previously held bindInfo stays in place.
                                BindInfoHolder.getInstance().bindInfo = bindInfo;
                            } else {
                                DialogUtils.showToast(mActivity, ErrorMessages.getErrorMessage(mActivity, code));
                            }

                            //无论获取bind信息成功与否，都回调登录结果给CP
                            notifyCpLoginCallback(EGSDK.EG_CODE_SUCCESS, info);
                        }

                    });

                } else if (code == 3) {
                    // Code 3 turns auto login off and passes the code on unchanged, without
                    // starting a new login.
                    LoginManager2.getInstance().setAutoLogin(false);
                    notifyCpLoginCallback(code, info);
                } else {
                    // Any other non-zero code turns auto login off, starts the login flow again,
                    // and still reports the failing code to the game.
                    LoginManager2.getInstance().setAutoLogin(false);
                    getInstance().login();
                    //再次登录，并回调code
                    notifyCpLoginCallback(code, info);
                }
            }
        };


        //上报启动
        NetRequestManager.getInstance().reportEventSync("app_oncreate", "", APPID);
        //根据是否是安装后第一次启动，上报安装事件app_install
        if (TextUtils.isEmpty(PrefsHelper.getConfigValue(activity, "app_install"))) {
            // Sent only while the app_install config value is empty; saving it below makes every
            // later init skip this event.
            NetRequestManager.getInstance().reportEvent("app_install", "", APPID); //统计用户安装信息
            PrefsHelper.saveConfigEntry(activity, "app_install", "app_install");
        }

        // Google key and remote config are both keyed by channel and app id.
        NetRequestManager.getInstance().syncGoogleKey(CHANNEL_ID, APPID, activity);
        NetRequestManager.getInstance().syncConfig(CHANNEL_ID, APPID, activity);

        GoogleLogin.getInstance().initialize(mActivity);

        FirebaseEventManager.getInstance().initialize(mActivity);

        // The isOldGame manifest meta-data flag is copied straight into sessionActive.
        boolean isOldGame = SdkUtils.getMetaBoolean(mActivity, "isOldGame");

        PayCompleteHandler.getInstance().sessionActive = isOldGame;

        // The referrer lookup starts only while the first_install entry in save_order is empty. It
        // runs 2000 ms later on a Handler tied to the looper of the thread that called init.
        if (TextUtils.isEmpty(PrefsHelper.getPref(activity, "first_install", "", "save_order"))) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InstallReferrerHelper.getInstance().startReferrerConnection(mActivity);
                }
            }, 2000);
        }
    }


    /**
     * Fills the third-party nickname, informs PayCompleteHandler, converts the user to the game's
     * format and, on code 0, logs the success event and reports the device code. It then calls the
     * game. Without a game callback none of these steps run.
     */
    private void notifyCpLoginCallback(int code, EGUserInfo info) {
        if (mCPLoginCallback != null) {

            // Type "2" takes the name from the Facebook helper's user and "4" from the Google
            // helper's user, or null if that helper holds none. Other types keep thirdNickName as
            // it was.
            if (info!=null && info.thirdAccountType != null) {
                if (info.thirdAccountType.contentEquals("2")) {
                    info.thirdNickName = FacebookManager.getInstance().userInfo != null ? FacebookManager.getInstance().userInfo.userName : null;
                }else if (info.thirdAccountType.contentEquals("4")) {
                    info.thirdNickName = GoogleLogin.getInstance().user != null ? GoogleLogin.getInstance().user.displayName : null;
                }
            }

            PayCompleteHandler.getInstance().onLoginResult(code, info);

            EGSDK.UserInfo userInfo = getCPUserInfo(info, BindInfoHolder.getInstance().bindInfo);

            if (code == 0) {
                // Code 0 needs a non-null info, since info.longUid is read right below.
                EGSDK.getInstance().logEvent(ApiUrls.Keys.EVENT_LOGIN_SUCCESS);

                //进入游戏上报设备code
                NetRequestManager.getInstance().reportDeviceCode(mActivity, info.longUid);

            }


            mCPLoginCallback.onLoginResult(code, userInfo);
        }
    }


    /**
     * Asks only when hasPermissions reports the set is not fully granted.
     */
    void requestPermission(Activity activity, String[] permissions){

        if (!RuntimePermissionHelper.hasPermissions(activity, permissions)) {

            egRequestPermission(activity, permissions);
        }

    }


    private void egRequestPermission(Activity activity, String[] permissions){

        PayCompleteHandler.getInstance().requestPermissions(activity, permissions);
    }


    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, EGSDK.PermissionResultCallback permissionResultCallback){


        PayCompleteHandler.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults, permissionResultCallback);

    }


    /**
     * Acts only when permissionState is 1; any other state returns without doing anything.
     */
    void onPermissionResume(String[] permissions){

        boolean permissionAllow = RuntimePermissionHelper.hasPermissions(mActivity, permissions);

        // 1: the user was sent to the system settings page to grant permissions
        if (permissionAllow && PayCompleteHandler.permissionState == 1) {
            if(PayCompleteHandler.permissionDialog!=null){
                PayCompleteHandler.permissionDialog.dismiss();
            }
            // Resetting to -1 stops a later resume from running this branch again.
            PayCompleteHandler.permissionState = -1;

            // Re-running init rebuilds the hook, bumps the counter and reports the launch again.
            init(mActivity, APPID, CHANNEL_ID);

            if(PayCompleteHandler.getInstance().permissionCallback!=null){
                PayCompleteHandler.getInstance().permissionCallback.onPermissionResult(0);
            }

        } else if (!permissionAllow && PayCompleteHandler.permissionState == 1) {

            if(PayCompleteHandler.permissionDialog!=null){
                PayCompleteHandler.permissionDialog.dismiss();
            }

            // The old dialog is dismissed first, so one settings dialog shows at a time.
            PayCompleteHandler.permissionDialog = RuntimePermissionHelper.createSettingsDialog(mActivity);

            PayCompleteHandler.permissionDialog.show();
        }
    }


    void setLoginCallback(EGSDK.LoginCallback callback) {
        mCPLoginCallback = callback;
    }

    /**
     * Sends EG_CODE_CANCEL with a null user straight to the game, bypassing the login hook.
     */
    public void setUserCancelCallback() {
        if(mCPLoginCallback!=null){
            mCPLoginCallback.onLoginResult(EGSDK.EG_CODE_CANCEL, null);
        }
    }

    public void loginFastDevice() {
        NetRequestManager.getInstance().autoLogin(mLoginCallbackHook);
    }

    public void loginFastFb() {
        NetRequestManager.getInstance().loginFacebook(mLoginCallbackHook);
    }

    public void loginFastGoogle() {
        NetRequestManager.getInstance().loginGoogle(mLoginCallbackHook);
    }

    public void login() {

        // A null activity means init never ran. The method only logs and returns, with no event
        // and no callback to the game.
        if(mActivity == null){

            Log.d("initError", "初始化失败-------------activity是空值");

            return;

        }

        EGSDK.getInstance().logEvent(ApiUrls.Keys.EVENT_LOGIN_START);

        LoginManager2.getInstance().login(mLoginCallbackHook);
    }


    void switchAccount(){
        // Logs out first, then starts the switch flow with the shared hook, so its result gets the
        // usual handling.
        LoginManager2.getInstance().logout();
        LoginManager2.getInstance().switchAccount(mLoginCallbackHook);
    }


    void logOut() {


        // When not logged in it only shows a toast from a string resource looked up by name.
        // Otherwise it clears login state and disables auto login; no callback is sent.
        if(!LoginManager2.getInstance().isLoggedIn()) {
            DialogUtils.showToast(mActivity, mActivity.getResources().getString(mActivity.getResources().getIdentifier("zrfpiobrb", "string",mActivity.getPackageName())));
            return;
        }


        LoginManager2.getInstance().clearLoginState();
        LoginManager2.getInstance().setAutoLogin(false);
    }


    void bindingUser(String type, EGSDK.BindindCallback callback){

        // Same login check as logOut, but the message comes through StringResolver.
        if(!LoginManager2.getInstance().isLoggedIn()) {
            DialogUtils.showToast(mActivity, StringResolver.getString2(mActivity, "zrfpiobrb"));
            return;
        }

        PayCompleteHandler.getInstance().startBinding(type, callback);
    }


    public void pay(Map<String, String> payInfo, EGSDK.PayCallback callback) {

        // A non-zero result from startPay ends the attempt here. pay continues into beginPayFlow,
        // cpGooglepay into startBilling, and cpOfficialpay into retryPayCheck.
        int beginPayResult = PayCallbackHolder.getInstance().startPay(payInfo, callback);

        if(beginPayResult != 0){
            //校验后失败的结果不要再继续支付
            return;
        }

        PayCallbackHolder.getInstance().beginPayFlow(payInfo, callback);
    }

    public void cpGooglepay(Map<String, String> payInfo, EGSDK.PayCallback callback) {

        int beginPayResult = PayCallbackHolder.getInstance().startPay(payInfo, callback);

        if(beginPayResult != 0){
            //校验后失败的结果不要再继续支付
            return;
        }
        PayCallbackHolder.getInstance().startBilling();

    }

    public void cpOfficialpay(Map<String, String> payInfo, EGSDK.PayCallback callback) {

        int beginPayResult = PayCallbackHolder.getInstance().startPay(payInfo, callback);

        if(beginPayResult != 0){
            //校验后失败的结果不要再继续支付
            return;
        }

        PayCallbackHolder.getInstance().retryPayCheck(mActivity);

    }


    /**
     * Only the two third-party helpers get the new activity; mActivity keeps the one from init for
     * dialogs, toasts and login.
     */
    public void setActivity(Activity activity) {
        FacebookManager.getInstance().setActivity(activity);
        GoogleLogin.getInstance().setActivity(activity);
    }


    public void onCreate(Bundle bundle) {
        FacebookManager.getInstance().restoreState(bundle);
    }

    /**
     * Every result goes to both helpers whatever its requestCode.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        FacebookManager.getInstance().onActivityResult(requestCode, responseCode, intent);
        GoogleLogin.getInstance().onActivityResult(requestCode, responseCode, intent);
    }


    void onSaveInstanceState(Bundle bundle) {
        FacebookManager.getInstance().saveState(bundle);
    }


    public Activity getContext() {
        return mActivity;
    }

    public String getAppId(){
        return APPID;
    }


    /**
     * The singleton is cleared before the listeners and billing are released. Any getInstance call
     * after this builds a new object, while APPID stays as set.
     */
    void destroy() {

        PayCompleteHandler.getInstance().clearUser();
        mInstance = null;
        FacebookManager.getInstance().onDestroy();

        if(manager!=null){
            manager.stopListen();
        }

        if (dcimScreenshotsListener != null) {
            dcimScreenshotsListener.stopWatching();
        }


        if (screenshotsListener2 != null) {
            screenshotsListener2.stopWatching();

        }

        if(screenshotsListener3!=null){

            screenshotsListener3.stopWatching();
        }

        if(picturesScreenshotsListener!=null){

            picturesScreenshotsListener.stopWatching();
        }


        BillingManager.getInstance().release();
    }

    public void onStop() {
        GoogleLogin.getInstance().onStop();
    }

    public void onStart() {

        GoogleLogin.getInstance().onStart();
    }

    /**
     * Each resume stops the previous watchers before starting new ones, so repeated resumes never
     * stack watchers. Billing is connected again every time.
     */
    public void onResume() {

        SdkUtils.logDebug(mActivity, TAG, "now Build.VERSION.SDK_INT---" + Build.VERSION.SDK_INT);

        if (Build.VERSION.SDK_INT < 29) {
            if (manager != null) {
                manager.stopListen();
            }
            manager = ScreenShotListenManager.newInstance(mActivity);
            manager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
                @Override
                public void onShot(String imagePath) {
                    // The class is found and instantiated by name. Any reflection failure is
                    // printed and ignored, so a missing class does not affect the screenshot
                    // callback.
                    try {
                        Class cls = Class.forName("com.printscreen.utils.PrintScreen");
                        String printScreenMsg = (String) cls.getMethod("getPrintScreenMsg").invoke(cls.newInstance());
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }

                }
            });
            manager.startListen();
        } else {
            // External storage root plus DCIM, Screenshots and a trailing separator.
            String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Screenshots" + File.separator;
            if (dcimScreenshotsListener != null) {
                dcimScreenshotsListener.stopWatching();
            }
            dcimScreenshotsListener = new ScreenshotsListener(new File(path));
            dcimScreenshotsListener.startWatching();

            if (picturesScreenshotsListener != null) {
                picturesScreenshotsListener.stopWatching();
            }
            picturesScreenshotsListener = new ScreenshotsListener(new File("/storage/sdcard0/Pictures/Screenshots/"));
            picturesScreenshotsListener.startWatching();

        }

        BillingManager.getInstance().connect(mActivity);
    }

    /**
     * Copies user fields only when they are present. bound_type_list stays unset when bindInfo is
     * null or has no entries. Keys "0", "2" and "4" become "EG", "FB" and "GP", and other keys are
     * skipped. Example: keys {"0","4"} give ["EG","GP"] in the key set's iteration order.
     */
    public EGSDK.UserInfo getCPUserInfo(EGUserInfo egUserInfo, BindInfo bindInfo) {

        EGSDK.UserInfo userInfo = new EGSDK.UserInfo();

        if (egUserInfo != null) {
            userInfo.cp_uid = egUserInfo.uid;
            userInfo.cp_token = egUserInfo.token;
            userInfo.is_email_bound = egUserInfo.emailBound;
            userInfo.is_account_bound = egUserInfo.accountBound;
        }

        if (bindInfo != null) {
            Map<String, String> bindInfoMap = bindInfo.getBindInfoMap();
            Set<String> keySet = bindInfoMap.keySet();

            if (bindInfoMap.size() > 0) {
                userInfo.bound_type_list = new ArrayList<String>();
                for (String key : keySet) {

                    if (key.equals("0")) {
                        userInfo.bound_type_list.add("EG");
                    } else if (key.equals("2")) {
                        userInfo.bound_type_list.add("FB");
                    } else if (key.equals("4")) {
                        userInfo.bound_type_list.add("GP");
                    }
                }
            }
        }

        return userInfo;
    }

    /**
     * Does nothing before init. Billing init with the role map and the "inapp" query are posted to
     * the UI thread, one after the other.
     */
    public void setRoleMessage(final Map<String, String> map) {
        if(mActivity == null){
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BillingManager.getInstance().init(map);
                BillingManager.getInstance().startQuery("inapp");
            }
        });

    }

    /**
     * Posts the same billing init and "inapp" query as the one-argument form; the flag does not
     * change what runs.
     */
    public void setRoleMessage(final Map<String, String> map,boolean isNew) {
        if(mActivity == null){
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BillingManager.getInstance().init(map);
                BillingManager.getInstance().startQuery("inapp");
            }
        });

    }

    /**
     * Sets the subscription callback before querying "subs" so the result has a receiver. Unlike
     * setRoleMessage, this runs on the caller's thread.
     */
    public void getGoogleSubs(EGSDK.GoogleSubsCallback callback){
        BillingManager.getInstance().setSubsCallback(callback);
       BillingManager.getInstance().startQuery("subs");
    }



}
