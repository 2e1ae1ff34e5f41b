/*
 * Drives a login screen: it inflates the layout, finds its views by resource name, and wires click
 * handlers for account, quick, Facebook and Google sign-in, plus tab, back and forgot-password
 * navigation. Quick and social sign-in go through startLogin, then an optional runtime-permission
 * check, then proceedLogin and dispatchLoginByType. Account sign-in goes from the login button to
 * loginWithAccount, and its result arrives in accountLoginCallback. Stored accounts from
 * AccountStore prefill the fields on every resume and can be picked from a dropdown popup. The
 * fields share one rule: a tag on the account input marks a saved account, and "********" in the
 * password field stands for its stored hash.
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
import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.AccountStore;
import com.rensara.sdk.mgr.EGCallback;
import com.rensara.sdk.mgr.PayCompleteHandler;
import com.rensara.sdk.mgr.BindInfoHolder;
import com.rensara.sdk.mgr.NetRequestManager;
import com.rensara.sdk.mgr.LoginManager2;
import com.rensara.utils.ApiUrls;
import com.rensara.utils.DialogUtils;
import com.rensara.utils.ErrorMessages;
import com.rensara.utils.PrefsHelper;
import com.rensara.utils.PrefsStorage;
import com.rensara.utils.StringResolver;
import com.rensara.utils.RuntimePermissionHelper;
import com.rensara.utils.SdkUtils;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.SessionState;
import com.rensara.sdk.tracking.ValueRegistry;

import java.util.List;
import java.util.regex.Matcher;

/**
 * Login screen fragment; views exist only after onCreateView, and listeners are attached later in
 * onActivityCreated.
 */
public class LoginFragment extends LoginFragment3 {
	private static final String TAG = "LoginNewLoginFragment";
	private int counterB;
	private RelativeLayout accountListButton;
	private float offsetF;
	private String suffixText;
	private EditText passwordInput;
	private Matcher accountMatcher;
	private Button registerButton;
	private ImageButton googleLoginButton;
	/**
	 * Time of the last accepted login-button click, read and updated only by isRapidClick.
	 */
	private long lastClickTime;
	private int countC;
	private Button loginButton;
	private boolean flagC;
	public float scaleF;
	/**
	 * Rebuilt on every tap of the account list button and dismissed when an item is picked.
	 */
	private PopupWindow accountPopup;
	/**
	 * Resolves the id from its resource name against hostActivity, then searches rootView, so it
	 * works only after onCreateView has inflated rootView.
	 */
	private View findViewByName(String name) {
		return rootView.findViewById(StringResolver.getViewId(hostActivity, name));
	}

	public boolean flagA;
	public boolean flagB;
	private ImageButton backButton;
	private int countD;
	private Button forgetPasswordButton;
	public int indexB;
	/**
	 * 
	 * {@link #loginWithAccount()}
	 */
	private EGCallback.LoginCallback accountLoginCallback = new EGCallback.LoginCallback() {

		// Has three outcomes: 0 finishes the login, 2022 retries once with the second password
		// hash, and every other code shows an error toast. The retry copies old_pwd into new_pwd,
		// so a second 2022 finds both equal and falls to the error branch; e.g. md5("abc") is
		// tried first, then md5("abcu1") for account "u1".
		@Override
		public void onLoginResult(int code, EGUserInfo info) {

			SdkUtils.logDebug(hostActivity, TAG, "loginInUI:" + "code=" + code);
			ValueRegistry.getInstance().scanScale(); PageTracker.getInstance().resetPage();
			SessionState.getInstance().refreshOffsets();
			if (code == 0) {
				DialogUtils.dismissDialogs(activity);
				LoginManager2.getInstance().setLoginType(LoginManager2.LOGIN_TYPE_ACCOUNT);
				LoginManager2.getInstance().setAutoLogin(true);
				// The account is stored only after a successful login, and the field is cleared so
				// a later callback cannot add it again.
				if (pendingAccount != null) {
					AccountStore.getInstance().addAccount(pendingAccount);
				}
				pendingAccount = null;
				// Each non-empty flag in the "save_order" preferences logs its own extra event
				// before the general login event.
				String fbLoginState = PrefsHelper.getPref(activity, "fb_login", "", "save_order");
				String googleLoginState = PrefsHelper.getPref(activity, "google_login", "", "save_order");

				if (!TextUtils.isEmpty(fbLoginState)) {
					EGSDK.getInstance().logEvent(ApiUrls.Keys.keyG);
				}
				if (!TextUtils.isEmpty(googleLoginState)) {
					EGSDK.getInstance().logEvent(ApiUrls.Keys.keyH);
				}
				MetricRegistry.getInstance().refreshTag(); PageTracker.getInstance().trackPageEnter();
				EGSDK.getInstance().logEvent(ApiUrls.Keys.keyI);
				// The activity is finished before listeners are told the result.
				activity.finish();
				LoginManager2.getInstance().notifyLoginResult(code, info);

			} else if (code == 2022 && !TextUtils.equals(pendingAccount.new_pwd, pendingAccount.old_pwd)) {
				LoginManager2.getInstance().setLoginType(LoginManager2.LOGIN_TYPE_ACCOUNT);
				pendingAccount.new_pwd = pendingAccount.old_pwd;
				NetRequestManager.getInstance().login(pendingAccount.account,
						pendingAccount.new_pwd, this);
			} else {
				ValueRegistry.getInstance().updateLabel(); PageTracker.getInstance().trackPageExit();
				LoginManager2.getInstance().setAutoLogin(false);
				DialogUtils.dismissDialogs(activity);
				// reset account info
				AccountStore.Account firstAccount = AccountStore.getInstance().getFirstAccount();
				// For 2007 the stored credentials are cleared only when the failed account is the
				// first stored one, so other saved accounts keep their hashes.
				if (code == 2007) {
					if (firstAccount != null && pendingAccount != null
							&& pendingAccount.account.equals(firstAccount.account)) {
						AccountStore.getInstance().clearCurrentCredentials();
					}

					// The callback thread is not assumed to be the UI thread, so the password
					// field is cleared through runOnUiThread.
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
	private EditText accountInput;
	public int indexA;
	public String textBuffer;
	public double ratioD;
	private View rootView;
	private LinearLayout fastLoginButton;
	private ImageButton facebookLoginButton;
	/**
	 * Set by loginWithAccount before the request and read by accountLoginCallback for storing or
	 * retrying; null after a success.
	 */
	private AccountStore.Account pendingAccount;
	/**
	 * Its width and height size both the account popup and each row in it.
	 */
	private LinearLayout accountAnchor;
	public void resetStateD2() {
		textBuffer = "xnocpnjjydtleisoltk";
		indexA = 1739;
		offsetF = 4466.79F;
		indexB = 3296;
		countC = 9374;
		flagA = true;
		flagC = true;
		countD = 6381;
		flagB = true;
		counterB = 3044;
		suffixText = "cluehbsvlvtgindfimlddd";
		ratioD = 9683.5957;
		scaleF = 4446.75F;
		textBuffer = "sxcklshasmbjcaiuagggvtrrkr";
		textBuffer = ratioD + suffixText;
		textBuffer = "";
	}
	public void resetStateA2() {
		textBuffer = "yaveovdmvbkgcwevxhh";
		indexA = 848;
		offsetF = 1085.12F;
		indexB = 7848;
		countC = 5124;
		flagA = true;
		flagC = true;
		countD = 7577;
		flagB = true;
		counterB = 9365;
		suffixText = "tyeqppljorekttodqa";
		ratioD = 8024.2609;
		scaleF = 2202.44F;
		flagC = true;
		textBuffer = textBuffer + suffixText;
		textBuffer = "";
	}
	public void resetStateB2() {
		textBuffer = "moghislhtvlrqmmsdfgeds";
		indexA = 38;
		offsetF = 7841.53F;
		indexB = 5239;
		countC = 5727;
		flagA = true;
		flagC = true;
		countD = 7889;
		flagB = true;
		counterB = 51;
		suffixText = "phlbdkdsengtmdqfumkjq";
		ratioD = 8574.2882;
		scaleF = 8524.95F;
		textBuffer = "tgnqewrcogakgnrrwlmjxlhfxhdvlxn";
		textBuffer = ratioD + textBuffer;
		textBuffer = "";
		offsetF = 9447.62F;
	}
	public void resetStateE2() {
		textBuffer = "ogteimqjwanxffdmogqwjcqawnx";
		indexA = 9939;
		offsetF = 8005.62F;
		indexB = 5268;
		countC = 6123;
		flagA = true;
		flagC = true;
		countD = 7113;
		flagB = true;
		counterB = 6617;
		suffixText = "pbtyguhkcrwwhqvtvhylcupndpmb";
		ratioD = 1761.2849;
		scaleF = 1839.7F;
		flagC = true;
		textBuffer = textBuffer + indexA;
		textBuffer = "";
	}
	/**
	 * Captured from getActivity in onCreateView; used for logging, toasts, validation and view
	 * lookup.
	 */
	private Activity hostActivity;
	public void resetStateC2() {
		textBuffer = "olthilvmwxdohnvujnfnqqlfb";
		indexA = 7032;
		offsetF = 1587.51F;
		indexB = 9583;
		countC = 8176;
		flagA = true;
		flagC = true;
		countD = 6280;
		flagB = true;
		counterB = 1959;
		suffixText = "cdrowbxpnfnrwmosuwpjpw";
		ratioD = 7108.8115;
		scaleF = 3430.3F;
		counterB = 768;
		textBuffer = "srojeunfpwpoubik";
		indexA = 2191;
		offsetF = 5168.59F;
		indexB = 7241;
		countC = 69;
		flagA = true;
		flagC = true;
		countD = 6873;
		flagB = true;
		counterB = 5494;
		suffixText = "xnyttjadmyhcjpbuepjpijcys";
		ratioD = 8442.2269;
		scaleF = 8355.35F;
		textBuffer = "fpfawvykvlllmqldpqns";
		textBuffer = suffixText + indexA;
	}
	/**
	 * Only builds and looks up views; listeners need these fields, so they are attached later in
	 * onActivityCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		hostActivity = getActivity(); resetStateA2();
		SessionState.getInstance().clearText(); SessionState.getInstance().resetOffset();
		rootView = View.inflate(activity, StringResolver.getLayoutId(activity, "unqlxdihlbi"), null);
		accountInput = ((EditText) findViewByName("udcqlpxpg")); passwordInput = ((EditText) findViewByName("sqxrpuna"));
		// The password field is masked with a PasswordTransformationMethod, and its typeface is
		// set to the default.
		passwordInput.setTypeface(Typeface.DEFAULT); passwordInput.setTransformationMethod(new PasswordTransformationMethod()); loginButton = ((Button) findViewByName("mkcsmmsfz"));             registerButton = ((Button) findViewByName("ugumarbndu"));      forgetPasswordButton = ((Button) findViewByName("ezgixsqffr"));
		accountAnchor = ((LinearLayout) findViewByName("rsvscdnx")); accountListButton = ((RelativeLayout) findViewByName("eg_new_egaccount_list_image_btn")); backButton = ((ImageButton) findViewByName("eg_new_login_eg_back_btn"));
		resetStateB2(); MetricRegistry.getInstance().fillDepth(); EventTracker.getInstance().trackEventShow();
		fastLoginButton = ((LinearLayout) findViewByName("jqzxnhwiyo")); facebookLoginButton = ((ImageButton) findViewByName("eg_new_login_entry_facebook")); googleLoginButton = ((ImageButton) findViewByName("eg_new_login_entry_google"));
		return rootView;
	}
	/**
	 * Results for other request codes go to the superclass; for the SDK's own code, login
	 * continues only when the helper reports success.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != RuntimePermissionHelper.REQUEST_CODE) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}

        if (RuntimePermissionHelper.handlePermissionResult(this, hostActivity, permissions, grantResults)) {
            proceedLogin();
        }

	}
	/**
	 * 进入登录
	 */
	private void startLogin() {
		// The permission step runs only while PayCompleteHandler reports an active session;
		// otherwise login goes straight on.
		resetStateC2(); PageTracker.getInstance().resetPage(); EventTracker.getInstance().trackEventClick();

		// 需要时先检测权限，再继续登录
		if (PayCompleteHandler.getInstance().isSessionActive()) {
			checkPermissionsThenLogin();
		} else {
			proceedLogin();
		}
	}
	/**
	 * 检测后续流程所需的权限后
	 * 再执行后续三种登录方式的流程
	 */
	private void checkPermissionsThenLogin() {
		resetStateD2(); PageTracker.getInstance().trackPageStart(); EventTracker.getInstance().trackEventClick();
	    // A true result means the permissions are already held, so login goes straight on;
	    // otherwise a dialog appears and the flow resumes in onRequestPermissionsResult.
	    if (RuntimePermissionHelper.requestPermissionsFromFragment(this, hostActivity, RuntimePermissionHelper.permissions, RuntimePermissionHelper.REQUEST_CODE)) {
			// 有权限的不会申请也不会去走判断，直接去执行后续流程
			proceedLogin();
		}
		// 没权限的会去弹框，当用户勾选继续，去走权限后续流程 onRequestPermissionsResult-->proceedLogin()
	}

	private void proceedLogin() {
		resetStateE2(); PageTracker.getInstance().trackPageEnter(); PageTracker.getInstance().trackPageExit();
		// The default "eg" type does nothing here, because account login goes through the login
		// button and loginWithAccount instead.
		if (!"eg".equals(loginType))
		// fast, fb or google
		{
			dispatchLoginByType();
			return;
		}

	}
	/**
	 * 进入fb,google,fast登录的具体执行入口
	 */
	private void dispatchLoginByType() {
		PageTracker.getInstance().trackPageStart(); PageTracker.getInstance().trackPageExit(); EventTracker.getInstance().trackEventBind();
		MetricRegistry.getInstance().resetGamma();
		// The type is set by the button that was clicked; a value matching none of the three
		// branches starts nothing.
		if ("fast".equals(loginType)) {
			loginFast();
		} else if ("fb".equals(loginType)) {
			startFacebookLogin();
		} else if ("gp".equals(loginType)) {
			startGoogleLogin();
		}
	}
	/**
	 * 走快速登录前的处理
	 */
	private void loginFast() {
		PageTracker.getInstance().trackPageShow(); MetricRegistry.getInstance().resetGamma();
		PageTracker.getInstance().trackPageRefresh();
		loginFastWithServer();
	}
	/**
	 * Shows a progress dialog, then asks the server for automatic login without entered
	 * credentials.
	 */
	private void loginFastWithServer() {
		PageTracker.getInstance().trackPageEnter(); MetricRegistry.getInstance().refreshTag();
		DialogUtils.showMessageDialog(activity);
		NetRequestManager.getInstance().autoLogin(new EGCallback.LoginCallback() {
			@Override
			public void onLoginResult(int code, EGUserInfo info) {
				// On success the returned thirdUid is saved under the device-id preference key
				// before the shared success handling runs.
				if (code == 0) {
					String deviceId = info.thirdUid;
					PrefsStorage.putString(activity, PrefsStorage.deviceIdKey, deviceId);
					PrefsStorage.removeEntry(PrefsStorage.deviceIdKey, deviceId);
					onLoginSuccess(info);
				} else {
					// 登录失败
					EventTracker.getInstance().trackEventError(); EventTracker.getInstance().trackEventClick(); ValueRegistry.getInstance().updateLabel();
					// On failure the dialog is closed and auto-login turned off before the SDK
					// login is started again; the toast is shown only if the fragment is still
					// attached.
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
	 * 登录成功
	 * 
	 * @param info
	 */
	private void onLoginSuccess(EGUserInfo info) {
		EventTracker.getInstance().trackEventReset(); ValueRegistry.getInstance().resetPrefix();
		if (info.isVisitor()) /// 游客，进入绑定流程
		{
			checkBindingAndLogin(activity, info);
		} else {
			BindInfoHolder.getInstance().guestBound = false;
			BindInfoHolder.getInstance().queryBindInfo(activity);
		}
	}
	/**
	 * If BindInfoHolder says an upgrade is needed, the bind-tips screen is shown instead of
	 * completing login; otherwise success code 0 is reported.
	 */
	private void checkBindingAndLogin(Activity activity, EGUserInfo info) {
		ValueRegistry.getInstance().mixState(); EventTracker.getInstance().trackEventReset(); DialogUtils.dismissDialogs(activity);
		if (BindInfoHolder.getInstance().needsUpgrade(activity))
		{
			NewMainDialogActivity.getInstance().handleAction("BindTips");
		} else {
			finishLoginSuccess(0, info);
		}
	}
	/**
	 * 账号登录
	 */
	private void loginWithAccount() {
		SessionState.getInstance().resetOffset(); SessionState.getInstance().resetOffset();

		String account = accountInput.getText().toString().trim();
		String pwd = passwordInput.getText().toString().trim();
		// The tag stays set only while the account text is unchanged, because the text watcher
		// clears it on every edit.
		if ("********".equals(pwd) && accountInput.getTag() != null) { // 已保存密码的账号，用选中项登录
			pendingAccount = (AccountStore.Account) accountInput.getTag();
			SdkUtils.logDebug(hostActivity, TAG, "item_login " + pendingAccount);

		} else {
			String errorMsg = SdkUtils.validateAccountName(hostActivity, account, pwd);
			if (errorMsg != null) {
				DialogUtils.showToast(hostActivity, errorMsg);
				return;
			}

			pendingAccount = new AccountStore.Account();
			pendingAccount.account = account;
			// new_pwd is md5 of the password alone and old_pwd is md5 of password plus account,
			// e.g. md5("abc") and md5("abcu1"); the callback falls back to old_pwd on code 2022.
			pendingAccount.new_pwd = SdkUtils.md5(pwd);
			pendingAccount.old_pwd = SdkUtils.md5(pwd + account);
			pendingAccount.type = LoginManager2.ACCOUNT_TYPE_EG;
		}

		DialogUtils.showMessageDialog(hostActivity);
		NetRequestManager.getInstance().login(pendingAccount.account, pendingAccount.new_pwd,
						accountLoginCallback);
	}
	/**
	 * Listeners and tabs are attached here because the views are looked up in onCreateView.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		initListeners(); initTabs();
		super.onActivityCreated(savedInstanceState);
		MetricRegistry.getInstance().refreshTag(); PageTracker.getInstance().trackPageEnter(); PageTracker.getInstance().trackPageEnter();
		setupButtonBackground(backButton); 
	}
	/**
	 * 默认显示第一个账号
	 */
	private void fillLastAccount() {
		ValueRegistry.getInstance().resetPrefix(); SessionState.getInstance().adjustLevel();
		AccountStore.Account firstAccount = AccountStore.getInstance().getFirstAccount();
		if (firstAccount != null && !TextUtils.isEmpty(firstAccount.account)) {
			// The account text must be set before the password and the tag, because the text
			// watcher clears both on every change.
			accountInput.setText(firstAccount.account);
			if (!TextUtils.isEmpty(firstAccount.new_pwd)) {
				passwordInput.setText("********");
			} else {
				passwordInput.setText(null);
			}
			// 标记选中项
			accountInput.setTag(firstAccount);
		}
	}
	/**
	 * Runs on every resume, so edits made before leaving the screen are replaced by the first
	 * stored account.
	 */
	@Override
	public void onResume() {
		// 获取焦点时，还原默认显示
		fillLastAccount(); super.onResume(); SessionState.getInstance().composeTitle(); EventTracker.getInstance().trackEventResume(); EventTracker.getInstance().trackEventShow(); ValueRegistry.getInstance().appendPrefix();
	}
	/**
	 * Each social or quick button only records loginType and calls startLogin; the back,
	 * forgot-password and tab controls switch screens through NewMainDialogActivity.
	 */
	private void initListeners() {
		EventTracker.getInstance().trackEventReset();ValueRegistry.getInstance().rebuildLabel();
		SdkUtils.logDebug(hostActivity, TAG, "LoginNewLoginFragment--------->initListeners");
		LoginManager2.getInstance().setAutoLogin(false);
		// fast
		fastLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SdkUtils.logDebug(hostActivity, TAG, "LoginNewLoginFragment---- fastLogin");
				loginType = "fast";
				startLogin();
			}

		});



		// fb
		facebookLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SdkUtils.logDebug(hostActivity, TAG, "LoginNewLoginFragment---- facebookLogin");
				loginType = "fb";
				startLogin();
			}

		});

		// gp
		googleLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 点击 gp
				loginType = "gp";
				startLogin();
			}

		});
		EventTracker.getInstance().trackEventInit(); PageTracker.getInstance().trackPageShow();
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NewMainDialogActivity.getInstance().handleAction("Loginentry");
			}

		});
		forgetPasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SdkUtils.logDebug(hostActivity, TAG, "LoginNewLoginFragment----> forget password btn");
				NewMainDialogActivity.getInstance().handleAction("Email");
			}
		});
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks within one second of the last accepted one are ignored, so a double tap
				// sends only one login request.
				if (isRapidClick()) {
					return;
				}

				// 普通用户登录
				SdkUtils.logDebug(hostActivity, TAG, "eg login");
				loginWithAccount();
			}
		});
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		EventTracker.getInstance().trackEventReset();EventTracker.getInstance().trackEventInit();MetricRegistry.getInstance().fillDepth();
		ValueRegistry.getInstance().rebuildLabel();
		// 账号改变时清空密码
		accountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int
					count) {
				passwordInput.setText("");
				// 文本改变，tag还原
				accountInput.setTag(null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int
					after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 登录账号列表
		accountListButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is given AccountStore's own accounts list, not a copy.
				ListView listView = new ListView(activity);
				listView.setBackgroundResource(StringResolver.getDrawableId(LoginFragment.this.activity, "barprnifef"));
				listView.setVerticalScrollBarEnabled(false);
				
				SessionState.getInstance().adjustLevel(); EventTracker.getInstance().trackEventError(); ValueRegistry.getInstance().flushBuffer(); SessionState.getInstance().clearText(); listView.setAdapter(new AccountAdapter(AccountStore.getInstance().accounts));
				// The popup is as wide as the anchor and 3.5 rows tall, e.g. an anchor 100 px high
				// gives 350 px; the background drawable is set so outside touches can close it.
				accountPopup = new PopupWindow(listView, accountAnchor.getWidth(), (int) (accountAnchor.getHeight() * 3.5)); accountPopup.setOutsideTouchable(true); accountPopup.setBackgroundDrawable(new BitmapDrawable()); // 点击out可退出
				accountPopup.setFocusable(true); accountPopup.showAsDropDown(accountAnchor, 0, 0);
			}
		});
	}


	/**
	 * The window is measured from the last accepted click, and blocked clicks don't move it: with
	 * an accepted click at 5000 ms, one at 5800 ms is blocked and one at 6001 ms passes. The first
	 * click always passes because lastClickTime starts at 0.
	 */
	private boolean isRapidClick(){
		MetricRegistry.getInstance().resetGamma(); ValueRegistry.getInstance().resetPrefix(); ValueRegistry.getInstance().resetLabel();
		// 快速点击一秒之内屏蔽
		long timeInterval = System.currentTimeMillis() - lastClickTime;
		if (timeInterval <= 1000) {
			return true;
		} else {
			lastClickTime = System.currentTimeMillis();
			return false;
		}
	}
	/**
	 * Set by the quick, Facebook and Google buttons before startLogin; its default "eg" stands for
	 * account login.
	 */
	private String loginType = "eg";
	/**
	 * Each tab swaps the selected and unselected icon and text colour between the two tabs, then
	 * asks the dialog activity to show its screen.
	 */
	private void initTabs() {
		SessionState.getInstance().updateLabels();  PageTracker.getInstance().trackPageSetup(); // login
		final LinearLayout loginTab = ((LinearLayout)findViewByName("loeqmkgcsex"));
		// register
		final LinearLayout regTab = ((LinearLayout)findViewByName("jomaszwnpor"));

		// 将selected背景同步到tab
		final ImageView loginIcon = ((ImageView)findViewByName("fzuwrqaadjc"));
		final TextView loginText = ((TextView)findViewByName("wivozbcgb"));
		final ImageView regIcon = ((ImageView)findViewByName("zqrmqlqpjy"));
		final TextView regText = ((TextView)findViewByName("pinbwnqulyd"));
		final Drawable unSelectedIconDrawable = StringResolver.getDrawable(activity, "lvaysjglkmyk");
		final Drawable selectedIconDrawable = StringResolver.getDrawable(activity, "ectxswcziocm");
		final int selectedTextColor = StringResolver.getColor(activity, "onejgqxp");
		final int unSelectedTextColor = StringResolver.getColor(activity, "mrnifkhylpq");
		StringResolver.getDrawable(activity, "znqefymfhf");

		loginTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginIcon.setBackground(selectedIconDrawable);
				loginText.setTextColor(selectedTextColor);
				regIcon.setBackground(unSelectedIconDrawable);
				regText.setTextColor(unSelectedTextColor);
				NewMainDialogActivity.getInstance().handleAction("Login");
			}
		});

		EventTracker.getInstance().trackEventResume(); PageTracker.getInstance().trackPageShow(); EventTracker.getInstance().trackEventLayout(); PageTracker.getInstance().trackPageLayout();
		regTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				regIcon.setBackground(selectedIconDrawable);
				regText.setTextColor(selectedTextColor);
				loginIcon.setBackground(unSelectedIconDrawable);
				loginText.setTextColor(unSelectedTextColor);
				NewMainDialogActivity.getInstance().handleAction("Reg");
			}
		});
	}
	/**
	 * Works on the list it is given, so changes made through AccountStore appear once
	 * notifyDataSetChanged runs.
	 */
	class AccountAdapter extends BaseAdapter {
		private List<AccountStore.Account> listDatas = null;
		public AccountAdapter(List<AccountStore.Account> list) {
			this.listDatas = list;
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
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			final AccountViewHolder viewHolder;
			PageTracker.getInstance().trackPageRefresh();SessionState.getInstance().refreshOffsets(); SessionState.getInstance().adjustLevel(); EventTracker.getInstance().trackEventBind();  
			// New rows are inflated once and keep their child views in a holder in the view's tag;
			// recycled rows reuse that holder.
			if (convertView == null) {
				viewHolder = new AccountViewHolder();
				view = View.inflate(activity, 
						StringResolver.getLayoutId(activity, "rdjiuplexb"), null);
				LinearLayout listItemLayout = view.findViewById(
						StringResolver.getViewId(activity, "ofgklqmbs"));
				// Each row is sized to the anchor, matching the popup's width and row height.
				listItemLayout.setLayoutParams(new LinearLayout.LayoutParams(
						accountAnchor.getWidth(), // 适配宽度
						accountAnchor.getHeight())); // 适配高度
				viewHolder.accountTV = view.findViewById(
						StringResolver.getViewId(activity, "zxdkvnrs"));
				viewHolder.closeBtn = view.findViewById(
						StringResolver.getViewId(activity, "kyklhqkzy"));
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (AccountViewHolder) view.getTag();
			}
			// 配置数据
			ValueRegistry.getInstance().mixState(); EventTracker.getInstance().trackEventClick(); 
			final AccountStore.Account account = getItem(position);
			viewHolder.accountTV.setText(account.account);
			// 绑定标记
			viewHolder.accountTV.setTag(account);
			viewHolder.accountTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The account is set before the tag and the password, because the text watcher
					// clears both on every change.
					accountInput.setText(account.account); accountInput.setTag(account);
					// 本地未存密码则清空
					if (!TextUtils.isEmpty(account.new_pwd)) {
						passwordInput.setText("********");
					} else {
						passwordInput.setText(null);
					}
					// 选中第一项
					AccountStore.getInstance().moveToFront(position); accountPopup.dismiss();
				}
			});
			viewHolder.closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With one account or none the remove button does nothing, so the last stored
					// account can't be removed here.
					if(listDatas.size()<= 1)
						return;
					AccountStore.getInstance().removeAccount(position);
					AccountAdapter.this.notifyDataSetChanged();
					if (listDatas.size() == 0) {
						accountPopup.dismiss();
					}
				}
			});
			return view;
		}
		/**
		 * Caches the row's account label and remove button so recycled rows skip the lookups.
		 */
		class AccountViewHolder {
			TextView accountTV;
			RelativeLayout closeBtn;
		}
	}
}
