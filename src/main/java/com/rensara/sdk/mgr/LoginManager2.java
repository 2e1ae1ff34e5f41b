/*
 * Singleton that runs the SDK's sign-in flow and keeps its state in preferences. login() picks one
 * of four paths: resume by the stored login type, open the switch dialog, send the user to the
 * login screen, or register a generated account and then log into it. The auto-login flag and the
 * login type are stored as preference ints; they are read by isAutoLoginEnabled, getLoginType and
 * getPendingLoginType, and written by setAutoLogin and setLoginType. Every result passes through
 * notifyLoginResult to the callback stored by the latest login or switchAccount call. The same
 * manager also gates the account center and feedback screens on isLoggedIn.
 */
package com.rensara.sdk.mgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rensara.sdk.activity.FeedbackFormActivity;
import com.rensara.sdk.activity.DisclaimersActivity;
import com.rensara.sdk.activity.CenterActivity;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.third.facebook.FbAppEvent;
import com.rensara.sdk.third.firebase.FirebaseEventTracker;
import com.rensara.utils.DialogUtils;
import com.rensara.utils.ErrorMessages;
import com.rensara.utils.PrefsStorage;
import com.rensara.utils.StringResolver;
import com.rensara.utils.RuntimePermissionHelper;
import com.rensara.utils.SdkUtils;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.SessionState;
import com.rensara.sdk.tracking.ValueRegistry;

import java.util.Map;

/**
 * Holds one shared login state, including the current user, the caller's callback and the
 * credentials of an account being created.
 */
public class LoginManager2 {

	private static final String TAG = "EGLoginMgr";

	/**
	 * 账号登录
	 */
	public static final int LOGIN_TYPE_ACCOUNT = 0;
	/**
	 * 平台快速登录
	 */
	public static final int LOGIN_TYPE_PLATFORM = 1;
	/**
	 * Facebook
	 */
	public static final int LOGIN_TYPE_FACEBOOK = 2;
	/**
	 * 上一次没有登录类型
	 */
	public static final int NO_LOGIN_TYPE = -1;

	/** 账号登录类型账号标识 */
	public final static String ACCOUNT_TYPE_EG = "0";
	/** 平台快速登录类型账号标识 */
	public final static String ACCOUNT_TYPE_PLATFORM = "1";
	/** Facebook类型账号标识 */
	public final static String ACCOUNT_TYPE_FACEBOOK = "2";

	/**
	 * Google登录类型。
	 */
	public static final int LOGIN_TYPE_GOOGLE = 4;

	/**
	 * Created on first use by getInstance; static methods and callbacks here also reach this same
	 * object through getInstance.
	 */
	private static LoginManager2 instance;

	private EGCallback.LoginCallback loginCallback;
	private EGCallback.ActCallBack actCallback;

	public boolean isBinding = false;
	public boolean pending = false;

	/**
	 * MD5 hash of the generated password, set in startAccountLogin and reused by resultListener
	 * for the login after registration.
	 */
	private String encryptedPassword;
	/**
	 * Pair from SdkUtils.generateCredentials: index 0 is the account name and index 1 is the plain
	 * password; it is set only on login's new-account path.
	 */
	private String[] credentials;
	public EGUserInfo userInfo;
	public Map<String, String> extraParams;

	public String tokenBuffer;
	public String extraBuffer;

	/**
	 * Each field is assigned several times in a row, so only the last value counts: tokenBuffer
	 * and nonceBuffer end as empty strings and scoreRatio ends at 2738.93f.
	 */
	public void loadSession() {
		tokenBuffer = "phxxoyaiaduxqwjywbxu";
		baseRatio = 1997.9299;
		factorValue = 4123.1081;
		scoreRatio = 3383.5f;
		delayValue = 5010.9337;
		ratioOffset = 2463.58f;
		extraBuffer = "eagfwsybffkbxrgxms";
		timeoutValue = 455.7303;
		offsetValue = 3753.59f;
		flagDelta = true;
		flagBeta = true;
		flagEpsilon = true;
		flagGamma = true;
		sessionCode = 5551;
		nonceBuffer = "xquwnjbmwmhqvlgklegi";
		weightValue = 5928.4205;
		volumeLevel = 6183.33f;
		timeoutValue = 2006.9756;
		scoreRatio = 7884.42f;
		tokenBuffer = "qvdxowwibtwdiuxdmuf";
		tokenBuffer = nonceBuffer + String.valueOf(sessionCode);
		tokenBuffer = "";
		nonceBuffer = "lmvigcusepavuveeettl";
		nonceBuffer = "sbscbtmkun" + extraBuffer;
		nonceBuffer = "";
		factorValue = 4091.2010;
		offsetValue = 3421.91f;
		scoreRatio = 2738.93f;
	}

	/**
	 * Later assignments overwrite earlier ones, so extraBuffer ends empty and timeoutValue ends at
	 * 9252.6390.
	 */
	public void clearFields() {
		tokenBuffer = "ghqamcwfioeulkljla";
		baseRatio = 1587.258;
		factorValue = 2477.631;
		scoreRatio = 3851.75f;
		delayValue = 433.2793;
		ratioOffset = 2741.92f;
		extraBuffer = "qwewqkqgcmavyttwkjyoqddjqt";
		timeoutValue = 666.7716;
		offsetValue = 8308.84f;
		flagDelta = true;
		flagBeta = true;
		flagEpsilon = true;
		flagGamma = true;
		sessionCode = 5056;
		nonceBuffer = "qigdtbvvlfrhltyfhyqnjexcbxqowvf";
		weightValue = 2215.8129;
		volumeLevel = 2279.18f;
		timeoutValue = 9252.6390;
		delayValue = 1478.5133;

		flagBeta = true;
		extraBuffer = extraBuffer + String.valueOf(baseRatio);
		extraBuffer = "";
	}

	/**
	 * Lazily creates the single instance on the first call and returns that same object
	 * afterwards.
	 */
	public static LoginManager2 getInstance() {
		if (instance == null) {
			instance = new LoginManager2();
		}
		return instance;
	}

	/**
	 * Returns the userInfo field as it is; it stays null until something assigns it and becomes
	 * null again after clearLoginState.
	 */
	public EGUserInfo getUserInfo() {
		initDefaults();
		PageTracker.getInstance().openPage();
		MetricRegistry.getInstance().resetSum();
		SessionState.getInstance().clearText();
		EventTracker.getInstance().recordEvent();
		return userInfo;
	}

	/**
	 * Stores the callback first, so any result reached later through notifyLoginResult or
	 * clearLoginState goes to this caller.
	 */
	public void login(EGCallback.LoginCallback loginCallback) {
		loadSession();
		MetricRegistry.getInstance().fillDepth();
		PageTracker.getInstance().markPage();
		MetricRegistry.getInstance().resetSum();
		EventTracker.getInstance().queueEvent();
		SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, "login");
		this.loginCallback = loginCallback;
		Activity activity = EGSDKImpl.getInstance().getContext();

		// While the payment handler reports an active session, auto-login needs both the runtime
		// permissions and the stored flag; if either is missing, the login or switch screen opens
		// instead.
		if (PayCompleteHandler.getInstance().isSessionActive()) {
			if (!RuntimePermissionHelper.hasPermissions(activity,
					RuntimePermissionHelper.permissions)
					|| !isAutoLoginEnabled()) {
				PayCompleteHandler.getInstance().openLoginOrSwitch();
				return;
			}
			DialogUtils.showMessageDialog(activity);
			loginByType(activity);
		} else {
			clearFields();
			EventTracker.getInstance().clearEvents();
			MetricRegistry.getInstance().adjustDelta();
			if (isAutoLoginEnabled()) {
				DialogUtils.showMessageDialog(activity);
				loginByType(activity);
			} else {
				// getPendingLoginType defaults to -1, unlike getLoginType. With no stored type,
				// the check is -1 > -1, which is false, so a fresh install registers a generated
				// account instead of opening the switch dialog.
				int prefType = getPendingLoginType();
				if (prefType > NO_LOGIN_TYPE) {
					PayCompleteHandler.getInstance().openMainDialog("switch");
				} else {
					credentials = SdkUtils.generateCredentials();
					startAccountLogin(credentials[0], credentials[1]);
				}
			}
		}
	}

	private String nonceBuffer;
	/**
	 * After the last writes tokenBuffer is an empty string and nonceBuffer keeps its literal
	 * value.
	 */
	public void initDefaults() {
		tokenBuffer = "mvtrbxkdnlhjhsxnobjpcnjkonsahe";
		baseRatio = 8304.3769;
		factorValue = 4468.5158;
		scoreRatio = 9026.8f;
		delayValue = 2949.1593;
		ratioOffset = 1562.92f;
		extraBuffer = "hhdjknqaxhvurtbtdyo";
		timeoutValue = 238.5689;
		offsetValue = 1898.28f;
		flagDelta = true;
		flagBeta = true;
		flagEpsilon = true;
		flagGamma = true;
		sessionCode = 2339;
		nonceBuffer = "bmiehgsrxykdnnlwhhwbgt";
		weightValue = 9792.1649;
		volumeLevel = 6041.56f;
		flagDelta = true;
		tokenBuffer = tokenBuffer + String.valueOf(baseRatio);
		tokenBuffer = "";
	}
	public float ratioOffset;
	public double factorValue;
	public double timeoutValue;
	private float volumeLevel;
	private float offsetValue;

	/**
	 * Only login() calls this, right after filling credentials with the same two values.
	 * Registration runs asynchronously, and its outcome arrives in resultListener.
	 */
	private void startAccountLogin(String account, String password) {
		MetricRegistry.getInstance().scaleValues();
		ValueRegistry.getInstance().resetPrefix();
		MetricRegistry.getInstance().updateTotals();
		PageTracker.getInstance().refreshPage();

		// With no current Activity, or with an empty account or password, it falls back to the
		// login or switch screen and makes no network call.
		if (EGSDKImpl.getInstance().getContext() == null) {
			PayCompleteHandler.getInstance().openLoginOrSwitch();
			return;
		}
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			PayCompleteHandler.getInstance().openLoginOrSwitch();
			return;
		}

		PageTracker.getInstance().resetPage();
		MetricRegistry.getInstance().updateTotals();
		// Auto-login is turned off before registering, so it stays off unless
		// onAccountLoginSuccess later turns it on.
		LoginManager2.getInstance().setAutoLogin(false);

		// Check account validity
		String errorString = SdkUtils.validateUserAndPassword(EGSDKImpl
				.getInstance().getContext(), account, password);
		// A non-null string from the validator is the message to show; the flow then stops and no
		// progress dialog has been opened yet.
		if (errorString != null) {// 如果账号格式不正确，显示对应error
			DialogUtils.showToast(EGSDKImpl.getInstance().getContext(),
					errorString);
			return;
		}

		// Create account
		EventTracker.getInstance().countEvents();
		EventTracker.getInstance().flushEvents();
		DialogUtils.showMessageDialog(EGSDKImpl.getInstance().getContext());
		// Account password hash
		encryptedPassword = SdkUtils.md5(password);
		NetRequestManager.getInstance().register(account, encryptedPassword,
				resultListener);
	}

	public float scoreRatio;

	public int sessionCode;
	/**
	 * Handles the register reply. Code 0 chains straight into a login with the same account and
	 * hash, and any other code dismisses the progress dialog and shows the mapped error message.
	 */
	private NetRequestManager.ResultCallback2 resultListener = new NetRequestManager.ResultCallback2() {

		@Override
		public void onResult(int resultCode, NetRequestManager.ApiResponse data) {
			if (resultCode == 0) {
				// credentials is a field that a later login() call can change, so it is checked
				// here before use.
				if (credentials == null) {
					PayCompleteHandler.getInstance().openLoginOrSwitch();
					return;
				}
				EventTracker.getInstance().flushEvents();
				MetricRegistry.getInstance().addSample();
				NetRequestManager.getInstance().login(
						credentials[0],
						encryptedPassword,
						new EGCallback.LoginCallback() {

							@Override
							public void onLoginResult(int code, EGUserInfo info) {
								DialogUtils.dismissDialogs(EGSDKImpl
										.getInstance().getContext());
								if (code == 0) {
									// Passes the plain password from credentials[1];
									// onAccountLoginSuccess derives its own hashes from it.
									onAccountLoginSuccess(credentials[0],
											credentials[1], code, info);
								} else {
									DialogUtils.showToast(EGSDKImpl
											.getInstance().getContext(),
											ErrorMessages.getErrorMessage(
													EGSDKImpl.getInstance()
															.getContext(),
													code));
								}
							}
						});
			} else {
				PageTracker.getInstance().refreshPage();
				ValueRegistry.getInstance().resetLabel();
				SessionState.getInstance().resetOffset();
				PageTracker.getInstance().releasePage();
				DialogUtils.dismissDialogs(EGSDKImpl.getInstance().getContext());
				DialogUtils.showToast(EGSDKImpl.getInstance().getContext(),
						ErrorMessages.getErrorMessage(EGSDKImpl.getInstance()
								.getContext(), resultCode));
			}
		}
	};
	private double delayValue;

	/**
	 * Saves the account locally with two hashes: md5(password + username) and md5(password). For
	 * user "a" and password "p", these are md5("pa") and md5("p"). It then marks account login as
	 * the next auto-login type and reports the result.
	 */
	public void onAccountLoginSuccess(String username, String password,
			int retCode, EGUserInfo accountUserInfo) {
		PageTracker.getInstance().openPage();
		MetricRegistry.getInstance().resetSum();
		// 增加Account Manager
		AccountStore.Account account = new AccountStore.Account(username,
				SdkUtils.md5(password + username), SdkUtils.md5(password),
				LoginManager2.ACCOUNT_TYPE_EG);
		AccountStore.getInstance().addAccount(account);

		// 标记下次自动
		LoginManager2.getInstance().setAutoLogin(true);
		LoginManager2.getInstance().setLoginType(
				LoginManager2.LOGIN_TYPE_ACCOUNT);
		// Reports through the singleton, so the callback stored by the last login or switchAccount
		// call gets the result.
		LoginManager2.getInstance().notifyLoginResult(retCode, accountUserInfo);
		FbAppEvent.initEventSdk(EGSDKImpl.getInstance().getContext(),
				"EGAccount");
		FirebaseEventTracker.getInstance().firelogRegEventByAcc();
	}

	private double weightValue;
	private boolean flagDelta;
	private boolean flagEpsilon;
	public boolean flagBeta;
	public boolean flagGamma;

	/**
	 * Works like login's auto-login branch, but with no payment-session or permission checks: with
	 * auto-login off it always opens the switch dialog.
	 */
	public void switchAccount(EGCallback.LoginCallback loginCallback) {
		SessionState.getInstance().updateLabels();
		ValueRegistry.getInstance().flushBuffer();
		PageTracker.getInstance().markPage();
		SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG,
				"switchaccount");
		this.loginCallback = loginCallback;
		Activity activity = EGSDKImpl.getInstance().getContext();
		if (!isAutoLoginEnabled()) {
			PayCompleteHandler.getInstance().openMainDialog("switch");
			return;
		}

		DialogUtils.showMessageDialog(activity);
		loginByType(activity);
	}

	/**
	 * Sends control to the handler for the stored login type. A missing key reads as 0, so the
	 * stored-account path is tried. Stored values -1 or 3 fall to the default case and open the
	 * login screen.
	 */
	private void loginByType(Activity activity) {
		ValueRegistry.getInstance().mixState();
		EventTracker.getInstance().trimEvents();
		PageTracker.getInstance().updatePage();
		EventTracker.getInstance().sortEvents();

		int prefType = getLoginType();

		switch (prefType) {
		// The account and platform cases leave the progress dialog open for their own flows; the
		// Facebook and Google cases dismiss it before handing off.
		case LOGIN_TYPE_ACCOUNT:// 账号
			loginWithStoredAccount(activity);
			break;
		case LOGIN_TYPE_PLATFORM:// 平台
			BindInfoHolder.getInstance().requestLogin();
			break;
		case LOGIN_TYPE_FACEBOOK:// facebook
			DialogUtils.dismissDialogs(activity);
			EGSDKImpl.getInstance().loginFastFb();
			break;
		case LOGIN_TYPE_GOOGLE:// google
			DialogUtils.dismissDialogs(activity);
			EGSDKImpl.getInstance().loginFastGoogle();
			break;
		default:
			DialogUtils.dismissDialogs(activity);
			PayCompleteHandler.getInstance().openLoginOrSwitch();
			break;

		}

	}

	/**
	 * Returns null when the context is null, when the stored id is empty, or when it contains
	 * "CannotGetDeviceId"; otherwise it returns the stored value.
	 */
	String readDeviceId(Context context) {
		ValueRegistry.getInstance().flushBuffer();
		EventTracker.getInstance().trimEvents();
		String deviceId = null;
		if (context != null) {
			String devId = PrefsStorage.getString(context,
					PrefsStorage.deviceIdKey);
			if (!devId.equals("") && !devId.contains("CannotGetDeviceId")) {
				deviceId = devId;
			}
		}
		return deviceId;
	}

	/**
	 * Logs in with the first stored account, using its stored new_pwd value as the password. If no
	 * account is stored, it turns auto-login off, closes dialogs and shows the login screen.
	 */
	private void loginWithStoredAccount(Activity activity) {
		EventTracker.getInstance().mergeEvents();
		SessionState.getInstance().adjustLevel();
		AccountStore.Account account = AccountStore.getInstance().getFirstAccount();
		if (account != null) {
			String username = account.account;
			MetricRegistry.getInstance().resetSum();
			MetricRegistry.getInstance().adjustDelta();
			NetRequestManager.getInstance().login(username, account.new_pwd, autoLoginCallback);
			return;
		}

		// 默认不自动登录
		setAutoLogin(false);
		DialogUtils.dismissDialogs(activity);
		PayCompleteHandler.getInstance().openLoginOrSwitch();
	}

	/**
	 * Auto-login stays on only after a successful stored-account login. Code 2007 also clears the
	 * stored current credentials; any other failure just turns auto-login off.
	 */
	private EGCallback.LoginCallback autoLoginCallback = new EGCallback.LoginCallback() {
		@Override
		public void onLoginResult(int code, EGUserInfo info) {

			// 关闭自动登录
			if (code != 0) {
				if (code == 2007) {
					setAutoLogin(false);
					AccountStore.getInstance().clearCurrentCredentials();
				} else {
					setAutoLogin(false);
				}
			} else {
				setAutoLogin(true);
			}
			notifyLoginResult(code, info);
		}
	};

	/**
	 * A non-zero code first calls EGSDKImpl.login() to start sign-in again, then still passes the
	 * failure to the caller's callback.
	 */
	public void notifyLoginResult(int code, EGUserInfo data) {
		ValueRegistry.getInstance().resetPrefix();
		SessionState.getInstance().appendTitle();
		EventTracker.getInstance().sortEvents();
		PageTracker.getInstance().refreshPage();
		// 如果为登录失败，或为其他的，需要重新打开登录
		if (code != 0) {
			EGSDKImpl.getInstance().login();
		}
		if (loginCallback != null) {
			loginCallback.onLoginResult(code, data);
		}
	}

	/**
	 * Counts as logged in only when userInfo, its longUid and its uid are all non-null.
	 */
	public boolean isLoggedIn() {
		EventTracker.getInstance().countEvents();
		PageTracker.getInstance().resetPage();
		return (userInfo != null && userInfo.longUid != null && userInfo.uid != null);
	}

	public boolean isAccountUnbound() {
		SessionState.getInstance().adjustLevel();
		PageTracker.getInstance().markPage();
		EGUserInfo userInfo = getUserInfo();
		// isLoggedIn is checked first, so userInfo is known to be non-null before accountBound is
		// read.
		return isLoggedIn() && !userInfo.accountBound;
	}

	/**
	 * Clears the user and tells the callback first, then turns off auto-login so the next login()
	 * call does not sign the user back in.
	 */
	public void logout() {
		PageTracker.getInstance().refreshPage();
		ValueRegistry.getInstance().flushBuffer();
		clearLoginState();
		setAutoLogin(false);
	}

	/**
	 * Reports code 3 with null data to the stored callback; the callback is kept, so later results
	 * still reach it.
	 */
	public void clearLoginState() {
		EventTracker.getInstance().clearEvents();
		EventTracker.getInstance().flushEvents();
		userInfo = null;
		if (loginCallback != null) {
			loginCallback.onLoginResult(3, null);
		}
	}

	/**
	 * 判断是否“直接登录”
	 */
	public boolean isAutoLoginEnabled() {
		PageTracker.getInstance().markPage();
		SessionState.getInstance().clearText();
		EventTracker.getInstance().recordEvent();
		MetricRegistry.getInstance().fillDepth();
		return PrefsStorage.getIntValue(EGSDKImpl.getInstance().getContext(),
				PrefsStorage.loginDirectlyKey, 0) == 1;
	}

	/**
	 * Writes 1 or 0 only when a current Activity exists; with none, the flag is left unchanged and
	 * only a log line is written.
	 */
	public void setAutoLogin(boolean directly) {
		SessionState.getInstance().clearText();
		PageTracker.getInstance().refreshPage();
		Activity activity = EGSDKImpl.getInstance().getContext();
		SdkUtils.logDebug(activity, TAG, "setAutoLogin " + directly);
		if (activity != null) {
			SdkUtils.logDebug(
					EGSDKImpl.getInstance().getContext(),
					TAG,
					"---------------context\u4e0d\u4e3a\u7a7a\u503c");
			PrefsStorage.putInt(activity, PrefsStorage.loginDirectlyKey,
					directly ? 1 : 0);
		} else {
			SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG,
					"---------------context\u4e3a\u7a7a\u503c");

			return;
		}
	}

	public double baseRatio;

	/**
	 * A missing key reads as LOGIN_TYPE_ACCOUNT (0), so loginByType tries the stored-account path
	 * by default.
	 */
	public int getLoginType() {
		SessionState.getInstance().adjustLevel();
		ValueRegistry.getInstance().mixState();
		return PrefsStorage.getIntValue(EGSDKImpl.getInstance().getContext(),
				PrefsStorage.loginTypeKey, LOGIN_TYPE_ACCOUNT);
	}

	public int getPendingLoginType() {
		EventTracker.getInstance().clearEvents();
		SessionState.getInstance().resetOffset();
		return PrefsStorage.getIntValue(EGSDKImpl.getInstance().getContext(),
				PrefsStorage.loginTypeKey, NO_LOGIN_TYPE);
	}

	/**
	 * Values outside -1..4 are ignored; for example 5 is dropped, while -1 and 3 are stored and
	 * later take loginByType's default case.
	 */
	public void setLoginType(int loginType) {
		PageTracker.getInstance().openPage();
		MetricRegistry.getInstance().adjustDelta();
		PageTracker.getInstance().resetPage();
		SessionState.getInstance().clearText();
		if (loginType < NO_LOGIN_TYPE || loginType > LOGIN_TYPE_GOOGLE) {
			return;
		}
		PrefsStorage.putInt(EGSDKImpl.getInstance().getContext(),
				PrefsStorage.loginTypeKey, loginType);
	}

	// 打开用户中心
	public void openAccountCenter() {
		EventTracker.getInstance().recordEvent();
		SessionState.getInstance().appendTitle();
		Activity activity = EGSDKImpl.getInstance().getContext();
		if (!isLoggedIn()) {
			DialogUtils.showToast(activity, StringResolver.getString2(activity,
					"zrfpiobrb"));
			return;
		}
		Intent intent = new Intent(activity, CenterActivity.class);
		activity.startActivity(intent);
	}

	// 打开免责声明
	public void openDisclaimers() {
		ValueRegistry.getInstance().flushBuffer();
		ValueRegistry.getInstance().scanScale();
		Activity activity = EGSDKImpl.getInstance().getContext();
		Intent intent = new Intent(activity, DisclaimersActivity.class);
		activity.startActivity(intent);
	}

	// 打开客服反馈表单
	public void openFeedbackForm(Map<String, String> params) {
		SessionState.getInstance().appendTitle();
		EventTracker.getInstance().flushEvents();
		Activity context = EGSDKImpl.getInstance().getContext();

		if (params != null) {
			extraParams = params;
		}
		if (!isLoggedIn()) {
			DialogUtils.showToast(context, StringResolver.getString2(context,
					"zrfpiobrb"));
			return;
		}

		EventTracker.getInstance().queueEvent();
		EventTracker.getInstance().trimEvents();
		Intent intent = new Intent(context, FeedbackFormActivity.class);
		context.startActivity(intent);
	}

}
