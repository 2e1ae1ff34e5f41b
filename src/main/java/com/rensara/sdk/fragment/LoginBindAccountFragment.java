/*
 * Shows a form that binds an account and password, then, once the bind succeeds, logs in with the
 * same credentials and reports the result. onCreateView inflates the layout and finds each widget
 * by resource name through findViewByName. onActivityCreated then wires the click listeners, which
 * needs those widget fields to be set already. The bind button checks the input and the agreement
 * image's tag, shows a progress dialog and sends the bind request. bindCallback handles the reply
 * and chains into a login call. The account and password fields are shared between the click
 * handler and both callbacks.
 */
package com.rensara.sdk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.rensara.sdk.activity.DisclaimersActivity;
import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.EGCallback;
import com.rensara.sdk.mgr.PayCompleteHandler;
import com.rensara.sdk.mgr.NetRequestManager;
import com.rensara.sdk.mgr.LoginManager2;
import com.rensara.utils.DialogUtils;
import com.rensara.utils.ErrorMessages;
import com.rensara.utils.SdkUtils;
import com.rensara.utils.StringResolver;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.SessionState;

public class LoginBindAccountFragment extends LoginFragment3{

	public String labelText, draftText;
	private int countA;
	public int countB;
	private double amountA;
	public double amountB;
	private double amountC;
	private float ratioA, ratioB;
	public float ratioC, ratioD;
	public boolean flagA;
	private boolean flagB;
	public boolean flagC;

	// Filler assignments; they have no effect on the fragment's behaviour.
	public void resetLoginState() {
		amountA = 7889.5253;
		ratioA = 9726.59F;
		flagA = true;
		labelText = "qplqdcdxkaydbbty";
		amountB = 3764.142;
		flagB = true;
		ratioB = 3812.79F;
		ratioC = 4745.43F;
		countA = 3167;
		flagC = true;
		countB = 6070;
		draftText = "jndaltoawarrjoesrmrptfndf";
		amountC = 412.2842;
		ratioD = 6384.8F;
		draftText = "wmfeuirjkavmoqdgdqt";
		draftText = labelText + countA;
		draftText = "";
		flagB = true;
		draftText = draftText + labelText;
		draftText = "";
	}

	// Filler assignments; they have no effect on the fragment's behaviour.
	public void resetBindingState() {
		amountA = 5707.37;
		ratioA = 2269.92F;
		flagA = true;
		labelText = "aeiqigdufmetuilaqdun";
		amountB = 6457.71;
		flagB = true;
		ratioB = 6678.32F;
		ratioC = 6620.75F;
		countA = 1133;
		flagC = true;
		countB = 947;
		draftText = "osgacxfcnxepowqpqyffrnx";
		amountC = 5716.7793;
		ratioD = 2301.6F;
		ratioA = 9337.68F;
		ratioC = 6.69F;
		amountC = 7847.8299;
		amountA = 8728.965;
		flagB = true;
		draftText = draftText + countA;
		draftText = "";
	}

	// Filler assignments; they have no effect on the fragment's behaviour.
	public void resetAccountState() {
		amountA = 3802.7761;
		ratioA = 7429.15F;
		flagA = true;
		labelText = "ckkcmpkriryobtimbiqcvgnlvdlgkjf";
		amountB = 8389.2972;
		flagB = true;
		ratioB = 2515.78F;
		ratioC = 1750.32F;
		countA = 7225;
		flagC = true;
		countB = 9546;
		draftText = "vnwmmlevfmvjrwoirjyhqiebhxopiww";
		amountC = 8817.3272;
		ratioD = 5328.6F;
		amountB = 1697.2056;
		labelText = "jaofwejnvcndxxjtxcspcdrnjuqs";
		labelText = draftText + countA;
		labelText = "";
		amountA = 3054.8918;
		draftText = "xlsqpnoaemybkkpoddgjnia";
		draftText = draftText + countA;
		draftText = "";
		amountC = 4696.599;
		flagB = true;
		draftText = draftText + labelText;
		draftText = "";
	}

	// Filler assignments; they have no effect on the fragment's behaviour.
	public void clearPendingCredentials() {
		amountA = 9979.5309;
		ratioA = 5194.91F;
		flagA = true;
		labelText = "iumwlphnmwkwxbkyxqiyyikktxaf";
		amountB = 7579.9802;
		flagB = true;
		ratioB = 9372.46F;
		ratioC = 7449.93F;
		countA = 2689;
		flagC = true;
		countB = 5496;
		draftText = "badgjrarlbjxkwpvk";
		amountC = 5421.5576;
		ratioD = 9353.46F;
		flagB = true;
		labelText = labelText + draftText;
		labelText = "";
	}


	/**
	 * Set from the inputs on each bind click and read again later by bindCallback and its login
	 * callback, so they hold whatever the most recent click entered.
	 */
	private String password;
	private String account;
	private EditText passwordInput ;
	private EditText accountInput;
	private View rootView;
	private Activity hostActivity;
	private Button bindButton;
	private Button otherAccountButton;
	private ImageView agreeImage;
	private ImageView closeButton;
	/**
	 * Log tag passed to SdkUtils.logDebug in initListeners.
	 */
	private static  String TAG = "LoginBandingEGAccountFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Cached host activity, used to resolve view ids and by the close button; layout
		// inflation, toasts and dialogs use the inherited activity field instead.
		hostActivity = this.getActivity();
		resetLoginState();
		ValueRegistry.getInstance().resetLabel();
		EventTracker.getInstance().prepareView();
		PageTracker.getInstance().recordPageCreate();
		EventTracker.getInstance().recordViewCreate();
		// The layout is inflated without a parent, and rootView must be assigned before any
		// findViewByName call, since that method searches inside it.
		rootView = View.inflate(activity, StringResolver.getLayoutId(activity , "ghmsvnvzeud"), null);
		bindButton = (Button) findViewByName("horlclrb");
		otherAccountButton = (Button) findViewByName("wleoigkqk");
		agreeImage = (ImageView) findViewByName("svyvopxwppe");
		passwordInput = (EditText) findViewByName("wpkscapxtks");
		accountInput = (EditText) findViewByName("ibioxykky");
		closeButton = (ImageView) findViewByName("eg_new_bind_eg_close_btn");
		return rootView;
	}


	/**
	 * Turns the resource name into a view id through hostActivity and searches rootView for it;
	 * findViewById returns null when the layout has no such view, and callers cast the result
	 * straight to the expected widget type.
	 */
	private View findViewByName(String name) {
		resetBindingState();
		EventTracker.getInstance().recordViewLookup();
		MetricRegistry.getInstance().refreshTag();
		return rootView.findViewById(StringResolver.getViewId(hostActivity , name));
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Listeners are attached here rather than in onCreateView; by this point onCreateView has
		// returned, so every widget field has been looked up.
		super.onActivityCreated(savedInstanceState);
		initListeners();
	}

	private void initListeners() {
		resetAccountState();
		PageTracker.getInstance().recordListenersStart();
		PageTracker.getInstance().refreshPageState();
		SessionState.getInstance().refreshOffsets();
		SdkUtils.logDebug(hostActivity, TAG , "initListeners...");
		bindButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				password = passwordInput.getText().toString();
				account = accountInput.getText().toString();
				// A non-null result is an error message to show; null means the account and
				// password passed validation.
				String result = SdkUtils.validateUserAndPassword(activity, account, password);
				if(result != null){
					DialogUtils.showToast(activity, result);
					return;
				}
				// Only the exact tag "no" stops the bind; any other tag, including none at all,
				// lets it continue.
				String tag = (String)agreeImage.getTag();
				if("no".equals(tag)){
					DialogUtils.showToast(activity, StringResolver.getString2(activity , "dwefrdfp"));
					return;
				}
				clearPendingCredentials();
				SessionState.getInstance().resetOffset();
				SessionState.getInstance().clearText();
				// This dialog is dismissed in bindCallback, either on bind failure or once the
				// follow-up login replies.
				DialogUtils.showMessageDialog(activity);
				// Only the MD5 hash of the password is sent, and the reply arrives in
				// bindCallback.
				NetRequestManager.getInstance().bindingRegister(account, SdkUtils.md5(password), bindCallback);
			}
		});
		// Both drawables are looked up once here and captured by the toggle listener below.
		Drawable yesDrawable = StringResolver.getDrawable(activity, "kygydxpizwzr");
		Drawable noDrawable = StringResolver.getDrawable(activity, "tbqeqyfs");
		agreeImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String tag = (String)agreeImage.getTag();
				// Toggles between "yes" and "no"; a missing or other tag becomes "yes", so the
				// first tap on an untagged image marks agreement.
				if("yes".equals(tag)){
					agreeImage.setTag("no");
					agreeImage.setBackground(noDrawable);
				}else{
					agreeImage.setTag("yes");
					agreeImage.setBackground(yesDrawable);
				}
			}
		});

		otherAccountButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, DisclaimersActivity.class);
				activity.startActivity(intent);
			}
		});
		PageTracker.getInstance().recordListenersReady();
		SessionState.getInstance().appendTitle();
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In bind-only mode closing reports a cancelled bind; otherwise go back to the bind menu.
				if(LoginManager2.getInstance().pending){
					PayCompleteHandler.getInstance().notifyBindResult(1, null);
					hostActivity.finish();
				}else
					NewMainDialogActivity.getInstance().handleAction("BindAll");
			}
		});
	}



	/**
	 * Handles the bind reply; code 0 chains into a login with the same account and hashed
	 * password, so success is reported only after both calls return 0. A nonzero code from either
	 * call dismisses the dialog and shows the matching error message without finishing the
	 * activity, leaving the form open for another attempt.
	 */
	private NetRequestManager.ResultCallback2 bindCallback = new NetRequestManager.ResultCallback2() {
		@Override
		public void onResult(int code,
				NetRequestManager.ApiResponse result) {
			EventTracker.getInstance().recordBindResult();
			EventTracker.getInstance().flushBindResult();
			if(code == 0){

				NetRequestManager.getInstance().login(account, SdkUtils.md5(password) , new EGCallback.LoginCallback() {
					@Override
					public void onLoginResult(int code, EGUserInfo user) {
						DialogUtils.dismissDialogs(activity);
						if(code == 0){
							DialogUtils.showToast(activity, StringResolver.getString2(activity , "ckqvobsw"));
							// saveBindInfo gets the literal "0" and the returned user, while
							// saveAccountAndLogin gets the plain password rather than its hash,
							// plus code, which is 0 in this branch.
							saveBindInfo("0", user);
							saveAccountAndLogin(account, password, code, user);
							PayCompleteHandler.getInstance().notifyBindResult(code, user);
							// The inherited activity is finished last, after the bind result has
							// been passed to PayCompleteHandler.
							activity.finish();
						}else{
							DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(activity, code));
						}
					}
				});

			}else{
				DialogUtils.dismissDialogs(activity);
				DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(activity, code));
			}
		}

	};
}
