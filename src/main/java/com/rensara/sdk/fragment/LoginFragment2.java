/*
 * Drives a login screen: it inflates a layout and finds its views by resource name, then wires
 * each entry button to set loginType and start checkPermissionAndLogin. When PayCompleteHandler
 * reports an active session, runtime permissions are requested first, and continueLogin runs only
 * once they are granted. From there, "eg" opens the main login dialog, while "fast", "fb" and "gp"
 * go to the automatic login or to the Facebook and Google methods inherited from LoginFragment3.
 * Account login and register-then-login hash the password with MD5 and report through callbacks
 * that dismiss the progress dialog, show error toasts or finish the host activity. Tracking
 * singletons are called throughout.
 */
package com.rensara.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.NetRequestManager;
import com.rensara.sdk.mgr.AccountStore;
import com.rensara.sdk.mgr.EGCallback;
import com.rensara.sdk.mgr.PayCompleteHandler;
import com.rensara.sdk.mgr.BindInfoHolder;
import com.rensara.sdk.mgr.LoginManager2;
import com.rensara.utils.ApiUrls;
import com.rensara.utils.DialogUtils;
import com.rensara.utils.ErrorMessages;
import com.rensara.utils.PrefsStorage;
import com.rensara.utils.RuntimePermissionHelper;
import com.rensara.utils.SdkUtils;
import com.rensara.utils.StringResolver;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.SessionState;
import com.rensara.sdk.tracking.ValueRegistry;

public class LoginFragment2 extends LoginFragment3 {

    /**
     * Apart from rootView and account, the fields from here to weightD are assigned by
     * refreshValues, initValues and clearValues, and no other method of this class reads them.
     */
    public float ratioF;
    private float offsetF;
    private boolean enabledFlag;
    /**
     * Inflated in onCreateView; findViewByResName dereferences it, so it must be set before any
     * view lookup.
     */
    private View rootView;
    private String labelText;
    private int countValue;
    private int indexValue;
    public double ratioD;
    public int sizeValue;
    private int modeValue;
    /**
     * Trimmed account name from the input field, set by registerAndLogin and read later by
     * registerResultListener when it chains the login.
     */
    private String account;
    private int levelValue;
    private double scoreValue;
    private String scratchText;
    public boolean readyFlag;
    public float scaleF;
    public double weightD;
    /**
     * Captured from getActivity() at the start of onCreateView and used for resource lookups,
     * permission requests and the account-login toasts.
     */
    private Activity hostActivity;
    private EditText accountInput;
    private EditText passwordInput;
    private LinearLayout fastLoginEntry;
    private LinearLayout egLoginEntry;
    private LinearLayout facebookEntry;
    private ImageButton facebookLoginButton;
    private ImageButton googleLoginButton;
    private String passwordText;
    /**
     * Selected login route; the click listeners set it to "eg", "fast", "fb" or "gp", and
     * continueLogin and dispatchLoginType branch on it after any permission step.
     */
    private String loginType = "eg";
    private static String TAG = "dexRjYiH";
    /**
     * Account being logged in by loginWithAccount; accountLoginCallback mutates it for the retry,
     * stores it on success and sets it to null afterwards.
     */
    private AccountStore.Account pendingAccount;
    /**
     * MD5 hash of the password, computed in registerAndLogin so the register call and the chained
     * login send the same value.
     */
    private String encryptedPassword;

    /**
     * 回调监听
     */
    private NetRequestManager.ResultCallback2 registerResultListener = new NetRequestManager.ResultCallback2() {

        // Called when registration finishes; a zero code means success and chains straight into a
        // login with the same account and hash, while any other code closes the progress dialog
        // and shows the matching error text.
        @Override
        public void onResult(int code, NetRequestManager.ApiResponse response) {
            if (code == 0) {
                NetRequestManager.getInstance().login(account, encryptedPassword, new EGCallback.LoginCallback() {
                    @Override
                    public void onLoginResult(int code, EGUserInfo userInfo) {
                        EventTracker.getInstance().beginEvent();
                        PageTracker.getInstance().beginPage();
                        DialogUtils.dismissDialogs(activity);
                        // A nonzero login code leaves the activity open so the user can retry; on
                        // zero the activity is finished and saveAccountAndLogin receives the plain
                        // password and the user info.
                        if (code != 0) {
                            DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(activity, code));
                        } else {

                            activity.finish();
                            saveAccountAndLogin(account, passwordText, code, userInfo);
                        }

                    }
                });
            } else {
                DialogUtils.dismissDialogs(activity);
                DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(activity, code));
            }
        }
    };

    /**
     * Handles only the login permission request code here; every other code goes to the
     * superclass, so permission requests made elsewhere keep their handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        this.clearValues();
        ValueRegistry.getInstance().resetValues();
        MetricRegistry.getInstance().recordResult();

        // handle the result of the login permission request
        if (requestCode == RuntimePermissionHelper.REQUEST_CODE) {
            // continueLogin resumes the flow that checkPermissionAndLogin paused, using the
            // loginType chosen when the button was clicked; if the helper returns false the login
            // stops here.
            if (RuntimePermissionHelper.handlePermissionResult(this, hostActivity, permissions, grantResults)) {
                continueLogin();//permissions granted
            }
        }
        else
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Writes fixed values into the scalar fields. levelValue is set to 336 and used as the loop
     * bound, but the loop returns when i reaches 39, on its fortieth pass, leaving levelValue at
     * 9821.
     */
    public void refreshValues() {
        this.ratioD = 6313.2774;
        this.ratioF = 2853.28F;
        this.labelText = "xaoxjcdpkqohyivhanpdoxvv";
        this.scoreValue = 4026.525;
        this.countValue = 4377;
        this.sizeValue = 9147;
        this.modeValue = 600;
        this.readyFlag = true;
        this.indexValue = 3808;
        this.offsetF = 7976.15F;
        this.enabledFlag = true;
        this.levelValue = 3565;
        this.scratchText = "qkrvngsgwjboipmyjuqmhmtxa";
        this.weightD = 4443.2429;
        this.scaleF = 3007.11F;
        this.scratchText = "mswexwxdjmfmhlpxcwvnrm";
        this.scratchText = this.ratioD + this.scratchText;
        this.scratchText = "";
        this.ratioF = 7613.26F;
        this.ratioD = 9794.3981;
        final int limitValue = this.levelValue = 336;
        for (int i = 0; i < limitValue; ++i) {
            this.ratioD = 4906.4887;
            this.ratioF = 8312.83F;
            this.labelText = "iwhlrkbfdfjhpkmhpe";
            this.scoreValue = 912.902;
            this.countValue = 109;
            this.sizeValue = 742;
            this.modeValue = 1409;
            this.readyFlag = true;
            this.indexValue = 905;
            this.offsetF = 2697.93F;
            this.enabledFlag = true;
            this.levelValue = 9821;
            this.scratchText = "tnppygyebhitimmamkfmwmppd";
            this.weightD = 7287.395;
            this.scaleF = 5450.69F;
            this.ratioF = 2404.68F;
            this.weightD = 8652.7728;
            this.offsetF = 1046.3F;
            this.ratioF = 6797.65F;

            if (i >= 39) {
                return;
            }
        }
        this.ratioD = 8994.4338;
        this.weightD = 7389.1054;
        this.offsetF = 9491.69F;
    }

    /**
     * Assigns fixed values to the same fields; labelText is appended to and then emptied, so it
     * ends as an empty string.
     */
    public void initValues() {
        this.ratioD = 8479.731;
        this.ratioF = 618.13F;
        this.labelText = "vtdohtstmscvejkxjiy";
        this.scoreValue = 4576.907;
        this.countValue = 2502;
        this.sizeValue = 9400;
        this.modeValue = 8355;
        this.readyFlag = true;
        this.indexValue = 205;
        this.offsetF = 2509.7F;
        this.enabledFlag = true;
        this.levelValue = 2430;
        this.scratchText = "gxfkkdrikljhdsjytnavkvracbtcinr";
        this.weightD = 2109.7028;
        this.scaleF = 6358.3F;
        this.sizeValue = 461;
        this.ratioD = 867.1876;
        this.ratioF = 9639.52F;
        this.labelText = "hbnaddaffwqxuidsswtiukqvsteymfu";
        this.scoreValue = 1328.491;
        this.countValue = 914;
        this.sizeValue = 6198;
        this.modeValue = 1468;
        this.readyFlag = true;
        this.indexValue = 7241;
        this.offsetF = 9615.47F;
        this.enabledFlag = true;
        this.levelValue = 7937;
        this.scratchText = "gjulllivhltewrmkgbeymd";
        this.weightD = 5390.561;
        this.scaleF = 127.72F;
        this.ratioF = 9603.2F;
        this.readyFlag = true;
        this.labelText += this.countValue;
        this.labelText = "";
    }


    /**
     * Resets the fields to another fixed set of values and empties labelText;
     * onRequestPermissionsResult calls it before handling the result.
     */
    public void clearValues() {
        this.ratioF = 3237.95F;
        this.ratioD = 686.761;
        this.labelText = "plaeoiqfpkuamwlwcludmklndo";
        this.scoreValue = 5942.3926;
        this.countValue = 8526;
        this.sizeValue = 4194;
        this.modeValue = 5640;
        this.readyFlag = true;
        this.indexValue = 4071;
        this.offsetF = 7602.97F;
        this.enabledFlag = true;
        this.levelValue = 2463;
        this.scratchText = "ixwpyclfpnuooalwxgkhukbwjnwmr";
        this.weightD = 6737.4286;
        this.scaleF = 1325.55F;
        this.weightD = 2467.349;
        this.enabledFlag = true;
        this.labelText += this.scratchText;
        this.labelText = "";
    }

    /**
     * Stores the host activity before the lookups, because findViewByResName resolves ids against
     * hostActivity. The layout and each view are found by resource name through StringResolver
     * rather than generated R ids.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.hostActivity = getActivity();
        this.initValues();
        PageTracker.getInstance().beginPage();
        MetricRegistry.getInstance().recordView();
        // The inflated view is assigned to rootView before the findViewByResName calls below,
        // which search inside it.
        rootView = View.inflate(activity, StringResolver.getLayoutId(activity, "somyizzzin"), null);


        // Each name must resolve to a view in this layout, because initListeners calls
        // setOnClickListener on the buttons without null checks; accountInput and passwordInput
        // are read without checks too.
        accountInput = (EditText) findViewByResName("udcqlpxpg");
        passwordInput = (EditText) findViewByResName("sqxrpuna");
        fastLoginEntry = (LinearLayout) findViewByResName("jqzxnhwiyo");
        egLoginEntry = (LinearLayout) findViewByResName("eg_new_login_entry_eglogin");
        facebookLoginButton = (ImageButton) findViewByResName("eg_new_login_entry_facebook");
        facebookEntry = (LinearLayout) findViewByResName("linear_lgoin_fb");
        googleLoginButton = (ImageButton) findViewByResName("eg_new_login_entry_google");

        EGSDK.getInstance().logEvent(ApiUrls.Keys.loginViewCreated);
        return rootView;
    }

    /**
     * Maps a resource name to an id with StringResolver and searches rootView for it; it returns
     * null when no view with that id is inside the layout.
     */
    private View findViewByResName(String name) {
        this.refreshValues();
        EventTracker.getInstance().endEvent();
        MetricRegistry.getInstance().recordLookup();
        MetricRegistry.getInstance().recordView();
        return rootView.findViewById(StringResolver.getViewId(hostActivity, name));
    }


    /**
     * 账号密码登录
     */
    private void registerAndLogin() {
        MetricRegistry.getInstance().recordResult();
        EventTracker.getInstance().flushEvents();
        LoginManager2.getInstance().setAutoLogin(false);
        account = accountInput.getText().toString().trim();
        passwordText = passwordInput.getText().toString().trim();
        String errorVal = SdkUtils.validateUserAndPassword(activity, account, passwordText);
        if (errorVal != null) {
            DialogUtils.showToast(activity, errorVal);
        } else {
            DialogUtils.showMessageDialog(activity);
            encryptedPassword = SdkUtils.md5(passwordText);
            NetRequestManager.getInstance().register(account, encryptedPassword, registerResultListener);
        }
    }

    /**
     * 快速登录
     */
    private void fastLogin() {
        EventTracker.getInstance().endEvent();
        EventTracker.getInstance().beginEvent();
        thirdPartyLogin();
    }


    /**
     * Visitor accounts go through the bind check, which either shows the bind tips or completes
     * the login; for other accounts guestBound is cleared and the bind information is queried for
     * the activity.
     */
    private void handleThirdPartyLogin(EGUserInfo userInfo) {

        ValueRegistry.getInstance().loadValue();
        SessionState.getInstance().saveState();
        MetricRegistry.getInstance().refreshTag();
        ValueRegistry.getInstance().scanScale();
        if (userInfo.isVisitor()) {
            checkBindAndLogin(this.activity, userInfo);
        } else {
            BindInfoHolder.getInstance().guestBound = false;
            BindInfoHolder.getInstance().queryBindInfo(activity);
        }
    }

    /**
     * Closes the progress dialog first so it is not left over either the "BindTips" action or the
     * completed login. When no upgrade is needed, success is reported with code 0.
     */
    private void checkBindAndLogin(final Activity act, EGUserInfo userInfo) {

        SessionState.getInstance().resetState();
        MetricRegistry.getInstance().resetTag();
        MetricRegistry.getInstance().refreshTag();
        DialogUtils.dismissDialogs(act);
        if (BindInfoHolder.getInstance().needsUpgrade(act)) {
            NewMainDialogActivity.getInstance().handleAction("BindTips");
        } else {
            finishLoginSuccess(0, userInfo);
        }
    }

    /**
     * Shows the progress dialog and runs NetRequestManager's automatic login; the callback either
     * saves the returned thirdUid in preferences and continues with handleThirdPartyLogin, or
     * falls back to the SDK login.
     */
    private void thirdPartyLogin() {
        SessionState.getInstance().resetState();
        MetricRegistry.getInstance().trackActivity();
        MetricRegistry.getInstance().resetTag();
        PageTracker.getInstance().trackPage();
        DialogUtils.showMessageDialog(activity);
        NetRequestManager.getInstance().autoLogin(new EGCallback.LoginCallback() {
            @Override
            public void onLoginResult(int code, EGUserInfo userInfo) {
                // On failure auto-login is disabled and EGSDKImpl.login() is started again; the
                // toast is shown only if the fragment still has an activity, since getActivity()
                // is needed for the error text.
                if (code == 0) {
                    String deviceId = userInfo.thirdUid;
                    PrefsStorage.putString(activity, PrefsStorage.deviceIdKey, deviceId);
                    PrefsStorage.removeEntry(PrefsStorage.deviceIdKey, deviceId);
                    handleThirdPartyLogin(userInfo);
                } else {

                    EventTracker.getInstance().clearEvents();
                    PageTracker.getInstance().resumePage();
                    DialogUtils.dismissDialogs(activity);
                    LoginManager2.getInstance().setAutoLogin(false);
                    EGSDKImpl.getInstance().login();
                    if (getActivity() != null) {
                        DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(getActivity(), code));
                    }
                }
            }
        });
    }

    /**
     * Logs in with the entered account and password, keeping it as the pending account
     */
    private void loginWithAccount() {
        SessionState.getInstance().clearText();
        ValueRegistry.getInstance().storeValue();
        String accountName = accountInput.getText().toString().trim();
        String accountPsw = passwordInput.getText().toString().trim();
        String errorMsg = SdkUtils.validateAccountName(hostActivity, accountName, accountPsw);
        if (errorMsg != null) {
            DialogUtils.showToast(hostActivity, errorMsg);
        } else {
            pendingAccount = new AccountStore.Account();
            pendingAccount.account = accountName;
            pendingAccount.new_pwd = SdkUtils.md5(accountPsw);
            pendingAccount.old_pwd = SdkUtils.md5(accountPsw + accountName);
            pendingAccount.type = LoginManager2.ACCOUNT_TYPE_EG;
            DialogUtils.showMessageDialog(hostActivity);
            // The login uses new_pwd, and accountLoginCallback may replace it with old_pwd and
            // call the same login again.
            NetRequestManager.getInstance().login(pendingAccount.account, pendingAccount.new_pwd, accountLoginCallback);
        }
    }

    /**
     * Hands the "eg" route to the host dialog as the "Login" action.
     */
    private void showMainLogin() {
        SessionState.getInstance().refreshOffsets();
        MetricRegistry.getInstance().updateTag();

        NewMainDialogActivity.getInstance().handleAction("Login");
    }

    /**
     * Handles account login results; it can call login again with itself, so one user action may
     * produce two callbacks.
     */
    private EGCallback.LoginCallback accountLoginCallback = new EGCallback.LoginCallback() {

        @Override
        public void onLoginResult(int code, EGUserInfo userInfo) {
            MetricRegistry.getInstance().refreshTag();
            ValueRegistry.getInstance().updateLabel();
            MetricRegistry.getInstance().refreshTag();
            PageTracker.getInstance().endPage();
            SdkUtils.logDebug(hostActivity, TAG, "loginInUI:code=" + code);
            // On success the login type and auto-login are set, the pending account is stored if
            // present, and the field is cleared before the activity finishes and LoginManager2 is
            // notified.
            if (code == 0) {
                DialogUtils.dismissDialogs(activity);
                LoginManager2.getInstance().setLoginType(LoginManager2.LOGIN_TYPE_ACCOUNT);
                LoginManager2.getInstance().setAutoLogin(true);
                if (pendingAccount != null) {
                    AccountStore.getInstance().addAccount(pendingAccount);
                }
                pendingAccount = null;
                activity.finish();
                LoginManager2.getInstance().notifyLoginResult(code, userInfo);
            } else if (code == 2022 && !TextUtils.equals(pendingAccount.new_pwd, pendingAccount.old_pwd)) {
                // retry the login once with the pending account's old password hash
                LoginManager2.getInstance().setLoginType(LoginManager2.LOGIN_TYPE_ACCOUNT);
                pendingAccount.new_pwd = pendingAccount.old_pwd;
                NetRequestManager.getInstance().login(pendingAccount.account, pendingAccount.new_pwd, accountLoginCallback);
            } else {
                PageTracker.getInstance().pausePage();
                PageTracker.getInstance().resumePage();
                PageTracker.getInstance().stopPage();
                EventTracker.getInstance().endEvent();
                LoginManager2.getInstance().setAutoLogin(false);
                DialogUtils.dismissDialogs(activity);
                // The first account in AccountStore is compared by name with the pending one; only
                // when they match does code 2007 clear the stored credentials.
                AccountStore.Account currentAccount = AccountStore.getInstance().getFirstAccount();
                if (code == 2007) {
                    if (currentAccount != null && pendingAccount != null && pendingAccount.account.equals(currentAccount.account)) {
                        AccountStore.getInstance().clearCurrentCredentials();
                    }
                    // The password field is cleared through runOnUiThread, so the view is changed
                    // on the UI thread whatever thread delivers the callback.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            passwordInput.setText(null);
                        }
                    });
                }
                DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(activity, code));
            }
        }
    };

    /**
     * Runs after any permission step; "eg" shows the main login dialog, and every other value is
     * passed to dispatchLoginType.
     */
    private void continueLogin() {
        EventTracker.getInstance().flushEvents();
        ValueRegistry.getInstance().loadValue();
        if (!"eg".equals(loginType)) {
            dispatchLoginType();
        } else {
            this.showMainLogin();
        }
    }

    /**
     * If the permissions are already granted the helper returns true and the login continues at
     * once; otherwise the request is pending and onRequestPermissionsResult takes over.
     */
    private void requestLoginPermission() {
        ValueRegistry.getInstance().scanScale();
        MetricRegistry.getInstance().resetTag();
        if (RuntimePermissionHelper.requestPermissionsFromFragment(this, hostActivity, RuntimePermissionHelper.permissions, RuntimePermissionHelper.REQUEST_CODE)) {
            continueLogin();// 权限已经获取的情况下继续登录
        }
    }

    /**
     * Permissions are requested only while PayCompleteHandler reports an active session; otherwise
     * the chosen login route starts without a permission step.
     */
    private void checkPermissionAndLogin() {
        EventTracker.getInstance().beginEvent();
        SessionState.getInstance().refreshOffsets();
        ValueRegistry.getInstance().scanScale();
        SessionState.getInstance().clearText();
        if (PayCompleteHandler.getInstance().isSessionActive()) {
            requestLoginPermission();
        } else {
            continueLogin();
        }
    }

    /**
     * Listeners are attached here, after onCreateView has filled in the view fields they use.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MetricRegistry.getInstance().trackActivity();
        SessionState.getInstance().refreshOffsets();

        initListeners();
    }

    /**
     * Turns auto-login off, then gives each entry a listener that records its route in loginType
     * before the shared checkPermissionAndLogin. The Facebook button and the Facebook row both
     * select "fb".
     */
    private void initListeners() {

        MetricRegistry.getInstance().refreshTag();
        PageTracker.getInstance().endPage();

        SdkUtils.logDebug(hostActivity, TAG, TAG + "--------->initListeners");
        /**
         * 默认false
         */
        LoginManager2.getInstance().setAutoLogin(false);
        // 切换按钮的监听事件
        egLoginEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkUtils.logDebug(hostActivity, TAG, TAG + "---- egLogin");
                loginType = "eg";
                checkPermissionAndLogin();
            }
        });

        ValueRegistry.getInstance().scanScale();
        PageTracker.getInstance().flushPage();
        SessionState.getInstance().updateLabels();

        fastLoginEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkUtils.logDebug(hostActivity, TAG, TAG + "---- fastLogin");
                loginType = "fast";
                checkPermissionAndLogin();
            }
        });

        facebookLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkUtils.logDebug(hostActivity, TAG, TAG + "---- facebookLogin");
                loginType = "fb";
                checkPermissionAndLogin();
            }
        });

        facebookEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkUtils.logDebug(hostActivity, TAG, TAG + "---- facebookLogin");
                loginType = "fb";
                checkPermissionAndLogin();
            }
        });

        googleLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginType = "gp";
                checkPermissionAndLogin();
            }
        });
    }


    /**
     * Calls the method for "fast", "fb" or "gp"; any other loginType matches no branch and nothing
     * starts.
     */
    private void dispatchLoginType() {
        EventTracker.getInstance().markEventStart();
        ValueRegistry.getInstance().scanResults();
        SessionState.getInstance().updateLabels();
        PageTracker.getInstance().pausePage();
        if ("fast".equals(loginType)) {
            fastLogin();
        } else if ("fb".equals(loginType)) {
            startFacebookLogin();
        } else if ("gp".equals(loginType)) {
            startGoogleLogin();
        }
    }
}
