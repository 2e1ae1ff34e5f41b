/*
 * Runs the third-party login steps from a fragment. The Google and Facebook starters send requests
 * through NetRequestManager, and each result comes back through the shared loginCallback field. A
 * success result goes to finishLoginSuccess, which sets auto-login and login type, closes the host
 * activity and notifies LoginManager2. Other codes show a toast, and every code except 2 also
 * turns off auto-login and restarts the SDK login. The activity and resources fields set in
 * onCreate are used by the later methods, so those expect onCreate to have run. Each public
 * non-lifecycle method opens with calls on tracker singletons.
 */
package com.rensara.sdk.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.BindInfo;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.AccountStore;
import com.rensara.sdk.mgr.EGCallback;
import com.rensara.sdk.mgr.BindInfoHolder;
import com.rensara.sdk.mgr.LoginManager2;
import com.rensara.sdk.mgr.NetRequestManager;
import com.rensara.sdk.third.facebook.FbAppEvent;
import com.rensara.sdk.third.firebase.FirebaseEventTracker;
import com.rensara.sdk.third.google.GoogleLogin;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.SessionState;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.utils.ApiUrls;
import com.rensara.utils.DialogUtils;
import com.rensara.utils.ErrorMessages;
import com.rensara.utils.PrefsHelper;
import com.rensara.utils.StringResolver;
import com.rensara.utils.SdkUtils;

public class LoginFragment3 extends Fragment {

    /**
     * Log tag passed to every SdkUtils.logDebug call here; the login callback also puts it in
     * front of its own message.
     */
    private static String TAG = "qYopkLeoIT";
    /**
     * Current activity.
     */
    protected Activity activity;
    /**
     * Variable for resources instance.
     */
    protected Resources resources;

/**
 * Scratch fields that, in this class, are written only by the resetState methods below.
 */
public int tempIndex;
private double tempScore;
private float tempScale;
public String tempText;
public float tempOffset;
private float tempRatio;
private boolean tempActive;
public boolean tempReady;
public double tempAmount;
public float tempLevel;
private double tempWeight;
private boolean tempEnabled;
private boolean tempVisible;
public int tempCount;
private String tempLabel;
public int tempSize;

/**
 * Assigns fixed values to the temp fields, several of them twice; the later assignment wins, so
 * tempIndex ends at 2832 and tempSize at 3974, while tempText is cleared to an empty string at the
 * end.
 */
public void resetStateA() {
tempRatio=4788.33f;
tempWeight=3339.6879;
tempEnabled=true;
tempScore=8706.6166;
tempVisible=true;
tempCount=5347;
tempIndex=2980;
tempOffset=8042.33f;
tempScale=4308.0f;
tempLabel="laepxxiiaevqmlwuj";
tempActive=true;
tempReady=true;
tempSize=5880;
tempText="vbruhugaaiavhgwqflmlp";
tempAmount=8532.5654;
tempLevel=399.64f;
tempIndex=564;
tempRatio=4056.4f;
tempWeight=4.977;
tempEnabled=true;
tempScore=8374.9542;
tempVisible=true;
tempCount=3452;
tempIndex=2832;
tempOffset=6670.68f;
tempScale=8560.5f;
tempLabel="ppojlalqinqwckdtopmnagiev";
tempActive=true;
tempReady=true;
tempSize=3974;
tempText="ibpejhqlwggsfdbsnrrapdlmggdblps";
tempAmount=9658.7008;
tempLevel=4411.42f;
tempVisible=true;
tempText = tempText+tempCount;
tempText = "";
}

/**
 * Same pattern as resetStateA with other values: tempIndex ends at 2301, tempScore at 2875.6734,
 * and tempLabel is cleared at the end.
 */
public void resetStateB() {
tempRatio=5449.44f;
tempWeight=8730.6202;
tempEnabled=true;
tempScore=2829.2936;
tempVisible=true;
tempCount=797;
tempIndex=4251;
tempOffset=4586.86f;
tempScale=8704.4f;
tempLabel="pomtltprplvqxpeqounibipcncaiyhs";
tempActive=true;
tempReady=true;
tempSize=5380;
tempText="wrtvedaqbghpqmsgo";
tempAmount=9077.9969;
tempLevel=5395.86f;
tempIndex=361;
tempRatio=6325.46f;
tempWeight=4995.6289;
tempEnabled=true;
tempScore=5239.6209;
tempVisible=true;
tempCount=8267;
tempIndex=2301;
tempOffset=8840.36f;
tempScale=5341.77f;
tempLabel="tfflfhmrawqakxxxlkkwfs";
tempActive=true;
tempReady=true;
tempSize=5500;
tempText="wejwdwcbihuugpxiimqrkmfe";
tempAmount=3159.4074;
tempLevel=8780.2f;
tempScore=2875.6734;
tempVisible=true;
tempLabel = tempLabel+tempCount;
tempLabel = "";
}

/**
 * Single pass over the fields; tempOffset is overwritten to 6108.29f and tempLabel cleared last.
 */
public void resetStateC() {
tempRatio=7495.45f;
tempWeight=9105.6673;
tempEnabled=true;
tempScore=5705.4364;
tempVisible=true;
tempCount=2036;
tempIndex=9150;
tempOffset=1594.8f;
tempScale=2068.18f;
tempLabel="kakjtaktqvfufkngfvrcgxfjvkdwth";
tempActive=true;
tempReady=true;
tempSize=7354;
tempText="tupotbxjajwlkwobpnoaedsvl";
tempAmount=3514.8822;
tempLevel=1171.17f;
tempOffset=6108.29f;
tempEnabled=true;
tempLabel = tempLabel+tempCount;
tempLabel = "";
}

/**
 * Single pass; tempAmount is overwritten to 194.9573 and tempLabel cleared last.
 */
public void resetStateD() {
tempRatio=3701.12f;
tempWeight=8573.8328;
tempEnabled=true;
tempScore=5025.7255;
tempVisible=true;
tempCount=4233;
tempIndex=6233;
tempOffset=8126.44f;
tempScale=7972.84f;
tempLabel="seucwlicsvpueuqsvtbvaoxlc";
tempActive=true;
tempReady=true;
tempSize=818;
tempText="seveweixyeurcbilixsjkkmoixrkm";
tempAmount=5292.323;
tempLevel=5937.35f;
tempAmount=194.9573;
tempActive=true;
tempLabel = tempLabel+tempCount;
tempLabel = "";

}

    /**
     * Fragment method. This callback is called to do
     * the initial creation of this fragment.
     *
     * @param savedInstanceState - saved state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Runs before activity is assigned on the next lines, so the logger receives whatever
        // activity held before, which is null on a first create.
        SdkUtils.logDebug(activity, TAG, "--->onCreate");

        // Captured once here; if getActivity() returns null, both activity and resources stay
        // unset for every later method.
        activity = getActivity();
        if (activity != null) {
            resources = activity.getResources();
        }

    }

    /**
     * Fragment method. This callback is called when
     * a fragment's view will be created.
     *
     * @param inflater           - layout inflater object
     * @param container          - view container
     * @param savedInstanceState - saved state
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        SdkUtils.logDebug(activity, TAG, "--->onCreateView");

        // No layout is inflated; the fragment's view is whatever the base Fragment implementation
        // returns.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Fragment method. This callback is called
     * once an activity is created.
     *
     * @param savedInstanceState - saved state
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        SdkUtils.logDebug(activity, TAG, "--->onActivityCreated");
    }

    /**
     * Setup button background according to current locale.
     *
     * @param button - concrete button object
     */
    public void setupButtonBackground(ImageButton button) {

        resetStateA();
        PageTracker.getInstance().refreshPage();
        MetricRegistry.getInstance().updateRate();
        EventTracker.getInstance().refreshEvents();
        SessionState.getInstance().clearText();

        // Loaded for every locale, even though it is only applied outside zh-CN.
        Drawable drawable = StringResolver.getDrawable(activity, "rfooowlt");

        String localeTag = SdkUtils.getLocaleTag(activity);

        // Case-insensitive match, so "zh-cn" also keeps the button's existing background, while a
        // tag such as "en-US" gets the drawable.
        if (!localeTag.equalsIgnoreCase("zh-CN")) {
            button.setBackground(drawable);
        }
    }

    /**
     * Result callback for all login methods.
     */
    public EGCallback.LoginCallback loginCallback = new EGCallback.LoginCallback() {
        // Shared by both Google and Facebook logins, so every third-party result ends up here.
        @Override
        public void onLoginResult(int resultCode, EGUserInfo userInfo) {

            resetStateD();
            EventTracker.getInstance().recordResult();
            PageTracker.getInstance().clearPage();
            SdkUtils.logDebug(activity, TAG, TAG + "loginInUI:code=" + resultCode);

            // Dialogs are dismissed before branching so that no progress dialog outlives any
            // outcome.
            DialogUtils.dismissDialogs(activity);

            if (resultCode == 0) {

                // Code 0 is treated as success, and userInfo must then be non-null. Type "4" revokes
                // Google access before the result is passed on.
                if (userInfo.thirdAccountType.equals("4")) {
                    GoogleLogin.getInstance().revokeAccess();
                }
                finishLoginSuccess(resultCode, userInfo);

            } else if (resultCode == 2) {
                // Code 2 only shows a message; auto-login and the login flow are left as they are.
                DialogUtils.showToast(activity, StringResolver.getString2(activity, "gxnwvtncsmqp"));
            } else {

                SessionState.getInstance().clearText();
                MetricRegistry.getInstance().adjustDelta();
                ValueRegistry.getInstance().resetLabel();
                EventTracker.getInstance().resetEvents();

                // Auto-login is cleared before the login is restarted, so the new login does not
                // retry the failed account automatically.
                LoginManager2.getInstance().setAutoLogin(false);

                EGSDKImpl.getInstance().login();

                // The toast text comes from ErrorMessages for the exact code, for example code 1
                // or any code other than 0 and 2.
                if (activity != null) {
                    DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(activity, resultCode));
                }
            }
        }

    };

    /**
     * Start google login flow.
     */
    public void startGoogleLogin() {

        resetStateB();
        SessionState.getInstance().updateLabels();
        PageTracker.getInstance().updatePage();
        PageTracker.getInstance().clearPage();
        EventTracker.getInstance().markEvent();

        // Logged before the request starts, so the event is recorded even if the request then
        // fails.
        EGSDK.getInstance().logEvent(ApiUrls.Keys.keyO);

        // Marks the Google flow as begun in preferences before the network call is made.
        PrefsHelper.savePref(activity, "google_login", "begin", "save_order");
        // Returns without waiting; the outcome arrives later in loginCallback.
        NetRequestManager.getInstance().loginGoogle(loginCallback);
    }

    /**
     * Start facebook login flow.
     */
    public void startFacebookLogin() {

        resetStateC();
        SessionState.getInstance().refreshOffsets();
        SessionState.getInstance().resetOffset();
        // Same order as the Google flow: preference mark, event log, then the asynchronous request
        // answered by loginCallback.
        PrefsHelper.savePref(activity, "fb_login", "begin", "save_order");
        EGSDK.getInstance().logEvent(ApiUrls.Keys.keyN);
        NetRequestManager.getInstance().loginFacebook(loginCallback);
    }

    /**
     * Save account info and report the login result.
     *
     * @param account    - account name
     * @param token      - token hashed into the stored account
     * @param resultCode - result code
     * @param info       - EG user info object
     */
    public void saveAccountAndLogin(String account, String token, int resultCode, EGUserInfo info) {

        SessionState.getInstance().resetOffset();
        MetricRegistry.getInstance().resetSum();
        ValueRegistry.getInstance().appendPrefix();
        ValueRegistry.getInstance().rebuildLabel();

        // Both stored values are digests, never the raw token: for account "a" and token "t" they
        // are md5("ta") and md5("t"), with the EG account type.
        AccountStore.Account acc = new AccountStore.Account(account, SdkUtils.md5(token + account), SdkUtils.md5(token), LoginManager2.ACCOUNT_TYPE_EG);

        // The account is stored and auto-login enabled before listeners are notified, so they see
        // the saved state.
        AccountStore.getInstance().addAccount(acc);
        LoginManager2.getInstance().setAutoLogin(true);
        LoginManager2.getInstance().setLoginType(LoginManager2.LOGIN_TYPE_ACCOUNT);
        LoginManager2.getInstance().notifyLoginResult(resultCode, info);

        // Analytics are reported after the login result has been delivered; unlike
        // finishLoginSuccess, the activity is not finished here.
        FbAppEvent.initEventSdk(activity, "EGAccount");
        FirebaseEventTracker.getInstance().firelogRegEventByAcc();
    }

    /**
     * Save bind info to map.
     *
     * @param accountType - account type
     * @param userInfo    - user info object
     */
    public void saveBindInfo(String accountType, EGUserInfo userInfo) {

        MetricRegistry.getInstance().mergeSummary();
        PageTracker.getInstance().savePage();

        // Reuses the shared BindInfo when there is one, so earlier bindings are kept.
        BindInfo bindingInfo = BindInfoHolder.getInstance().bindInfo;
        if (bindingInfo == null) {
            bindingInfo = new BindInfo();
        }

        // Keyed by account type, so a second save for the same type writes over the earlier
        // account if the map follows the usual Map put rules.
        bindingInfo.getBindInfoMap().put(accountType, userInfo.account);
        // Writing back is needed when a new BindInfo was made; otherwise it stores the same object
        // again.
        BindInfoHolder.getInstance().bindInfo = bindingInfo;
    }

    /**
     * Finish this activity and report the login result.
     *
     * @param code   - code
     * @param userInfo - user info object
     */
    public void finishLoginSuccess(int code, EGUserInfo userInfo) {

        EventTracker.getInstance().markEvent();
        EventTracker.getInstance().resetEvents();
        EventTracker.getInstance().refreshEvents();

        LoginManager2.getInstance().setAutoLogin(true);
        // thirdAccountType must be a decimal integer string; "4" becomes login type 4, and a
        // non-numeric value makes Integer.valueOf throw NumberFormatException before the activity
        // closes.
        LoginManager2.getInstance().setLoginType(Integer.valueOf(userInfo.thirdAccountType));

        // The activity is finished before listeners are notified, and activity must be non-null at
        // this point.
        activity.finish();
        LoginManager2.getInstance().notifyLoginResult(code, userInfo);
    }

}
