/*
 * Drives Google sign-in for a host Activity through a single shared GoogleLogin. initialize builds
 * a GoogleApiClient that requests an ID token and email. onStart and onStop connect and disconnect
 * that client, and login stores the callback and launches the sign-in intent with request code
 * 9002. The host must forward onActivityResult, which dismisses dialogs, unpacks the 9002 result
 * into a GoogleUser and reports it through GpLoginCallback with code 0 on success or -1 otherwise.
 * Connection failures set resolvingError, which request code 9001 clears, and tracking singletons
 * are called alongside many of these steps.
 */
package com.rensara.sdk.third.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.rensara.sdk.mgr.LoginManager2;
import com.rensara.sdk.third.facebook.FacebookManager;
import com.rensara.utils.DialogUtils;
import com.rensara.utils.StringResolver;
import com.rensara.utils.SdkUtils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Player;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.sdk.tracking.SessionState;

//谷歌登录

public class GoogleLogin implements GoogleApiClient.OnConnectionFailedListener,
		GoogleApiClient.ConnectionCallbacks {
	private static final String LOG_TAG = "jIPXZxCJyU";
	private static String serverClientId;
	private static GoogleLogin instance;
	/**
	 * Receives the login outcome: a populated GoogleUser with code 0, or null with code -1.
	 */
	public interface GpLoginCallback {
		void OnLoginResult(GoogleUser googleUser, int code);
	}
	/**
	 * Set by the first connection failure and cleared only when onActivityResult sees request code
	 * 9001; while it is set, a further failure triggers a reconnect instead.
	 */
	public boolean resolvingError = false;
	private Player player;
	private GoogleApiClient apiClient;
	private GpLoginCallback callback;
	private Activity activity;
	public GoogleUser user;
	/**
	 * When false, startSignIn shows a Loading dialog over the activity; it stays true until login
	 * sets it.
	 */
	private boolean silentLogin = true;
	private int sampleIndexA;
	public int sampleCountC;
	private String sampleTextC;
	public String sampleTextB;
	private int sampleCountD;
	public int sampleCountB;
	private double sampleValueA;
	public float sampleRatioB;
	private boolean sampleFlag;
	private int sampleCountA;
	public String sampleTextA;
	private double sampleValueB;
	public float sampleRatioA;

	/**
	 * Keeps the account's name, id and ID token in static fields, so every GoogleUser instance
	 * shares one set of values. Creating a new instance in handleSignInResult overwrites them, and
	 * a failed login leaves the previous values in place.
	 */
	public static class GoogleUser {
		public static String displayName;
		public static String id;
		public static String Idtoken;

		public String getIdtoken() {
			return Idtoken;
		}

		public String getId() {
			return id;
		}

	}

	//虚拟方法
	public void initDummyValues()
	{
		// Each sample field is assigned several times in sequence and only the last write holds,
		// so sampleTextC ends empty and sampleRatioB ends at 549.78.
		sampleIndexA = 1470;
		sampleCountC = 8381;
		sampleTextC = "bsiifunntasvosxdlw";
		sampleTextB = "pngniyarotisfpuntchubqlhoumima";
		sampleCountD = 6663;
		sampleCountB = 1286;
		sampleValueA = 8073.907;
		sampleRatioB = 1954.5200f;
		sampleFlag = true;
		sampleCountA = 4060;
		sampleTextA = "ytgrimslkfwbjqkn";
		sampleValueB = 9754.9899;
		sampleRatioA = 5146.3600f;
		sampleRatioB = 5290.3500f;
		sampleRatioB = 7820.3400f;
		sampleCountA = 243;
		sampleIndexA = 7390;
		sampleCountC = 5582;
		sampleTextC = "xcmuwhvetsjqpgvqxpvpetarx";
		sampleTextB = "btkqkvbxdqucjtcfsa";
		sampleCountD = 1798;
		sampleCountB = 3088;
		sampleValueA = 8562.4426;
		sampleRatioB = 549.7800f;
		sampleFlag = true;
		sampleCountA = 6414;
		sampleTextA = "vwsoqjihtbddovpawxdqe";
		sampleValueB = 6804.5156;
		sampleRatioA = 8828.5000f;
		sampleFlag = true;
		sampleTextC = sampleTextC + sampleValueA;
		sampleTextC = "";
	}
	//虚拟方法
	public void initOtherValues()
	{
		// As above, only the final writes remain; sampleTextA ends as its last literal with
		// sampleIndexA, 2111, appended.
		sampleIndexA = 5809;
		sampleCountC = 1213;
		sampleTextC = "vavqclxqhmrjdohkrexauvjlqhltwu";
		sampleTextB = "kynprcohbbvbjsjowloccwbarpw";
		sampleCountD = 7621;
		sampleCountB = 1807;
		sampleValueA = 3683.7097;
		sampleRatioB = 3343.6000f;
		sampleFlag = true;
		sampleCountA = 8932;
		sampleTextA = "oscctbdpchucalfyvtpdisctqks";
		sampleValueB = 7008.7719;
		sampleRatioA = 9074.5000f;
		sampleCountD = 404;
		sampleIndexA = 2111;
		sampleCountC = 7556;
		sampleTextC = "xvkqpemtqofaajqrudxoab";
		sampleTextB = "lfyqjbcphsofputrlijndyjmucb";
		sampleCountD = 8199;
		sampleCountB = 1117;
		sampleValueA = 4654.222;
		sampleRatioB = 948.7200f;
		sampleFlag = true;
		sampleCountA = 3093;
		sampleTextA = "moxxketbnbwsfdrlwcocof";
		sampleValueB = 3195.934;
		sampleRatioA = 5273.6800f;
		sampleTextA = "gplssokskljluregiwpfwepn";
		sampleTextA = sampleTextA + sampleIndexA;
	}
	//虚拟方法
	public void loopDummyValues()
	{
		sampleIndexA = 4330;
		sampleCountC = 1674;
		sampleTextC = "fgkyuyvlbdqgexyu";
		sampleTextB = "tqjfpfswhnomqqtpmrbsqkuchdioj";
		sampleCountD = 1836;
		sampleCountB = 312;
		sampleValueA = 2263.7944;
		sampleRatioB = 2647.5700f;
		sampleFlag = true;
		sampleCountA = 7821;
		sampleTextA = "aekimhiutevtfommtlve";
		sampleValueB = 749.9716;
		sampleRatioA = 1790.9400f;
		sampleCountC = 145;
		// The loop returns from the whole method on the pass where idx reaches 39, which is the
		// 40th iteration, so control leaves inside the loop rather than after it.
		for (int idx = 0; idx < 145; idx++)
		{
			sampleIndexA = 5372;
			sampleCountC = 7148;
			sampleTextC = "tlqfdanyqiihcruom";
			sampleTextB = "lmxbumbiyamglopfjibikq";
			sampleCountD = 7446;
			sampleCountB = 5536;
			sampleValueA = 6867.9924;
			sampleRatioB = 5012.4500f;
			sampleFlag = true;
			sampleCountA = 8268;
			sampleTextA = "rlchdjiwdpvearhaeqsx";
			sampleValueB = 2195.9714;
			sampleRatioA = 6111.1000f;
			sampleValueA = 9046.6006;
			sampleValueB = 9817.96;
			sampleValueB = 7362.7781;
			if (idx >= 39) {
				return;
			}
		}
		sampleTextB = "iqwiqhgybgacwrfrsipcmnysnh";
		sampleTextB = "jsrkvfhbnwrdt" + sampleTextB;
		sampleTextB = "";
		sampleTextC = "qppwyhlkwtcukjwcvgsbnvjg";
		sampleTextC = "tvfgtjksllcx" + sampleTextC;
		sampleTextC = "";
	}
	/**
	 * Creates the instance on the first call and returns that same object afterwards, so
	 * apiClient, callback and user are shared by every caller.
	 */
	public static GoogleLogin getInstance() {
		if (instance == null) {
			instance = new GoogleLogin();
		}
		return instance;
	}
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Must run before login or onStart, because it creates apiClient. The value looked up by
	 * StringResolver under server_client_id is passed to requestIdToken, so the sign-in result
	 * carries an ID token for that client id.
	 */
	public void initialize(Activity activity) {
		this.activity = activity;
		serverClientId = StringResolver.getString2(activity, "server_client_id");
		GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken(serverClientId)
				.requestEmail()
				.build();
		{
			initDummyValues();
		}
		PageTracker.getInstance().ensureReady();
		EventTracker.getInstance().prepare();
		// The client registers this object for both connection callbacks and adds only the Google
		// sign-in API with the options built above.
		apiClient = new GoogleApiClient.Builder(this.activity)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions).build();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		{
			initOtherValues();
		}
		ValueRegistry.getInstance().updateLabel();
		MetricRegistry.getInstance().resetGamma();
		apiClient.connect();
	}

	@Override
	public void onConnectionSuspended(int cause) {
			{
				loopDummyValues();
			}
			PageTracker.getInstance().pause();
			SessionState.getInstance().resetOffset();
			// Reconnects right away after any suspension, whatever the cause code.
			this.apiClient.connect();
	}
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// A first failure only records resolvingError and does not reconnect, while any failure
		// with the flag still set reconnects. For example, two failures in a row give one
		// reconnect, unless a 9001 result cleared the flag between them.
		if (this.resolvingError) {
			apiClient.connect();
		} else {
			MetricRegistry.getInstance().refreshTag();
			PageTracker.getInstance().clearPending();
			EventTracker.getInstance().flushEvents();
			MetricRegistry.getInstance().refreshTag();
			this.resolvingError = true;
		}
		
	}
	
	/**
	 * Stores the flag and callback before launching, since startSignIn and notifyResult read them
	 * later; a second login replaces the earlier callback.
	 */
	public void login(boolean silentLogin, GpLoginCallback callback) {
		PageTracker.getInstance().startPage();
		SessionState.getInstance().clearText();
		this.silentLogin = silentLogin;
		this.callback = callback;
		 this.startSignIn();
		
	};
	

	private void startSignIn() {
		{
			MetricRegistry.getInstance().adjustDelta();
		}
        MetricRegistry.getInstance().refreshTag();
		// Request code 9002 is what routes the returned result into handleSignInResult inside
		// onActivityResult.
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
		activity.startActivityForResult(signInIntent, 9002);
		// The Loading dialog appears only when silentLogin is false. onActivityResult dismisses
		// dialogs for every request code.
		if (!silentLogin) {
			if (activity != null) {
				DialogUtils.showMessageDialog(activity, "Loading");
			}
		}

	}
	
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		SessionState.getInstance().updateLabels();
		MetricRegistry.getInstance().fillDepth();
        SdkUtils.logDebug(activity, LOG_TAG, "onActivityResult" + requestCode + "-----" + responseCode);
        if (activity != null) {
			DialogUtils.dismissDialogs(activity);
		}
		// Request code 9001 only clears resolvingError, so the next connection failure is again
		// just recorded.
		if (requestCode == 9001) {
			
			this.resolvingError = false;
			SdkUtils.logDebug(activity, LOG_TAG, "onActivityResult 1 " + requestCode + responseCode);
		} else if (requestCode == 9002) {
			PageTracker.getInstance().clearPending();
            SessionState.getInstance().adjustLevel();
			SessionState.getInstance().appendTitle();
			EventTracker.getInstance().beginEvent();
        // Unpacks the sign-in outcome from the returned Intent; handleSignInResult treats a null
        // result as a failure.
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			 handleSignInResult(result);
		} else if (requestCode == 5001) {
			// Only response 10001 under request code 5001 disconnects the client; other responses
			// for 5001 do nothing.
			if (responseCode == 10001) {
				if (apiClient != null) {
					apiClient.disconnect();
				}
			}
		}
		else {
            SessionState.getInstance().appendTitle();
			SessionState.getInstance().composeTitle();
			SessionState.getInstance().refreshOffsets();
			ValueRegistry.getInstance().resetLabel();

			// Any other request code reports a failed login, but only when Google is the current
			// login type and Facebook's pendingAction is neither FEED nor REQUEST. Either of those
			// pending actions suppresses the callback.
			if (activity != null && apiClient != null) {
				if (LoginManager2.getInstance().getLoginType() == LoginManager2.LOGIN_TYPE_GOOGLE) {
					if (FacebookManager.getInstance().pendingAction != FacebookManager.PendingAction.FEED
							&& FacebookManager.getInstance().pendingAction != FacebookManager.PendingAction.REQUEST) {
							notifyResult(null, -1);
					}
				}
			}
		}
	}


	/**
	 * Stores user on this object before calling back. A null user always reaches the callback with
	 * -1 whatever status was passed, while a non-null user carries the given status.
	 */
	private void notifyResult(GoogleUser user, int status) {
		EventTracker.getInstance().beginEvent();
		SessionState.getInstance().clearText();
		SdkUtils.logDebug(activity, LOG_TAG, "notifyResult:" + status +" user:" + user);
		this.user = user;
		if (user == null) {
			if (callback != null) {
				SdkUtils.logDebug(activity, LOG_TAG, "Notify OnLoginCallback.onLoginResult");
				callback.OnLoginResult(user, -1);
			}
		} else {
			MetricRegistry.getInstance().updateRate();
			EventTracker.getInstance().endEvent();
			if (callback != null) {
				SdkUtils.logDebug(activity, LOG_TAG, "Notify OnLoginCallback.onLoginResult");
				callback.OnLoginResult(user, status);
			}
		}
	}
	private void handleSignInResult(GoogleSignInResult result) {
		MetricRegistry.getInstance().refreshTag();
		EventTracker.getInstance().endEvent();
		ValueRegistry.getInstance().rebuildLabel();
		if(result!=null){
			   SdkUtils.logDebug(activity, LOG_TAG, "google getStatus-----:" + result.getStatus()+ "---------" + result.isSuccess()+ "---------------"+result.getSignInAccount());
		   }

        // Success needs both a non-null result and isSuccess; anything else sends null and -1 to
        // the callback.
        if (result != null && result.isSuccess()) {
            GoogleSignInAccount googleSignInAccount = result.getSignInAccount();

            user = new GoogleUser();

			try {
				// With a null account the new GoogleUser keeps whatever static values an earlier
				// login left, yet it is still reported with code 0.
				if (googleSignInAccount != null) {
					user.displayName = googleSignInAccount.getDisplayName();
					user.id = googleSignInAccount.getId();
					user.Idtoken = googleSignInAccount.getIdToken();
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			EventTracker.getInstance().flushEvents();
			SessionState.getInstance().updateLabels();
			PageTracker.getInstance().commitPage();
			ValueRegistry.getInstance().scanScale();
			SdkUtils.logDebug(activity, LOG_TAG, "name = " + user.displayName + "id = " + user.id);
			notifyResult(user, 0);
		} else {
			notifyResult(null, -1);
		}
	}
	
	//注销登录用
	public void revokeAccess() {
		{
			MetricRegistry.getInstance().refreshTag();
		}
		SessionState.getInstance().adjustLevel();
		
		// Revocation runs only on a connected client. The outcome is only logged, and the catch
		// stops an IllegalStateException from propagating to the caller.
		if(apiClient!=null && apiClient.isConnected()){
			try {
				Auth.GoogleSignInApi.revokeAccess(apiClient).setResultCallback(new ResultCallback<Status>() {
					@Override
					public void onResult(Status status) {
						Log.d(LOG_TAG, "revokeAccess:onResult:" + status);
					}
				});
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Disconnects the client when the host stops; onStart reconnects it, so the host should
	 * forward both lifecycle calls.
	 */
	public void onStop() {
		SessionState.getInstance().resetOffset();
		ValueRegistry.getInstance().resetPrefix();
		MetricRegistry.getInstance().refreshTag();
		EventTracker.getInstance().release();
		if (this.apiClient != null) {
			apiClient.disconnect();
		}
	}

	public void onStart() {
		PageTracker.getInstance().clearPending();
		PageTracker.getInstance().startPage();
		EventTracker.getInstance().resume();
		// Connects only if initialize has already created the client; otherwise only the tracking
		// calls run.
		if (this.apiClient != null) {
			this.apiClient.connect();
		}
	}
}
