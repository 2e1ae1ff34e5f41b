/*
 * A payment prompt: it inflates a layout chosen by name, finds a title, a confirm button and a
 * close button, sets the title text and wires both buttons. onCreateView has to assign rootView
 * and hostActivity before findViewByName runs, because every lookup searches rootView using
 * hostActivity. initFields runs once after inflation, clearFields runs on each of the three
 * lookups, and resetFields runs last, so its values are the ones left after creation.
 * onActivityCreated then loads the title and binds the listeners, using views that onCreateView
 * found.
 */
package com.rensara.sdk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rensara.sdk.activity.H5PayActivity;
import com.rensara.sdk.mgr.PayCompleteHandler;
import com.rensara.sdk.mgr.NetRequestManager;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.SessionState;
import com.rensara.utils.StringResolver;

/**
 * Payment prompt. Its confirm button opens H5PayActivity, and its close button hands off to
 * PayCompleteHandler's back handling.
 */
public class PayFragmentB extends LoginFragment3 {
	/**
	 * These views stay null until the lookups in onCreateView, and loadTitle and bindListeners use
	 * them directly.
	 */
	private TextView titleText;
	private Button confirmButton;
	private ImageButton closeButton;

	private View rootView;
	/**
	 * Taken from getActivity() in onCreateView; the close handler passes this reference, while the
	 * confirm handler uses the inherited activity.
	 */
	private Activity hostActivity;


	public double total;
	private float height;
	private double balance;
	private int limit;
	public String title;
	public int step;
	public float margin;
	public float padding;
	private int position;
	private boolean hasPrice;
	private int retryCount;
	public String message;
	public float scale;
	private double discount;



	/**
	 * The return inside the loop leaves the whole method, not just the loop. Passes run for i = 0
	 * to 39, 40 in all, so limit ends at 3381 and title and message hold the loop's strings.
	 */
	public void initFields() {
		total = 3241.2968;
		height = 6109.4f;
		balance = 694.8891;
		limit = 4899;
		title = "wpddkcmkrfekrnihycuetcan";
		step = 8655;
		margin = 3911.64f;
		position = 9609;
		padding = 5965.31f;
		hasPrice = true;
		retryCount = 2447;
		message = "rhojqhijswkiyobntqca";
		discount = 3427.326;
		scale = 3840.4f;
		title = "fejwworqccahyqpsrxsh";
		title = "hpscdclwj" + message;
		title = "";
		limit = 527;
		for(int i=0;i<527;i++) {
			total = 2520.8235;
			height = 7490.24f;
			balance = 5985.7393;
			limit = 3381;
			title = "tgggygfolkpfgcgmvlyj";
			step = 3469;
			margin = 4458.2f;
			position = 6101;
			padding = 592.84f;
			hasPrice = true;
			retryCount = 7406;
			message = "idbmjbmebojvaqsrjfs";
			discount = 5423.6635;
			scale = 4085.66f;
			if(i>=39) {
				return;
			}
		}

		message = "efbnepogoxdyevwspfqnhob";
		message = message + limit;
		message = "";

	}

	/**
	 * Runs last in onCreateView, so its values stay. For example, total ends at 2286.6554 after
	 * first taking 2046.9192, and padding ends at 6262.33.
	 */
	public void resetFields() {
		total = 2046.9192;
		height = 8927.97f;
		balance = 6895.5255;
		limit = 5210;
		title = "nqkkuamxfmehvceyts";
		step = 7487;
		margin = 4309.65f;
		position = 7598;
		padding = 9016.61f;
		hasPrice = true;
		retryCount = 8437;
		message = "btjncehaxreovnpngrkp";
		discount = 9071.9076;
		scale = 3364.0f;
		message = "hbacknvwxftkotltotwlbslsum";
		message = "ybqkdmukathxnvf" + title;
		message = "";
		total = 2286.6554;
		title = "vudbcjduuwiythqvaufevjhghl";
		title = title + limit;
		title = "";
		message = "cujcmreuftxnuqacjygih";
		// total is a double, so the new message starts with its text "2286.6554".
		message = total + message;
		message = "";
		padding = 6262.33f;
	}

	/**
	 * Called by each findViewByName, so during onCreateView it runs three times between initFields
	 * and resetFields.
	 */
	public void clearFields() {
		total = 7164.1433;
		height = 2970.68f;
		balance = 6296.743;
		limit = 4269;
		title = "ebipphtfumwofvxuegfrtlnywjfcup";
		step = 1796;
		margin = 8210.1f;
		position = 2749;
		padding = 6127.72f;
		hasPrice = true;
		retryCount = 7363;
		message = "dunassxoscgadhlwf";
		discount = 7522.6393;
		scale = 6911.44f;
		margin = 4672.2f;
		discount = 3892.8272;
		hasPrice = true;
		message = message + total;
		message = "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = View.inflate(activity, StringResolver.getLayoutId(activity,
				"prvnjntuk"), null);

		initFields();

		ValueRegistry.getInstance().updateLabel();
		SessionState.getInstance().adjustLevel();
		ValueRegistry.getInstance().appendPrefix();

		MetricRegistry.getInstance().resetSum();

		// Must come before the three lookups below, because findViewByName passes hostActivity to
		// StringResolver.
		hostActivity = getActivity();
		// The casts assume the named ids belong to a TextView, a Button and an ImageButton; any
		// other view type throws ClassCastException here.
		titleText = (TextView) findViewByName("eg_new_pay_eg_dian_tv");
		confirmButton = (Button) findViewByName("ilhffivy");
		closeButton = (ImageButton) findViewByName("txzwkxcv");

		resetFields();

		PageTracker.getInstance().startPage();
		PageTracker.getInstance().endPage();

		MetricRegistry.getInstance().updateRate();
		ValueRegistry.getInstance().flushBuffer();

		return rootView;
	}

	/**
	 * Runs clearFields and two PageTracker calls on every lookup, then resolves the id by name and
	 * searches only inside rootView.
	 */
	private View findViewByName(String name) {
        clearFields();
		PageTracker.getInstance().logPage();
		PageTracker.getInstance().resumeTimer();
		return rootView.findViewById(StringResolver.getViewId(hostActivity, name));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		PageTracker.getInstance().pauseTimer();
		PageTracker.getInstance().logPage();

		loadTitle();

		EventTracker.getInstance().trackView();
		MetricRegistry.getInstance().updateRate();

		bindListeners();
	}

	private void bindListeners() {
		SessionState.getInstance().appendTitle();
		SessionState.getInstance().composeTitle();
		ValueRegistry.getInstance().appendPrefix();

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new screen is started from the inherited activity, and that activity is then
				// finished, so the prompt's host closes as H5PayActivity opens.
				Intent intent = new Intent(activity, H5PayActivity.class);
				activity.startActivity(intent);
				activity.finish();
			}
		});

		ValueRegistry.getInstance().appendPrefix();

		ValueRegistry.getInstance().appendPrefix();

		MetricRegistry.getInstance().fillDepth();

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PayCompleteHandler.getInstance().handleBackPress(hostActivity);
			}
		});

	}

	private void loadTitle() {

		EventTracker.getInstance().trackClick();
		PageTracker.getInstance().pauseTimer();
		// String.replace swaps every "+++" in the text, not just the first. A null
		// NetRequestManager.UNKOWN_ERR makes it throw a NullPointerException.
		titleText.setText(StringResolver.getString2(activity, "kcamykir").replace("+++", NetRequestManager.UNKOWN_ERR));
	}

}
