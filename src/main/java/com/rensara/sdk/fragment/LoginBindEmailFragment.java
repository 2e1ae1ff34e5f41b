/*
 * Shows an email-binding screen. onCreateView finds the email field and two buttons, and
 * onActivityCreated attaches their listeners. Submit trims the email and lets
 * SdkUtils.checkEmailFormat reject it with a toast; otherwise it shows a message dialog and calls
 * NetRequestManager.bindEmail with bindResultCallback. Both exits report to
 * PayCompleteHandler.notifyBindResult: close sends code 1 with no data, and a successful bind
 * sends code 4 with the user info. Four preset methods reset a shared block of fields to fixed
 * values during view lookup and listener setup.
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

import com.rensara.sdk.mgr.LoginManager2;
import com.rensara.sdk.mgr.NetRequestManager;
import com.rensara.sdk.mgr.PayCompleteHandler;
import com.rensara.utils.DialogUtils;
import com.rensara.utils.ErrorMessages;
import com.rensara.utils.StringResolver;
import com.rensara.utils.SdkUtils;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.SessionState;
import com.rensara.sdk.tracking.ValueRegistry;

/**
 * Screen that takes an email, checks its format and binds it through NetRequestManager. Close ends
 * the host activity, and only a successful bind does the same.
 */
public class LoginBindEmailFragment extends LoginFragment3 {

	private static String TAG = "LoginBandingEmailFragment";

	private View rootView;

	private EditText emailEditText;

	private ImageButton closeButton;

	private Button submitButton;

	private Activity hostActivity;

	// Assigns fixed preset values to the state fields.
	public void applyDefaultLoginState() {
		requestCode = 5563;
		isAutoLogin = true;
		userTokenHint = "xmlbmbkpeipeiullnpiepdchejk";
		pageIndex = 3706;
		volumeLevel = 6403.46f;
		isVisibleHint = true;
		bannerAlpha = 5120.22f;
		ratioValue = 896.9565;
		sceneId = 9410;
		retryDelayMillis = 8962.2246;
		isBindEnabled = true;
		maxRetryCount = 8914;
		statusMessage = "bclthafixlepwyouaecrwaxkond";
		scaleFactor = 5693.8199;
		fadeDuration = 6054.5f;
		volumeLevel = 7691.65f;
		statusMessage = "cnwylexqrpoamgfccatmybvapsjv";
		// The next line overwrites this concatenation, so statusMessage is empty before the second
		// preset starts.
		statusMessage = ratioValue + statusMessage;
		statusMessage = "";
		sceneId = 704;
		requestCode = 4261;
		isAutoLogin = true;
		userTokenHint = "baqbdlgmrjvlyvgwiucvclxyiqibunr";
		pageIndex = 1354;
		volumeLevel = 8302.96f;
		isVisibleHint = true;
		bannerAlpha = 5684.51f;
		ratioValue = 5321.8142;
		sceneId = 2647;
		retryDelayMillis = 8478.1052;
		isBindEnabled = true;
		maxRetryCount = 9423;
		statusMessage = "chaagepljsmqpevohvbkrhslsx";
		scaleFactor = 5480.9104;
		fadeDuration = 2184.78f;
		isBindEnabled = true;
		statusMessage = statusMessage + requestCode;
		// statusMessage ends empty; requestCode ends at 4261 and sceneId at 2647, the values from
		// the second preset.
		statusMessage = "";
	}

	/**
	 * Writes two presets in turn and the second one wins: requestCode ends at 6386, with 583
	 * overwritten at once, and the last line clears statusMessage to empty.
	 */
	public void applyDefaultBindState() {
		requestCode = 2262;
		isAutoLogin = true;
		userTokenHint = "ferlgmpvhebikmamynemrsfsvlgbe";
		pageIndex = 8932;
		volumeLevel = 8834.82f;
		isVisibleHint = true;
		bannerAlpha = 1964.18f;
		ratioValue = 5440.4978;
		sceneId = 5946;
		retryDelayMillis = 7367.5358;
		isBindEnabled = true;
		maxRetryCount = 7738;
		statusMessage = "bwbftejqclyplspmrobcsdls";
		scaleFactor = 8058.3867;
		fadeDuration = 7042.3f;
		requestCode = 583;
		requestCode = 6386;
		isAutoLogin = true;
		userTokenHint = "kdiwkoukpwxexvvkwwnaatb";
		pageIndex = 6949;
		volumeLevel = 38.33f;
		isVisibleHint = true;
		bannerAlpha = 1807.82f;
		ratioValue = 974.8363;
		sceneId = 5595;
		retryDelayMillis = 7531.4691;
		isBindEnabled = true;
		maxRetryCount = 7055;
		statusMessage = "dheqebeyjigriixa";
		scaleFactor = 5787.359;
		fadeDuration = 3668.83f;
		isBindEnabled = true;
		statusMessage = statusMessage + requestCode;
		statusMessage = "";
	}

	/**
	 * A single preset in which statusMessage is built twice and cleared twice. For example, ""
	 * plus ratioValue 8734.7374 gives "8734.7374" just before the final clear, so the string ends
	 * empty; bannerAlpha ends at 3587.26f.
	 */
	public void applyDefaultEmailState() {
		requestCode = 8649;
		isAutoLogin = true;
		userTokenHint = "yfegcmemkjvsuurnrdhxadqnu";
		pageIndex = 8790;
		volumeLevel = 7349.9f;
		isVisibleHint = true;
		bannerAlpha = 3246.65f;
		ratioValue = 443.8482;
		sceneId = 6964;
		retryDelayMillis = 2535.8389;
		isBindEnabled = true;
		maxRetryCount = 4121;
		statusMessage = "buycopvluqumbutwnj";
		scaleFactor = 4834.484;
		fadeDuration = 3291.55f;
		bannerAlpha = 3587.26f;
		statusMessage = "uhkkwwdyeoxwvlxvvjbnjpyjwgk";
		statusMessage = ratioValue + statusMessage;
		statusMessage = "";
		ratioValue = 8734.7374;
		isBindEnabled = true;
		statusMessage = statusMessage + ratioValue;
		statusMessage = "";
	}

	/**
	 * Unlike the other three presets, this one leaves statusMessage as its last literal.
	 * userTokenHint ends as that literal followed by requestCode 8221, and sceneId ends at 1671.
	 */
	public void applyDefaultTimerState() {
		requestCode = 2555;
		isAutoLogin = true;
		userTokenHint = "wddtwaklcegcqmfixurcaldmfexiho";
		pageIndex = 9718;
		volumeLevel = 7731.4f;
		isVisibleHint = true;
		bannerAlpha = 9533.4f;
		ratioValue = 7357.7028;
		sceneId = 2093;
		retryDelayMillis = 8571.4776;
		isBindEnabled = true;
		maxRetryCount = 3677;
		statusMessage = "rlrfnerebtalubuknjctugn";
		scaleFactor = 7889.863;
		fadeDuration = 8830.89f;
		sceneId = 176;
		requestCode = 8221;
		isAutoLogin = true;
		userTokenHint = "rtmewtldkrjanyyv";
		pageIndex = 3798;
		volumeLevel = 3362.29f;
		isVisibleHint = true;
		bannerAlpha = 7343.19f;
		ratioValue = 3611.184;
		sceneId = 1671;
		retryDelayMillis = 7932.3465;
		isBindEnabled = true;
		maxRetryCount = 8228;
		statusMessage = "thoaqthugabbcftgahwtkcrjemy";
		scaleFactor = 221.353;
		fadeDuration = 4613.81f;
		userTokenHint = "bxcsvovuwjvprhplebi";
		userTokenHint = statusMessage + requestCode;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// hostActivity is assigned before the lookups because findViewByResName resolves ids with
		// it.
		hostActivity = getActivity();
		// Inflated with the inherited activity field; rootView must exist before the lookups
		// search it.
		rootView = View.inflate(activity, StringResolver.getLayoutId(activity, "jmkkjgkasx"), null);

		// Each lookup reruns applyDefaultLoginState and four tracking calls, so three lookups run
		// them three times.
		emailEditText = (EditText) findViewByResName("ufgzmayutsq");
		closeButton = (ImageButton) findViewByResName("wjstrtervsy");
		submitButton = (Button) findViewByResName("bqiswyzfz");

		return rootView;
	}

	/**
	 * Maps the resource name to an id with StringResolver.getViewId and searches rootView;
	 * Android's findViewById returns null when no view matches.
	 */
	private View findViewByResName(String resName) {
		applyDefaultLoginState();
		MetricRegistry.getInstance().updateRate();
		EventTracker.getInstance().refreshEvents();
		SessionState.getInstance().composeTitle();
		SessionState.getInstance().adjustLevel();
		return rootView.findViewById(StringResolver.getViewId(hostActivity, resName));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		applyDefaultBindState();
		ValueRegistry.getInstance().updateLabel();
		ValueRegistry.getInstance().resetPrefix();
		// Runs after onCreateView has filled the button fields that the listeners are attached to.
		initListeners();
		setupButtonBackground(closeButton);
	}

	private void initListeners() {
		// applyDefaultEmailState runs before the close listener is set and applyDefaultTimerState
		// after it, so the fields end with the timer preset's values.
		applyDefaultEmailState();
		ValueRegistry.getInstance().mixState();
		EventTracker.getInstance().startEventTracking();
		PageTracker.getInstance().trackPageStart();
		SessionState.getInstance().updateLabels();
		SdkUtils.logDebug(hostActivity, TAG, "initListeners...");
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes first, then reports code 1 with no data to PayCompleteHandler.
				hostActivity.finish();
				PayCompleteHandler.getInstance().notifyBindResult(1, null);
			}
		});
		applyDefaultTimerState();
		PageTracker.getInstance().enterPage();
		EventTracker.getInstance().flushEvents();
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so surrounding spaces are neither checked nor sent as part of the
				// address.
				String email = emailEditText.getText().toString().trim();
				// A non-null result is the message describing the invalid input.
				String errorMsg = SdkUtils.checkEmailFormat(hostActivity, email);
				if (errorMsg != null) {
					DialogUtils.showToast(activity, errorMsg);
					return;
				}
				// The message dialog stays until bindResultCallback dismisses it as its first
				// step.
				DialogUtils.showMessageDialog(activity);
				NetRequestManager.getInstance().bindEmail(email, bindResultCallback);
			}
		});
	}

	/**
	 * Stored in a field, so each submit passes the same instance; it dismisses the dialog before
	 * the tracking calls and before branching on the code.
	 */
	private NetRequestManager.ResultCallback2 bindResultCallback = new NetRequestManager.ResultCallback2() {
		@Override
		public void onResult(int code, NetRequestManager.ApiResponse data) {
			DialogUtils.dismissDialogs(activity);
			PageTracker.getInstance().finishPage();
			MetricRegistry.getInstance().resetGamma();
			// ErrorMessages turns any non-zero code into a message, and the host activity is not
			// finished on this path.
			if (code != 0) {
				DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(activity, code));
			} else {
				DialogUtils.showToast(activity, StringResolver.getString2(hostActivity, "htfncxfhdr"));
				// Only a successful bind closes the host activity; the game gets 4, email bound.
				hostActivity.finish();
				// emailBound is set before notifying, so the userInfo handed to PayCompleteHandler
				// already marks the email as bound.
				LoginManager2.getInstance().userInfo.emailBound = true;
				PayCompleteHandler.getInstance().notifyBindResult(4, LoginManager2.getInstance().userInfo);
			}
		}
	};

	/**
	 * State fields written by the four preset methods; within this file only statusMessage,
	 * requestCode and ratioValue are read, each only to build strings.
	 */
	private int pageIndex;
	public float volumeLevel;
	public boolean isVisibleHint;
	private float bannerAlpha;
	private double ratioValue;
	private int sceneId;
	private double retryDelayMillis;
	private boolean isBindEnabled;
	private int maxRetryCount;
	public String statusMessage;
	private double scaleFactor;
	public int requestCode;
	private String userTokenHint;
	public float fadeDuration;
	public boolean isAutoLogin;
}
