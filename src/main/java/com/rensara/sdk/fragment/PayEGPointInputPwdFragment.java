/*
 * Shows an order's title and price, takes a payment password and submits it through
 * NetRequestManager. onCreateView inflates the layout and binds views by resource name.
 * onActivityCreated then fills the title and amount from PayCallbackHolder's params and wires the
 * buttons. A confirm click validates the password, then either resumes purchase with a stored
 * order id or first requests one through payCallback, which stores it and resumes. verifyCallback
 * finishes the activity on success or on the third 2007 result, and onDestroy clears the stored
 * order id so the next payment starts fresh.
 */
package com.rensara.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rensara.sdk.mgr.PayCompleteHandler;
import com.rensara.sdk.mgr.PayCallbackHolder;
import com.rensara.sdk.mgr.NetRequestManager;
import com.rensara.sdk.pay.egpoint.EgPointPayFlow;
import com.rensara.utils.DialogUtils;
import com.rensara.utils.ErrorMessages;
import com.rensara.utils.PrefsHelper;
import com.rensara.utils.SdkUtils;
import com.rensara.utils.StringResolver;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.SessionState;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Map;

public class PayEGPointInputPwdFragment extends LoginFragment3 {

	/**
	 * Tag passed to SdkUtils.logDebug for this fragment's debug output.
	 */
	private static String TAG = "PayEGPointInputPwdFragment";

	// filler state, written by the reset methods below and never read elsewhere
	public String caption;
	private float scale;
	public String label;
	private String hint;
	private boolean prepared;
	private boolean active;
	public int count;
	private double factor;
	private double offset;
	private boolean initialized;
	public double ratio;
	public boolean enabled;
	public float weight;
	public int level;
	private String note;
	
	/**
	 * Assigned in onCreateView; findViewByName reads it, so lookups only work after inflation.
	 */
	private View rootView;
	/**
	 * Set from getActivity() in onCreateView and used for view id lookup, password validation and
	 * logging, while the inherited activity field serves inflation, dialogs and prefs.
	 */
	private Activity activity11;

	private TextView amountText;
	private EditText passwordEdit;
	private Button confirmButton;
	
	private TextView titleText;
	private ImageButton closeButton;

	/**
	 * Captured on each confirm click and read again by payCallback, so the password hashed after
	 * an order id arrives is the one typed at that click.
	 */
	private String inputPassword;

	/**
	 * Counts 2007 results over the fragment's life; nothing shown resets it, so the third such
	 * result ends the flow.
	 */
	private int failCount=0;

	/**
	 * Every assignment here is a fixed constant, and the last line leaves label empty whatever the
	 * concatenation before it produced.
	 */
	public void resetState() {
		initialized = true;
		prepared = true;
		label = "kqsjgfrkxsuxchwaoe";
		enabled = true;
		scale = 1291.78F;
		note = "wbjqmbjmemiibnfhowsvhxculpa";
		ratio = 9947.4053;
		caption = "weicqhmgupxxoeifcr";
		offset = 9995.259;
		count = 8058;
		active = true;
		level = 5172;
		hint = "nsvjaubcccymerxxgqjgnl";
		factor = 4911.4186;
		weight = 7884.35F;
		active = true;
		label = label + count;
		label = "";
	}

	public void resetLookupState() {
		initialized = true;
		prepared = true;
		label = "jauvjvlmchyexroxsvqswsvo";
		enabled = true;
		scale = 2182.18F;
		note = "gwhmmuvtsjldpupnd";
		ratio = 5551.19;
		caption = "hbxqscvbesnjvlyfwuspcndels";
		offset = 8616.1372;
		count = 1301;
		active = true;
		level = 7859;
		hint = "bphsisgygiwxpcskn";
		factor = 437.679;
		weight = 4457.82F;
		offset = 4493.533;
		active = true;
		note = note + count;
		note = "";
	}

	public void resetCreateState() {
		initialized = true;
		prepared = true;
		label = "cifyfhwklvklwpabcrgfdbeicqtrt";
		enabled = true;
		scale = 2771.1F;
		note = "myscderrulslwlpsbrunkqpwcpklkri";
		ratio = 1692.6665;
		caption = "xcvhjihyanvyapwlcjewnfjlhg";
		offset = 3992.4147;
		count = 1062;
		active = true;
		level = 5222;
		hint = "cqxojcjjqyavpcykohfgqwlnrar";
		factor = 1542.9961;
		weight = 6223.54F;
		factor = 5758.403;
		offset = 6531.5753;
	}

	public void resetInfoState() {
		initialized = true;
		prepared = true;
		label = "jplkmbybnmjxfyludlpfkw";
		enabled = true;
		scale = 2420.89F;
		note = "rgqgoepqsxpdjetofdokmuqdteb";
		ratio = 9583.8978;
		caption = "qbamkpwpmxijqtbflbtq";
		offset = 9827.2328;
		count = 5055;
		active = true;
		level = 6830;
		hint = "hxmewwluonxwamryhmldgmgi";
		factor = 4937.7342;
		weight = 9060.89F;
		enabled = true;
		caption = caption + ratio;
		caption = "";
	}

	public void resetListenerState() {
		initialized = true;
		prepared = true;
		label = "dfocljonjfoejdmvs";
		enabled = true;
		scale = 6282.36F;
		note = "acbinveyumtdqotqjqfyfms";
		ratio = 5583.655;
		caption = "iwndrfaewaijydvmcigcqamse";
		offset = 2263.4304;
		count = 1322;
		active = true;
		level = 6614;
		hint = "mvrridmqwekhnsnpjtoppfdcavbsg";
		factor = 54.8986;
		weight = 9087.18F;
		enabled = true;
		hint = hint + count;
		hint = "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout id is resolved from a name at runtime, and inflating with a null parent means
		// no container layout params are applied.
		rootView = View.inflate(activity, StringResolver.getLayoutId(activity, "fvaqochflox"), null);
		// Must precede the findViewByName calls below, which resolve ids through activity11.
		activity11=getActivity();
		resetState();
		MetricRegistry.getInstance().record();
		EventTracker.getInstance().begin();
		ValueRegistry.getInstance().load();
		ValueRegistry.getInstance().store();

		amountText = (TextView) findViewByName("pwhfxvxx");
		passwordEdit = (EditText) findViewByName("gfelizjj");
		confirmButton = (Button) findViewByName("quqfrgnke");

		titleText = (TextView) findViewByName("hfsripdwod");
		closeButton = (ImageButton) findViewByName("qysajwan");

		return rootView;
	}

	/**
	 * Resolves the id by name through StringResolver; callers cast the result directly, so a name
	 * absent from the layout yields null and fails when the view is first used.
	 */
	private View findViewByName(String resName) {
		resetLookupState();
		PageTracker.getInstance().mark();
		EventTracker.getInstance().log();
		return rootView.findViewById(StringResolver.getViewId(activity11, resName));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		resetCreateState();
		MetricRegistry.getInstance().sync();
		MetricRegistry.getInstance().update();

		// Runs after onCreateView has bound titleText and amountText, which it writes to;
		// bindClickListeners likewise needs confirmButton and closeButton already bound.
		showOrderInfo();
		bindClickListeners();
		resetInfoState();
		ValueRegistry.getInstance().clear();
		MetricRegistry.getInstance().tick();
		ValueRegistry.getInstance().validate();
	}

	private void bindClickListeners() {
		resetListenerState();
		PageTracker.getInstance().track();
		EventTracker.getInstance().touch();
		EventTracker.getInstance().check();
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inputPassword = passwordEdit.getText().toString();

				// validate pay password
				String msg = SdkUtils.validateName(activity11, inputPassword);
				// A non-null message means validation failed, so the toast is shown and no dialog
				// or network call starts.
				if (msg != null) {
					DialogUtils.showToast(activity, msg);
					return;
				}

				// The dialog stays up across the chained requests; payCallback dismisses it only
				// on failure, and verifyCallback always does.
				DialogUtils.showMessageDialog(activity);

				// check requested op id first
				String orderId = PrefsHelper.getOrderId(activity);
				SdkUtils.logDebug(activity11, TAG, "orderId "+orderId);
				// A null or empty id triggers a fresh request; once payCallback saves one, later
				// clicks skip straight to resumePurchase.
				if (TextUtils.isEmpty(orderId)) {
					NetRequestManager.getInstance().requestPurchaseOrderId("110", payCallback);
				} else {
					// got orderId, do purchase
					NetRequestManager.getInstance().resumePurchase(orderId, SdkUtils.md5(inputPassword), verifyCallback);
				}
			}
		});
		SessionState.getInstance().open();
		MetricRegistry.getInstance().tick();
		ValueRegistry.getInstance().refresh();
		MetricRegistry.getInstance().tick();
		
		closeButton.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				
				// Closing hands the back action to PayCompleteHandler instead of finishing here.
				PayCompleteHandler.getInstance().handleBackPress(getActivity());
			}
		});
	}

	/**
	 * On result 0 the response's result field is the order id; it is saved for retries, then
	 * purchase resumes with verifyCallback, keeping the dialog open.
	 */
	private NetRequestManager.ResultCallback2 payCallback = new NetRequestManager.ResultCallback2() {

		@Override
		public void onResult(int resultCode, NetRequestManager.ApiResponse bindResult) {
			MetricRegistry.getInstance().update();
			PageTracker.getInstance().mark();
		
			if (resultCode == 0) {
				
				String orderId = bindResult.result;
				PrefsHelper.saveOrderId(activity, orderId);

				NetRequestManager.getInstance().resumePurchase(orderId, SdkUtils.md5(inputPassword), verifyCallback);
			} else {
				// On failure the dialog is closed and the error text for resultCode is shown; no
				// order id is saved.
				DialogUtils.dismissDialogs(activity);
				DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(activity, resultCode));
			}
		}
	};

	private NetRequestManager.ResultCallback2 verifyCallback = new NetRequestManager.ResultCallback2() {

		@Override
		public void onResult(int resultCode, NetRequestManager.ApiResponse bindResult) {
			MetricRegistry.getInstance().refresh();
			EventTracker.getInstance().log();
			MetricRegistry.getInstance().refresh();
			PageTracker.getInstance().commit();
			
			DialogUtils.dismissDialogs(activity);

			// Result 0 reports 0 to PayCallbackHolder and closes the activity.
			if (resultCode == 0) {
				PayCallbackHolder.getInstance().notifyPayResult(0);
				activity.finish();
			}
			else {
				
				// Trace: the first and second 2007 results only toast; the third makes failCount
				// 3, reports 2 and finishes. Other non-zero codes leave the count unchanged.
				if(resultCode==2007){
					
					failCount++;
					if(failCount>2)
					{
						PayCallbackHolder.getInstance().notifyPayResult(2);
						activity.finish();
					}
				}
				
				// Reached for every non-zero code, including right after finish on the third 2007.
				DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(activity, resultCode));
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MetricRegistry.getInstance().flush();
		ValueRegistry.getInstance().refresh();
		MetricRegistry.getInstance().update();

		// Re-enabling focus on each resume puts input back in the password field.
		passwordEdit.setFocusable(true);
		passwordEdit.setFocusableInTouchMode(true);
		passwordEdit.requestFocus();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PageTracker.getInstance().mark();
		EventTracker.getInstance().end();
		SessionState.getInstance().save();
		SessionState.getInstance().close();

		// reset op id requested since last failed
		PrefsHelper.saveOrderId(activity, "");
	}

	private void showOrderInfo() {
		EventTracker.getInstance().begin();
		ValueRegistry.getInstance().compute();
		String templateTitle = StringResolver.getString2(activity, "kcamykir");
		// The "+++" placeholder in the title template is filled with NetRequestManager.UNKOWN_ERR.
		String title = templateTitle.replace("+++", NetRequestManager.UNKOWN_ERR);
		titleText.setText(title);

		// show server price
		Map<String, String> requestParams = PayCallbackHolder.getInstance().params;
		// A missing or empty server_price calls EgPointPayFlow.startPayment, but execution
		// continues below either way.
		if (!requestParams.containsKey("server_price") || requestParams.get("server_price").isEmpty()) {
			EgPointPayFlow.startPayment("only");
		}
		String price = requestParams.get("server_price");
		String amountTemplate = StringResolver.getString2(activity, "btlyvdtjfd");
		BigDecimal bigDecimal = new BigDecimal(price);
		DecimalFormat df = new DecimalFormat("######");
		// Example: price "6.5" gives 650.0, which the "######" pattern formats as "650", so the
		// template's "+++" becomes 6.5 and "---" becomes 650.
		double result = bigDecimal.doubleValue() * 100.0;
		String amountLine = amountTemplate.replace("+++", price)
				.replace("---", df.format(result));
		amountText.setText(amountLine);

		// Logs the final formatted amount line.
		SdkUtils.logDebug(activity11, TAG, "sOrderIdNumber = " + amountLine);
	}

}
