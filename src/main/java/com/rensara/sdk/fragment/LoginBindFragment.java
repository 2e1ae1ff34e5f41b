/*
 * Shows which accounts are bound to the current user and lets the user bind or unbind Facebook and
 * Google, or hand off to the main dialog activity to bind the account under platform key "0".
 * onCreateView inflates the layout and finds each view by resource name. loadBindInfo then draws
 * every row as unbound and, only for a logged-in non-visitor user, fetches bind info and redraws
 * the rows from the returned map. A bind click stores its platform in pendingPlatform, and the
 * shared thirdPartyBindCallback reads it to choose Google or Facebook fast login and whether to
 * revoke Google access. An unbind is refused within 3600 units of the saved bind time; otherwise
 * the request is sent and the rows are refreshed on success.
 */
package com.rensara.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.bean.BindInfo;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.EGCallback;
import com.rensara.sdk.mgr.PayCompleteHandler;
import com.rensara.sdk.mgr.LoginManager2;
import com.rensara.sdk.mgr.BindInfoHolder;
import com.rensara.sdk.mgr.NetRequestManager;
import com.rensara.sdk.third.facebook.FacebookManager;
import com.rensara.sdk.third.google.GoogleLogin;
import com.rensara.utils.PrefsHelper;
import com.rensara.utils.DialogUtils;
import com.rensara.utils.ErrorMessages;
import com.rensara.utils.TimeUtils;
import com.rensara.utils.SdkUtils;
import com.rensara.utils.StringResolver;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.SessionState;

import java.util.Map;

/**
 * 
 *         显示已绑定账户，处理绑定账户
 * 
 */
public class LoginBindFragment extends LoginFragment3 {
	/**
	 * Tag passed to every SdkUtils.logDebug call in this fragment.
	 */
	private static String TAG = "LoginBandAllFragment";

	/* 已绑定账号信息显示 处理 */
	private Button unbindFbButton;
	/**
	 * Unbind buttons are shown only for a bound Facebook or Google row and are hidden again by
	 * every call to showUnboundState.
	 */
	private Button unbindGoogleButton;

	/* ui元素 */
	/* 账户位置显示 */
	private TextView egAccountText;
	/**
	 * Each account row shows its template with "+++" replaced either by the shared unbound text or
	 * by the account or bound-status text.
	 */
	private TextView fbAccountText;

	private TextView googleAccountText;
	/* 绑定按钮 */
	private Button bindEgButton;
	/**
	 * Bind buttons are visible in the unbound state and hidden once their platform key appears in
	 * the bind info map.
	 */
	private Button bindFbButton;
	private Button bindGoogleButton;
	public String labelSampleA;
	public String labelSampleB;
	public double weightSampleB;
	private double weightSampleA;
	public float ratioSampleA;
	public float ratioSampleC;
	public boolean flagSampleA;
	public int countSampleC;
	/* 绑定信息显示模板，其中 +++ 替换为账号或状态 */
	private String egBindInfo;

	/**
	 * Templates are loaded in loadBindInfo before showUnboundState first calls replace on them,
	 * which would throw a NullPointerException on a null template.
	 */
	private String fbBindInfo;
	private int countSampleA;

	private String googleBindInfo;
	// 记录绑定按钮
	private int pendingPlatform = LoginManager2.LOGIN_TYPE_FACEBOOK;
	public int countSampleB;

	/**
	 * Gets its background in onActivityCreated; on click it either asks the main dialog for
	 * "BindTips" or finishes the host activity.
	 */
	private ImageButton backButton;
	public float ratioSampleB;

	/**
	 * 绑定普通 callback回调
	 */
	private NetRequestManager.ResultCallback2 thirdPartyBindCallback = new NetRequestManager.ResultCallback2() {

		// Shared by the Facebook and Google bind requests, so the result is interpreted through
		// pendingPlatform, which the click handler sets before the request starts.
		@Override
		public void onResult(int code, NetRequestManager.ApiResponse data) {
			EventTracker.getInstance().resetCounters();
			PageTracker.getInstance().resetPage();
			DialogUtils.dismissDialogs(activity);
			// toast这个code对应的文字
			if (code == 0) {
				// The bind time is saved per platform so that requestUnbind can enforce its
				// window, and doLoginByVisitor then chooses between fast login and a plain
				// refresh.
				PrefsHelper.saveBindTime(activity, pendingPlatform);
				doLoginByVisitor();
			} else {
				DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(activity, code));
				// Only a failed Google attempt revokes Google access; a failed Facebook attempt
				// does no cleanup here.
				if (pendingPlatform == LoginManager2.LOGIN_TYPE_GOOGLE) {
					GoogleLogin.getInstance().revokeAccess();
				}
			}
		}
	};
	/**
	 * Receives the result of fastRegister from fastLoginWithGoogle or fastLoginWithFacebook. On
	 * success it enables auto login, stores the account type, refreshes the rows, notifies
	 * listeners and then finishes the activity. On failure it disables auto login and shows an
	 * error.
	 */
	private EGCallback.LoginCallback mBindFastLoginCallback = new EGCallback.LoginCallback() {
		public void onLoginResult(int code, EGUserInfo userInfo) {
			PageTracker.getInstance().updatePage();
			ValueRegistry.getInstance().resetValues();
			DialogUtils.dismissDialogs(activity);

			if (code == 0) {
				LoginManager2.getInstance().setAutoLogin(true);
				// Integer.valueOf requires thirdAccountType to be a numeric string, for example
				// "4" becomes 4; a non-numeric or null value throws here.
				LoginManager2.getInstance().setLoginType(Integer.valueOf(userInfo.thirdAccountType));

				if (userInfo.thirdAccountType.equals("4")) {
					GoogleLogin.getInstance().revokeAccess();
				}
				refreshBindState();
				saveBindInfo("2", userInfo);

				LoginManager2.getInstance().notifyLoginResult(code, userInfo);
				activity.finish();
			} else {
				PageTracker.getInstance().updatePage();
				SessionState.getInstance().refreshOffsets();
				EventTracker.getInstance().clearEvents();
				LoginManager2.getInstance().setAutoLogin(false);

				// The toast is skipped when the fragment is detached, because getActivity() then
				// returns null.
				if (getActivity() != null) {
					DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(getActivity(), code));
				}
			}

		}
	};

	public void resetSampleStateA() {
		this.weightSampleB = 6335.6778;
		this.labelSampleA = "yhvmbekydyjcqhlmlkcu";
		this.countSampleA = 6478;
		this.countSampleB = 8564;
		this.ratioSampleB = 4125.46F;
		this.countSampleD = 7778;
		this.flagSampleB = true;
		this.ratioSampleC = 6586.0F;
		this.flagSampleA = true;
		this.countSampleC = 141;
		this.labelSampleB = "rammuikvlbhihjgajyprpbmd";
		this.weightSampleA = 4762.2256;
		this.ratioSampleA = 8688.78F;
		this.countSampleB = 187;
		this.weightSampleB = 6533.3849;
		this.labelSampleA = "dfwewnupqbprhojppgdaiqwuim";
		this.countSampleA = 6760;
		this.countSampleB = 4613;
		this.ratioSampleB = 3159.38F;
		this.countSampleD = 73;
		this.flagSampleB = true;
		this.ratioSampleC = 2965.2F;
		this.flagSampleA = true;
		this.countSampleC = 2475;
		this.labelSampleB = "bbbxsidrircmefaavosmetrcuibebh";
		this.weightSampleA = 1443.9892;
		this.ratioSampleA = 3199.74F;
		this.weightSampleA = 3241.58;
		this.labelSampleA = "wgvlxojhroteogxblifpfbci";
		this.labelSampleA = "gcuywjmfeejtn" + this.labelSampleB;
	}

	private int countSampleD;

	private boolean flagSampleB;

	public void resetSampleStateB() {
		this.weightSampleB = 1621.115;
		this.labelSampleA = "cemombkimyskvujddypempnthtqif";
		this.countSampleA = 9011;
		this.countSampleB = 2662;
		this.ratioSampleB = 715.58F;
		this.countSampleD = 8255;
		this.flagSampleB = true;
		this.ratioSampleC = 7807.24F;
		this.flagSampleA = true;
		this.countSampleC = 5517;
		this.labelSampleB = "rjvrlwwgbljchiyiqsrwkllxehvts";
		this.weightSampleA = 7939.1622;
		this.ratioSampleA = 4962.5F;
		this.countSampleD = 887;
		this.weightSampleB = 4334.7329;
		this.labelSampleA = "ktvidpnrdobddaaosrd";
		this.countSampleA = 6677;
		this.countSampleB = 3489;
		this.ratioSampleB = 2728.75F;
		this.countSampleD = 9314;
		this.flagSampleB = true;
		this.ratioSampleC = 682.54F;
		this.flagSampleA = true;
		this.countSampleC = 4389;
		this.labelSampleB = "ojsiqtmsncjacookmvep";
		this.weightSampleA = 4713.8184;
		this.ratioSampleA = 7749.85F;
		this.labelSampleB = "uladqcrpvcjccvnlokhdtr";
		this.labelSampleB += this.countSampleA;
	}

	public void resetSampleStateC() {
		this.weightSampleB = 1741.5464;
		this.labelSampleA = "bdctuwqehfwjqhpkrcxjranuq";
		this.countSampleA = 5945;
		this.countSampleB = 4300;
		this.ratioSampleB = 8335.13F;
		this.countSampleD = 7101;
		this.flagSampleB = true;
		this.ratioSampleC = 7498.56F;
		this.flagSampleA = true;
		this.countSampleC = 8639;
		this.labelSampleB = "bvypepbmuimxfpqnmjos";
		this.weightSampleA = 3039.3484;
		this.ratioSampleA = 3314.82F;
		this.weightSampleA = 2964.5221;
		this.ratioSampleC = 5593.76F;
		this.weightSampleA = 4479.1454;
	}

	public void loopSampleState() {
		this.weightSampleB = 5432.7694;
		this.labelSampleA = "ptpqyniiaarqybkvvlegjhnfybow";
		this.countSampleA = 2167;
		this.countSampleB = 9895;
		this.ratioSampleB = 4884.2F;
		this.countSampleD = 4201;
		this.flagSampleB = true;
		this.ratioSampleC = 8333.23F;
		this.flagSampleA = true;
		this.countSampleC = 1648;
		this.labelSampleB = "sxunxrvjcupqfgybkwkhum";
		this.weightSampleA = 6840.7922;
		this.ratioSampleA = 31.22F;
		this.weightSampleA = 1793.3766;
		this.labelSampleB = "yqmwvxoepqdhpgfnoutbwpnriwawgis";
		this.labelSampleB = this.weightSampleB + this.labelSampleA;
		this.labelSampleB = "";
		this.weightSampleA = 9147.5206;
		this.countSampleD = 752;
		for (int j = 0; j < 752; j++) {
			this.weightSampleB = 4536.6433;
			this.labelSampleA = "ohhjnrveiqxhontrdsagspxsp";
			this.countSampleA = 3423;
			this.countSampleB = 2715;
			this.ratioSampleB = 2054.76F;
			this.countSampleD = 7482;
			this.flagSampleB = true;
			this.ratioSampleC = 9641.3F;
			this.flagSampleA = true;
			this.countSampleC = 9751;
			this.labelSampleB = "lughvsbidliavtokbwp";
			this.weightSampleA = 6088.229;
			this.ratioSampleA = 7088.39F;
			if (j >= 39) {
				return;
			}
		}
	}

	public void fillSampleState() {
		this.weightSampleB = 9554.887;
		this.labelSampleA = "pnxpygpirllkauwnikcydpfbefq";
		this.countSampleA = 331;
		this.countSampleB = 4849;
		this.ratioSampleB = 100.73F;
		this.countSampleD = 7553;
		this.flagSampleB = true;
		this.ratioSampleC = 5651.25F;
		this.flagSampleA = true;
		this.countSampleC = 204;
		this.labelSampleB = "qccfvcordaepmksnlxekicxcdhmenuh";
		this.weightSampleA = 8721.12;
		this.ratioSampleA = 5929.29F;
		this.labelSampleA = "jdnlokyjpkhkkjpiflg";
		this.labelSampleA = this.labelSampleA + this.countSampleA;
		this.labelSampleA = "";
		this.flagSampleB = true;
		this.labelSampleB = this.labelSampleB + this.labelSampleA;
		this.labelSampleB = "";
	}

	private Activity hostActivity;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout id is resolved by name at runtime; inflating with a null parent means the
		// root's XML layout parameters are not applied.
		rootView = inflater.inflate(StringResolver.getLayoutId(activity, "hdqvneoljb"), null);
		resetSampleStateA();
		PageTracker.getInstance().initPage();
		ValueRegistry.getInstance().resetValues();
		PageTracker.getInstance().refreshPage();
		MetricRegistry.getInstance().initMetrics();

		// Must be set before any findViewByName call, because findViewByName resolves view ids
		// through hostActivity.
		hostActivity = getActivity();

		// Each lookup searches rootView, so rootView must be set first; a name that is not in the
		// layout yields null, and the later setText or setVisibility calls on it throw.
		egAccountText = (TextView) findViewByName("nvkrnhoiz");
		fbAccountText = (TextView) findViewByName("rhwszgcncvr");
		googleAccountText = (TextView) findViewByName("kioyvvjwhs");
		bindEgButton = (Button) findViewByName("vnnavoskvc");
		bindFbButton = (Button) findViewByName("jfunehchaht");
		bindGoogleButton = (Button) findViewByName("xtudyllwb");
		backButton = (ImageButton) findViewByName("bkbrwokgt");
		unbindFbButton = (Button) findViewByName("cnuhokyzbwg");
		unbindGoogleButton = (Button) findViewByName("kxuzjozfdzx");

		// Runs only after all nine views are found, because showUnboundState writes to every one
		// of them.
		loadBindInfo();

		return rootView;
	}

	/**
	 * Resolves the id through hostActivity and searches only rootView, so both fields must be
	 * assigned before any call.
	 */
	private View findViewByName(String name) {
		resetSampleStateB();
		EventTracker.getInstance().updateTimestamp();
		EventTracker.getInstance().resetCounters();
		SessionState.getInstance().updateState();
		return rootView.findViewById(StringResolver.getViewId(hostActivity, name));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Listeners are attached here because Android runs onCreateView, which assigns the
		// buttons, before onActivityCreated.
		initListeners();
		super.onActivityCreated(savedInstanceState);
		// 设置背景
		setupButtonBackground(backButton);
		resetSampleStateC();
		ValueRegistry.getInstance().resetLabel();
		ValueRegistry.getInstance().appendPrefix();
		MetricRegistry.getInstance().mergeSummary();
		EventTracker.getInstance().recordEvent();
	}

	/**
	 * Visitors and users who are not logged in keep the default unbound display; only a non-null
	 * non-visitor user triggers a server query.
	 */
	private void loadBindInfo() {
		loopSampleState();
		// 默认显示
		PageTracker.getInstance().loadPage();
		PageTracker.getInstance().updatePage();
		SessionState.getInstance().composeTitle();
		// The templates must be loaded before showUnboundState, which replaces "+++" in each of
		// them.
		egBindInfo = StringResolver.getString2(activity, "soediajx");
		fbBindInfo = StringResolver.getString2(activity, "ipvyzitj");
		googleBindInfo = StringResolver.getString2(activity, "gjzqsnsk");

		showUnboundState();

		EGUserInfo info = LoginManager2.getInstance().getUserInfo();

		if (info != null && !info.isVisitor()) {
			refreshBindState();
		}
	}

	/**
	 * Shows a progress dialog and requests bind info. On code 0 it notifies PayCompleteHandler
	 * with the current user and redraws the rows; otherwise it shows an error toast. It is called
	 * from loadBindInfo, from fast-login success, from doLoginByVisitor and after a successful
	 * unbind.
	 */
	private void refreshBindState() {
		fillSampleState();
		MetricRegistry.getInstance().resetGamma();
		ValueRegistry.getInstance().resetLabel();
		SessionState.getInstance().updateState();
		DialogUtils.showMessageDialog(activity);
		NetRequestManager.getInstance().getBindInfo(new EGCallback.BindInfoCallback() {
			public void onBindInfoResult(int code, final BindInfo bindInfo) {
				SdkUtils.logDebug(hostActivity, TAG, "bind info ..." + code);
				DialogUtils.dismissDialogs(activity);
				if (code == 0) {
					// bindInfo is dereferenced only on code 0; its map is keyed by platform codes
					// such as "0", "2" and "4".
					Map<String, String> bindInfoMap = bindInfo.getBindInfoMap();
					PayCompleteHandler.getInstance().notifyBindResult(0, LoginManager2.getInstance().getUserInfo());
					// The templates are passed explicitly, and showBindInfo's parameters shadow
					// the fields with the same values.
					showBindInfo(bindInfoMap, egBindInfo, fbBindInfo, googleBindInfo);
				} else {
					DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(activity, code));
				}
			}

		});
	}

	/** 重置 未绑定信息 **/
	private void showUnboundState() {
		EventTracker.getInstance().recordEvent();
		SessionState.getInstance().updateState();
		// String.replace substitutes every "+++", so a template such as "Facebook: +++" becomes
		// "Facebook: " followed by the shared unbound text.
		egAccountText.setText(egBindInfo.replace("+++", StringResolver.getString2(activity, "riqyecbtmb")));
		fbAccountText.setText(fbBindInfo.replace("+++", StringResolver.getString2(activity, "riqyecbtmb")));
		googleAccountText.setText(googleBindInfo.replace("+++", StringResolver.getString2(activity, "riqyecbtmb")));

		// Only Facebook and Google have unbind buttons; the "0" row has only a bind button.
		unbindFbButton.setVisibility(View.GONE);
		unbindGoogleButton.setVisibility(View.GONE);

		bindEgButton.setVisibility(View.VISIBLE);
		bindFbButton.setVisibility(View.VISIBLE);
		bindGoogleButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 根据bindInfoMap中的信息，设置绑定信息显示
	 * 
	 * @param bindInfoMap
	 */
	private void showBindInfo(final Map<String, String> bindInfoMap, final String egBindInfo, final String fbBindInfo, final String googleBindInfo) {
		EventTracker.getInstance().resetCounters();
		SessionState.getInstance().appendTitle();
		// Posting to the UI thread lets showBindInfo be called from the network callback whatever
		// thread that callback runs on.
		activity.runOnUiThread(new Runnable() {

			public void run() {
				// 默认显示处理
				showUnboundState();

				// Because every row is reset first, a platform absent from the map, such as one
				// just unbound, falls back to the unbound display.
				applyBindInfoMap(bindInfoMap, egBindInfo, fbBindInfo, googleBindInfo);
			}
		});
	}

	/**
	 * The "0" row shows the actual account string, while the Facebook and Google rows show a fixed
	 * bound-status text. Any other key calls showUnboundState, which also resets rows already
	 * applied earlier in this loop, so the final display then depends on the order in which the
	 * keys are iterated.
	 */
	private void applyBindInfoMap(Map<String, String> bindInfoMap, String egBindInfo, String fbBindInfo,
			String googleBindInfo) {
		EventTracker.getInstance().resetCounters();
		ValueRegistry.getInstance().appendPrefix();
		EventTracker.getInstance().recordEvent();
		EventTracker.getInstance().recordEvent();
		for (String platform : bindInfoMap.keySet()) {

			if (platform.equals("0")) {
				bindEgButton.setVisibility(View.GONE);
				// A null account value makes replace throw a NullPointerException.
				String account = bindInfoMap.get("0");
				egAccountText.setText(egBindInfo.replace("+++", account));
			} else if (platform.equals("2")) {
				setBoundAccountRow(bindFbButton, unbindFbButton, fbAccountText, fbBindInfo);
			} else if (platform.equals("4")) {
				setBoundAccountRow(bindGoogleButton, unbindGoogleButton, googleAccountText, googleBindInfo);

			} else {
				// 其他类型的平台重置为未绑定显示
				showUnboundState();
			}
		}
	}

	/**
	 * google facebook账号 显示逻辑是一样的
	 * 
	 * @param bindBtn
	 * @param unbindBtn
	 * @param accText
	 * @param bindInfo
	 */
	private void setBoundAccountRow(Button bindBtn, Button unbindBtn, TextView accText, String bindInfo) {
		ValueRegistry.getInstance().resetLabel();
		EventTracker.getInstance().updateTimestamp();
		bindBtn.setVisibility(View.GONE);
		// A bound Facebook or Google row swaps the bind button for the unbind button.
		unbindBtn.setVisibility(View.VISIBLE);
		// The account name itself is not shown; the row uses the fixed bound-status text.
		accText.setText(bindInfo.replace("+++", StringResolver.getString2(activity, "lwhetntai")));
	}

	private void initListeners() {

		// 监听Eg账号
		ValueRegistry.getInstance().initValues();
		PageTracker.getInstance().refreshPage();
		SdkUtils.logDebug(hostActivity, TAG, TAG + "--------->initListeners");
		// Auto login is switched off whenever the listeners are installed. It is set back to true
		// only after a successful fast login, unbind, or bind for a non-visitor user.
		LoginManager2.getInstance().setAutoLogin(false);
		bindEgButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SdkUtils.logDebug(hostActivity, TAG, "call banding eg acc...");
				// Clears the manager's pending flag and lets the main dialog activity show the
				// "BindAccount" screen, so this path never goes through thirdPartyBindCallback.
				LoginManager2.getInstance().pending=false;
				NewMainDialogActivity.getInstance().handleAction("BindAccount");
			}
		});

		bindFbButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SdkUtils.logDebug(hostActivity, TAG, "call banding Facebook acc...");
				// pendingPlatform must be set before the request, because thirdPartyBindCallback
				// reads it when the result arrives.
				pendingPlatform = LoginManager2.LOGIN_TYPE_FACEBOOK;
				NetRequestManager.getInstance().loginFacebookBind(thirdPartyBindCallback);
			}
		});

		bindGoogleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SdkUtils.logDebug(hostActivity, TAG, "call banding google acc...");
				pendingPlatform = LoginManager2.LOGIN_TYPE_GOOGLE;

				NetRequestManager.getInstance().loginGoogleBind(thirdPartyBindCallback);
			}
		});

		// 取消绑定监听
		EventTracker.getInstance().updateTimestamp();
		EventTracker.getInstance().flushEvents();
		unbindFbButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SdkUtils.logDebug(hostActivity, TAG, "call remove banding Facebook acc...");

				// Unbinding goes through requestUnbind, so the time window is checked before any
				// request is sent.
				requestUnbind(LoginManager2.LOGIN_TYPE_FACEBOOK);
			}
		});

		unbindGoogleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SdkUtils.logDebug(hostActivity, TAG, "call remove banding google acc...");

				requestUnbind(LoginManager2.LOGIN_TYPE_GOOGLE);
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// When isBinding is false the main dialog shows "BindTips" instead of closing;
				// when it is true the host activity is finished.
				if (!LoginManager2.getInstance().isBinding) {
					NewMainDialogActivity.getInstance().handleAction("BindTips");
				} else {
					hostActivity.finish();
				}

			}
		});

	}

	/**
	 * The window is inclusive: with a bind time of 1000 and a current time of 4600, the difference
	 * of 3600 is refused with a toast, while at 4601 the request is sent.
	 */
	private void requestUnbind(int loginType) {

		ValueRegistry.getInstance().flushBuffer();
		MetricRegistry.getInstance().resetSum();
		ValueRegistry.getInstance().updateLabel();
		EventTracker.getInstance().markDirty();
		long currentTime = TimeUtils.getCurrentUnixTimestamp();
		long bindTime = PrefsHelper.getBindTime(activity, loginType);

		if (currentTime - bindTime <= 3600L) {

			DialogUtils.showToast(activity, StringResolver.getString2(activity, "vgfqdkxkkr"));
		} else {
			sendUnbindRequest(loginType);
		}

	}

	/**
	 * Sends loginType as a decimal string. On success it refreshes the rows, shows a toast and
	 * re-enables auto login. Code 2029 clears guestBound and shows an alert; any other code shows
	 * the error toast.
	 */
	private void sendUnbindRequest(final int loginType) {
		ValueRegistry.getInstance().resetLabel();
		EventTracker.getInstance().markDirty();
		// 显示dialog 调用 解绑结果
		DialogUtils.showMessageDialog(activity);
		NetRequestManager.getInstance().unbindThirdAccount(loginType + "", new NetRequestManager.ResultCallback2() {

			@Override
			public void onResult(int code, NetRequestManager.ApiResponse data) {
				DialogUtils.dismissDialogs(activity);
				if (code == 0) {
					// The unbound row changes only after refreshBindState gets the server's new
					// map.
					refreshBindState();
					DialogUtils.showToast(activity,
							StringResolver.getString2(activity, "imzblpfpfdd"));
					LoginManager2.getInstance().setAutoLogin(true);
					// The login type is cleared only when the user is currently logged in through
					// the unbound platform; for example, unbinding Facebook while logged in
					// through Google leaves it unchanged.
					if (LoginManager2.getInstance().getLoginType() == loginType) {
						LoginManager2.getInstance().setLoginType(LoginManager2.NO_LOGIN_TYPE);
					}

					if (loginType == LoginManager2.LOGIN_TYPE_GOOGLE) {
						GoogleLogin.getInstance().revokeAccess();
					}
				} else if (code == 2029) {
					BindInfoHolder.getInstance().guestBound = false;
					DialogUtils.showPlainAlert(activity, StringResolver.getString2(activity, "njpiwgqhyb"));
				} else {
					DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(activity, code));
				}

			}
		});
	}

	/**
	 * Sends the Google user's id as the account and displayName in the token position, with type
	 * "4"; the result goes to mBindFastLoginCallback.
	 */
	private void fastLoginWithGoogle() {
		EventTracker.getInstance().flushEvents();
		ValueRegistry.getInstance().updateValues();
		String account = GoogleLogin.GoogleUser.id;
		String token = GoogleLogin.GoogleUser.displayName;
		// 显示dialog 调用 登录结果
		DialogUtils.showMessageDialog(activity);

		NetRequestManager.getInstance().fastRegister(account, "4", token, false, mBindFastLoginCallback);

	}

	/**
	 * Sends getBtoken() as the account and userName in the token position, with type "2"; the
	 * result goes to mBindFastLoginCallback.
	 */
	private void fastLoginWithFacebook() {

		SessionState.getInstance().refreshOffsets();
		MetricRegistry.getInstance().resetGamma();
		String account = FacebookManager.UserInfo.getBtoken();
		String token = FacebookManager.UserInfo.userName;
		// 显示dialog 调用 登录结果
		DialogUtils.showMessageDialog(activity);
		NetRequestManager.getInstance().fastRegister(account, "2", token, false, mBindFastLoginCallback);
	}

	/**
	 * Runs only after a successful third-party bind. A visitor is fast-logged in through
	 * pendingPlatform, where any value other than Google goes to Facebook. A non-visitor gets auto
	 * login, a toast, a refresh and a Google revoke when Google was bound.
	 */
	private void doLoginByVisitor() {
		PageTracker.getInstance().updatePage();
		PageTracker.getInstance().trackPage();
		// 查询登录用户状态

		EGUserInfo userInfo = LoginManager2.getInstance().getUserInfo();

		if (userInfo != null) {
			// 当前用户为游客时才调用一键登录，否则刷新状态
			if (userInfo.isVisitor()) {

				// 登陆
				if (pendingPlatform == LoginManager2.LOGIN_TYPE_GOOGLE) {

					fastLoginWithGoogle();
				} else {

					// 登录
					fastLoginWithFacebook();

				}

			} else {
				PageTracker.getInstance().clearPage();
				// 当前为普通用户
				SessionState.getInstance().composeTitle();
				PageTracker.getInstance().refreshPage();
				LoginManager2.getInstance().setAutoLogin(true);
				DialogUtils.showToast(activity, StringResolver.getString2(activity, "ckqvobsw"));
				// 刷新状态
				refreshBindState();

				// revoke GoogleUser
				if (pendingPlatform == LoginManager2.LOGIN_TYPE_GOOGLE) {

					GoogleLogin.getInstance().revokeAccess();
				}
			}
		} else {
			// When there is no user info, the message that ErrorMessages maps for code -1 is
			// shown.
			DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(activity, -1));
		}

	}

}
