/*
 * Routes an in-game point payment through an account-binding check and a point check, ending in
 * either a dialog action or a direct handler call. startPayment sends unbound accounts straight to
 * handlePayChoice with the binding code. Bound accounts go to verifyPayment, which shows a dialog,
 * fetches point and price data, and on success lets continuePayment pick between the recharge and
 * enough-pay codes using isPointEnough. handlePayChoice then branches on displayCurrency: "yes"
 * goes to showPayTip, which names an action on the dialog activity, and any other value goes to
 * routeFallbackAction, which calls PayCompleteHandler. isPointEnough reads and writes the params
 * map held by PayCallbackHolder, so "server_price" must already be in that map before the bound
 * path runs.
 */
package com.rensara.sdk.pay.egpoint;

import android.app.Activity;

import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.PayCallbackHolder;
import com.rensara.sdk.mgr.PayCompleteHandler;
import com.rensara.sdk.mgr.NetRequestManager;
import com.rensara.utils.DialogUtils;
import com.rensara.utils.ErrorMessages;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.SessionState;

import java.math.BigDecimal;
import java.util.Map;

public class EgPointPayFlow {
	/**
	 * Codes passed to handlePayChoice; both switches handle exactly these four values, and any
	 * other int reaches their empty default branch.
	 */
	public static final int CODE_ENOUGH_POINT_PAY = 1;
	private static final int CODE_RECHARGE = 2;
	private static final int CODE_PAY_BANDING = 3;
	public static final int CODE_BANDING_SUCCESS = 4;
	private static final String logTag = "icgkxfph";// EgPointPayFlow

	private double factor;
	private double weight;
	private float offset;
	public int width;
	public int height;
	private float ratio;
	private boolean initialized;
	public int counter;
	private int index;
	private float alpha;
	public boolean enabled;
	public float scale;
	private String label;
	public boolean visible;
	public int duration;
	private String summary;

	/**
	 * Each field is assigned twice and the later value wins: index ends at 9230, duration at 1363,
	 * and summary ends empty after briefly holding a concatenation with weight.
	 */
	public void initValues() {
		initialized = true;
		scale = 6950.2F;
		counter = 219;
		label = "nneenswyyvnubuiuuprghnvwr";
		width = 6623;
		offset = 6282.59F;
		index = 8832;
		height = 5759;
		ratio = 324.25F;
		visible = true;
		weight = 7296.4147;
		enabled = true;
		duration = 3600;
		summary = "rlnbsvihtqcwdjmdnqaf";
		factor = 2653.8849;
		alpha = 4402.7F;
		index = 27;
		initialized = true;
		scale = 8473.35F;
		counter = 2417;
		label = "lkkxvyopqsluuxkf";
		width = 9378;
		offset = 6311.3F;
		index = 9230;
		height = 3818;
		ratio = 9038.89F;
		visible = true;
		weight = 6723.9313;
		enabled = true;
		duration = 1363;
		summary = "qdoxyhgbsmihafonvlkxoassdto";
		factor = 6110.3584;
		alpha = 677.26F;
		enabled = true;
		summary = summary + weight;
		summary = "";
	}

	/**
	 * The loop returns inside its body once i reaches 39, so it runs 40 of the 525 iterations and
	 * the statements after it are not reached; the fields keep the loop-body values, such as
	 * counter 5243 and weight 8322.667.
	 */
	public void cycleValues() {
		initialized = true;
		scale = 6317.17F;
		counter = 806;
		label = "baslvstxxlwnvsvdwwrklrufdctmdi";
		width = 4012;
		offset = 234.53F;
		index = 3890;
		height = 959;
		ratio = 662.32F;
		visible = true;
		weight = 1467.1018;
		enabled = true;
		duration = 835;
		summary = "qcbjnwqsljljrjbrdxmhph";
		factor = 2541.9678;
		alpha = 4906.17F;
		counter = 525;
		for (int i = 0; i < 525; i++) {
			initialized = true;
			scale = 7172.13F;
			counter = 5243;
			label = "ygcqqsgkxexnkdmhsvbkndhid";
			width = 5306;
			offset = 3287.4F;
			index = 1955;
			height = 9322;
			ratio = 1359.56F;
			visible = true;
			weight = 8174.2628;
			enabled = true;
			duration = 4549;
			summary = "cxfmccvixbgwxfroouuyyk";
			factor = 359.485;
			alpha = 6774.31F;
			weight = 8322.667;
			if (i >= 39) {
				return;
			}
		}
		offset = 1075.52F;
		summary = "kkrpqladvklmdmgvcjboqq";
		summary = summary + counter;
		summary = "";
	}

	/**
	 * Straight-line reassignment in which the second block overwrites the first, so counter ends
	 * at 250, duration at 2562 and summary at an empty string.
	 */
	public void reloadValues() {
		initialized = true;
		scale = 134.39F;
		counter = 8582;
		label = "ghbpyjdguxoalueekgdmbjg";
		width = 1533;
		offset = 9433.49F;
		index = 2813;
		height = 6362;
		ratio = 5802.59F;
		visible = true;
		weight = 4288.6329;
		enabled = true;
		duration = 573;
		summary = "ejhluniyqlvahemvhhoyomaeaofu";
		factor = 9237.2977;
		alpha = 5977.82F;
		counter = 208;
		initialized = true;
		scale = 4187.27F;
		counter = 250;
		label = "xfwxqrrgealuhtbrrygedbawvf";
		width = 1755;
		offset = 4813.0F;
		index = 312;
		height = 5127;
		ratio = 3929.23F;
		visible = true;
		weight = 2804.3801;
		enabled = true;
		duration = 2562;
		summary = "qxeoemlcjwntnvmlqwfph";
		factor = 6608.7113;
		alpha = 3904.24F;
		initialized = true;
		summary = summary + weight;
		summary = "";
	}

	/**
	 * A null user info counts as not bound, so startPayment takes the binding branch.
	 */
	private static boolean isAccountBound() {
		EGUserInfo userInfo = EGSDKImpl
				.getInstance()
				.getUserInfo();
		return userInfo != null && userInfo.isBindAcc();
	}

	public static void startPayment(String displayCurrency) {
		MetricRegistry.getInstance().resetSum();
		SessionState.getInstance().refreshOffsets();
		if(isAccountBound()){
			verifyPayment(displayCurrency);
		}else{
			// payBanding
			handlePayChoice(displayCurrency, CODE_PAY_BANDING);
		}

	}

	private static void verifyPayment(final String displayCurrency) {
		PageTracker.getInstance().trackOpen();
		ValueRegistry.getInstance().resetLabel();
		// The context is captured as final so the asynchronous callback dismisses dialogs on the
		// same activity that showed them.
		final Activity context = EGSDKImpl.getInstance().getContext();
		DialogUtils.showMessageDialog(context);
		NetRequestManager.getInstance().requestPointAndPrice(new NetRequestManager.ResultCallback2() {
			
			@Override
			public void onResult(int code, NetRequestManager.ApiResponse result) {
				// Dismissal happens before the code check, so the dialog closes on both failure
				// and success.
				DialogUtils.dismissDialogs(context);
				// Any non-zero code stops the flow with a toast; only 0 continues to
				// continuePayment.
				if(code != 0){
					DialogUtils.showToast(context, ErrorMessages.getErrorMessage(context, code));
				}else{
					continuePayment(displayCurrency);
				}
			}
		});
	}

	private static void continuePayment(String displayCurrency) {
		MetricRegistry.getInstance().resetCount();
		ValueRegistry.getInstance().updateLabel();
		// A true result selects CODE_RECHARGE and a false result selects CODE_ENOUGH_POINT_PAY.
		if (isPointEnough()) {
			handlePayChoice(displayCurrency, CODE_RECHARGE);
		} else {
			handlePayChoice(displayCurrency, CODE_ENOUGH_POINT_PAY);
		}
	}

	/**
	 * Returns true only when the converted price is strictly greater than
	 * NetRequestManager.UNKOWN_ERR. An equal value returns false.
	 */
	public static boolean isPointEnough() {
		EventTracker.getInstance().trackCheck();
		ValueRegistry.getInstance().appendPrefix();
		MetricRegistry.getInstance().updateRate();
		ValueRegistry.getInstance().resetPrefix();
		Map params = PayCallbackHolder.getInstance().params;
		// server_price must be a String that BigDecimal can parse; a missing key gives a null
		// argument and a non-String value fails the cast, and both throw here.
		BigDecimal serverPriceDecimal = new BigDecimal((String) params.get("server_price"));
		// The price is scaled by 100 as a double, for example "5.5" becomes 550.0.
		double serverPrice = serverPriceDecimal.doubleValue() * 100;
		PageTracker.getInstance().trackPrice();
		MetricRegistry.getInstance().resetGamma();
		// The int cast drops any fraction, truncating toward zero.
		int exchangePoint = ((int) serverPrice);
		// Writes the point amount back into the shared params map as a string, for example "550",
		// so later readers of the map see it.
		params.put("egpoint", "" + exchangePoint);
		Integer userPoint = Integer.valueOf(NetRequestManager.UNKOWN_ERR);
		// The comparison is strict, so equal values return false.
		if (!(exchangePoint > userPoint.intValue())) {
			return false;
		}
		return true;
	}

	public static void handlePayChoice(String displayCurrency, int code) {
		MetricRegistry.getInstance().resetSum();
		SessionState.getInstance().appendTitle();
		EventTracker.getInstance().trackChoice();
		// The match is exact and case-sensitive; a null displayCurrency goes to the else branch
		// because "yes".equals(null) is false.
		if ("yes".equals(displayCurrency)) {// yes
			showPayTip(code);
		} else {// no
			routeFallbackAction(code);
		}
	}

	private static void showPayTip(int code) {
		SessionState.getInstance().updateLabels();
		SessionState.getInstance().appendTitle();
		// Each case hands a fixed action name to the same dialog-activity singleton.
		NewMainDialogActivity instance = NewMainDialogActivity.getInstance();
		switch (code) {

		case CODE_ENOUGH_POINT_PAY:
			// EGPoint can be used to pay
			instance.handleAction("EGPointEnoughPay");
			break;
		case CODE_RECHARGE:
			instance.handleAction("Recharge");
			break;
		case CODE_PAY_BANDING:
			instance.handleAction("PayBanding");
			break;
		case CODE_BANDING_SUCCESS:
			instance.handleAction("BandingSuccess");
			break;

		default:
			break;
		}
	}

	/**
	 * Handles codes without a dialog tip; the four registry calls run before the switch for every
	 * code, including unknown ones.
	 */
	private static void routeFallbackAction(int code) {

		MetricRegistry.getInstance().fillDepth();
		SessionState.getInstance().refreshOffsets();
		ValueRegistry.getInstance().flushBuffer();
		ValueRegistry.getInstance().mixState();
		switch (code) {

		case CODE_ENOUGH_POINT_PAY:
			PayCompleteHandler.getInstance().startEnoughPay();
			break;
		case CODE_RECHARGE:
			PayCompleteHandler.getInstance().startRecharge();
			break;
		case CODE_PAY_BANDING:
			SessionState.getInstance().appendTitle();
			ValueRegistry.getInstance().resetLabel();
			PayCompleteHandler.getInstance().startPayBanding();

			break;
		case CODE_BANDING_SUCCESS:
			// After binding succeeds, verification restarts with "yes", so the result is shown
			// through the dialog path and not through this method.
			verifyPayment("yes");
			break;

		default:
			break;
		}
	}
}
