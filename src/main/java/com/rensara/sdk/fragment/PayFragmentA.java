/*
 * A screen with one pay button that, when tapped, passes the literal "GooglePay" to handleAction
 * on the shared NewMainDialogActivity instance. onCreateView inflates a layout found by name,
 * keeps the button, fills the fields through setupState and calls three tracking singletons.
 * onActivityCreated then runs bindListeners, which calls refreshState and sets the click listener,
 * and finally runs clearState. Each state method assigns every field except payButton, so the
 * values left after creation are the ones clearState sets.
 */
package com.rensara.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.SessionState;
import com.rensara.utils.StringResolver;

public class PayFragmentA extends LoginFragment3 {

	/**
	 * Found in onCreateView and used by bindListeners, so it is null until onCreateView has run;
	 * Android calls onCreateView before onActivityCreated.
	 */
	private Button payButton;
	public float offsetA;
	public boolean visibleA;
	public boolean enabledA;
	public double rateA;
	public double ratioA;
	public int codeA;
	public float weightA;
	private float scoreA;
	private boolean flagA;
	private int indexA;
	private int counterA;
	private double amountA;
	private String labelA;
	private String tokenA;
	private boolean readyA;

	/**
	 * Several fields are assigned more than once and the last assignment wins; indexA takes 6727,
	 * then 324, then 6116, and keeps 6116.
	 */
	public void setupState() {
		scoreA = 5332.75f;
		rateA = 5124.5411;
		amountA = 4297.917;
		indexA = 6727;
		tokenA = "oecoitvgnaqkniiqmewcc";
		flagA = true;
		codeA = 9582;
		weightA = 3473.65f;
		visibleA = true;
		enabledA = true;
		readyA = true;
		counterA = 8033;
		labelA = "iwnohahefocwtdwkctdrch";
		ratioA = 5823.157;
		offsetA = 6316.18f;
		indexA = 324;
		scoreA = 6715.4f;
		rateA = 4471.4116;
		amountA = 2932.9835;
		indexA = 6116;
		tokenA = "tpwfohbqmjpfkunaliltrmveplnhih";
		flagA = true;
		codeA = 7396;
		weightA = 9412.18f;
		visibleA = true;
		enabledA = true;
		readyA = true;
		counterA = 8245;
		labelA = "gvfgknrpjkyjltbaoy";
		ratioA = 6692.6503;
		offsetA = 6019.78f;
		labelA = "dmddktkermgegbsxlxrjsmbqxnkec";
		// Adding a double to a String joins their text, so labelA becomes "4471.4116" followed by
		// the token set a few lines above.
		labelA = rateA + tokenA;
	}

	/**
	 * Runs after bindListeners in onActivityCreated, so its values replace the ones refreshState
	 * set.
	 */
	public void clearState() {
		scoreA = 9515.79f;
		rateA = 9706.1882;
		amountA = 5040.5715;
		indexA = 3038;
		tokenA = "tnbqghtjttqmfmqruteryjqsjdfrjr";
		flagA = true;
		codeA = 5404;
		weightA = 6465.87f;
		visibleA = true;
		enabledA = true;
		readyA = true;
		counterA = 6891;
		labelA = "yjvxlkdoiiuhbwfacwthrhkqybr";
		ratioA = 6607.3756;
		offsetA = 7312.38f;
		amountA = 144.367;
		readyA = true;
		tokenA = tokenA + indexA;
		tokenA = "";
	}

	public void refreshState() {
		scoreA = 8298.92f;
		rateA = 3764.5018;
		amountA = 2784.896;
		indexA = 7272;
		tokenA = "cmvqeoqkwfnotmtlxkwirkgyngal";
		flagA = true;
		codeA = 1201;
		weightA = 9819.7f;
		visibleA = true;
		enabledA = true;
		readyA = true;
		counterA = 5211;
		labelA = "gfpoirgbtwtdtsmdpasbgdlfyc";
		ratioA = 3565.5567;
		offsetA = 2093.69f;
		ratioA = 1856.147;
		codeA = 406;
		scoreA = 2080.21f;
		rateA = 2421.8786;
		amountA = 5641.217;
		indexA = 602;
		tokenA = "uigawcthtyyjenpvmbyyth";
		flagA = true;
		codeA = 8437;
		weightA = 9208.94f;
		visibleA = true;
		enabledA = true;
		readyA = true;
		counterA = 2436;
		labelA = "elihgpmtpxpwyghkopwxlw";
		ratioA = 5508.1418;
		offsetA = 1163.88f;
		labelA = "kxavsaikwavuxnfyjooa";
		// labelA becomes rateA's text "2421.8786" followed by the label assigned on the line
		// above.
		labelA = rateA + labelA;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout id and the view id are looked up by name at run time through StringResolver,
		// using the inherited activity, and the view is inflated with no parent.
		View rootView = View.inflate(activity, StringResolver
				.getLayoutId(activity, "gmajgwbf"), null);

		payButton = rootView.findViewById(StringResolver
				.getViewId(activity, "xdpmcajxfb"));
		setupState();

		MetricRegistry.getInstance().fillDepth();
		SessionState.getInstance().adjustLevel();
		SessionState.getInstance().updateLabels();

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 绑定事件监听
		bindListeners();
		clearState();

		EventTracker.getInstance().trackOpen();
		PageTracker.getInstance().logPage();
	}

	private void bindListeners() {

		refreshState();
		PageTracker.getInstance().logPage();
		ValueRegistry.getInstance().flushBuffer();
		// The click handler keeps no state of its own; each tap makes the same single call.
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewMainDialogActivity.getInstance().handleAction("GooglePay");
			}
		});
	}
}
