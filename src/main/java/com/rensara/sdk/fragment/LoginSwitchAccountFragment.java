/*
 * Shows an account login screen inside a dialog activity, with a popup list of stored accounts and
 * buttons for Facebook, Google and other login entries. onCreateView inflates a layout resolved by
 * name and binds its views, onActivityCreated attaches all listeners and tab handlers, and
 * onResume prefills the most recent stored account. The login button sends either a stored account
 * (password field showing the mask) or newly hashed input to NetRequestManager, and
 * accountLoginCallback handles the result. Social buttons record loginType and pass through a
 * permission check before dispatching. AccountAdapter feeds the popup, and its row taps write into
 * the same input fields and tags that loginWithAccount reads.
 */
package com.rensara.sdk.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.EGCallback;
import com.rensara.sdk.mgr.PayCompleteHandler;
import com.rensara.sdk.mgr.LoginManager2;
import com.rensara.sdk.mgr.BindInfoHolder;
import com.rensara.sdk.mgr.NetRequestManager;
import com.rensara.sdk.mgr.AccountStore;
import com.rensara.utils.RuntimePermissionHelper;
import com.rensara.utils.DialogUtils;
import com.rensara.utils.ErrorMessages;
import com.rensara.utils.PrefsStorage;
import com.rensara.utils.SdkUtils;
import com.rensara.utils.StringResolver;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.SessionState;

import java.util.List;
import java.util.regex.Matcher;

/**
 * The activity field used throughout is inherited from LoginFragment3, while hostActivity is
 * captured from getActivity() in onCreateView; both serve as the context for dialogs, toasts and
 * resource lookups.
 */
public class LoginSwitchAccountFragment extends LoginFragment3 {
    private static final String TAG = "LoginSwitchAccountFragment";
    private Activity hostActivity;
    private View rootView;
    private Button loginButton;
    private ImageButton facebookLoginButton;
    private ImageButton googleLoginButton;

    private RelativeLayout accountListButton;
    private EditText accountInput, passwordInput;

    private LinearLayout accountAnchorLayout;

    private LinearLayout eglLoginEntry;

    /**
     * A new popup is built on each tap of the list button and dismissed by a row tap in
     * AccountAdapter.
     */
    private PopupWindow accountPopup;    //账号列表下拉

    /**
     * Time in milliseconds of the last accepted login-button click; it starts at 0, so the first
     * click always passes isDoubleClick.
     */
    private long lastClickTime;

    //用户选择登陆方式
    private String loginType = "eg";
    /**
     * Account being logged in: loginWithAccount sets it before the request, and
     * accountLoginCallback saves it to AccountStore on success and then sets it back to null.
     */
    private AccountStore.Account pendingAccount;

    /**
     * Handles account-login results. Code 0 is success. Code 2022 with differing hashes retries
     * once with old_pwd. Any other code ends in an error toast.
     */
    private EGCallback.LoginCallback accountLoginCallback = new EGCallback.LoginCallback() {
        @Override
        public void onLoginResult(int resultCode, EGUserInfo eGUserInfo) {
            ValueRegistry.getInstance().resetPrefix();
            EventTracker.getInstance().clearFlags();
            SessionState.getInstance().resetOffset();
            SessionState.getInstance().updateLabels();
            SdkUtils.logDebug(hostActivity, "LoginSwitchAccountFragment", "loginInUI:code=" + resultCode);
            // Success path: closes the progress dialog, marks the login as account type with
            // autologin on, and stores the account before closing the activity.
            if (resultCode == 0) {
                //登录成功
                DialogUtils.dismissDialogs(activity);
                LoginManager2.getInstance().setLoginType(LoginManager2.LOGIN_TYPE_ACCOUNT);
                LoginManager2.getInstance().setAutoLogin(true);
                // The account is stored only here, after the server accepted it, so failed
                // attempts never enter the stored list.
                if (pendingAccount != null) {
                    AccountStore.getInstance().addAccount(pendingAccount);
                }
                pendingAccount = null;
                // The activity is finished before notifyLoginResult, so listeners receive the user
                // info while the dialog is already closing.
                activity.finish();
                LoginManager2.getInstance().notifyLoginResult(resultCode, eGUserInfo);
            } else if (resultCode == 2022 && !TextUtils.equals(pendingAccount.new_pwd, pendingAccount.old_pwd)) {
                LoginManager2.getInstance().setLoginType(LoginManager2.LOGIN_TYPE_ACCOUNT);
                pendingAccount.new_pwd = pendingAccount.old_pwd;
                // Reuses this same callback, so the retry's result goes through the same three
                // branches.
                NetRequestManager.getInstance().login(pendingAccount.account, pendingAccount.new_pwd, accountLoginCallback);

            } else {
                // Any failure turns autologin off and closes the progress dialog before the error
                // toast.
                LoginManager2.getInstance().setAutoLogin(false);
                DialogUtils.dismissDialogs(activity);
                AccountStore.Account first = AccountStore.getInstance().getFirstAccount();
                // For code 2007, stored credentials are cleared only when the failed account is
                // the one at the front of the store, which is the one fillLastAccount prefills.
                if (resultCode == 2007) {   //账号错误，清除记录
                    if (first != null && pendingAccount != null) {
                        if (pendingAccount.account.equals(first.account)) {
                            AccountStore.getInstance().clearCurrentCredentials();
                        }
                    }
                    // The clear is posted to the UI thread so the EditText is changed there,
                    // whichever thread delivers the callback.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            passwordInput.setText(null);
                        }
                    });
                }
                // The toast text comes from ErrorMessages, keyed by the result code.
                DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(activity, resultCode));
            }
        }
    };

    public float scratchRadius;

    private int scratchCounter;

    private boolean scratchFlag;

    private String scratchName;

    /**
     * Assigns fixed values to every scratch field; a later assignment to the same field replaces
     * an earlier one, so scratchTag keeps only its final value from this method.
     */
    public void resetScratchValuesA() {
        this.scratchName = "kdoyowktxifdvdvtisnw";
        this.scratchCounter = 1171;
        this.scratchAmount = 1297.3521d;
        this.scratchIndex = 625;
        this.scratchRatio = 7871.1536d;
        this.scratchLimit = 9710;
        this.scratchLabel = "seqoebuoufhdbnrosw";
        this.scratchFlag = true;
        this.scratchWeight = 8906.23f;
        this.scratchOffset = 7780.1373d;
        this.scratchEnabled = true;
        this.scratchTotal = 1363;
        this.scratchTag = "vjhrihbkoipkvwbbqtkb";
        this.scratchScale = 5237.2346d;
        this.scratchRadius = 6389.96f;
        this.scratchWeight = 9740.23f;
        this.scratchOffset = 6828.253d;
        this.scratchTag = "rubpqbwjxnkgqqlfdakb";
        this.scratchTag = "cpamvuqnshtgjq" + this.scratchName;
        this.scratchTag = "";
    }

    private Matcher matcher;

    private double scratchAmount;

    public double scratchScale;

    public int scratchTotal;

    public String scratchLabel;

    private int scratchIndex;

    private boolean scratchEnabled;

    private int scratchLimit;

    /**
     * Views are looked up here, but listeners are attached later in onActivityCreated, so every
     * view found here must exist in the inflated layout by then.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // hostActivity is taken before any lookup because findViewByName resolves ids through it.
        hostActivity = getActivity();
        resetScratchValuesA();
        ValueRegistry.getInstance().resetLabel();
        EventTracker.getInstance().beginSession();

        // 需要登录的用户选择
        rootView = View.inflate(activity, StringResolver.getLayoutId(activity, "ctyngoxyd"), null);

        accountInput = (EditText) findViewByName("udcqlpxpg");  //账号输入
        passwordInput = (EditText) findViewByName("sqxrpuna");  //密码输入
        // The password field masks its input with a PasswordTransformationMethod but keeps the
        // default typeface.
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        loginButton = (Button) findViewByName("mkcsmmsfz"); //登录按钮

        //eg登录入口
        eglLoginEntry = (LinearLayout) findViewByName("eg_new_login_entry_eglogin");

        accountAnchorLayout = (LinearLayout) findViewByName("rsvscdnx");    //下拉账号布局


        accountListButton = (RelativeLayout) findViewByName("eg_new_egaccount_list_image_btn");  //账号列表按钮

        facebookLoginButton = (ImageButton) findViewByName("eg_new_login_entry_facebook");
        googleLoginButton = (ImageButton) findViewByName("eg_new_login_entry_google");
        return rootView;
    }


    public double scratchRatio;

    private double scratchOffset;

    private String scratchTag;

    private float scratchWeight;

    /**
     * Turns a resource name into a view id through StringResolver and searches rootView. It only
     * works after onCreateView has assigned rootView, and it also resets the scratch values on
     * each call.
     */
    private View findViewByName(String name) {
        resetScratchValuesB();
        PageTracker.getInstance().onPageEnter();
        ValueRegistry.getInstance().getPageBind();
        return rootView.findViewById(StringResolver.getViewId(hostActivity, name));
    }

    /**
     * As in resetScratchValuesA, later assignments replace earlier ones; scratchTag ends as
     * scratchLabel plus scratchCounter, here the last label string followed by 7523.
     */
    public void resetScratchValuesB() {
        this.scratchName = "nbvaxrrymftdbxyfkyuimdm";
        this.scratchCounter = 6942;
        this.scratchAmount = 2943.6434d;
        this.scratchIndex = 7070;
        this.scratchRatio = 722.6958d;
        this.scratchLimit = 816;
        this.scratchLabel = "wvrcomcnrxfntdbigpvxu";
        this.scratchFlag = true;
        this.scratchWeight = 1688.19f;
        this.scratchOffset = 787.3079d;
        this.scratchEnabled = true;
        this.scratchTotal = 6855;
        this.scratchTag = "vmrqhlufinqsloqxc";
        this.scratchScale = 7168.415d;
        this.scratchRadius = 8557.75f;
        this.scratchCounter = 427;
        this.scratchName = "cnoduogjtqipegqgvtudwbgakho";
        this.scratchCounter = 7523;
        this.scratchAmount = 7225.446d;
        this.scratchIndex = 7643;
        this.scratchRatio = 6381.5404d;
        this.scratchLimit = 6714;
        this.scratchLabel = "ooxcjlrfepopcwyegoh";
        this.scratchFlag = true;
        this.scratchWeight = 1939.45f;
        this.scratchOffset = 7959.6247d;
        this.scratchEnabled = true;
        this.scratchTotal = 5572;
        this.scratchTag = "dvmrutcqgqrjawsyu";
        this.scratchScale = 3491.4326d;
        this.scratchRadius = 4822.1f;
        this.scratchWeight = 1095.46f;
        this.scratchTag = "jkmlcyamrfesaxtvmuqs";
        this.scratchTag = this.scratchLabel + this.scratchCounter;
    }

    /**
     * 用户授权回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        resetScratchValuesC();
        ValueRegistry.getInstance().mixState();
        MetricRegistry.getInstance().resetGamma();
        // Only the permission helper's request code is handled here. When the helper accepts the
        // results, login continues with the loginType chosen before the request; other codes go to
        // the superclass.
        switch (requestCode) {
            case RuntimePermissionHelper.REQUEST_CODE:
                if (RuntimePermissionHelper.handlePermissionResult(this, hostActivity, permissions, results)) {
                    performLogin();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, results);
        }
    }

    /**
     * Fixed assignments again; scratchName ends as its literal prefix joined to the scratchTag
     * value assigned just before it.
     */
    public void resetScratchValuesC() {
        this.scratchName = "nrwgkxjwuokmwmlnedsqggjire";
        this.scratchCounter = 9259;
        this.scratchAmount = 6030.6093d;
        this.scratchIndex = 6164;
        this.scratchRatio = 2955.4713d;
        this.scratchLimit = 202;
        this.scratchLabel = "nnmdmbvwekkxhbtfhcdb";
        this.scratchFlag = true;
        this.scratchWeight = 4470.74f;
        this.scratchOffset = 879.5395d;
        this.scratchEnabled = true;
        this.scratchTotal = 9766;
        this.scratchTag = "snjxokgpllteqqamedyhiijqciu";
        this.scratchScale = 9363.9209d;
        this.scratchRadius = 4793.61f;
        this.scratchIndex = 355;
        this.scratchName = "ltfqcsumfdosnkvnxe";
        this.scratchCounter = 6712;
        this.scratchAmount = 7006.9971d;
        this.scratchIndex = 4274;
        this.scratchRatio = 2135.3599d;
        this.scratchLimit = 4056;
        this.scratchLabel = "kgeuodwytcrivyxscjolnyjeceqpdys";
        this.scratchFlag = true;
        this.scratchWeight = 8527.28f;
        this.scratchOffset = 3901.4088d;
        this.scratchEnabled = true;
        this.scratchTotal = 9921;
        this.scratchTag = "fvtwehxjvdfwwuicwicefejy";
        this.scratchScale = 1897.6279d;
        this.scratchRadius = 493.71f;
        this.scratchName = "grymvwfmofgqdkebbwmlssbbgurr";
        this.scratchName = "tfmqusjakwqe" + this.scratchTag;
    }

    /**
     * 需要时申请权限，否则直接登录
     */
    private void checkLoginPermission() {
        EventTracker.getInstance().trackPermissionCheck();
        MetricRegistry.getInstance().mergeSummary();
        // A session reported active by PayCompleteHandler routes through the permission request
        // first; otherwise login starts at once.
        if (PayCompleteHandler.getInstance().isSessionActive()) {
            requestStoragePermission();
        } else {
            performLogin();
        }
    }

    /**
     * 申请权限
     */
    private void requestStoragePermission() {
        ValueRegistry.getInstance().mixState();
        SessionState.getInstance().resetOffset();
        SessionState.getInstance().adjustLevel();
        MetricRegistry.getInstance().fillDepth();
        // When the helper returns true, login starts at once; when it returns false, performLogin
        // is reached only through onRequestPermissionsResult.
        if (RuntimePermissionHelper.requestPermissionsFromFragment(this, hostActivity, RuntimePermissionHelper.permissions, RuntimePermissionHelper.REQUEST_CODE)) {
            performLogin();
        }
    }

    private void performLogin() {
        ValueRegistry.getInstance().scanScale();
        EventTracker.getInstance().clearFlags();
        // With the default type "eg" nothing is dispatched; only a button that changed loginType
        // reaches dispatchLoginType.
        if (!"eg".equals(loginType)) {
            dispatchLoginType();
        }

    }

    /**
     * 根据类型登录
     */
    private void dispatchLoginType() {
        EventTracker.getInstance().markPending();
        EventTracker.getInstance().refreshState();
        EventTracker.getInstance().commitState();
        // Chooses the login path by loginType; a value other than fast, fb or gp leads to no call.
        if ("fast".equals(loginType)) {//仅登陆
            fastLogin();
        } else if ("fb".equals(loginType)) {
            startFacebookLogin();
        } else if ("gp".equals(loginType)) {
            startGoogleLogin();
        }
    }


    /**
     * 游客登陆，直接使用第三方来登陆
     */
    private void fastLogin() {
        PageTracker.getInstance().onPageRefresh();
        SessionState.getInstance().clearText();
        EventTracker.getInstance().beginSession();
        // The fast path runs the same server autologin flow as the third-party path.
        thirdPartyLogin();
    }

    /**
     * 三方登陆
     */
    private void thirdPartyLogin() {
        PageTracker.getInstance().onPageRefresh();
        SessionState.getInstance().updateLabels();
        // The progress dialog shown here is closed either in the failure branch below or in
        // checkBindAndLogin.
        DialogUtils.showMessageDialog(activity);
        NetRequestManager.getInstance().autoLogin(new EGCallback.LoginCallback() {
            @Override
            public void onLoginResult(int resultCode, EGUserInfo eGUserInfo) {
                if (resultCode == 0) {//登陆成功
                    // The third-party uid from a successful autologin is written under deviceIdKey
                    // before the bind check.
                    String deviceId = eGUserInfo.thirdUid;
                    PrefsStorage.putString(activity, PrefsStorage.deviceIdKey, deviceId);
                    PrefsStorage.removeEntry(PrefsStorage.deviceIdKey, deviceId);
                    onThirdPartyLoginSuccess(eGUserInfo);  //需要核查是否绑定
                } else {    //游客登陆失败
                    // On failure, autologin is turned off and the SDK login dialog is opened
                    // again.
                    DialogUtils.dismissDialogs(activity);
                    LoginManager2.getInstance().setAutoLogin(false);
                    EGSDKImpl.getInstance().login();    //弹出登陆框
                    // The toast needs getActivity() to be non-null, so it is skipped once the
                    // fragment is detached.
                    if (getActivity() != null) {
                        DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(getActivity(), resultCode));
                    }
                }
            }
        });
    }

    /**
     * 第三方gg、fb
     */
    private void onThirdPartyLoginSuccess(EGUserInfo eGUserInfo) {
        ValueRegistry.getInstance().getPageBind();
        SessionState.getInstance().resetOffset();
        // Visitor users go through the bind check; other users reset guestBound and have their
        // bind info queried.
        if (eGUserInfo.isVisitor()) {
            checkBindAndLogin(activity, eGUserInfo);
        } else {
            BindInfoHolder.getInstance().guestBound = false;
            BindInfoHolder.getInstance().queryBindInfo(activity);

        }
    }

    private void checkBindAndLogin(final Activity activity, final EGUserInfo eGUserInfo) {
        SessionState.getInstance().refreshOffsets();
        ValueRegistry.getInstance().flushBuffer();
        DialogUtils.dismissDialogs(activity);
        // When an upgrade is needed the BindTips action is shown instead of completing; otherwise
        // the login finishes with code 0.
        if (BindInfoHolder.getInstance().needsUpgrade(activity)) {
            NewMainDialogActivity.getInstance().handleAction("BindTips");
        } else {
            finishLoginSuccess(0, eGUserInfo);
        }
    }

    /**
     * 使用已经登录的账号登录
     */
    private void loginWithAccount() {
        SessionState.getInstance().appendTitle();
        PageTracker.getInstance().onPageClear();
        PageTracker.getInstance().onPageRefresh();
        // Both fields are trimmed, so surrounding spaces in the account or password are never sent
        // or hashed.
        String account = accountInput.getText().toString().trim();
        String pwd = passwordInput.getText().toString().trim();
        // The mask together with a tag means a stored account is reused and its stored hashes are
        // sent without rehashing. Editing the account field clears the tag, so edited names always
        // go through validation.
        if ("********".equals(pwd) && accountInput.getTag() != null) {//使用账号列表中登陆
            pendingAccount = (AccountStore.Account) accountInput.getTag();
            SdkUtils.logDebug(hostActivity, "LoginSwitchAccountFragment", "item_login " + pendingAccount);
        } else {
            //校验用户名密码
            String message = SdkUtils.validateAccountName(hostActivity, account, pwd);
            // A non-null message from validation means the input was rejected; it is shown and no
            // request is sent.
            if (message != null) {
                DialogUtils.showToast(hostActivity, message);
                return;
            }
            EventTracker.getInstance().resetEvents();
            EventTracker.getInstance().markPending();
            // new_pwd is md5 of the password, and old_pwd is md5 of the password followed by the
            // account. For example, password abc for account tom gives md5("abc") and
            // md5("abctom"), and the callback falls back to the second on code 2022.
            pendingAccount = new AccountStore.Account();
            pendingAccount.account = account;
            pendingAccount.new_pwd = SdkUtils.md5(pwd);
            pendingAccount.old_pwd = SdkUtils.md5(pwd + account);
            pendingAccount.type = LoginManager2.ACCOUNT_TYPE_EG;
        }
        DialogUtils.showMessageDialog(hostActivity);
        // new_pwd is sent first; accountLoginCallback decides whether to retry with old_pwd.
        NetRequestManager.getInstance().login(pendingAccount.account, pendingAccount.new_pwd, accountLoginCallback);

    }

    /**
     * Listeners and tab handlers are attached before the superclass call, once the views from
     * onCreateView exist.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MetricRegistry.getInstance().adjustDelta();
        EventTracker.getInstance().clearFlags();
        initListeners();
        initLoginTabs();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 填入上次登陆账号
     */
    private void fillLastAccount() {
        EventTracker.getInstance().commitState();
        EventTracker.getInstance().loadRecent();
        AccountStore.Account first = AccountStore.getInstance().getFirstAccount();
        // Prefills only when the front stored account has a non-empty name; a stored new_pwd shows
        // the mask so that loginWithAccount reuses the stored hash.
        if (first != null && !TextUtils.isEmpty(first.account)) {
            // Setting this text fires the account TextWatcher, which blanks the password and drops
            // the tag, so both must be set after this line.
            accountInput.setText(first.account);
            if (!TextUtils.isEmpty(first.new_pwd)) {
                passwordInput.setText("********");
            } else {
                passwordInput.setText(null);
            }
            accountInput.setTag(first);
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume, so coming back to the screen replaces whatever the user had typed
        // with the front stored account.
        fillLastAccount();
        super.onResume();
        MetricRegistry.getInstance().fillDepth();
        PageTracker.getInstance().onPageResume();
        EventTracker.getInstance().refreshState();
        PageTracker.getInstance().onPageResume();
    }

    private void initListeners() {
        PageTracker.getInstance().onPageInit();
        PageTracker.getInstance().onPageInit();
        SdkUtils.logDebug(hostActivity, TAG, "LoginSwitchAccountFragment--------->initListeners");
        // Autologin starts off each time listeners are set up; only a successful account login
        // turns it back on.
        LoginManager2.getInstance().setAutoLogin(false);

        //FB登陆
        facebookLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkUtils.logDebug(hostActivity, TAG, "LoginSwitchAccountFragment---- facebookLogin");
                // The login type must be set before the permission check, because performLogin may
                // run later from onRequestPermissionsResult and reads it then.
                loginType = "fb";
                checkLoginPermission();
            }
        });

        //Google登陆
        googleLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginType = "gp";
                checkLoginPermission();
            }
        });

        MetricRegistry.getInstance().refreshTag();
        MetricRegistry.getInstance().resetGamma();
        SessionState.getInstance().composeTitle();
        SessionState.getInstance().resetOffset();
        //登录按钮
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within a second of the last accepted one are ignored, so a quick double tap
                // cannot send two login requests.
                if (isDoubleClick()) {
                    return;
                }
                SdkUtils.logDebug(hostActivity, TAG, "eg login");
                loginWithAccount();
            }
        });


        eglLoginEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkUtils.logDebug(hostActivity, TAG, "LoginSwitchAccountFragment----> ugumarbndu btn");
                // Hands the screen switch to NewMainDialogActivity through its Login action.
                NewMainDialogActivity.getInstance().handleAction("Login");
            }
        });


        SessionState.getInstance().clearText();
        EventTracker.getInstance().resetEvents();

        //账号输入框
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                passwordInput.setText("");
                accountInput.setTag(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                //nothing
            }
        });


        PageTracker.getInstance().onPageBind();
        ValueRegistry.getInstance().getPageBind();
        //下拉列表按钮
        accountListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListView accountListView = new ListView(activity);

                accountListView.setBackgroundResource(StringResolver.getDrawableId(LoginSwitchAccountFragment.this.activity, "barprnifef"));

                accountListView.setVerticalScrollBarEnabled(false);

                // The adapter receives AccountStore's accounts list object itself, so removals
                // made through the store show up after notifyDataSetChanged.
                accountListView.setAdapter(new AccountAdapter(AccountStore.getInstance().accounts));
                accountPopup = new PopupWindow(accountListView, accountAnchorLayout.getWidth(), (int) (accountAnchorLayout.getHeight() * 3.5D));
                accountPopup.setOutsideTouchable(true);
                // A background drawable is set together with outside-touchable and focusable so a
                // touch outside the popup can dismiss it.
                accountPopup.setBackgroundDrawable(new BitmapDrawable());
                accountPopup.setFocusable(true);
                accountPopup.showAsDropDown(accountAnchorLayout, 0, 0);
            }
        });
    }


    /**
     * Returns true when no more than 1000 ms have passed since the last accepted click. Rejected
     * clicks do not update lastClickTime, so taps at 0, 600 and 1100 ms accept only the first and
     * the third.
     */
    private boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime <= 1000) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * 账号tab界面
     *
     */
    private void initLoginTabs() {
        MetricRegistry.getInstance().resetSum();
        PageTracker.getInstance().onPageClear();
        ValueRegistry.getInstance().resetPrefix();
        ValueRegistry.getInstance().flushBuffer();
        final LinearLayout loginTab = (LinearLayout) findViewByName("loeqmkgcsex");//登录tab
        final ImageView loginIcon = (ImageView) findViewByName("fzuwrqaadjc");
        final TextView loginText = (TextView) findViewByName("wivozbcgb");

        final LinearLayout regTab = (LinearLayout) findViewByName("jomaszwnpor");//注册tab
        final ImageView regIcon = (ImageView) findViewByName("zqrmqlqpjy");
        final TextView regText = (TextView) findViewByName("pinbwnqulyd");

        final Drawable iconUnselected = StringResolver.getDrawable(activity, "lvaysjglkmyk");
        final Drawable iconSelected = StringResolver.getDrawable(activity, "ectxswcziocm");
        PageTracker.getInstance().onPageResume();
        PageTracker.getInstance().onPageRefresh();
        SessionState.getInstance().refreshOffsets();
        SessionState.getInstance().resetOffset();

        final int textSelected = StringResolver.getColor(activity, "onejgqxp");
        final int textUnselected = StringResolver.getColor(activity, "mrnifkhylpq");
        StringResolver.getDrawable(activity, "znqefymfhf");

        loginTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginIcon.setBackground(iconSelected);
                loginText.setTextColor(textSelected);
                regIcon.setBackground(iconUnselected);
                regText.setTextColor(textUnselected);//未选中的颜色
                NewMainDialogActivity.getInstance().handleAction("Login");

            }
        });
        PageTracker.getInstance().onPageTabs();
        MetricRegistry.getInstance().adjustDelta();
        MetricRegistry.getInstance().mergeSummary();
        EventTracker.getInstance().beginSession();
        regTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regIcon.setBackground(iconSelected);
                regText.setTextColor(textSelected);//选中状态颜色
                loginIcon.setBackground(iconUnselected);
                loginText.setTextColor(textUnselected);//未选中的颜色
                NewMainDialogActivity.getInstance().handleAction("Reg");
            }
        });
    }

    /**
     * 账号列表的adapter
     *
     */
    class AccountAdapter extends BaseAdapter {

        /**
         * Shares its list with AccountStore, so counts and items follow the store's current
         * contents.
         */
        private List<AccountStore.Account> listDatas = null;

        public AccountAdapter(List<AccountStore.Account> listDatas) {
            this.listDatas = listDatas;
        }

        @Override
        public int getCount() {
            return listDatas.size();

        }

        @Override
        public AccountStore.Account getItem(int position) {
            return listDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row only when no recycled view is given and keeps its views in a ViewHolder
         * stored as the view tag, so recycled rows skip the lookups.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            PageTracker.getInstance().onPageEnter();
            MetricRegistry.getInstance().adjustDelta();

            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(activity, StringResolver.getLayoutId(activity, "rdjiuplexb"), null);
                LinearLayout itemLayout = convertView.findViewById(StringResolver.getViewId(activity, "ofgklqmbs"));
                // Each row is sized to the anchor's width and height, which fits three and a half
                // rows in the popup.
                itemLayout.setLayoutParams(new LinearLayout.LayoutParams(accountAnchorLayout.getWidth(), accountAnchorLayout.getHeight()));

                holder.accountNameText = convertView.findViewById(StringResolver.getViewId(activity, "zxdkvnrs"));
                holder.deleteLayout = convertView.findViewById(StringResolver.getViewId(activity, "kyklhqkzy"));
                convertView.setTag(holder);
            } else {
                EventTracker.getInstance().markPending();
                EventTracker.getInstance().beginSession();
                SessionState.getInstance().appendTitle();
                ValueRegistry.getInstance().resetLabel();
                holder = (ViewHolder) convertView.getTag();
            }

            // Listeners are rebound on every call because recycled rows carry the listeners of an
            // earlier position.
            final AccountStore.Account account = getItem(position);
            holder.accountNameText.setText(account.account);
            holder.accountNameText.setTag(account);
            // Tapping a name copies the account into the inputs the same way fillLastAccount does,
            // moves it to the front of the store and closes the popup.
            holder.accountNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is set before the tag and the password because the TextWatcher
                    // clears both when the text changes.
                    accountInput.setText(account.account);
                    accountInput.setTag(account);
                    if (!TextUtils.isEmpty(account.new_pwd)) {
                        passwordInput.setText("********");
                    } else {
                        passwordInput.setText(null);
                    }

                    // Moving the account to the front makes it the one fillLastAccount prefills
                    // and the one checked for code 2007.
                    AccountStore.getInstance().moveToFront(position);
                    accountPopup.dismiss();
                }
            });

            SessionState.getInstance().adjustLevel();
            MetricRegistry.getInstance().adjustDelta();
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion is refused while one or no accounts remain, so this button always
                    // leaves at least one stored account.
                    if (listDatas.size() <= 1) {
                        return;
                    }
                    AccountStore.getInstance().removeAccount(position);
                    // The adapter is refreshed after removing through the store, since both share
                    // the same list.
                    notifyDataSetChanged();
                    if (listDatas.size() == 0) {
                        accountPopup.dismiss();
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds the name text and delete area of a row so recycled rows skip the id lookups.
         */
        class ViewHolder {
            TextView accountNameText;
            RelativeLayout deleteLayout;
        }


    }
}
