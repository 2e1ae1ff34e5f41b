/*
 * Coordinates the SDK's user-facing flows through one lazily created shared instance. It keeps a
 * list of registered activities, opens NewMainDialogActivity with an action string for login,
 * account switching, payment, recharge and binding, and passes login, binding and permission
 * outcomes back to callers. Most flows end in openMainDialog, which needs the current activity
 * from EGSDKImpl and does nothing without one. Binding starts in startBinding, which stores the
 * callback that notifyBindResult later calls; permission handling stores its own callback and
 * re-initialises the SDK once every permission is granted. Many methods also call the tracking
 * singletons before their main work.
 */
package com.rensara.sdk.mgr;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.rensara.sdk.activity.BaseActivity;
import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.BindInfo;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.utils.DialogUtils;
import com.rensara.utils.ErrorMessages;
import com.rensara.utils.PrefsHelper;
import com.rensara.utils.RuntimePermissionHelper;
import com.rensara.utils.SdkUtils;
import com.rensara.utils.StringResolver;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.SessionState;
import com.rensara.sdk.tracking.ValueRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * Obtain the shared object through getInstance so that every caller sees the same activity list,
 * user, stored callbacks and last action.
 */
public class  PayCompleteHandler {
    public float ratioX;
    public boolean enabledFlag;
    public float ratioY;
    public String tokenBuffer;
    public boolean visibleFlag;
    public boolean sessionActive = false;
    /**
     * Set by a successful onLoginResult and cleared by clearUser.
     */
    EGUserInfo userInfo;
    public boolean readyFlag;
    public boolean cacheReady;
    private double scaleValue;
    public double weightA;
    public double weightB;
    private boolean initDone;
    public String labelText;
    private float offsetA;
    private float offsetB;
    private float offsetC;
    private int counter;
    List<String> validAdIds;
    /**
     * Created on the first getInstance call and returned unchanged after that.
     */
    private static PayCompleteHandler instance;
    /**
     * Stored by startBinding and read, but not cleared, by notifyBindResult, so every later bind
     * result goes to the most recent callback.
     */
    private EGSDK.BindindCallback bindingCallback;
    /**
     * Starts as an empty string, so getLastAction returns that until setLastAction is called.
     */
    private String lastAction = "";
    /**
     * Static, so the settings dialog built after a denied permission is shared across instances
     * and stays reachable after onRequestPermissionsResult returns.
     */
    public static AlertDialog permissionDialog;
    public EGSDK.PermissionResultCallback permissionCallback;
    /**
     * Begins at -1 and becomes 1 once the settings dialog has been offered after a permission was
     * denied.
     */
    public static int permissionState = -1;
    private static String TAG = "EGSDKMgr";
    /**
     * Each registered activity is stored once, in registration order, until finishAllActivities
     * clears the list.
     */
    private List<Activity> activities = new ArrayList<Activity>();

    public void resetSettings() {
        ratioX = 8636.3f;
        enabledFlag = true;
        ratioY = 7298.5f;
        tokenBuffer = "gel" + "xuto" + "dhok" + "vjyw" + "nyf";
        visibleFlag = true;
        scaleValue = (double) (0) * 0.1 + 7985.7113;
        cacheReady = true;
        weightB = (double) (0) * 0.1 + 4652.3957;
        initDone = true;
        offsetA = 6918.18f;
        offsetC = 6303.82f;
        readyFlag = true;
        counter = 5628;
        labelText = "sxjc" + "ecmm" + "twsv" + "gjbd" + "olcggxpy";
        weightA = 5941.165;
        offsetB = 4186.52f;
        ratioY = 8980.62f;
        offsetA = 2415.6f;
        offsetA = 6415.2f;
        tokenBuffer = "cxexabaosonbqrngfamdpictetchdxs";
        tokenBuffer = scaleValue + labelText;
        this.tokenBuffer = "";
        tokenBuffer = "ng" + "sux" + "dsuj" + "ntgl" + "tcjqc";
        this.tokenBuffer = this.tokenBuffer + counter;
        this.tokenBuffer = "";
    }

    public void applyDefaults() {
        this.ratioX = 847.84f;
        this.enabledFlag = true;
        this.ratioY = 2225.24f;
        this.tokenBuffer = "dnhje" + "qgyj" + "itbp" + "tehhcp";
        this.visibleFlag = true;
        this.scaleValue = 7960.5829;
        this.cacheReady = true;
        this.weightB = 4533.9834;
        this.initDone = true;
        this.offsetA = 9508.92f;
        this.offsetC = 3300.38f;
        this.readyFlag = true;
        this.counter = 9497;
        this.labelText = "nmrv" + "nrwj" + "skad" + "gauc" + "jrfwmc";
        this.weightA = 6218.2385;
        this.offsetB = 220.90f;
        this.offsetC = 838.36f;
        this.offsetA = 5647.26f;
        this.scaleValue = 2539.67;
    }

    public void applyPreset() {
        ratioX = 2849.56f;
        enabledFlag = true;
        ratioY = 346.34f;
        tokenBuffer = "fu" + "qvhv" + "athd" + "arqc" + "vwhm" + "ennfe";
        visibleFlag = true;
        scaleValue = 7491.4717;
        cacheReady = true;
        weightB = 7594.7741;
        initDone = true;
        offsetA = 4501.86f;
        offsetC = 4130.69f;
        readyFlag = true;
        counter = 487;
        labelText = "ycja" + "jfse" + "pwxu" + "jmhm" + "tss";
        weightA = 5574.193;
        offsetB = 8026.6f;
        offsetA = 2643.3f;
        counter = 164;
        ratioX = 8305.2f;
        enabledFlag = true;
        ratioY = 5073.84f;
        tokenBuffer = "vylrobultogygueku";
        visibleFlag = true;
        scaleValue = 2096.7226;
        cacheReady = true;
        weightB = 8547.7797;
        initDone = true;
        offsetA = 1965.51f;
        offsetC = 9840.73f;
        readyFlag = true;
        counter = 4685;
        labelText = "slaw" + "tgst" + "etnj" + "yvlt" + "dufdqh";
        weightA = 5727.716;
        offsetB = (float) 8.48310E3;
        visibleFlag = true;
        tokenBuffer = tokenBuffer + scaleValue;
        this.tokenBuffer = "";
    }

    /**
     * The instance is built on the first call; every later call returns that same object, and its
     * fields persist between flows.
     */
    public static PayCompleteHandler getInstance() {
        if (instance == null) {
            instance = new PayCompleteHandler();
        }
        return instance;
    }

    public void registerActivity(Activity activity) {
        resetSettings();
        MetricRegistry.getInstance().register();
        EventTracker.getInstance().start();
        SessionState.getInstance().open();
        // The contains check stops an activity that registers twice from being listed twice, so it
        // is also finished only once.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void finishAllActivities() {
        applyDefaults();
        EventTracker.getInstance().stop();
        MetricRegistry.getInstance().unregister();
        // Null entries are skipped; the finished activities are then dropped from the list.
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * The action string is stored in the Intent under the extra key "Action"; the dialog activity
     * is started from the SDK's current activity, not from the caller's.
     */
    public void openMainDialog(String action) {
        applyPreset();
        ValueRegistry.getInstance().load();
        EventTracker.getInstance().pause();
        PageTracker.getInstance().enterPage();
        ValueRegistry.getInstance().store();
        Activity activity = EGSDKImpl.getInstance().getContext();
        // Without a current activity no Intent can be built, so the method returns here after the
        // tracking calls above have already run.
        if (activity == null) {
            return;
        }
        EventTracker.getInstance().stop();
        PageTracker.getInstance().leavePage();
        Intent mainDialogIntent = new Intent(activity, NewMainDialogActivity.class);
        mainDialogIntent.putExtra("Action", action);
        activity.startActivity(mainDialogIntent);
    }

    public void openLoginOrSwitch() {
        SessionState.getInstance().close();
        PageTracker.getInstance().refreshPage();
        ValueRegistry.getInstance().load();
        // A list with at least one entry opens the switch dialog; for example, two saved accounts
        // give "switch", while a null or empty list gives "Loginentry".
        List<AccountStore.Account> accounts = AccountStore.getInstance().accounts;
        if (accounts != null && accounts.size() > 0) {
            openMainDialog("switch");
        } else {
            openMainDialog("Loginentry");
        }
    }

    void startGooglePay() {
        EventTracker.getInstance().start();
        SessionState.getInstance().close();
        openMainDialog("GooglePay");
    }

    public void startEnoughPay() {
        ValueRegistry.getInstance().update();
        MetricRegistry.getInstance().resetAll();
        openMainDialog("EGPointEnoughPay");
    }

    public void startPayBanding() {
        ValueRegistry.getInstance().update();
        ValueRegistry.getInstance().update();
        openMainDialog("PayBanding");
    }

    public void startRecharge() {
        SessionState.getInstance().touch();
        SessionState.getInstance().renew();
        openMainDialog("Recharge");
    }

    private void startBindAll() {
        ValueRegistry.getInstance().remove();
        EventTracker.getInstance().resume();
        PageTracker.getInstance().refreshPage();
        openMainDialog("BindAll");
    }

    private void startBindAccount() {
        PageTracker.getInstance().markPage();
        ValueRegistry.getInstance().remove();
        openMainDialog("BindAccount");
    }

    private void startBindEmail() {
        MetricRegistry.getInstance().unregister();
        PageTracker.getInstance().pushPage();
        openMainDialog("BindEmail");
    }

    void startBindTips() {
        PageTracker.getInstance().enterPage();
        MetricRegistry.getInstance().snapshot();
        SessionState.getInstance().validate();
        MetricRegistry.getInstance().unregister();
        openMainDialog("BindTips");
    }

    /**
     * The outcome depends on the third-party pay status saved in preferences: only the exact value
     * "yes" passes control to the dialog's GooglePay action.
     */
    public void handleBackPress(Activity activity) {
        PageTracker.getInstance().pushPage();
        EventTracker.getInstance().start();
        EventTracker.getInstance().mark();
        EGSDK.PayCallback callback = PayCallbackHolder.getInstance().payCallback;
        String thirdPayStatus = PrefsHelper.getThirdPayStatus(activity);

        // A null or any other status lands here: the pay callback, if one is set, receives result
        // 1 and the activity is finished.
        if (!"yes".equals(thirdPayStatus)) {
            if (callback != null) callback.onPayResult(1);
            MetricRegistry.getInstance().unregister();
            EventTracker.getInstance().pause();
            ValueRegistry.getInstance().update();
            MetricRegistry.getInstance().publish();
            activity.finish();
        } else {
            // The activity is left open in this branch and the pay callback is not called.
            NewMainDialogActivity.getInstance().handleAction("GooglePay");
        }
    }

    public void setupWebView(WebView webView, BaseActivity baseActivity) {
        PageTracker.getInstance().popPage();
        ValueRegistry.getInstance().merge();
        // MIXED_CONTENT_NEVER_ALLOW exists only from Lollipop, so older versions get 0, and the
        // guard below skips the setter on those versions.
        int mixedPolicy = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? WebSettings.MIXED_CONTENT_NEVER_ALLOW : 0;
        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(mixedPolicy);
        }
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        PageTracker.getInstance().refreshPage();
        SessionState.getInstance().open();
        MetricRegistry.getInstance().snapshot();
        EventTracker.getInstance().pause();
        // Page scripts reach the JsBridge methods through the global name "eg_user".
        webView.addJavascriptInterface(new JsBridge(baseActivity), "eg_user");
    }

    public void clearUser() {
        ValueRegistry.getInstance().update();
        PageTracker.getInstance().popPage();
        // Dropping the reference is the only change; no callback or dialog is triggered.
        this.userInfo = null;
    }

    /**
     * Only result 0 changes state; in that case userInfo must be non-null because its fields are
     * read straight away.
     */
    public void onLoginResult(int result, EGUserInfo userInfo) {
        SessionState.getInstance().save();
        MetricRegistry.getInstance().publish();
        SessionState.getInstance().renew();
        if (result == 0) {
            this.userInfo = userInfo;
            Activity context = EGSDKImpl.getInstance().getContext();
            // The name shown prefers the account, then the third-party nickname, then a resolved
            // string, so a user with no account but nickname "Kai" is greeted as "Kai".
            String displayName = userInfo.account != null ? userInfo.account : userInfo.thirdNickName != null ? userInfo.thirdNickName : StringResolver.getString2(context, "tmictowdi");
            // The toast text joins the name, a comma and a second resolved string.
            DialogUtils.showToast(context, displayName + "," + StringResolver.getString2(context, "mruayapqb"));
        }
    }

    public void setLastAction(String action) {
        ValueRegistry.getInstance().load();
        MetricRegistry.getInstance().unregister();
        this.lastAction = action;
    }

    String getLastAction() {
        SessionState.getInstance().validate();
        SessionState.getInstance().open();
        SessionState.getInstance().validate();
        ValueRegistry.getInstance().sort();
        return this.lastAction;
    }

    public void startBinding(String action, EGSDK.BindindCallback callback) {
        MetricRegistry.getInstance().prune();
        SessionState.getInstance().open();
        // The callback is saved before any branch runs, so it is in place for any bind result that
        // reaches notifyBindResult.
        this.bindingCallback = callback;
        EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
        Activity context = EGSDKImpl.getInstance().getContext();
        // An action ending in "bindAccount" opens the bind centre; any other goes to the bind
        // info. A null action throws NullPointerException.
        if (action.endsWith("bindAccount")) {
            bindAccountOnly();
        } else {
            handleBindInfo(userInfo, context);
        }
    }

    /**
     * A null userInfo leads to no dialog, toast or callback; only the tracking calls above run.
     */
    private void handleBindInfo(EGUserInfo userInfo, Activity context) {
        ValueRegistry.getInstance().load();
        SessionState.getInstance().close();
        EventTracker.getInstance().flush();
        if (userInfo != null) {
            // Users for whom isBindAcc is true go on to the email check; all others are sent to
            // the account binding dialog.
            if (userInfo.isBindAcc()) {
                requestEmailBind(userInfo, context);
            } else {
                MetricRegistry.getInstance().publish();
                PageTracker.getInstance().pushPage();
                PageTracker.getInstance().pushPage();
                SessionState.getInstance().validate();
                // Both LoginManager2 flags are set before the dialog opens, so the binding state
                // is in place when BindAccount starts.
                LoginManager2.getInstance().pending = true;
                LoginManager2.getInstance().isBinding = true;
                DialogUtils.showToast(context, StringResolver.getString2(context, "tamdbkrapm"));
                startBindAccount();
            }
        }
    }

    private void requestEmailBind(final EGUserInfo userInfo, final Activity context) {
        EventTracker.getInstance().flush();
        MetricRegistry.getInstance().register();
        SessionState.getInstance().restore();
        // The result arrives asynchronously, so userInfo and context are captured as final for use
        // inside the callback.
        NetRequestManager.getInstance().getBindEmail(new NetRequestManager.ResultCallback2() {
            @Override
            public void onResult(int code, NetRequestManager.ApiResponse result) {
                MetricRegistry.getInstance().recompute();
                ValueRegistry.getInstance().reset();
                // Code 0 marks the email as bound and reports bind result 4; code 2016 opens the
                // email binding dialog; any other code shows the error text that ErrorMessages
                // maps to it.
                if (code == 0) {
                    userInfo.emailBound = true;
                    PayCompleteHandler.this.notifyBindResult(4, userInfo);
                } else if (code == 2016) {
                    PayCompleteHandler.this.startBindEmail();
                } else {
                    DialogUtils.showToast(context, ErrorMessages.getErrorMessage(context, code));
                }
            }
        });
    }

    private void bindAccountOnly() {
        PageTracker.getInstance().enterPage();
        MetricRegistry.getInstance().compact();
        // The binding flag is set before the BindAll dialog opens, in the same way as in
        // handleBindInfo.
        LoginManager2.getInstance().isBinding = true;
        startBindAll();
    }

    public void notifyBindResult(int result, EGUserInfo userInfo) {
        SessionState.getInstance().save();
        SessionState.getInstance().open();
        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "notifyBindFinalResult:" + result);
        BindInfo info = BindInfoHolder.getInstance().bindInfo;
        // cpInfo is built only from a non-null userInfo; otherwise the callback receives null
        // together with the result.
        EGSDK.UserInfo cpInfo = userInfo != null ? EGSDKImpl.getInstance().getCPUserInfo(userInfo, info) : null;
        EventTracker.getInstance().flush();
        MetricRegistry.getInstance().register();
        EGSDK.BindindCallback callback = this.bindingCallback;
        // With no stored callback the result is logged above and then dropped.
        if (callback != null) {
            callback.onBindResult(result, cpInfo);
        }
    }

    public void requestPermissions(Activity context, String[] perms) {
        ValueRegistry.getInstance().load();
        PageTracker.getInstance().clearPages();
        // RuntimePermissionHelper shows its own dialog and performs the request; the answer comes
        // back through onRequestPermissionsResult.
        RuntimePermissionHelper.requestPermissionsWithDialog(context, perms);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] perms, int[] grantResults, EGSDK.PermissionResultCallback callback) {
        ValueRegistry.getInstance().remove();
        ValueRegistry.getInstance().update();
        // The callback is stored before the request code is checked, so a result for another
        // request still replaces the stored callback.
        this.permissionCallback = callback;
        EGSDKImpl sdk = EGSDKImpl.getInstance();
        // Results for any other request code are ignored after the callback is stored.
        if (requestCode != RuntimePermissionHelper.REQUEST_CODE) return;

        // When every permission is granted the SDK is initialised again with its app id and
        // channel id, and the callback receives 0.
        if (RuntimePermissionHelper.allGranted(grantResults)) {
            String appId = sdk.getAppId();
            String channelId = sdk.CHANNEL_ID;
            EGSDKImpl.getInstance().init(activity, appId, channelId);
            if (callback != null) {
                callback.onPermissionResult(0);
            }
        } else {
            MetricRegistry.getInstance().recompute();
            PageTracker.getInstance().leavePage();
            SessionState.getInstance().save();
            EventTracker.getInstance().clear();
            boolean shouldShow = RuntimePermissionHelper.shouldShowRationale(activity, perms);
            // If no rationale should be shown, a settings dialog is built, shown when it is
            // non-null, and permissionState is set to 1; the callback is not called on this path.
            if (!shouldShow) {
                permissionDialog = RuntimePermissionHelper.createSettingsDialog(activity);
                if (permissionDialog != null) {
                    permissionDialog.show();
                }
                permissionState = 1;
            } else {
                // When a rationale is still allowed the same permissions are requested again,
                // which leads back into this method with the new grant results.
                requestPermissions(activity, perms);
            }
        }
    }

    /**
     * Returns the public sessionActive field, which starts false; since the field is public, other
     * code can set it directly.
     */
    public boolean isSessionActive() {
        SessionState.getInstance().validate();
        EventTracker.getInstance().clear();
        MetricRegistry.getInstance().snapshot();
        PageTracker.getInstance().enterPage();
        return this.sessionActive;
    }
}
