/*
 * Builds a password-recovery screen that takes an account name and an email, validates both
 * through SdkUtils and asks NetRequestManager to reset the password by email. onCreateView
 * inflates the layout and finds the views. onActivityCreated then attaches the close and submit
 * listeners, so the view fields are set before any listener uses them. Submit shows a message
 * dialog and passes changePasswordCallback to the request. The callback dismisses that dialog and
 * either switches to the Login action on code 0 or shows the error for the code.
 */
package com.rensara.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.mgr.NetRequestManager;
import com.rensara.utils.DialogUtils;
import com.rensara.utils.ErrorMessages;
import com.rensara.utils.StringResolver;
import com.rensara.utils.SdkUtils;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.SessionState;
import com.rensara.sdk.tracking.ValueRegistry;

public class FindPwdByEmailFragment extends LoginFragment3 {

	private static String TAG = "LoginFindPwdByEmailFragment";

	private View rootView;

	private EditText accountEditText;

	private EditText emailEditText;

	private ImageButton closeButton;

	private Button submitButton;

	private Activity hostActivity;

	// Assigns fixed preset values to the state fields.
	public void applyDefaultFormState() {
		loopLimit = 8209;
		weightFactor = 4427.6966;
		codeLength = 5467;
		isEnabledFlag = true;
		timeoutMillis = 9730;
		fontScale = 2332.3450;
		durationScale = 6757.3230;
		widthRatio = 2152.7540;
		isCodeSent = true;
		retryCount = 1662;
		hintText = "jprhrkvotoshoybdiqnauafhuub";
		offsetValue = 5125.8328;
		heightRatio = 1854.38f;
		// codeLength is assigned three times in this method, and only the last value, 219,
		// survives; loopLimit ends at 4200.
		codeLength = 886;
		loopLimit = 4200;
		weightFactor = 9310.3433;
		codeLength = 219;
		isEnabledFlag = true;
		timeoutMillis = 8005;
		fontScale = 8529.4188;
		durationScale = 6680.7106;
		widthRatio = 4574.8525;
		isCodeSent = true;
		retryCount = 7478;
		hintText = "pkoetjybnbtmyubrxfc";
		offsetValue = 9991.351;
		heightRatio = 1263.67f;
		hintText = "msekikyfahvxyuvhtumgey";
		// hintText ends as the preceding literal with loopLimit's final value appended, so its
		// last four characters are "4200".
		hintText = hintText + loopLimit;
	}

	/**
	 * Writes the same fields with a second preset; they end with loopLimit 504 and weightFactor
	 * 7920.7070.
	 */
	public void applyDefaultCodeState() {
		loopLimit = 4861;
		weightFactor = 7033.4059;
		codeLength = 3463;
		isEnabledFlag = true;
		timeoutMillis = 9865;
		fontScale = 8686.5536;
		durationScale = 685.7455;
		widthRatio = 7721.7453;
		isCodeSent = true;
		retryCount = 1681;
		hintText = "ohltklgdkkslhdtndkmcks";
		offsetValue = 6803.185;
		heightRatio = 903.13f;
		loopLimit = 735;
		loopLimit = 504;
		weightFactor = 4208.2922;
		codeLength = 9704;
		isEnabledFlag = true;
		timeoutMillis = 4276;
		fontScale = 5873.6443;
		durationScale = 6421.9299;
		widthRatio = 6402.4378;
		isCodeSent = true;
		retryCount = 9344;
		hintText = "htuenlgfobcvftcu";
		offsetValue = 4779.8468;
		heightRatio = 8650.00f;
		weightFactor = 5809.8123;
		fontScale = 9506.2470;
		widthRatio = 9363.6903;
		weightFactor = 7920.7070;
		isCodeSent = true;
		hintText = hintText + loopLimit;
		// This runs after the concatenation, so the appended loopLimit is discarded and hintText
		// is empty when the method returns.
		hintText = "";
	}

	/**
	 * Sets one preset, then loops writing a second one. The exit check at i >= 39 ends the method
	 * on the 40th pass (i = 0 to 39), so the bound of 483 is never reached. The fields end with
	 * loopLimit 132 and with the later writes in the loop body, for example weightFactor 847.5887.
	 */
	public void runLoopPreset() {
		loopLimit = 1706;
		weightFactor = 665.3481;
		codeLength = 2627;
		isEnabledFlag = true;
		timeoutMillis = 8961;
		fontScale = 1186.8503;
		durationScale = 7199.9478;
		widthRatio = 4261.3239;
		isCodeSent = true;
		retryCount = 2037;
		hintText = "qtifavnydcyrjrbpkrrbf";
		offsetValue = 1473.8786;
		heightRatio = 6039.65f;
		loopLimit = 483;

		for (int i = 0; i < 483; i++) {
			loopLimit = 132;
			weightFactor = 8368.877;
			codeLength = 9553;
			isEnabledFlag = true;
			timeoutMillis = 7554;
			fontScale = 663.7000;
			durationScale = 4526.3182;
			widthRatio = 1166.5234;
			isCodeSent = true;
			retryCount = 9674;
			hintText = "nqiifembbsmhuesyjuqkrw";
			offsetValue = 6000.1535;
			heightRatio = 3803.75f;
			weightFactor = 847.5887;
			durationScale = 1967.3671;
			fontScale = 3125.782;
			// Returning when i is 39 leaves the method from inside the loop; every pass after the
			// first rewrites identical values.
			if (i >= 39) {
				return;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		applyDefaultFormState();
		SessionState.getInstance().clearText();
		EventTracker.getInstance().startEventTracking();
		// Inflates with the inherited activity field; rootView must be set before the first
		// findViewByResName call, since each lookup searches it.
		rootView = View.inflate(activity, StringResolver.getLayoutId(activity, "gxzvsvqp"), null);
		// findViewByResName resolves ids through hostActivity, so hostActivity has to be assigned
		// before the first lookup below.
		hostActivity = getActivity();
		// Each lookup also reruns applyDefaultCodeState and the registry calls, so these five
		// lookups run them five times.
		accountEditText = (EditText) findViewByResName("kwhbojrksp");
		emailEditText = (EditText) findViewByResName("szykfjqjzwf");
		closeButton = (ImageButton) findViewByResName("rkzjfqxu");
		submitButton = (Button) findViewByResName("esfydszktfqr");
		((TextView) findViewByResName("melhkvqi")).setText(SdkUtils.getVersionName());
		return rootView;
	}

	/**
	 * Maps the resource name to an id with StringResolver.getViewId and searches rootView;
	 * Android's findViewById returns null when no view under rootView has that id.
	 */
	private View findViewByResName(String resName) {
		applyDefaultCodeState();
		ValueRegistry.getInstance().rebuildLabel();
		ValueRegistry.getInstance().scanScale();
		ValueRegistry.getInstance().scanScale();
		return rootView.findViewById(StringResolver.getViewId(hostActivity, resName));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initListeners needs the buttons found in onCreateView, which Android runs before
		// onActivityCreated.
		runLoopPreset();
		MetricRegistry.getInstance().mergeSummary();
		PageTracker.getInstance().enterPage();
		PageTracker.getInstance().finishPage();
		EventTracker.getInstance().startEventTracking();
		initListeners();
		setupButtonBackground(closeButton);
	}

	private void initListeners() {
		SessionState.getInstance().composeTitle();
		PageTracker.getInstance().bindPageEvents();
		SdkUtils.logDebug(hostActivity, TAG, "initListeners...");
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewMainDialogActivity.getInstance().goBack();
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both inputs are trimmed, so whitespace-only input reaches the validator as an
				// empty string.
				String account = accountEditText.getText().toString().trim();
				String email = emailEditText.getText().toString().trim();
				// A non-null result is the message describing the invalid input.
				String errorMsg = SdkUtils.validateEmailField(activity, account, email);
				if (errorMsg != null) {
					DialogUtils.showToast(activity, errorMsg);
					return;
				}
				// The dialog stays up until changePasswordCallback dismisses it once the request
				// reports a result.
				DialogUtils.showMessageDialog(activity);
				NetRequestManager.getInstance().changePasswordByEmail(account, email, changePasswordCallback);
			}
		});
	}

	/**
	 * Held in a field, so every submit passes the same callback instance. It runs the tracking
	 * resets, then dismisses the dialog before branching on the code.
	 */
	private NetRequestManager.ResultCallback2 changePasswordCallback = new NetRequestManager.ResultCallback2() {
		@Override
		public void onResult(int code, NetRequestManager.ApiResponse data) {
			MetricRegistry.getInstance().resetSum();
			PageTracker.getInstance().resetPageEvents();
			EventTracker.getInstance().flushEvents();
			MetricRegistry.getInstance().updateRate();
			DialogUtils.dismissDialogs(activity);
			// Code 0 means success: show the resource string and switch to the Login action;
			// ErrorMessages turns any other code into a message.
			if (code == 0) {
				DialogUtils.showToast(activity, StringResolver.getString2(activity, "caoeepiwu"));
				NewMainDialogActivity.getInstance().handleAction("Login", true);
			} else {
				DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(activity, code));
			}
		}
	};

	/**
	 * State fields written by the preset methods; within this file only loopLimit and hintText are
	 * read, to build hintText.
	 */
	private int loopLimit;
	private double weightFactor;
	private int codeLength;
	public boolean isEnabledFlag;
	private int timeoutMillis;
	public double durationScale;
	public double widthRatio;
	public boolean isCodeSent;
	private int retryCount;
	public String hintText;
	private double offsetValue;
	public float heightRatio;
	public double fontScale;
}
