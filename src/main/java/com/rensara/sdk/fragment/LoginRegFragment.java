/*
 * Runs the registration screen inside a login dialog: it inflates a layout, finds its views by
 * resource name, and wires up the agreement checkbox, the password-visibility toggle, the back
 * button and the login/register tab switch. Tapping register calls doRegister, which checks the
 * trimmed input and the agreement tag, MD5-hashes the password and sends a register request. A
 * successful register reply triggers a login with the same hash, and a successful login finishes
 * the activity and hands the account to saveAccountAndLogin. The username, password and hash
 * fields carry state from doRegister into these asynchronous callbacks.
 */
package com.rensara.sdk.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensara.sdk.activity.DisclaimersActivity;
import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.NetRequestManager;
import com.rensara.sdk.mgr.EGCallback;
import com.rensara.sdk.mgr.LoginManager2;
import com.rensara.utils.DialogUtils;
import com.rensara.utils.ErrorMessages;
import com.rensara.utils.StringResolver;
import com.rensara.utils.SdkUtils;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.SessionState;
import com.rensara.sdk.tracking.ValueRegistry;

public class LoginRegFragment extends LoginFragment3 {
    private static final String TAG = "LoginRegNewFragment";
    public boolean visible;
    public int counter;
    private Activity hostActivity;
    public boolean active;
    private float ratio;
    private float margin;
    private Button registerButton, agreementButton;
    private RelativeLayout eyeLayout;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private ImageView eyeIcon;
    private ImageButton agreeCheckbox;
    private ImageButton backButton;
    /**
     * Set by doRegister and read later in resultCallback, so a second register tap before the
     * reply arrives overwrites the values the pending callback will use.
     */
    private String username, password, encryptedPassword;
    /**
     * Starts true to match the PasswordTransformationMethod that onCreateView installs, and is
     * flipped by each tap on eyeLayout.
     */
    private boolean passwordHidden = true;



    /**
     * Handles the register reply: status 0 means success and triggers an automatic login with the
     * stored username and MD5 hash; any other status is turned into a toast through ErrorMessages.
     */
    private NetRequestManager.ResultCallback2 resultCallback = new NetRequestManager.ResultCallback2() {
        @Override
        public void onResult(int status, NetRequestManager.ApiResponse result) {
            MetricRegistry.getInstance().resetGamma();
            EventTracker.getInstance().recordStart();
            ValueRegistry.getInstance().resetLabel();
            EventTracker.getInstance().recordFinish();
            // On success the progress dialog stays open until the login reply arrives, where it is
            // dismissed.
            if (status == 0) {
                // register success
                // auto login
                NetRequestManager.getInstance().login(username, encryptedPassword, new EGCallback.LoginCallback() {
                    @Override
                    public void onLoginResult(int status, EGUserInfo loginResult) {
                        // The dialog is dismissed before branching, so both login success and
                        // login failure close it.
                        DialogUtils.dismissDialogs(activity);
                        if (status !=0) {
                            String errorMsg = ErrorMessages.getErrorMessage(activity, status);
                            DialogUtils.showToast(activity, errorMsg);
                        } else {
                            // The plain password, not the hash, is passed to saveAccountAndLogin
                            // along with the login result.
                            activity.finish();
                            saveAccountAndLogin(username, password, status, loginResult);
                        }
                    }
                });
            } else {
                ValueRegistry.getInstance().rebuildLabel();
                PageTracker.getInstance().clearPages();
                DialogUtils.dismissDialogs(activity);
                String errorMsg = ErrorMessages.getErrorMessage(activity, status);
                DialogUtils.showToast(activity, errorMsg);
            }
        }
    };

    /**
     * Inflated in onCreateView; findView searches inside it, so it must be assigned before any
     * findView call.
     */
    private View rootView;

    private int limit;

    private String tempText6;

    private String tempTextB;

    private String tempTextC;

    private boolean flagOne;

    private double weight;

    private int offset;

    private float padding;

    /**
     * Turns a view name into an id through StringResolver against hostActivity and looks it up
     * under rootView, so it only works after onCreateView has inflated the layout. Each lookup
     * also reruns initDefaultsB and the tracker calls.
     */
    private View findView(String name) {
        initDefaultsB();
        ValueRegistry.getInstance().resetLabel();
        PageTracker.getInstance().markPage();
        return rootView.findViewById(StringResolver.getViewId(hostActivity, name));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // hostActivity is captured first because every findView call below resolves ids through
        // it.
        hostActivity = getActivity();
        initDefaultsA();
        MetricRegistry.getInstance().refreshTag();
        MetricRegistry.getInstance().updateRate();
        rootView = View.inflate(activity, StringResolver.getLayoutId(activity, "zypedxkznjfd"), null);
        registerButton = (Button) findView("eg_reg_btn_register");
        agreementButton = (Button) findView("jvzrnwbjeisi");
        agreeCheckbox = (ImageButton) findView("tgbcoajliqh");
        usernameEdit = (EditText) findView("vhonjgxvoh");
        passwordEdit = (EditText) findView("sazobntwgxck");
        // The password starts masked, which is what passwordHidden = true assumes.
        passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
        backButton = (ImageButton) findView("flifrugojy");
        eyeLayout = (RelativeLayout) findView("ijqplbieua");
        eyeIcon = (ImageView) findView("vxvhhlur");
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        initDefaultsC();
        PageTracker.getInstance().openPage();
        SessionState.getInstance().composeTitle();
        SessionState.getInstance().appendTitle();
        EventTracker.getInstance().recordEvent();
        // Listeners and tabs are set up before the superclass call, after onCreateView has filled
        // every view field.
        bindClickListeners();
        setupTabs();

        super.onActivityCreated(savedInstanceState);

        // setupButtonBackground is called only after super.onActivityCreated has returned.
        setupButtonBackground(backButton);
    }

    private void bindClickListeners() {
        ValueRegistry.getInstance().scanScale();
        EventTracker.getInstance().recordEvent();

        // Auto-login is switched off when the listeners are bound and again on each register
        // attempt in doRegister.
        LoginManager2.getInstance().setAutoLogin(false);
        final Drawable checkedBg = StringResolver.getDrawable(activity, "kygydxpizwzr");
        final Drawable uncheckedBg = StringResolver.getDrawable(activity, "tbqeqyfs");
        agreeCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the agreement state. "yes" becomes "no"; any other value,
                // including null, becomes "yes", so a checkbox without a tag turns checked on its
                // first tap.
                final String tag = (String) agreeCheckbox.getTag();
                if ("yes".equals(tag)) {
                    agreeCheckbox.setTag("no");
                    agreeCheckbox.setBackground(uncheckedBg);
                } else {
                    agreeCheckbox.setTag("yes");
                    agreeCheckbox.setBackground(checkedBg);
                }
            }
        });
        agreementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, TAG + "----> open DisclaimersNewActivity.class");
                android.content.Intent intent = new android.content.Intent(activity, DisclaimersActivity.class);
                activity.startActivity(intent);
            }
        });
        EventTracker.getInstance().recordView();
        ValueRegistry.getInstance().rebuildLabel();

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRegister();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves this screen by passing "Loginentry" to the dialog activity, which decides
                // what to show next.
                NewMainDialogActivity.getInstance().handleAction("Loginentry");
            }
        });
        eyeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(passwordHidden) {
                    eyeIcon.setBackground(StringResolver.getDrawable(activity, "kmerhvqyqjpu"));
                    // HideReturnsTransformationMethod shows the password as plain text.
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordHidden = false;
                } else {
                    eyeIcon.setBackground(StringResolver.getDrawable(activity, "phrxqmgvrgiy"));
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordHidden = true;
                }
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text; for "abc" the selection becomes 3.
                int textLength = passwordEdit.getText().toString().length();
                passwordEdit.setSelection(textLength);
            }
        });
    }

    /**
     * Assigns fixed values to the fields declared below resultCallback and ends by setting
     * tempText6 to an empty string; findView runs it on every lookup.
     */
    public void initDefaultsB() {
        counter = 1618;
        active = true;
        ratio = 8136.36f;
        padding = 4632.9f;
        tempText6 = "mncfkpesdbpnpcvfhjdatvqjmn";
        offset = 36;
        tempTextB = "itehdkrbyqkrbxprrmv";
        flagOne = true;
        visible = true;
        limit = 9730;
        tempTextC = "xhchmyksvppymbai";
        weight = 2752.785;
        margin = 7175.17f;
        tempText6 = "kmpmwhiptjsjvolwnhwuy";tempText6 = "hitupkmdmxwsuqh" + tempTextC;tempText6 = "";
    }

    /**
     * Runs from onActivityCreated and assigns another fixed set of values, ending with tempTextB
     * and tempTextC empty.
     */
    public void initDefaultsC() {
        counter = 4808;
        active = true;
        ratio = 9113.82f;
        padding = 3333.77f;
        tempText6 = "nhyyxfigsuljradfwgvjlmojppnxn";
        offset = 3211;
        tempTextB = "xeuebgjbgemgscvxibqrqatrspqjdvy";
        flagOne = true;
        visible = true;
        limit = 6247;
        tempTextC = "fibspoeursadwmdjvfi";
        weight = 1342.8548;
        margin = 2941.9f;
        tempTextB = "bgkgrnenhqrvucauhvr";tempTextB = "avhgqhdjjuqs" + tempTextB;tempTextB = "";active = true;tempTextC += weight;tempTextC = "";
    }

    /**
     * Runs from onCreateView before the layout is inflated and ends with tempText6 empty.
     */
    public void initDefaultsA() {
        counter = 5774;
        active = true;
        ratio = 4964.17f;
        padding = 985.55f;
        tempText6 = "ivdusodnfsmfrnxusr";
        offset = 5135;
        tempTextB = "iukddddtqnllfnyymgjivcatixc";
        flagOne = true;
        visible = true;
        limit = 8346;
        tempTextC = "tnehwlfuybxccamuulgdoi";
        weight = 6863.1391;
        margin = 8087.44f;
        active = true;
        tempText6 += tempTextB;tempText6 = "";
    }

    /**
     * Each step must pass before the request is sent: non-null validation messages and the
     * unchecked agreement both stop with a toast and no dialog.
     */
    private void doRegister() {
        SessionState.getInstance().adjustLevel();
        ValueRegistry.getInstance().flushBuffer();
        PageTracker.getInstance().closePage();
        LoginManager2.getInstance().setAutoLogin(false);

        // Both values are trimmed, so "  bob " registers as "bob" and a password of spaces becomes
        // empty before validation.
        username = usernameEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        final String errorMsg = SdkUtils.validateUserAndPassword(activity, username, password);
        if (errorMsg != null) {
            DialogUtils.showToast(activity, errorMsg);
            return;
        }

        EventTracker.getInstance().recordSubmit();
        MetricRegistry.getInstance().adjustDelta();
        EventTracker.getInstance().recordEvent();
        // Only a tag that is exactly "no" blocks registration; a null tag lets it proceed.
        if ("no".equals(agreeCheckbox.getTag())) {
            DialogUtils.showToast(activity, StringResolver.getString2(
                    activity, "dwefrdfp"));
            return;
        }

        // The dialog shown here is dismissed in resultCallback on failure, or in the login
        // callback on success.
        DialogUtils.showMessageDialog(activity);

        // The hash is kept in a field because resultCallback logs in with it rather than with the
        // plain password.
        encryptedPassword = SdkUtils.md5(password);
        NetRequestManager.getInstance().register(username,
                encryptedPassword, resultCallback);
    }

    /**
     * Finds the two tab views, gives each a listener that swaps the active and normal icon and
     * text colour, and forwards "Login" or "Reg" to the dialog activity.
     */
    private void setupTabs() {
        ValueRegistry.getInstance().mixState();
        SessionState.getInstance().adjustLevel();
        LinearLayout loginTab = (LinearLayout) findView("loeqmkgcsex");
        final ImageView loginIcon = (ImageView) findView("fzuwrqaadjc");
        final TextView loginText = (TextView) findView("wivozbcgb");
        LinearLayout regTab = (LinearLayout) findView("jomaszwnpor");
        final ImageView regIcon = (ImageView) findView("zqrmqlqpjy");
        final TextView regText = (TextView) findView("pinbwnqulyd");
        PageTracker.getInstance().countPage();
        PageTracker.getInstance().countPage();

        final Drawable iconNormal = StringResolver.getDrawable(activity, "lvaysjglkmyk");
        final Drawable iconActive = StringResolver.getDrawable(activity, "ectxswcziocm");
        final int txtActive = StringResolver.getColor(activity, "onejgqxp");
        final int txtNormal = StringResolver.getColor(activity, "mrnifkhylpq");
        StringResolver.getDrawable(activity, "znqefymfhf");
        // Tapping the login tab highlights it, dims the register tab, then asks the dialog
        // activity to switch to login.
        loginTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginIcon.setBackground(iconActive);
                loginText.setTextColor(txtActive);
                regIcon.setBackground(iconNormal);
                regText.setTextColor(txtNormal);
                NewMainDialogActivity.getInstance().handleAction("Login");
            }
        });
        SessionState.getInstance().composeTitle();
        PageTracker.getInstance().closePage();
        // Tapping the register tab restores the highlight on this tab and passes "Reg" to the
        // dialog activity.
        regTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regIcon.setBackground(iconActive);
                regText.setTextColor(txtActive);
                loginIcon.setBackground(iconNormal);
                loginText.setTextColor(txtNormal);
                NewMainDialogActivity.getInstance().handleAction("Reg");
            }
        });

        // The register tab starts highlighted because this fragment is the register page.
        regIcon.setBackground(iconActive);
        regText.setTextColor(txtActive);
        loginIcon.setBackground(iconNormal);
        loginText.setTextColor(txtNormal);
    }

}
